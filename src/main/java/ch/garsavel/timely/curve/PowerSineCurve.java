package ch.garsavel.timely.curve;

public class PowerSineCurve
{
	// Halves the slope above 0.603, then applies x^0.9 * sin(2.4 * ln x) with a small offset.
	public static float evaluate(float fv)
	{
		// Slope above 0.603 is halved. Example: fv = 1.0 gives 1.0 - 0.397*0.5 + 0.02 = 0.8215.
		double x = (fv > 0.603f ? (float)(fv - (fv-0.603f)*0.5) : fv) + 0.02;
		return (float)(Math.pow(x, 0.9f) * Math.sin(2.4f*Math.log(x)));
	}
}
