/*
 * Builds an ALMA SpectralSpec with a baseline-correlator configuration from one
 * SpectralSetupParameters object, which every step reads. getSpectralSpec creates the spec and
 * configures the correlator first: its basebands and spectral windows, then the dump, integration
 * and channel-average durations. It then fills the frequency setup (rest frequency, transition
 * name, receiver band), and last sets the receiver type and name. Baseband layout has two paths, a
 * fixed four-baseband single-continuum one and a deployer-driven one that fills windows group by
 * group. Failures mostly surface as WizardSBGenerationException, some after a warning dialog.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Set;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

public class ObservatoryGoalSpectralSpecWorker
{

	/**
	 * Baseline-correlator expert; supplies the dump duration, the continuum correlator mode and
	 * channel-average regions.
	 */
	private final CorrelatorExpert correxp;
	private final SpectralSetupParameters setupParameters;
	

	
	public ObservatoryGoalSpectralSpecWorker(SpectralSetupParameters ssp,
			Time integrationTime) {
		
		this.correxp = CorrelatorExpert.getBLInstance();
		this.setupParameters = ssp;
	}
	
	/**
	 * Throws WizardSBGenerationException when the receiver band cannot be found or basebands
	 * cannot be deployed, and RuntimeException for the scan setup type.
	 */
	public SpectralSpec getSpectralSpec() throws WizardSBGenerationException
	{
		SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();		
		configure(ss);
		return ss;
	}
	
	/**
	 * The correlator is configured before the frequency setup, and the name uses the transition
	 * name, which only the full type sets.
	 */
	private void configure(SpectralSpec ss)
	{
		//
		// correlator
		//
		configure(ss.getCorrelatorConfiguration());
		
		//
		// frequency setup
		//
		FrequencySetup frequencySetup = ss.getFrequencySetup();
		configure(frequencySetup);
		Frequency restFrequency = frequencySetup.getRestFrequency();
		
		//
		// receiver band
		//
		ReceiverBand receiverBand = getReceiverBand(restFrequency); 
		ss.setReceiverType(receiverBand.getType());
		ss.setName("Setup for " + frequencySetup.getTransitionName());
	}


	/**
	 * Turns both an IllegalArgumentException from the setup parameters and a null band into a
	 * warning dialog plus WizardSBGenerationException, so callers never get a null band.
	 */
	private ReceiverBand getReceiverBand(Frequency restFrequency)
	{
		ReceiverBand rxb = null;
		try {
			rxb = setupParameters.getReceiverBand();
		}
		catch (IllegalArgumentException e) {
			GUIUtilities.warning(null, e.getMessage());
			throw new WizardSBGenerationException(e.getMessage());
		}
		if (rxb == null) {
			GUIUtilities.warning(null, "Unable to determine the receiver band");
			throw new WizardSBGenerationException("Unable to determine the receiver band");
		}		
		return rxb;
	}


	/**
	 * The rest frequency is the centre of science window 0, so at least one window must exist; the
	 * scan type is rejected before that lookup.
	 */
	private void configure(FrequencySetup frequencySetup)
	{
		Frequency restFrequency = null;
		String typeToUse = setupParameters.getType();
		if (typeToUse.equals(SpectralSetupParameters.TYPE_SCAN)) {
			throw new RuntimeException("Spectral Window Type is not supported : " + typeToUse);
		}	
		ScienceSpectralWindow window = setupParameters.getScienceSpectralWindow(0);
		restFrequency = window.getCenterFrequency();
		
		if (typeToUse.equals(SpectralSetupParameters.TYPE_FULL)) {
			String transitionName = window.getTransitionName();
				frequencySetup.setTransitionName(transitionName);
		}
		
		ReceiverBand receiverBand = setupParameters.getReceiverBand();
		if (receiverBand == null)
			throw new WizardSBGenerationException("Unable to determine receiver band");
		frequencySetup.setReceiverBand(receiverBand.getName());

		frequencySetup.setRestFrequency(restFrequency.deepCopy());
	}

	/**
	 * Assumes cc was created as a BLCorrelatorConfiguration, as getSpectralSpec does; any other
	 * type fails with ClassCastException at the cast below.
	 */
	public void configure(AbstractCorrelatorConfiguration cc) 
	{
		cc.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);
		
		if (setupParameters.isSingleContinuum())			
			setupSingleContinuumBasebands(cc);
		else
			setupBasebands(cc);
		
		BLCorrelatorConfiguration bcc = (BLCorrelatorConfiguration) cc;
		
		Time dd = Time.createTime(correxp.calcDumpDurationInmsecs(), Time.UNIT_MS);
		bcc.setDumpDuration(dd);
		
		// round the integration duration up to a multiple of the dump duration
		double dumpDuration = bcc.getDumpDuration().getContentInUnits(Time.UNIT_MS);
		double oldIntDuration = bcc.getIntegrationDuration().getContentInUnits(Time.UNIT_MS);
		// E.g. a 16 ms dump and 100 ms integration give ceil(6.25) = 7 dumps, so 112 ms; a value
		// that is already a multiple stays unchanged.
		double n = Math.ceil(oldIntDuration / dumpDuration) * dumpDuration;
		Time newIntDuration = Time.createTime(n, Time.UNIT_MS);
		bcc.setIntegrationDuration(newIntDuration);
		
		// channel average duration becomes an even number of dumps
		double chanAvgDuration = bcc.getChannelAverageDuration().getContentInUnits(Time.UNIT_MS);
		// E.g. 40 ms over a 16 ms dump gives ceil(2.5) = 3, bumped to 4, so 64 ms; 32 ms gives
		// exactly 2 and stays 32 ms.
		int m = (int) Math.ceil(chanAvgDuration / dumpDuration);
		if (m % 2 != 0)
			m++;
		Time newChanAvgDuration = Time.createTime(m * dumpDuration, Time.UNIT_MS);
		bcc.setChannelAverageDuration(newChanAvgDuration);		
	}
	
	
	/**
	 * Always creates four basebands centred on the midpoints of the continuum expert's rest
	 * ranges, so that expert must return at least four ranges; each gets one window in the
	 * polarization's continuum mode.
	 */
	protected void setupSingleContinuumBasebands(AbstractCorrelatorConfiguration cc) 
			throws IllegalArgumentException 
	{
		CorrConfigMode continuumMode = correxp.getContinuumMode(
				setupParameters.getCorrPolarization());			
		
		SingleContinuumExpert continuumExp = new SingleContinuumExpert(
				setupParameters.getSoleFrequency(), 
				Velocity.createVelocity(), 
				ObservingFrequency.FrequencyType.REST_FREQUENCY);

		Range[] bbRest = continuumExp.singleContinuumBasebands(true);
		for (int i = 0; i < 4; i++) {
			
			Frequency bbCenterRest = (Frequency) bbRest[i].mid();
			
			AbstractBaseBandConfig bbc = addNewBaseBandConfig(cc);
			bbc.setCenterFrequency(bbCenterRest);
			AbstractSpectralWindow window = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
			
			window.setCorrConfigMode(continuumMode);
			window.publishCorrConfigMode();
		}	
		
		// cc must belong to a SpectralSpec; the correlator setup and sideband are recalculated
		// only after all four basebands exist.
		SpectralSpec ss = (SpectralSpec) cc.getParent();
		ss.calculateCorrelatorSetup(setupParameters.getSourceVelocity());
		ss.getCorrelatorConfiguration().updateSideband();

	}
	
	/**
	 * Deploys baseband configs from the deployer's centres, computes the correlator setup, then
	 * adds each group's science windows to one baseband config.
	 */
	protected void setupBasebands(AbstractCorrelatorConfiguration cc) {
		Velocity sourceVelocity = setupParameters.getSourceVelocity();
		
		try {
			BaseBandDeployer deployer = new BaseBandDeployer(setupParameters);
			Frequency[] bbcenters = deployer.getAdjustedBaseBandCenterFrequenciesRest();
			String[] knownBaseBandNameList = BaseBandSpecification.getKnownBaseBandNameList();
			for (int i = 0; i < bbcenters.length; i++) {
				// Slots holding the dummy frequency get no config, yet names come from the slot
				// index, so e.g. skipping slot 1 gives configs named for slots 0, 2 and 3.
				if (!bbcenters[i].isEqual(BaseBandDeployer.dummyFrequency)) {
					AbstractBaseBandConfig bbc = addNewBaseBandConfig(cc);		
					bbc.setCenterFrequency(bbcenters[i]);
					bbc.setBaseBandName(knownBaseBandNameList[i]);
				}
			}
		}
		catch (BaseBandNotDeployableException e) {
			throw new WizardSBGenerationException(e);
		}

		
		Set<Integer> group = null;
		try {
			group = setupParameters.getGroupIndexSet();
		} catch (InvalidGroupIndexException e) {
			e.printStackTrace();
			throw new WizardSBGenerationException(e);
		}
		
		SpectralSpec ss = (SpectralSpec) cc.getParent();
		// Runs once all basebands exist and before any window is added; addNewSpectralWindow reads
		// LO frequencies from the window's baseband config.
		ss.calculateCorrelatorSetup(sourceVelocity);
		
		int bbcIndex = 0;
		// bbcIndex counts added configs, not deployer slots, so the n-th group in the set's
		// iteration order goes to the n-th created config; more groups than configs would overrun.
		for (int groupIndex : group) {
			
			ScienceSpectralWindow[] windows = setupParameters
					.getScienceSpectralWindowGroup(groupIndex);
			for (ScienceSpectralWindow w: windows) {
				AbstractSpectralWindow window = addNewSpectralWindow(cc.getBaseBandConfig(bbcIndex), w);
				window.setCorrConfigMode(w.getCorrConfigMode());
				window.publishCorrConfigMode();				
			}
			bbcIndex++;
		}
		
	}
	
	/**
	 * Adds the baseband through the owning SpectralSpec and applies the default data products and
	 * switching before returning it.
	 */
	private AbstractBaseBandConfig addNewBaseBandConfig(AbstractCorrelatorConfiguration cc) {
		SpectralSpec spectralSpec = cc.getSpectralSpec();
		AbstractBaseBandConfig bbc = spectralSpec.addNewBaseBand().getBaseBandConfig();
		configure(bbc);
		return bbc;
	}
	
	/**
	 * Defaults every new baseband to cross plus auto data products and no switching.
	 */
	private void configure(AbstractBaseBandConfig bbc) {
		bbc.setDataProducts(AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO);
		bbc.setSwitchingType(SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
	}
	
	/**
	 * Sets fixed effective bandwidth and channel count first, then the sideband and centre derived
	 * from the science window, then the window's own band parameters, and forces 2x2-bit
	 * correlation, which requires a BLSpectralWindow.
	 */
	protected AbstractSpectralWindow addNewSpectralWindow(AbstractBaseBandConfig bbc, 
			ScienceSpectralWindow element) 
	{		

		AbstractSpectralWindow window = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
		
		Frequency ebw = Frequency.createFrequencyGHZ(1.875);
		window.setEffectiveBandwidth(ebw);
		window.setEffectiveNumberOfChannels(7680);
		window
				.setAssociatedSpectralWindowNumberInPair(0);
		
		String polarization = setupParameters.getPolarisation();		
		CorrPolarization poln = CorrPolarization.getCorrPolarization(polarization);
		window.setPolnProducts(poln.polnProducts);
		
		Velocity sourceVelocity = setupParameters.getSourceVelocity();
		Frequency[] los = window.getBaseBandConfig().getLOFrequencies();
		Frequency lo1 = los[0];
		Frequency lo2 = los[1];
		// Doppler shifts the rest centre by the source velocity to get the sky frequency that is
		// compared with the first LO.
		Frequency skyF = element.getCenterFrequency().dopplerShifted(sourceVelocity);
		// Above LO1 selects the upper sideband, otherwise lower; e.g. sky 230 GHz with LO1 226 GHz
		// gives USB, and a sky frequency exactly at LO1 gives LSB.
		NetSideBand sideband = skyF.compareTo(lo1) > 0 ? NetSideBand.USB : NetSideBand.LSB;
		window.setSideBand(sideband.toString());
		
		// The sideband maps the sky frequency through both LOs to a baseband frequency, copied in
		// MHz into the window's own centre object.
		Frequency center = sideband.getBaseBandFrequency(skyF, lo1, lo2);		
		window.getCenterFrequency().setContentInMHz(center.getContentInMHz());
	
		window.setBandParameters(
				element.getBandWidth(), 
				element.getNumberOfChannels(),
				SpectralWindowBand.ChannelType.NOMINAL);
		((BLSpectralWindow) window).setCorrelationBits(BLSpectralWindow.CORRELATIONBITS_BITS_2X2);
		
		return window;
	}


	/**
	 * Adds each region the correlator expert calculates for this window and type, in the order
	 * returned.
	 */
	protected void setupChannelAverageRegion(AbstractSpectralWindow window, String type) {
		for (ChannelAverageRegion car : correxp.calcChannelAverageRegions(window, type))
			window.addChannelAverageRegion(car);
	}
	
	/**
	 * Builds a continuum setup with one 230 GHz window, double polarisation and a zero centre
	 * velocity, runs the worker and prints the spec marshalled to XML by Castor.
	 */
	static public void main(String[] args) throws IOException, MarshalException, ValidationException {
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
				ssp.getSourceVelocity().setCenterVelocity(Speed.createSpeed());
				ssp.setPolarisation(SpectralSetupParameters.POLARISATION_DOUBLE);
				ssp.setType(SpectralSetupParameters.TYPE_CONTINUUM);
				ScienceSpectralWindow w1 = ssp.addScienceSpectralWindow(-1, 0);
				w1.getCenterFrequency().setContentInGHz(230);
				
				ObservatoryGoal goal = ObservatoryGoal.createCalibratorSurveyGoal();
				goal.setSpectralSetupParameters(ssp);
				goal.setIntegrationTime(Time.createTimeSec(10));
				
				// The goal's integration time is passed in, but the worker reads everything else
				// from ssp.
				ObservatoryGoalSpectralSpecWorker w = new ObservatoryGoalSpectralSpecWorker(ssp, goal.getIntegrationTime());
				SpectralSpec ss = w.getSpectralSpec();

				StringWriter wr = new StringWriter();
				Marshaller marsh = new Marshaller(wr);
				// Validation is turned off, so the XML is printed even if the spec is incomplete.
				marsh.setValidation(false);
				marsh.marshal(ss.getCastorObject());
				
				System.out.println(wr.toString());
	}
}
