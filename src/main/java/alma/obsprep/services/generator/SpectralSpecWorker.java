/*
 * Builds the spectral specs that one spectral setup needs on one correlator. The science spec is
 * built first. A TDM spec then copies the science spec's baseband centres and names, and deep
 * copies of the TDM spec serve the atmosphere, pointing, focus and delay uses. Every spec starts
 * in createSpectralSpec, which asks the subclass for a spec that holds a correlator configuration
 * and then sets the correlator mode, source velocity, receiver and frequency setup. Basebands come
 * from SingleContinuumExpert for a single-continuum setup and from BaseBandDeployer otherwise.
 * Science windows are then added group by group, in the same order as their basebands.
 */
package alma.obsprep.services.generator;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the spectral specs of a spectral setup for one correlator: the science spectral spec (one
 * baseband per window group, with the setup's windows) and a TDM spectral spec on the same basebands
 * (one continuum window each) for calibrations. Subclasses create the correlator configuration.
 */
public abstract class SpectralSpecWorker {

	protected final SpectralSetupParameters ssp;
	protected final Velocity preferredReferenceVelocity;
	protected final CorrelatorExpert correxp;

	protected SpectralSpecWorker(SpectralSetupParameters ssp, CorrelatorType correlatorType, Velocity preferredReferenceVelocity) {
		this.ssp = ssp;
		// windows of a setup made from a scan tuning are sky frequencies already
		this.preferredReferenceVelocity = ssp.getSSPDerivedFromSpectralScanSetup() ? Velocity.createVelocity() : preferredReferenceVelocity;
		this.correxp = CorrelatorExpert.getInstance(correlatorType);
	}

	protected abstract SpectralSpec createSpectralSpecWithCorrelatorConfiguration();

	/**
	 * Called by createSpectralSpec on each new spec before any baseband is added, so an override
	 * affects every spec this worker builds.
	 */
	public void setupCorrelatorConfig(AbstractCorrelatorConfiguration cc) {
		cc.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);
	}

	protected AbstractBaseBandConfig addNewBaseBandConfig(AbstractCorrelatorConfiguration cc) {
		// The baseband is added to the correlator configuration's own spectral spec, and its
		// config is returned for the caller to set the centre and name.
		AbstractBaseBandConfig bbc = cc.getSpectralSpec().addNewBaseBand().getBaseBandConfig();
		bbc.setDataProducts(AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO);
		bbc.setSwitchingType(SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
		return bbc;
	}

	/** Adds a window for the science window, placed in the sideband and at the baseband frequency of its sky frequency. */
	protected AbstractSpectralWindow addNewSpectralWindow(AbstractBaseBandConfig bbc, ScienceSpectralWindow element) {
		AbstractSpectralWindow window = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
		window.setPolnProducts(CorrPolarization.getCorrPolarization(ssp.getPolarisation()).polnProducts);
		// createScienceSpectralSpec runs calculateCorrelatorSetup before it adds windows, so the
		// LOs read here come from that setup.
		Frequency[] los = window.getBaseBandConfig().getLOFrequencies();
		Frequency skyF = element.getCenterFrequency().dopplerShifted(preferredReferenceVelocity);
		// A sky frequency above the first LO goes to the upper sideband; an equal or lower one
		// goes to the lower sideband. For example, sky 230 GHz with LO1 at 225 GHz gives USB.
		NetSideBand sideband = skyF.compareTo(los[0]) > 0 ? NetSideBand.USB : NetSideBand.LSB;
		window.setSideBand(sideband.toString());
		window.getCenterFrequency().setContentInMHz(sideband.getBaseBandFrequency(skyF, los[0], los[1]).getContentInMHz());
		window.setBandParameters(element.getBandWidth(), element.getNumberOfChannels(), SpectralWindowBand.ChannelType.NOMINAL);
		// A smoothing factor of 0 or less is raised to 1, so the averaging factor is always at
		// least 1.
		window.setSpectralAveragingFactor(Math.max(1, element.getAdvancedWindowSetup().getSmoothingFactor()));
		return window;
	}

	/** @return the spectral specs keyed by use, as the refactored SpectralSpecWorker describes them */
	public Map<String, SpectralSpec> getSpectralSpecGroup() {
		final String band = ssp.getReceiverBand().getName();
		final Map<String, SpectralSpec> group = new HashMap<>();
		final SpectralSpec science = createScienceSpectralSpec("Science setup (" + band + ")");
		group.put("SCIENCE", science);
		final SpectralSpec tdm = createTDMSpectralSpec(science, "TDM setup (" + band + ")");
		group.put("TDMPhase", tdm);
		// Each of the four other uses gets its own deep copy, so later edits to one spec don't
		// reach the others. TDMPhase keeps the original TDM spec.
		for (String use : new String[] { "TDMATM", "POINTING", "FOCUS", "DELAY" }) {
			final SpectralSpec copy = tdm.deepCopy();
			group.put(use, copy);
		}
		return group;
	}

	/** @return the spectral spec observing the setup's windows */
	protected SpectralSpec createScienceSpectralSpec(String name) {
		SpectralSpec ss = createSpectralSpec(name);
		AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
		// A single-continuum setup takes its basebands from the rest-frame ranges around the sole
		// frequency, each centred on its range's midpoint, and gets only continuum windows.
		if (ssp.isSingleContinuum()) {
			Range[] bands = new SingleContinuumExpert(ssp.getSoleFrequency(), Velocity.createVelocity(),
					ObservingFrequency.FrequencyType.REST_FREQUENCY).singleContinuumBasebands(true);
			for (Range band : bands) {
				addNewBaseBandConfig(cc).setCenterFrequency((Frequency) band.mid());
			}
			return addContinuumWindows(ss);
		}
		try {
			// Throws if any group's windows span more than one baseband. Slots after the last
			// group hold the dummy frequency and are skipped, so the baseband name is taken from
			// the slot index.
			Frequency[] centres = new BaseBandDeployer(ssp).getAdjustedBaseBandCenterFrequenciesRest();
			String[] names = BaseBandSpecification.getKnownBaseBandNameList();
			for (int i = 0; i < centres.length; i++) {
				if (!centres[i].isEqual(BaseBandDeployer.dummyFrequency)) {
					AbstractBaseBandConfig bbc = addNewBaseBandConfig(cc);
					bbc.setCenterFrequency(centres[i]);
					bbc.setBaseBandName(names[i]);
				}
			}
			// Computed once the basebands exist and before any window is added, because
			// addNewSpectralWindow reads the LOs this sets.
			ss.calculateCorrelatorSetup(preferredReferenceVelocity);
			// The k-th group is paired with the k-th baseband config added above. This holds
			// because the deployer fills its slots in group order with no gaps and puts dummies
			// only at the end.
			int bbcIndex = 0;
			for (int group : ssp.getGroupIndexSet()) {
				for (ScienceSpectralWindow w : ssp.getScienceSpectralWindowGroup(group)) {
					AbstractSpectralWindow window = addNewSpectralWindow(cc.getBaseBandConfig(bbcIndex), w);
					window.setCorrConfigMode(w.getCorrConfigMode());
					window.publishCorrConfigMode();
				}
				bbcIndex++;
			}
		} catch (BaseBandNotDeployableException | InvalidGroupIndexException e) {
			// Both checked failures are rethrown as the unchecked generation exception.
			throw new WizardSBGenerationException(e);
		}
		return ss;
	}

	/** @return a TDM spectral spec with one continuum window in each baseband of the given spectral spec */
	protected SpectralSpec createTDMSpectralSpec(SpectralSpec science, String name) {
		SpectralSpec ss = createSpectralSpec(name);
		AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
		// One TDM baseband is made per science baseband, with a copy of its centre and the same
		// name, so calibration and science observe the same basebands.
		for (AbstractBaseBandConfig scienceBaseBand : science.getBaseBandConfig()) {
			AbstractBaseBandConfig bbc = addNewBaseBandConfig(cc);
			bbc.setCenterFrequency(scienceBaseBand.getCenterFrequency().deepCopy());
			bbc.setBaseBandName(scienceBaseBand.getBaseBandName());
		}
		return addContinuumWindows(ss);
	}

	private SpectralSpec addContinuumWindows(SpectralSpec ss) {
		for (AbstractBaseBandConfig bbc : ss.getBaseBandConfig()) {
			AbstractSpectralWindow window = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
			// Adds one continuum window per baseband, in the continuum mode for the setup's
			// polarisation. The correlator setup and sidebands are then recomputed now that
			// windows exist.
			window.setCorrConfigMode(correxp.getContinuumMode(ssp.getCorrPolarization()));
			window.publishCorrConfigMode();
		}
		ss.calculateCorrelatorSetup(preferredReferenceVelocity);
		ss.getCorrelatorConfiguration().updateSideband();
		return ss;
	}

	/** @return a spectral spec with its correlator configuration and the frequency setup of the representative frequency */
	private SpectralSpec createSpectralSpec(String name) {
		SpectralSpec ss = createSpectralSpecWithCorrelatorConfiguration();
		setupCorrelatorConfig(ss.getCorrelatorConfiguration());
		ss.setSourceVelocity(preferredReferenceVelocity.deepCopy());
		ReceiverBand band = ssp.getReceiverBand();
		ss.setReceiverType(band.getType());
		FrequencySetup frequencySetup = ss.getFrequencySetup();
		frequencySetup.setReceiverBand(band.getName());
		frequencySetup.setRestFrequency(ssp.getRepresentativeFrequency().deepCopy());
		// Only the first science window's transition name is used. A setup without windows gets no
		// transition name set here.
		if (ssp.getScienceSpectralWindowCount() > 0) {
			frequencySetup.setTransitionName(ssp.getScienceSpectralWindow(0).getTransitionName());
		}
		ss.setName(name);
		return ss;
	}
}
