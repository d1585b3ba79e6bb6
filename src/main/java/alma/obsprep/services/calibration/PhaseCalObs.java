/*
 * Computes the timing of a phase calibration. The cycle time comes from the wind speed, the
 * science wavelength, the zenith angle of the calibrator and a phase fluctuation level, and is
 * then clamped to 15–300 s. Wind speed and the fluctuation level are read lazily from the
 * calibration properties or picked by receiver band, then cached. A scheduling block suggestion,
 * when set, overrides the computed calibration and cycle times.
 */
package alma.obsprep.services.calibration;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;

import java.util.List;

public class PhaseCalObs extends CalObs {

	/**
	 * Phase fluctuation levels, with values taken from the calibration
	 * properties.
	 */
	public static enum PhaseFluctuations {
		Best("10% best weather"), First("First Quartile"), Second("Second Quartile"), Third("Third Quartile");

		private String label;
		/**
		 * Built once under the class lock from toString, so the cached strings keep the property
		 * values read on the first call.
		 */
		private static String[] knownLabels;

		private PhaseFluctuations(String label) {
			this.label = label;
		}

		public static synchronized String[] getKnownLabels() {
			if (knownLabels == null) {
				knownLabels = new String[PhaseFluctuations.values().length];
				for (int i = 0; i < knownLabels.length; i++)
					knownLabels[i] = PhaseFluctuations.values()[i].toString();
			}
			return knownLabels;
		}

		public static PhaseFluctuations getPhaseFluctuations(String label) {
			for (PhaseFluctuations v : PhaseFluctuations.values()) {
				// Accepts the constant name ("First"), the bare label ("First Quartile") or the
				// full toString text. Returns null when nothing matches.
				if (v.name().equals(label) || v.label.equals(label) || v.toString().equals(label))
					return v;
			}
			return null;
		}

		public static PhaseFluctuations getPhaseFluctuations(double value) {
			for (PhaseFluctuations v : PhaseFluctuations.values()) {
				// Uses exact double equality against the current property values. If two levels
				// share a value, the first in declaration order wins, and null means no match.
				if (v.getValue() == value)
					return v;
			}
			return null;
		}

		public double getValue() {
			switch (this) {
			case Best:
				return PhaseCalObs.getCalObsProperties().getPhaseFluctuationsBest();
			case First:
				return PhaseCalObs.getCalObsProperties().getPhaseFluctuations1st();
			case Second:
				return PhaseCalObs.getCalObsProperties().getPhaseFluctuations2nd();
			case Third:
				return PhaseCalObs.getCalObsProperties().getPhaseFluctuations3rd();
			}
			// Only reachable if a constant is added without a matching case.
			throw new RuntimeException("Unexpected Error");
		}

		@Override
		public String toString() {
			// Formats as label and value to one decimal, e.g. "Second Quartile : 45.0" for a value
			// of 45.
			return String.format("%s : %.1f", label, getValue());
		}
	}

	/**
	 * Read from the properties when the object is built; setAlpha replaces it.
	 */
	private double phaseFluctuationsFunction = getCalObsProperties().getPhaseFluctuationsFunction();;
	private double thermalFluctuations = 0.025;
	private Angle zenithAngle;
	private Speed windSpeed;
	private PhaseFluctuations phaseFluctuations;

	public PhaseCalObs() {
		setCalType(CalType.Phase);
	}

	public PhaseCalObs(ScienceGoal scienceGoal) {
		this();
		this.scienceGoal = scienceGoal;
		configure();
	}

	public Angle getZenithAngle() {
		// The same Angle instance is reused and overwritten on every call, so a caller holding an
		// earlier result sees it change.
		if (zenithAngle == null)
			zenithAngle = Angle.createAngle();

		// Compute from declination and observatory latitude
		zenithAngle.setContentAndUnit(zenithAngleDeg(), Angle.UNIT_DEG);
		return zenithAngle;
	}

	/**
	 * Zenith angle in deg = abs(latitude - declination)
	 */
	private double zenithAngleDeg() {
		double dec = getCalibratorCoordinates().getLatitude().getContentInDeg();
		double lat = getObservatoryLatitude().getContentInDeg();
		// For example, a declination of 10 deg and a latitude of -20 deg give 30 deg.
		return abs(dec - lat);
	}

	/**
	 * Atmosphere calibration is required when the scheduling block has more
	 * than one science target.
	 */
	public boolean atmCalRequired(SchedBlock schedBlock) {
		if (schedBlock == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: schedBlock");
		}

		List<Target> scienceTargets = schedBlock.getScienceTargets();
		// A null list, or one with zero or one target, gives false.
		if (scienceTargets != null && scienceTargets.size() > 1) {
			return true;
		}
		return false;

	}

	/**
	 * The default channel width is 4 times the bandwidth of an equivalent
	 * continuum view of the SPW.
	 */
	public Frequency getDefaultChannelWidth() {
		return ScienceSpectralWindow.getSingleContinuumBandwidth().multiply(4.0);
	}

	public double getDefaultSNR() {
		return getCalObsProperties().getPhaseCalSNR();
	}

