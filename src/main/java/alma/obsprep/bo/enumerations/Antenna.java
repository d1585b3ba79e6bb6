package alma.obsprep.bo.enumerations;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/**
 * The antenna sizes of the arrays.
 */
public enum Antenna
{
	ANTENNA_12M(12.0),
	ANTENNA_7M(7.0);

	/** Full width at half maximum of the primary beam in units of wavelength / diameter */
	public static final double BEAMSIZE_FACTOR = 1.13;

	private final double diameterM;

	private Antenna(double diameterM)
	{
		this.diameterM = diameterM;
	}

	/** @return the geometric area of the dish in m^2 */
	public double getApertureArea()
	{
		// pi * D^2 / 4; a 12 m dish gives about 113.1 m^2.
		return Math.PI * diameterM * diameterM / 4;
	}

	/** @return the primary beam (FWHM) at frequency f */
	public Angle getBeamSize(Frequency f)
	{
		// 1.13 * lambda / D; at 100 GHz (lambda about 3.0 mm) a 12 m dish gives about 2.8e-4 rad,
		// or 58 arcsec.
		return Angle.createAngle(BEAMSIZE_FACTOR * f.getWavelengthM() / diameterM, Angle.UNIT_RAD);
	}

	/** @return the solid angle of the (Gaussian) primary beam at f; the content is in arcsec^2 */
	public Angle getBeamArea(Frequency f)
	{
		double fwhm = getBeamSize(f).getArcsec();
		// A Gaussian beam covers pi * FWHM^2 / (4 ln 2), about 1.133 * FWHM^2; a 58 arcsec FWHM
		// gives about 3800 arcsec^2.
		return Angle.createAngleArcsec(Math.PI * fwhm * fwhm / (4 * Math.log(2)));
	}
}
