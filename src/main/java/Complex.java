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
		return !(Math.abs(real) > 1.0000000000000001E-008D) && !(Math.abs(imag) > 1.0000000000000001E-008D) ? 0D : MathUtil.atan2(imag, real);
	}

	public final String format()
	{
		String s = "";
		if(real != 0.0D)
			s = (new StringBuffer()).append(s).append(MathUtil.formatNumber(real, 6)).toString();
		if(imag != 0.0D)
		{
			if(real != 0.0D && imag > 0.0D)
				s = (new StringBuffer()).append(s).append("+").toString();
			s = (new StringBuffer()).append(s).append(MathUtil.formatNumber(imag, 6)).append("i").toString();
		}
		if(real == 0.0D && imag == 0.0D)
			s = "0";
		return s;
	}

	private void setRectangular(double d, double d1)
	{
		real = d;
		imag = d1;
	}

	public Complex(double d, double d1)
	{
		setRectangular(d, d1);
	}

	public final void setPolar(double d, double d1)
	{
		double d2 = MathUtil.cos(d1);
		double d3 = MathUtil.sin(d1);
		real = d * d2;
		imag = d * d3;
	}

	private double real;
	private double imag;
}
