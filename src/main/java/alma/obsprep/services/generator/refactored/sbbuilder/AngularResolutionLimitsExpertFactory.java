/*
 * Maps the two 12-m SB types to experts that compute an acceptable angular resolution range in
 * arcsec. The extended-configuration expert scales the goal's desired resolution. The compact one
 * scales the resolution achieved by the compact configuration paired with the best configuration
 * for that desired resolution. Both reject VLBI goals first and apply the same low and high
 * factors. Any other SB type throws IllegalArgumentException.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

/** Gives the angular resolution limits expert of a 12-m SB type. */
public class AngularResolutionLimitsExpertFactory {

	/** Baseline range: the resolution the SBs aim at, +-20%. */
	private static final double RANGE_FACTOR_LOW = 0.8;
	private static final double RANGE_FACTOR_HIGH = 1.2;

	/**
	 * Each call builds a new expert; a null type fails in the switch with NullPointerException.
	 */
	public static AngularResolutionLimitsExpertInterface getARLimitsExpert(SchedBlockType schedBlockType) {
		switch (schedBlockType) {
		case TWELVEMEXTENDEDCONFIGURATION:
			return new TM1ARLimitsExpert();
		case TWELVEMCOMPACTCONFIGURATION:
			return new TM2ARLimitsExpert();
		default:
			throw new IllegalArgumentException("No angular resolution limits for " + schedBlockType + " SBs");
		}
	}

	/** The extended configuration aims at the PI's desired resolution. */
	static class TM1ARLimitsExpert extends TwelveMetreArrayARLimitsExpert {
		@Override
		public Range calcResolutionRange(ScienceGoal clusteredSG) throws InvalidObsProgramParametersException {
			checkNotVLBI(clusteredSG);
			final double desiredArcsec = clusteredSG.getPerformanceParameters().getDesiredAngularResolution()
					.getContentInUnits(alma.valuetypes.Angle.UNIT_ARCSEC);
			// E.g. a desired 0.5 arcsec gives the range 0.4 to 0.6 arcsec.
			return new Range(desiredArcsec * RANGE_FACTOR_LOW, desiredArcsec * RANGE_FACTOR_HIGH);
		}
	}

	/** The compact configuration aims at the resolution of the compact configuration paired with the best extended one. */
	static class TM2ARLimitsExpert extends TwelveMetreArrayARLimitsExpert {
		@Override
		public Range calcResolutionRange(ScienceGoal clusteredSG) throws InvalidObsProgramParametersException {
			checkNotVLBI(clusteredSG);
			try {
				final Configuration extended = Configuration.getBestConfiguration(clusteredSG.getPerformanceParameters().getDesiredAngularResolution(),
						clusteredSG.getRepresentativeFrequencyInSky(), RequestedArray.TWELVE_M, clusteredSG);
				// The representative sky frequency fixes both the best configuration and, in GHz,
				// the resolution the compact one achieves; configuration failures are rethrown as
				// InvalidObsProgramParametersException.
				final double arcsec = Configuration.getSecondCompactConfiguration(extended)
						.getAchievableResolution(clusteredSG.getRepresentativeFrequencyInSky().getContentInGHz(), clusteredSG, RequestedArray.TWELVE_M);
				return new Range(arcsec * RANGE_FACTOR_LOW, arcsec * RANGE_FACTOR_HIGH);
			} catch (InvalidConfigurationParametersException e) {
				throw new InvalidObsProgramParametersException(e);
			}
		}
	}

	/**
	 * Throws VLBIProposalDetectedException for a goal of a VLBI proposal and wraps a failure to
	 * resolve the proposal; a goal with no proposal passes.
	 */
	private static void checkNotVLBI(ScienceGoal clusteredSG) throws InvalidObsProgramParametersException {
		try {
			final ObsProposal proposal = clusteredSG.getObsProposal();
			if (proposal != null && proposal.isVLBI()) {
				throw new ObsProposal.VLBIProposalDetectedException("No angular resolution range for VLBI: " + clusteredSG.getName());
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException(e);
		}
	}
}
