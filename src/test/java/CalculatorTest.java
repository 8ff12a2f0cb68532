/*
 * Checks the complex calculator and its math helpers directly, without the emulator. Each case
 * makes two calls in order: isValid parses and checks the text, then evaluate returns the value of
 * the text last accepted, or null for a function that parses but has no evaluation. The calc
 * helper uses a fresh Calculator with a given previous answer for 'ans' and turns a rejected text
 * into null, so one assertNull covers each syntax error. The MathUtil and ComplexMath cases
 * compare against java.lang.Math within stated tolerances.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalculatorTest {

    /** What CalcScreen shows: the formatted result, or null where isValid rejects the text. */
    private static String calc(String expression, Complex answer) {
        Calculator calculator = new Calculator();
        calculator.setAnswer(answer);
        return calculator.isValid(expression) ? calculator.evaluate().format() : null;
    }

    private static String calc(String expression) {
        // A zero answer keeps 'ans' out of results unless a case sets it.
        return calc(expression, new Complex(0, 0));
    }

    @Test
    public void parsesPrecedenceNumbersAndSigns() {
        // 'sin0' is accepted without brackets: sin(0) is 0, plus 1 gives 1.
        assertEquals("1", calc("sin0+1"));
        assertEquals("10", calc("(1+2)+(3+4)"));
        assertEquals("3.75", calc(" 1.5 + 2.25 "));
        // A leading minus is read as a sign at the start or after '(', but a sign right after '+',
        // as in '3+-5', is rejected.
        assertEquals("-4", calc("-5+1"));
        assertEquals("-1", calc("2+(-3)"));
        // Function names match whatever their case.
        assertEquals("0", calc("SIN(0)"));
        assertNull(calc("3+-5"));
        assertNull(calc("1.2.3"));
        // No implied multiplication: a number directly before '(' is an error.
        assertNull(calc("2(3)"));
        assertNull(calc("(1"));
        assertNull(calc("1)"));
        assertNull(calc("1+"));
        assertNull(calc(""));
    }

    @Test
    public void constantsPiEIAnsAndA() {
        // Results are cut, not rounded, to six decimals: pi 3.1415926 gives 3.141592 and e
        // 2.7182818 gives 2.718281.
        assertEquals("3.141592", calc("pi"));
        assertEquals("2.718281", calc("e"));
        // 'ans' is the answer passed to setAnswer, here 2, and 'i' is the imaginary unit, so the
        // sum is 2+1i.
        assertEquals("2+1i", calc("ans+i", new Complex(2, 0)));
        // 'a' is accepted as a name and counts as 0 on a fresh Calculator.
        assertEquals("1", calc("a+1"));
    }

    @Test
    public void evaluatesItsFunctions() {
        // Trailing zeros of the six decimals are dropped: sin(1) 0.8414709 cuts to 0.841470 and
        // shows 0.84147, cos(i) = cosh(1) 1.5430806 shows 1.54308.
        assertEquals("0.84147", calc("sin(1)"));
        assertEquals("1.54308", calc("cos(i)"));
        assertEquals("2", calc("re(2+i)"));
        // im returns the imaginary part as an imaginary number, so im(2+i) shows '1i', not '1'.
        assertEquals("1i", calc("im(2+i)"));
        assertEquals("3", calc("abs(-3)"));
        assertEquals("2.718281", calc("exp(1)"));
        assertEquals("1i", calc("sqrt(-1)"));
    }

    @Test
    public void aSecondExpressionUsesItsOwnNumbers() {
        Calculator calculator = new Calculator();
        assertTrue(calculator.isValid("1+2"));
        assertEquals("3", calculator.evaluate().format());
        // A second isValid replaces the first text entirely: 5+pi gives 8.141592 with nothing kept
        // from the earlier 3.
        assertTrue(calculator.isValid("5+pi"));
        assertEquals("8.141592", calculator.evaluate().format());
    }

    @Test
    public void functionsWithoutAnEvaluationGiveNoResult() {
        String[] names = {"tan", "ln", "fact", "asin"};
        for (int i = 0; i < names.length; i++) {
            Calculator calculator = new Calculator();
            // Each name parses as a function, so isValid accepts it, yet evaluate returns null.
            assertTrue(names[i], calculator.isValid(names[i] + "(1)"));
            assertNull(names[i], calculator.evaluate());
        }
    }

    @Test
    public void rejectsOperatorsOtherThanPlus() {
        assertNull(calc("1-2"));
        assertNull(calc("2*3"));
        assertNull(calc("6/2"));
        assertNull(calc("2^2"));
    }

    @Test
    public void complexMath() {
        // exp(i*pi) must have a real part within 1e-12 of -1 and an imaginary part of exactly 0,
        // not merely near it.
        Complex minusOne = ComplexMath.exp(new Complex(0, Math.PI));
        assertEquals(-1, minusOne.getReal(), 1e-12);
        assertEquals(0, minusOne.getImag(), 0);
        // (1+i)^2 = 1+2i-1 = 2i, so sqrt(2i) is 1+i.
        assertEquals("1+1i", ComplexMath.sqrt(new Complex(0, 2)).format());
        // sin(i) = i*sinh(1) and cos(i) = cosh(1).
        assertEquals(Math.sinh(1), ComplexMath.sin(new Complex(0, 1)).getImag(), 1e-9);
        assertEquals(Math.cosh(1), ComplexMath.cos(new Complex(0, 1)).getReal(), 1e-9);
        // A negative imaginary part is written with its own sign in place of '+'.
        assertEquals("-1.5-2i", new Complex(-1.5, -2).format());
    }

    @Test
    public void mathUtilExpLnPowAtan2() {
        assertEquals(Math.E, MathUtil.exp(1), 1e-12);
        assertEquals(1 / Math.E, MathUtil.exp(-1), 1e-12);
        assertEquals(Math.log(0.3), MathUtil.ln(0.3), 1e-12);
        assertEquals(Math.log(10), MathUtil.ln(10), 1e-12);
        // ln(0) gives NaN rather than negative infinity.
        assertTrue(Double.isNaN(MathUtil.ln(0)));
        assertEquals(0.125, MathUtil.pow(2, -3), 0);
        // Integer powers keep a negative base's sign, (-2)^3 = -8, while a fractional power of a
        // negative base is NaN.
        assertEquals(-8, MathUtil.pow(-2, 3), 0);
        assertEquals(Math.sqrt(2), MathUtil.pow(2, 0.5), 1e-12);
        assertTrue(Double.isNaN(MathUtil.pow(-2, 0.5)));
        assertEquals(1, MathUtil.pow(0, 0), 0);
        assertEquals(0, MathUtil.pow(0, 2), 0);
        // 0 to a negative power is positive infinity, while 0^0 is 1.
        assertEquals(Double.POSITIVE_INFINITY, MathUtil.pow(0, -1), 0);
        // Large results use a relative tolerance, since e^47.2 is about 3e20.
        assertEquals(Math.exp(47.2), MathUtil.exp(47.2), Math.exp(47.2) * 1e-12);
        assertEquals(Math.pow(10, 20.5), MathUtil.pow(10, 20.5), Math.pow(10, 20.5) * 1e-12);
        // The points cover all four quadrants, both axes and a steep angle, where atan2 must
        // choose the right branch.
        double[][] points = {{1, 1}, {1, -1}, {-1, -1}, {-1, 1}, {1, 0}, {-1, 0}, {0, 3}, {0, -3}, {0.2, 5}};
        for (int i = 0; i < points.length; i++) {
            assertEquals(Math.atan2(points[i][1], points[i][0]), MathUtil.atan2(points[i][1], points[i][0]), 1e-8);
        }
    }

    @Test
    public void formatNumberTruncates() {
        // Cutting goes toward zero: -2.5678 to 2 decimals gives -2.56, not -2.57.
        assertEquals("-2.56", MathUtil.formatNumber(-2.5678, 2));
        assertEquals("3", MathUtil.formatNumber(3.0, 6));
        // Large values switch to E notation with the mantissa cut: 1.23456789 to 3 decimals gives
        // 1.234E10.
        assertEquals("1.234E10", MathUtil.formatNumber(1.23456789E10, 3));
        assertEquals("Error", MathUtil.formatNumber(Double.NaN, 6));
    }
}