	/**
	 * Phase calibration uses the configured default flux, or 10 Jy for band 9
	 */
	public Flux getDefaultFlux() {
		Flux ret = getCalObsProperties().getPhaseFlux();

		try {
			ReceiverBand rx = this.getReceiverBand();
			// Band 9 replaces the configured flux. If the band cannot be resolved, the configured
			// flux is kept.
			if (rx.getNumber() == 9) {
				ret = Flux.createFlux(10.0, Flux.UNIT_JY);
			}
		} catch (InvalidFrequencyException e) {
			// do nothing - return the configured value
		}
		return ret;
	}

	public Time calTime(Time rawCalTime) throws InvalidFrequencyException, SourceNeverVisibleException {
		double minsec2 = 2.0;
		// A suggestion takes priority. Otherwise 1.5 s becomes a new 2 s value, and 3 s returns
		// the given object unchanged.
		if (SBSuggestedCalibrationDefaultIntegrationTime != null) {
			return SBSuggestedCalibrationDefaultIntegrationTime;
		}

		// the calibration time is at least 2s
		if ((rawCalTime.getContentInUnits(Time.UNIT_S)) > minsec2)
			return rawCalTime;
		else
			return Time.createTimeSec(minsec2);

	}

	@Override
	public Time rawCycleTime() {
		double windSpeedMS = getWindSpeed().getContentInUnits(Speed.UNIT_M_S);
		double wavelengthM = getSciFrequency().getWavelengthM();
		double zenithRad = zenithAngleDeg() / 180.0 * PI;
		double secz = 1.0 / cos(zenithRad);

		// Multiplying by 1e6 gives the wavelength in micrometres. For example, a 1000 µm
		// wavelength, a fluctuation level of 100 and secz 1 give arg ≈ 1.59.
		double arg = wavelengthM * 1.0e6 / (2.0 * PI * getPhaseFluctuations().getValue() * sqrt(secz));
		// With alpha 1, r equals arg (≈ 1.59). A larger alpha pulls r toward 1.
		double r = pow(arg, 1.0 / getPhaseFluctuationsFunction());
		// With a wind of 10 m/s, 2 × 1.59 / 10 gives about 0.32 s.
		double resultSec = (2.0 / windSpeedMS) * r;

		return Time.createTime(resultSec, Time.UNIT_S);
	}

	/**
	 * The cycle time is kept between 15 s and 300 s, unless the scheduling
	 * block suggests one.
	 */
	@Override
	public Time cycleTime(Time rawCycleTime) {
		// This is read before the suggestion check, so rawCycleTime must be non-null even when a
		// suggestion exists.
		double resultSec = rawCycleTime.getContentInUnits(Time.UNIT_S);
		if (SBSuggestedCalibrationCycleTime != null) {
			return SBSuggestedCalibrationCycleTime;
		}
		// For example, 8 s becomes 15 s, 400 s becomes 300 s, and 120 s is unchanged.
		double tcyc = min(max(resultSec, 15), 300);
		return Time.createTimeSec(tcyc);
	}

	public Speed getWindSpeed() {
		if (windSpeed == null) {
			// Taken from the properties on first use; setWindSpeed(null) makes the next call
			// reload it.
			windSpeed = getCalObsProperties().getAverageWindSpeed();
		}
		return windSpeed;
	}

	public void setWindSpeed(Speed windSpeed) {
		this.windSpeed = windSpeed;
	}

	public double getPhaseFluctuationsFunction() {
		return phaseFluctuationsFunction;
	}

	/**
	 * Sets the exponent of the phase fluctuations function
	 * 
	 * @param alpha
	 */
	public void setAlpha(double alpha) {
		phaseFluctuationsFunction = alpha;
	}

	public PhaseFluctuations getDefaultPhaseFluctuations() {
		PhaseFluctuations ret = PhaseFluctuations.Second;

		try {
			ReceiverBand rx = getReceiverBand();
			// Bands 7 and up get the first quartile, lower bands the second. If the band cannot be
			// resolved, the second quartile is used.
			if (rx.getNumber() >= 7) {
				// Set to 1st quartile for Bands 7 and higher
				ret = PhaseFluctuations.First;
			}
		} catch (InvalidFrequencyException e) {
			// do nothing - return the second quartile
		}
		return ret;
	}

	public PhaseFluctuations getPhaseFluctuations() {
		// Fixed at the first call, so a later change of receiver band does not alter it unless the
		// field is reset through the setter.
		if (phaseFluctuations == null)
			phaseFluctuations = getDefaultPhaseFluctuations();
		return phaseFluctuations;
	}

	public void setPhaseFluctuations(PhaseFluctuations fluctuations) {
		this.phaseFluctuations = fluctuations;
	}

	public double getThermalFluctuations() {
		return thermalFluctuations;
	}

	public void setThermalFluctuations(double desiredFluctuations) {
		this.thermalFluctuations = desiredFluctuations;
	}

	/**
	 * toString for debugging
	 */
	@Override
	public String toString() {
		// Calling the getters here can trigger the lazy defaults for wind speed and phase
		// fluctuations, including the receiver band lookup.
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n");
		sb.append("========= " + getClass().getSimpleName() + " ==========\n");
		sb.append("wind speed            = " + getWindSpeed()).append("\n");
		sb.append("alpha                 = " + getPhaseFluctuationsFunction()).append("\n");
		sb.append("phase fluctuations    = " + getPhaseFluctuations());

		return sb.toString();
	}
}
