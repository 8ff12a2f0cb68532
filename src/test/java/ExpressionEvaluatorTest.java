/*
 * Checks the real-valued evaluator: validate must accept a text before evaluate computes it for
 * one value of x, and setVariable binds 'a'. The plot helper asserts acceptance first, so a
 * rejected text fails with that text as the message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    private final ExpressionEvaluator evaluator = new ExpressionEvaluator();

    private double plot(String expression, double x) {
        assertTrue(expression, evaluator.validate(expression));
        return evaluator.evaluate(x);
    }

    @Test
    public void evaluatesXNumbersConstantsAndA() {
        evaluator.setVariable("a", 10);
        // In this evaluator 'i' counts as 0, so the sum is 2+pi+e+10.
        assertEquals(2 + Math.PI + Math.E + 10 + 0, plot("x+pi+e+a+i", 2), 1e-12);
        assertEquals(Math.sin(2) + 2 + MathUtil.exp(2) + Math.sqrt(2) + Math.cos(2),
                plot("sin(x)+abs(x)+exp(x)+sqrt(x)+cos(x)", 2), 1e-12);
        // A bracketed negative and a leading minus are both signs: (-2)+2+1.5 = 1.5 and -2+(-1) =
        // -3.
        assertEquals(1.5, plot("(-2)+x+1.5", 2), 0);
        assertEquals(-3, plot("-2+x", -1), 0);
    }

    @Test
    public void rejectsOtherOperatorsAndBadForms() {
        // 'xx' and 'y' fail: x is the only variable, and two names side by side are not a product.
        String[] rejected = {"x-1", "x*2", "x/2", "x^2", "", "(x", "x)", "xx", "y"};
        for (int i = 0; i < rejected.length; i++) {
            assertFalse(rejected[i], evaluator.validate(rejected[i]));
        }
    }

    @Test
    public void aSecondExpressionUsesItsOwnNumbers() {
        // One evaluator takes three texts in turn, and each result depends only on the latest.
        assertEquals(1, plot("x+1", 0), 0);
        assertEquals(3, plot("x+3", 0), 0);
        assertEquals(5, plot("2+x+3", 0), 0);
    }

    @Test
    public void aFunctionWithoutAnEvaluationIsUndefined() {
        // tan parses but has no evaluation here, so evaluate yields NaN.
        assertTrue(Double.isNaN(plot("tan(x)", 1)));
    }
}
