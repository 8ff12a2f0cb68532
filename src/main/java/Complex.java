/**
 * Holds a complex number as real and imaginary parts, set directly or from a polar magnitude and
 * angle through MathUtil cosine and sine. getAngle returns 0 when both parts lie within 1e-8 of
 * zero, otherwise MathUtil.atan2(imag, real). format writes each nonzero part with
 * MathUtil.formatNumber at 6, puts '+' only before a positive imaginary part that follows a real
 * one, and gives "0" when both are zero.
 */
public final class Complex
{

	public final double getReal()
	{
		return real;
	}

	public final double getImag()
	{
		return imag;
	}

	public final double getMagnitude()
	{
		return Math.sqrt(real * real + imag * imag);
	}

	public final double getAngle()
	{
		return !(Math.abs(real) > 1.0E-8) && !(Math.abs(imag) > 1.0E-8) ? 0D : MathUtil.atan2(imag, real);
	}

	public final String format()
	{
		String s = "";
		if(real != 0.0D)
			s += MathUtil.formatNumber(real, 6);
		if(imag != 0.0D)
		{
			if(real != 0.0D && imag > 0.0D)
				s += "+";
			s += MathUtil.formatNumber(imag, 6) + "i";
		}
		if(real == 0.0D && imag == 0.0D)
			s = "0";
		return s;
	}

	private void setRectangular(double real, double imag)
	{
		this.real = real;
		this.imag = imag;
	}

	public Complex(double real, double imag)
	{
		setRectangular(real, imag);
	}

	public final void setPolar(double magnitude, double angle)
	{
		real = magnitude * MathUtil.cos(angle);
		imag = magnitude * MathUtil.sin(angle);
	}

	private double real;
	private double imag;
}
