package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.UserUnitValueUnitPair;
import alma.valuetypes.Velocity;

import java.util.HashSet;
import java.util.Set;

/**
 * Sensitivity units: the flux density units, plus brightness temperatures (K, mK) converted
 * with the Rayleigh-Jeans law over the beam: S = 2 k T nu^2 Omega / c^2, Omega the solid angle
 * of a Gaussian beam. The beam is the given beamsize for an interferometer, the antenna's
 * primary beam for single dishes (or while no beamsize is given).
 */
public class UserSensitivityUnitMap extends FrequencyDependentUnitMap
{
	private static final long serialVersionUID = 1L;
	/** Boltzmann constant [J/K] */
	private static final double BOLTZMANN = 1.380649e-23;
	/** One jansky [W m^-2 Hz^-1] */
	private static final double JANSKY = 1e-26;

	private transient Angle beamsize;
	private Antenna antenna = Antenna.ANTENNA_12M;
	private ArrayType arrayType = ArrayType.INTERFEROMETRY;
	private Set<String> frequencyDependingUnits = new HashSet<String>();

	public UserSensitivityUnitMap(UserUnitValueUnitPair uuvup)
	{
		super(uuvup);
	}

	@Override
	protected void initializeUnitMap()
	{
		UnitMap um = UnitMap.getSensitivityUnits();
		putAll(um);
		setDefaultUnit(um.getDefaultUnit());
		// From the constructor nonModelUnitsAccepted is still false, so the non-model units come
		// only through acceptNonModelUnits.
		if (nonModelUnitsAccepted)
			addNonModelUnits();
	}

	@Override
	protected UnitMap getStaticNonModelUnitMap()
	{
		// Jy is the base; the temperature scales are set in updateNonModelUnitsScale
		UnitMap um = new UnitMap();
		// uJy keeps 1e-6 Jy at every frequency. K and mK start at 1 and 1e-3 and are listed below
		// as frequency dependent.
		um.put(UserSensitivity.USERUNIT_UJY, 1e-6);
		um.put(UserSensitivity.USERUNIT_K, 1d);
		um.put(UserSensitivity.USERUNIT_MK, 1e-3);
		// It is a set, so repeated calls add no duplicates.
		frequencyDependingUnits.add(UserSensitivity.USERUNIT_K);
		frequencyDependingUnits.add(UserSensitivity.USERUNIT_MK);
		return um;
	}

	@Override
	protected Set<String> getFrequencyDependingUnits()
	{
		return frequencyDependingUnits;
	}

	@Override
	protected void updateNonModelUnitsScale() throws UnitException
	{
		Frequency f = getNonZeroObservingFrequency();
		// A zero beamsize counts as none, and the antenna's primary beam at f is used.
		Angle beam = (arrayType == ArrayType.SINGLEDISH || beamsize == null || beamsize.isZero())
				? antenna.getBeamSize(f) : beamsize;
		double fwhm = beam.getContentInUnits(Angle.UNIT_RAD);
		// This is the solid angle of a Gaussian beam from its FWHM, pi theta^2 / (4 ln 2), about
		// 1.133 theta^2.
		double omega = Math.PI * fwhm * fwhm / (4 * Math.log(2));
		double hz = f.getContentInUnits(Frequency.UNIT_HZ);
		// A 1 arcsec beam at 100 GHz gives about 8.2e-3 Jy per K.
		double jyPerK = 2 * BOLTZMANN * hz * hz * omega / (Velocity.C * Velocity.C) / JANSKY;
		// leave the scale unchanged for a beam without one (e.g. infinite at a zero frequency), as UserAngleUnitMap does
		if (!(jyPerK > 0) || Double.isInfinite(jyPerK))
			return;
		// jyPerK is in Jy; multiplying by the Jy scale puts it on the map's base unit.
		double scale = jyPerK * getScale(Sensitivity.UNIT_JY);
		put(UserSensitivity.USERUNIT_K, scale);
		// An mK is a thousandth of the K scale.
		put(UserSensitivity.USERUNIT_MK, scale / 1000);
	}

	public synchronized void setBeamsize(Angle beamsize)
	{
		this.beamsize = beamsize;
		// Each setter rescales at once, under the same lock as updateUnitMap.
		updateUnitMap();
	}

	public synchronized void setAntenna(Antenna antenna)
	{
		this.antenna = antenna;
		updateUnitMap();
	}

	public synchronized void setArrayType(ArrayType arrayType)
	{
		this.arrayType = arrayType;
		updateUnitMap();
	}
}
