/**
 * Operations on complex numbers
 */
public final class ComplexMath {

    /**
     * Creates a new instance of ComplexMath.
     * Private to avoid creating objects of this class.
     */
    private ComplexMath() {

    }

    /**
     * Complex exponent
     * 
     * @param arg argument
     * @return e ^ arg
     */
    public static Complex exp(Complex arg) {
        Complex result = null;
        // Computes e^(a+bi) as e^a (cos b + i sin b).
        double c = MathUtil.cos(arg.getImag());
        double s = MathUtil.sin(arg.getImag());
        double r = MathUtil.exp(arg.getReal());
        result = new Complex(r * c, r * s);
        return result;
    }

    /**
     * Complex sine
     * 
     * @param arg argument
     * @return sin(arg)
     */
    public static Complex sin(Complex arg) {
        Complex result = null;
        // sin z = (e^(iz) - e^(-iz)) / (2i). Here iz = (-b, a) and -iz = (b, -a), and multiplying
        // by -0.5i is the same as dividing by 2i.
        result = multiply(subtract(
                exp(new Complex(-arg.getImag(), arg.getReal())),
                exp(new Complex(arg.getImag(), -arg.getReal()))), new Complex(0.0, -0.5));
        return result;
    }

    /**
     * Complex cosine
     * 
     * @param arg argument
     * @return cos(arg)
     */
    public static Complex cos(Complex arg) {
        Complex result = null;
        // cos z = (e^(iz) + e^(-iz)) / 2, using the same iz and -iz as sin.
        result = multiply(add(
                exp(new Complex(-arg.getImag(), arg.getReal())),
                exp(new Complex(arg.getImag(), -arg.getReal()))), new Complex(0.5, 0.0));
        return result;
    }

    /**
     * Complex square root
     * 
     * @param arg argument
     * @return arg ^ 0.5
     */
    public static Complex sqrt(Complex arg) {
        // The error flag is created locally, and its value is not returned.
        FlagHolder error = new FlagHolder(false);
        return powComplex(arg, new Complex(0.5, 0.0), error);
    }

    /**
     * Sum of two complex numbers
     * 
     * @param arg1 first summand
     * @param arg2 second summand
     * @return arg1 + arg2
     */
    public static Complex add(Complex arg1, Complex arg2) {
        Complex result = null;
        result = new Complex(arg1.getReal() + arg2.getReal(),
                arg1.getImag() + arg2.getImag());
        return result;
    }

    /**
     * Difference of two complex numbers
     * 
     * @param arg1 minuend
     * @param arg2 subtrahend
     * @return arg1 - arg2
     */
    private static Complex subtract(Complex arg1, Complex arg2) {
        Complex result = null;
        result = new Complex(arg1.getReal() - arg2.getReal(),
                arg1.getImag() - arg2.getImag());
        return result;
    }

    /**
     * Product of two complex numbers
     * 
     * @param arg1 first factor
     * @param arg2 second factor
     * @return arg1 * arg2
     */
    private static Complex multiply(Complex arg1, Complex arg2) {
        Complex result = null;
        result = new Complex(arg1.getReal() * arg2.getReal() - arg1.getImag() * arg2.getImag(),
                arg1.getReal() * arg2.getImag() + arg1.getImag() * arg2.getReal());
        return result;
    }

    /**
     * Returns z ^ x for a real exponent
     * 
     * @param arg1 base
     * @param arg2 real exponent
     * @param error set to true when the result is undefined
     * @return arg1 ^ arg2
     */
    private static Complex powReal(Complex arg1, double arg2, FlagHolder error) {
        Complex result = null;
        double r, q;
        // The result is undefined only when the base is near zero (magnitude up to 1e-8) and the
        // exponent is negative, for example 0^-1. That case returns 0 and sets the flag.
        if ((arg1.getMagnitude() > 1.0E-8) || (arg2 >= 0)) {
            // Uses polar form: the magnitude is raised to the power and the angle is multiplied by
            // it.
            r = MathUtil.pow(arg1.getMagnitude(), arg2);
            q = arg1.getAngle() * arg2;
            result = new Complex(0.0, 0.0);
            result.setPolar(r, q);
        } else {
            result = new Complex(0.0, 0.0);
            error.setFlag(true);
        }
        return result;
    }

    /**
     * Returns z1 ^ z2
     * 
     * @param arg1 base
     * @param arg2 exponent
     * @param error set to true when the result is undefined
     * @return arg1 ^ arg2
     */
    private static Complex powComplex(Complex arg1, Complex arg2,
            FlagHolder error) {
        // An exponent with an imaginary part below 1e-8 takes the real-exponent path.
        if (Math.abs(arg2.getImag()) < 1.0E-8) {
            return powReal(arg1, arg2.getReal(), error);
        }

        Complex result = null;
        double k1, k2, k3;

        double r = arg1.getMagnitude();
        double q = arg1.getAngle();

        if (r >= 0) {
            // For w = c + di: |z^w| = r^c e^(-qd) and arg(z^w) = d ln r + q c.
            k1 = MathUtil.pow(r, arg2.getReal()) * MathUtil.exp(-q * arg2.getImag());
            k2 = MathUtil.ln(r);
            k3 = (k2 * arg2.getImag()) + (q * arg2.getReal());
            result = new Complex(0.0, 0.0);
            result.setPolar(k1, k3);
        } else {
            result = new Complex(0.0, 0.0);
            error.setFlag(true);
        }

        return result;

    }
}
