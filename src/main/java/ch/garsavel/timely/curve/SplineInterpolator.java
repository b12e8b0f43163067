/*
 * Secant slopes give every knot a tangent; each output x is then evaluated on two quadratics
 * joined at midtan inside its knot interval, meeting both knot values and both tangents. The xs
 * must ascend; a table with fewer than two points comes back unchanged.
 */
package ch.garsavel.timely.curve;

// Resamples a table at a fixed step using monotone piecewise-quadratic interpolation.
public class SplineInterpolator
{
	public static LookupTable resample(LookupTable lut, double step)
	{
		int n = lut.xs.length;
		if (n < 2) return lut;

		double[] m = new double[n];
		double[] d = new double[n-1];
		for (int i = 0; i < n-1; ++i) {
			double h = (lut.xs[i+1]-lut.xs[i]);
			d[i] = (lut.ys[i+1]-lut.ys[i])/h;
		}

		for (int i = 1; i < n-1; ++i) {
			// Harmonic mean, so secants 1 and 3 give 1.5; secants of opposite sign, or a zero one,
			// flatten the knot instead.
			if (d[i-1]*d[i] > 0) {
				m[i] = 2*d[i-1]*d[i]/(d[i-1]+d[i]);
			} else {
				m[i] = 0;
			}
		}
		m[0] = (d[0]*(2*d[0]-m[1]) > 0) ? 2*d[0]-m[1] : 0;
		m[n-1] = (d[n-2]*(2*d[n-2]-m[n-2]) > 0) ? 2*d[n-2]-m[n-2] : 0;

		// A range of 10 with step 3 gives outn 3 and outstep 10/3, so samples at 0, 3.33 and 6.67;
		// the last x is not emitted.
		int outn = (int)((lut.xs[lut.xs.length-1]-lut.xs[0])/step);
		double outstep = (lut.xs[lut.xs.length-1] - lut.xs[0])/outn;
		double[] oxs = new double[outn];
		double[] oys = new double[outn];
		for (int i = 0, j = 1; i < outn; ++i) {
			oxs[i] = i*outstep + lut.xs[0];
			while (lut.xs[j] < oxs[i]) ++j;
			int k = j-1;

			double h = (lut.xs[j]-lut.xs[k]);
			double slope = (lut.ys[j]-lut.ys[k])/h;

			double midtan = 0;
			double minimum = (m[k]+m[j])/2.0;
			if (minimum == slope) {
				midtan = lut.xs[j];
			} else {
				double fm = m[k]-slope;
				double fp = m[j]-slope;
				if ((fp) * (fm) >= 0) {
					midtan = (lut.xs[k]+lut.xs[j]) * 0.5;
				} else if (Math.abs(fp) < Math.abs(fm)) {
					midtan = lut.xs[k]+2*h*fp/(m[j]-m[k]);
				} else {
					midtan = lut.xs[j]+2*h*fm/(m[j]-m[k]);
				}
			}

			double h1 = midtan-lut.xs[k];
			if (h1 == 0) h1 = 1e-6;
			double h2 = lut.xs[j]-midtan;

			double preCaptial = 2*(lut.ys[j]-lut.ys[k])-h1*m[k];
			// Slope at midtan, set so the two pieces together rise exactly ys[j]-ys[k]; a3 bends
			// m[k] into it and a1 bends it into m[j].
			double midcapital = (preCaptial-h2*m[j])/h;
			double a3 = (midcapital-m[k])/(h1*2);
			double a1 = (m[j]-midcapital)/(h2*2);

			if (oxs[i] <= midtan) {
				double dx = (oxs[i]-lut.xs[k]);
				oys[i] = lut.ys[k] + m[k]*dx + a3*dx*dx;
			} else {
				double dx = (oxs[i]-midtan);
				oys[i] = lut.ys[k]+h1*m[k]+h1*h1*a3+midcapital*dx + a1*dx*dx;
			}
		}

		return new LookupTable(oxs, oys);
	}
}
