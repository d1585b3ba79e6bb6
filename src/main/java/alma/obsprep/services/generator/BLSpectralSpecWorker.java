package alma.obsprep.services.generator;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLBaseBandConfig;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

/**
 * Subclass that can create a SpectralSpec and its subelements
 * for the baseline correlator.
 * 
 */
public class BLSpectralSpecWorker extends SpectralSpecWorker {

	/**
	 * Constructor.
	 * 
	 * @param ssp SpectralSetupParameters
	 * @param preferredReferenceVelocity Velocity
	 */
	public BLSpectralSpecWorker(SpectralSetupParameters ssp, Velocity preferredReferenceVelocity) {
		// Fixes the correlator type to BL for everything the base worker builds.
		super(ssp, CorrelatorType.BL, preferredReferenceVelocity);
	}

	@Override
	protected SpectralSpec createSpectralSpecWithCorrelatorConfiguration() {
		return SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
	}

	@Override
	public void setupCorrelatorConfig(AbstractCorrelatorConfiguration cc) {
		super.setupCorrelatorConfig(cc);
		// Runs after the base setup. The value from calcDumpDurationInmsecs is in milliseconds,
		// hence UNIT_MS. The cast below requires cc to be a BLCorrelatorConfiguration.
		Time dd = Time.createTime(correxp.calcDumpDurationInmsecs(),Time.UNIT_MS);
		((BLCorrelatorConfiguration)cc).setDumpDuration(dd);
	}

	@Override
	protected AbstractBaseBandConfig addNewBaseBandConfig(AbstractCorrelatorConfiguration cc) {
		// The cast throws ClassCastException if the superclass returns anything other than a
		// BLBaseBandConfig.
		BLBaseBandConfig bbc = (BLBaseBandConfig)super.addNewBaseBandConfig(cc);
		return bbc;
	}

	@Override
	protected AbstractSpectralWindow addNewSpectralWindow(AbstractBaseBandConfig bbc,
			ScienceSpectralWindow next) {
		BLSpectralWindow spw = (BLSpectralWindow)super.addNewSpectralWindow(bbc, next);
		// Every BL window gets 2x2 correlation bits, whatever the science window element holds.
		// The cast above fails for non-BL windows.
		spw.setCorrelationBits(BLSpectralWindow.CORRELATIONBITS_BITS_2X2);
		return spw;
	}

}
