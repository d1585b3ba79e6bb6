package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.Optional;

/**
 * Rules for the scheduling blocks of a science goal: the SB length, which arrays and 12-m
 * configurations are needed, the integration time of a science target.
 */
public class SchedBlockExpert {

	/** The nominal length of one execution of an SB (telescope policies). */
	public static final Time NOMINAL_SB_LENGTH = AlmaPolicies.getInstance().getNominalSbLength();

	/** The 12-m configurations a science goal needs: the extended one and maybe a compact one. */
	public static class RequiredConfigurations {
		/**
		 * extended is always set; compact is empty when one configuration suffices.
		 */
		private final Configuration extended;
		private final Optional<Configuration> compact;

		RequiredConfigurations(Configuration extended, Optional<Configuration> compact) {
			this.extended = extended;
			this.compact = compact;
		}

		public boolean has12mCompactConfiguration() {
			return compact.isPresent();
		}

		@Override
		public String toString() {
			// The extended name, then " + " and the compact name only when there is one.
			return extended.getName() + compact.map(c -> " + " + c.getName()).orElse("");
		}
	}

	private final ScienceGoal scienceGoal;

	private SchedBlockExpert(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	/** The expert of the goal (kept with the goal). */
	public static SchedBlockExpert getInstance(ScienceGoal scienceGoal) {
		Object expert = scienceGoal.getSchedBlockExpert();
		// A null or foreign object in the goal's slot is replaced, so each goal keeps reusing one
		// expert.
		if (!(expert instanceof SchedBlockExpert)) {
			expert = new SchedBlockExpert(scienceGoal);
			scienceGoal.setSchedBlockExpert(expert);
		}
		return (SchedBlockExpert) expert;
	}

	/** The on-source time of one pointing of the target on the array, for the goal's sensitivity. */
	public Time timeCalculate(TargetParameters targetParameters, RequestedArray array)
			throws InvalidFrequencyException, SourceNeverVisibleException {
		// Parameter errors leave as WizardSBGenerationException instead of the calculator's own
		// exception.
		try {
			return scienceGoal.getTimeCalculator().singlePointOnSourceTime(array.getArray(), targetParameters, true);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}
	}

	/** The on-source time of one pointing of the key target on the 7-m array. */
	public Time timeCalculateACA() throws InvalidFrequencyException, SourceNeverVisibleException {
		return timeCalculate(scienceGoal.getKeyTargetParameters(), RequestedArray.SEVEN_M);
	}

	/** How much longer an SB execution of the schema is than its time on source (telescope policies). */
	public static double getNominalExecutionTimeToTOSRatio(EnumSet<SBGenerationSchema> schema) {
		AlmaPolicies policies = AlmaPolicies.getInstance();
		// Order matters: when a schema has polarisation and also multiple tunings or a spectral
		// scan, the polarisation ratio wins.
		if (schema.contains(SBGenerationSchema.POLARISATION)) {
			return policies.getNominalTotalToSciencePolarizationRatio();
		}
		if (schema.contains(SBGenerationSchema.MULTIPLE_TUNING) || schema.contains(SBGenerationSchema.SPECTRAL_SCAN)
				|| schema.contains(SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB)) {
			return policies.getNominalTotalToScienceMultipleTuningsRatio();
		}
		// Any other schema, including an empty set, gets the plain ratio.
		return policies.getNominalTotalToScienceRatio();
	}

	public static RequiredConfigurations getRecommended12mConfigurations(ScienceGoal scienceGoal, Frequency representativeFrequency)
			throws InvalidConfigurationParametersException {
		// Only the extended configuration comes from the frequency; the compact one is derived
		// from it.
		Configuration extended = Configuration.getBestConfiguration(representativeFrequency.getContentInGHz(), RequestedArray.TWELVE_M, scienceGoal);
		Optional<Configuration> compact = Optional.empty();
		// Whether a second, compact configuration is needed is judged from the extended one and
		// the desired largest scale.
		if (Configuration.getIsSecondConfigurationRequired(extended, scienceGoal.getPerformanceParameters().getDesiredLargestScale(),
				representativeFrequency, scienceGoal)) {
			compact = Optional.of(Configuration.getSecondCompactConfiguration(extended));
		}
		return new RequiredConfigurations(extended, compact);
	}

	/**
	 * TP is used with the 7-m array when the goal's band has total-power receivers and the 7-m
	 * array cannot recover the desired largest angular scale.
	 */
	public static boolean determineIfTPArrayIsToBeUsed(boolean useACA, ScienceGoal scienceGoal) {
		// Without ACA, or with no TP antennas for the setup, TP is never used; the short circuit
		// skips the capability lookup when ACA is off.
		if (!useACA || AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_TP, scienceGoal.getSpectralSetupParameters()) == 0) {
			return false;
		}
		double lasArcsec = scienceGoal.getPerformanceParameters().getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC);
		try {
			Configuration aca = Configuration.getMostCompactConfiguration(RequestedArray.SEVEN_M);
			// Strictly greater: a largest scale equal to the 7-m recoverable scale does not bring
			// in TP.
			return lasArcsec > aca.getRecoverableScale(scienceGoal.getRepresentativeFrequencyInSky().getContentInGHz(),
					scienceGoal.getTargetParameters(), RequestedArray.SEVEN_M);
		} catch (Configuration.UnableToDetermineConfigurationException | InvalidConfigurationParametersException e) {
			Log.logger(SchedBlockExpert.class).warning("Unable to determine the 7-m recoverable scale: " + e.getMessage());
			// When the 7-m scale cannot be found, TP is assumed to be needed.
			return true;
		}
	}

	/**
	 * The smallest rectangle (position angle 0) around the pointings of the target's pointing
	 * pattern, centred between them, as an offset from the target.
	 */
	public static Rectangle getBoundingRectangle(TargetParameters targetParameters) {
		PointingPatternI pattern = targetParameters.getPointingPattern();
		// A single pointing would give a 0 x 0 rectangle, so fewer than two pointings are
		// rejected.
		if (pattern == null || pattern.getPhaseCenterCoordinatesCount() < 2) {
			throw new IllegalArgumentException("A bounding rectangle needs a pattern of two or more pointings");
		}
		// -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double and would
		// break negative offsets.
		double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
		for (SkyCoordinates pointing : pattern.getPhaseCenterCoordinates()) {
			// Absolute pointings become offsets from the field centre and relative ones are kept,
			// so all extremes lie in one frame.
			SkyCoordinates offset = targetParameters.isAbsolutePointingPattern()
					? pointing.getOffsetCoordinates(targetParameters.getFieldCenterCoordinates()) : pointing;
			double x = offset.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
			double y = offset.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);
			xmin = Math.min(xmin, x);
			xmax = Math.max(xmax, x);
			ymin = Math.min(ymin, y);
			ymax = Math.max(ymax, y);
		}
		Rectangle rectangle = Rectangle.createRectangle();
		// Example: x from -30 to 10 and y from -5 to 15 arcsec give 40 x 20 arcsec centred at
		// (-10, 5).
		rectangle.getLong().setContentAndUnit(xmax - xmin, Angle.UNIT_ARCSEC);
		rectangle.getShort().setContentAndUnit(ymax - ymin, Angle.UNIT_ARCSEC);
		rectangle.getPALong().setContentAndUnit(0.0, Angle.UNIT_DEG);
		SkyCoordinates centre = SkyCoordinates.createOffsetCoordinates();
		centre.getLongitude().setContentAndUnit((xmin + xmax) / 2, Angle.UNIT_ARCSEC);
		centre.getLatitude().setContentAndUnit((ymin + ymax) / 2, Angle.UNIT_ARCSEC);
		rectangle.setCentre(centre);
		rectangle.setReferenceFrequency(targetParameters.getScienceGoal().getRepresentativeFrequencyInSky());
		rectangle.setTargetParameters(targetParameters);
		return rectangle;
	}
}
