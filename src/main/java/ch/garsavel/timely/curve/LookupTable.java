/*
 * Linear interpolation over parallel x and y arrays, clamped to the end values.
 */
package ch.garsavel.timely.curve;

public class LookupTable
{
	public double[] xs;
	public double[] ys;

	public LookupTable(double[] xs, double[] ys)
	{
		this.xs = xs;
		this.ys = ys;
	}

	public boolean hasData()
	{
		return xs.length > 0;
	}

	public double interpolate(double x)
	{
		int n = xs.length;
		if (x <= xs[0]) return ys[0];
		if (x >= xs[n-1]) return ys[n-1];
		int i = 0;
		int j = n - 1;
		// Keeps xs[i] <= x < xs[j]; with xs {0,1,2}, ys {0,10,30} and x 1.5 the search ends at i
		// 1, j 2, giving 20.
		while (j - i > 1)
		{
			int m = (int)Math.round((i+j) / 2.0);
			if (xs[m] > x) j = m;
			else i = m;
		}
		double step = (xs[j] - xs[i]);
		double weight = (x-xs[i])/step;
		return (1-weight)*ys[i]+weight*ys[j];
	}
}
