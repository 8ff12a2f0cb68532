/**
 * Class contains necessary math operations
 */
public final class MathUtil {

    /**
     * Returns 0, if |sin(z)| <= 1.0E-12
     * 
     * @param z argument
     * @return sine of z
     */
    public static double sin(double z) {
        double result;
        result = Math.sin(z);
        // Values within 1e-12 of zero snap to 0. For example, sin(PI), about 1.2e-16, becomes
        // exactly 0, so complex results keep zero parts.
        if (Math.abs(result) > 1.0E-12) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0, if |cos(z)| <= 1.0E-12
     * 
     * @param z argument
     * @return cosine of z
     */
    public static double cos(double z) {
        double result;
        result = Math.cos(z);
        if (Math.abs(result) > 1.0E-12) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Fast arc tangent approximation
     */
    private static double atanCore(double value) {
        boolean invers = false;
        boolean signChange = false;
        int addCount = 0;
        if (value < 0) {
            value = -value;
            signChange = true;
        }
        // Uses atan(v) = π/2 - atan(1/v) to bring v into [0, 1].
        if (value > 1) {
            value = 1 / value;
            invers = true;
        }
        // Each step uses atan(v) = π/6 + atan((v√3 - 1) / (v + √3)) until v ≤ 0.2618, and the loop
        // below adds π/6 back once per step.
        while (value > 0.2617993877991494) {
            value = (value * 1.7320508075688772 - 1) * (1 / (value + 1.7320508075688772));
            addCount++;
        }
        double square = value * value;
        // A rational approximation that is valid only on the small reduced range.
        double result = (0.55913709 / (square + 1.4087812) + 0.60310579
                - square * 0.05160454) * value;
        while (addCount-- > 0) {
            result += 0.5235987755982988;
        }
        if (invers) {
            result = Math.PI / 2 - result;
        }
        if (signChange) {
            result = -result;
        }
        return result;
    }
    
    /** Fast two-argument arc tangent
     * @param y  first argument
     * @param x  second argument
     * @return arc tangent
     */
    public static double atan2(double y, double x) {
        // The origin returns 0 instead of being undefined.
        if (y == 0.0 && x == 0.0) {
            return 0.0;
        }
        if (x > 0.0) {
            return atanCore(y / x);
        } else {
            if (x < 0.0) {
                if (y < 0.0) {
                    // In the third quadrant this returns atan(y/x) - π.
                    return -(Math.PI - atanCore(y / x));
                } else {
                    // In the second quadrant this returns π - atan(-y/x), which equals π +
                    // atan(y/x).
                    return Math.PI - atanCore(-y / x);
                }
            } else {
                if (y < 0.0) {
                    return -Math.PI / 2;
                } else {
                    return Math.PI / 2;
                }
            }
        }
    }

    /**
     * Exponent computed by Taylor series
     * 
     * @param a argument
     * @return e ^ a
     */
    public static double exp(double a) {
        if (a == 0) {
            return 1;
        } else {
            double result = 1, delta;
            // A negative argument is computed as 1 / e^|a| so the series has no alternating signs.
            boolean negative = a < 0;
            if (negative) {
                a = -a;
            }
            delta = a / 1.0;
            // Sums terms at least up to a^48 / 48!, and on while a term still adds to the sum, with
            // delta holding a^(x-1) / (x-1)! when it is added.
            for (long x = 2; x < 50 || delta > result * 1.0E-17; x++) {
                result += delta;
                delta = delta * a / x;
            }
            if (negative) {
                return 1 / result;
            } else {
                return result;
            }
        }
    }

    /**
     * Natural logarithm computed by series
     * 
     * @param a argument
     * @return ln(a), NaN for non-positive argument
     */
    private static double lnSeries(double a) {
        if (a > 0) {
            double result = 0, delta;
            double square;
            int power = 0;
            // Doubles a until it exceeds 1, and the two lines below undo the last doubling. For
            // example, 0.3 becomes 0.6 with power = 1. ln passes only values in (0, 1).
            while (a > 0 && a <= 1) {
                a *= 2;
                power++;
            }
            a = a / 2;
            power--;
            // ln m = 2 artanh((m - 1) / (m + 1)). The series uses odd powers up to 49.
            a = (a - 1) / (a + 1);
            delta = a;
            square = a * a;
            for (long x = 1; x < 50; x += 2) {
                result += delta / x;
                delta *= square;
            }
            result *= 2;
            // Subtract ln(2) for every doubling
            for (int i = 0; i < power; i++) {
                result -= 0.6931471805599453;
            }
            return result;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Natural logarithm
     * 
     * @param a argument
     * @return ln(a), NaN for non-positive argument
     */
    public static double ln(double a) {
        if (a > 0) {
            if (a == 1) {
                return 0;
            }
            if (a > 1) {
                // Uses ln a = -ln(1/a) so the series always receives a value below 1.
                return -lnSeries(1 / a);
            } else {
                return lnSeries(a);
            }
        } else {
            return Double.NaN;
        }
    }

    /**
     * Pow function for reals
     * 
     * @param a base
     * @param b exponent
     * @return a ^ b
     */
    public static double pow(double a, double b) {
        if (a == 0) {
            return b > 0 ? 0 : (b == 0 ? 1 : Double.POSITIVE_INFINITY);
        }
        if (a == 1 || b == 0) {
            return 1;
        }
        if (b == 1) {
            return a;
        }
        // An integer exponent uses repeated multiplication, |b| - 1 times, and takes the
        // reciprocal for negative b. For example, pow(2, -3) computes 8 and returns 0.125.
        long intb = (long) Math.floor(b);
        if (b == intb) {
            boolean negative = false;
            if (b < 0) {
                negative = true;
            }
            double result = a;
            for (long x = 1; x < ((!negative) ? intb : -intb); x++) {
                result *= a;
            }
            if (negative) {
                return 1 / result;
            } else {
                return result;
            }
        } else {
            if (a > 0) {
                // A non-integer exponent uses e^(b ln a), which is defined only for a positive
                // base.
                return exp(b * ln(a));
            } else {
                return Double.NaN;
            }
        }
    }

    /**
     * Rounds value with given precision and returns
     * string representation of the value
     * 
     * @param x value
     * @param precision precision (digits after '.')
     * @return value representation
     */
    public static String formatNumber(double x, int precision) {
        // Works on |x| and puts the sign back at the end.
        String result = String.valueOf(Math.abs(x));
        String fraction = "";
        if (result.lastIndexOf('.') > 0) {
            // The fraction excludes any exponent suffix, so "1.5E10" has the fraction "5".
            fraction = result.substring(result.lastIndexOf('.') + 1);
            if (result.lastIndexOf('E') != -1) {
                fraction = fraction.substring(0, fraction.lastIndexOf('E'));
            }
        }
        // Extra digits are cut, not rounded. For example, -2.5678 with precision 2 gives "-2.56".
        if (fraction.length() > precision) {
            String temp = fraction.substring(0, precision);
            String shortened = result.substring(0, result.lastIndexOf('.') + 1) + temp;
            if (result.lastIndexOf('E') != -1) {
                shortened = shortened + result.substring(result.lastIndexOf('E'), result.length());
            }
            result = shortened;
        }
        // Trailing zeros and a bare dot are stripped only when there is no exponent. For example,
        // 3.0 gives "3", and precision 0 on 2.5 gives "2".
        if (result.lastIndexOf('E') == -1) {
            char c = result.charAt(result.length() - 1);
            if (result.lastIndexOf('.') != -1) {
                while (c == '0') {
                    result = result.substring(0, result.length() - 1);
                    c = result.charAt(result.length() - 1);
                }
                if (c == '.') {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }
        // NaN is shown as "Error". Infinity has no dot and is returned unchanged.
        if (result.compareTo("NaN") == 0) {
            return "Error";
        }
        if (x >= 0) {
            return result;
        } else {
            return "-" + result;
        }
    }
    
} // class MathUtil
