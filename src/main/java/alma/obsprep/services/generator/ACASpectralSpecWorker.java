package alma.obsprep.services.generator;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ACABaseBandConfig;
import alma.obsprep.bo.schedblock.ACASpectralWindow;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Velocity;

/**
 * Subclass that can create a SpectralSpec and its subelements
 * for the ACA correlator.
 * 
 */
public class ACASpectralSpecWorker extends SpectralSpecWorker {

	/**
	 * Constructor.
	 * 
	 * @param ssp SpectralSetupParameters
	 * @param preferredReferenceVelocity Velocity
	 */
	public ACASpectralSpecWorker(SpectralSetupParameters ssp, Velocity preferredReferenceVelocity) {
		// Fixes the correlator type to ACA for everything the base worker builds.
		super(ssp, CorrelatorType.ACA, preferredReferenceVelocity);
	}

	@Override
	protected SpectralSpec createSpectralSpecWithCorrelatorConfiguration() {
		return SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration();
	}

	@Override
	public void setupCorrelatorConfig(AbstractCorrelatorConfiguration cc) {
		// Adds nothing to the base setup. Unlike the BL worker, no dump duration is set here.
		super.setupCorrelatorConfig(cc);
	}

	@Override
	protected AbstractBaseBandConfig addNewBaseBandConfig(AbstractCorrelatorConfiguration cc) {
		// The cast throws ClassCastException if the superclass returns anything other than an
		// ACABaseBandConfig for this configuration.
		ACABaseBandConfig bbc = (ACABaseBandConfig)super.addNewBaseBandConfig(cc);
		return bbc;
	}

	@Override
	protected AbstractSpectralWindow addNewSpectralWindow(AbstractBaseBandConfig bbc, ScienceSpectralWindow element) {
		// The cast throws ClassCastException if the superclass returns anything other than an
		// ACASpectralWindow.
		ACASpectralWindow spw = (ACASpectralWindow)super.addNewSpectralWindow(bbc, element);
		return spw;
	}

}
