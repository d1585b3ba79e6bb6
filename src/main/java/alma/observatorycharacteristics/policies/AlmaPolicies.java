package alma.observatorycharacteristics.policies;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.ArrayConfigurationType;
import alma.observatorycharacteristics.configuration.DataRateLimitType;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.ScienceKeywordGroup;
import alma.observatorycharacteristics.configuration.ScienceKeywords;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;

/**
 * AlmaPolicies provides the ALMA telescope policies, read from the telescope policies section of the OT configuration.
 * 
 * It is implemented as a Singleton class. The first time getInstance() is invoked it reads the configuration. The individual policies 
 * are fixed for the lifetime of the instance. If you need to have different policies, for example while running regression tests,
 * then call refreshPolicies() which discards the current instance so that the configuration is read again the next time
 * getInstance() is called.
 * 
 * @see #getInstance()
 *
 */
public class AlmaPolicies {

	/**
	 * Null until the first getInstance() and again after refreshPolicies(). It is set only while
	 * holding the class lock.
	 */
	private static AlmaPolicies almaPoliciesSingleton=null;
	
	/**
	 * nominalSBExecutionLength: the nominal length of an SB.
	 */
	private Time nominalSBExecutionLength;

	/**
	 * the nominal length of a TP SB.
	 */
	private Time tpNominalTPSBLength;
	
	/**
	 * Integration time for a solar source
	 */
	private Time itosForSolarSource;
	
	/**
	 * 
	 * Time On Source of TPS in a SB
	 */
	private Time tpMaxTOSPerSB;
	
	/**
	 * cycleNumber: the current cycle number, in the format aaaa.n. To override it for a given run add the system property
	 * -Dot.cyclenumber=aaaa.n.
	 * <P>
	 * Note aaaa and n are alphanumeric.
	 */
	private String cycleNumber;
	
	/**
	 * ddtCycleNumber: the current DDT cycle number, in the format aaaa.n. To override it for a given run add the system property
	 * -Dot.ddtcyclenumber=aaaa.n.
	 * <P>
	 * Note aaaa and n are alphanumeric.
	 */
	private String ddtCycleNumber;
	
	/**
	 * minTimeOnSrc : the minimum time on source.
	 */
	private Time minTimeOnSrc;
	
	
	/**
	 * maxAbstractWords is the maximum allowable number of words in the abstract.
	 */
	private int maxAbstractWords;
	
	/**
	 * maxScienceCasePages is the maximum allowable number of pages in the science case.
	 */
	private int maxScienceCasePages;
	
	
	/**
	 * maxScienceCasePagesForLargeProgram is the maximum allowable number of pages in the science case for a large program
	 */
	private int maxScienceCasePagesForLargeProgram;
	
	/**
	 * maxAbstractCharacters is the maximum allowable number of characters in the abstract */
	private int maxAbstractCharacters;
	/**
	 * For all the text fields (e.g. science justification, procedure, final deliverables, etc) in the OT GUI */
	private int maxTextAreaCharacters;
	
	/**
	 * this is the maximum number of characters allowed in the technical justification field
	 */
	private int maxJustificationTextCharacters;
	
	/**
	 * this is the minimum number of characters allowed in the technical justification field
	 */
	private int minJustificationTextCharacters;
	
	/**
	 * Maximum tunings per science goal, exposed through getMaxRetuningsPerGoal().
	 */
	private int  maxTuningsPerGoal;
	
	/**
	 * maximumNumberPointings: this is the max number of pointings per mosaic that is allowed by the OT.
	 */
	private int maxNoOfPointings;
	
	/**
	 * warningNumberPointings: this is the warning level number of pointings VS the max number. If there are more pointings than this then the 
	 * OT should warn the user.
	 */
	private int warningNoOfPointings;
	
	/**
	 * maxScienceGoals is the maximum number of Science Goals per project.
	 */
	private int maxScienceGoals;

	/**
	 * maxSourcesPerScienceGoal: the maximum number of sources per science goal.
	 */
	private int maxSourcesPerScienceGoal;

	/**
	 * maxConeDiameter is the maximum cone diameter for a proposal 
	 */
	private Angle  maxConeDiameter;
	
	/**
	 * Maximum cone diameter for long baselines
	 */
	private Angle maxConeDiameterLongBaseline;
	
	/**
	 * max12mDataRateMBPS is the absolute data rate limit for the 12-m array
	 */
	private double max12mDataRateMBPS;
	
	
	/**
	 * warning12mDataRateMBPS the warning value for the data rate of the 12-m array
	 */
	private double warning12mDataRateMBPS;

	/**
	 * minTimeOnSourcePerSB is the minimum time per SB that must be spent on source
	 */
	private Time minTimeOnSourcePerSBExecution;
	
	/**
	 * maxStandardProposalTime is the maximum allowed total+ToS time for a proposal before it is considered large 
	 */
	private  Time maxStandardProposalTime;
	
	/**
	 * The minimum time for a polarisation SG.
	 */
	private Time minTimeForPolarizationSG;
	
	/**
	 * The minimum advised time margin
	 */
	private Time minAdvisedTimeMargin;
	
	/**
	 * Ratios of total time to science time, read as given from the configuration. Separate values
	 * apply for multiple tunings, full polarisation and ACA 7-m SBs.
	 */
	private double nominalTotalToScienceRatio;
	private double nominalTotalToScienceRatioWithMultipleTunings;
	private double nominalTotalToScienceRationWithFullPolarization;
	private double nominalTotalToScienceRatioForACA7mSB;
	
    /**
     * Group number, as text, to that group's keyword names, in configuration order.
     */
    private Map<String,String[]> scienceKeywordGroups=new HashMap<String,String[]>();
    /**
     * Keyword name to its code, which is the group number followed by the keyword's own code.
     */
    private Map<String,String> scienceKeywordCodes=new HashMap<String,String>();

	
	
	/**
	 * The path to the alma policies properties for the surrounding module. 
	 */
	public static final File ALMA_POLICIES_PROPERTIES_FOLDER = new File("alma/observatorycharacteristics/policies");

	/**
	 * The max separation of a pointing position from the source coordinate specified on the 
	 * observing parameters tab (if it's the case).
	 */
	private Angle maxSeparationOfPointingFromSourceCoordinate;
	
	/**
	 * Whether the technical justification is required
	 */
	private boolean isTJValidationRequired=true;
	
	/**
	 * Whether the source parameters are required
	 */
	private boolean isSourceParametersRequired = true;
	
	/**
	 * The time for non SACA large program
	 */
	private Time minLargeProgramTimeNoSACA;
	
	/**
	 * The time for SACA large program
	 */
	private Time minLargeProgramTimeWithSACA;

	/**
	 * The instantaneous (12-m array) data rate in MB/Sec.
	 */
	private double instantaneous12mDataRateMBPS;



	/**
	 * Kept after construction, but every policy is already copied into its own field.
	 */
	private OTConfiguration.TelescopePolicies  telescopePolicies;

	/**
	 * Science categories and code corresponding to science categories 
	 */
	private String []  scienceCodes, scienceCategories;

	/**
	 * Standard proposal types and their codes, observatory proposal types and their codes
	 */
	private String [] proposalTypes, proposalCodes;
	/**
	 * Parallel arrays: observatoryCodes[i] is the code of observatoryTypes[i].
	 */
	private String [] observatoryTypes, observatoryCodes;

	/**
	 * Used only to name the configuration file in the parse error message.
	 */
	private String telescope=System.getProperty("Telescope", "Cycle6");


	/**
	 * Reads every policy once from the OT configuration. Any missing data rate limit, or any empty
	 * category, proposal type or observatory type list, throws a RuntimeException, so an instance
	 * is never built with partial policies.
	 */
	private AlmaPolicies() throws InvalidObsProgramParametersException  {
		
		try{
			telescopePolicies=OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopePolicies();
		}
		catch(JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException ex){
			// The message joins the Telescope property and the file name with no separator. With
			// the default property this gives "Cycle6OTConfiguration.xml".
			throw(new RuntimeException("Unable to parse the "+telescope+"OTConfiguration.xml file "+ex.getMessage()));
		}

		maxScienceCasePagesForLargeProgram = telescopePolicies.getMaxScienceCasePagesLargeProgram().intValue();
		maxSeparationOfPointingFromSourceCoordinate = OTConfigurationHelper.getAngle(telescopePolicies.getMaxPointingSeparationFromSourceCoordinate());
		
		minLargeProgramTimeNoSACA=OTConfigurationHelper.getTime(telescopePolicies.getMinLargeProgramTimeNoSACA());
		minLargeProgramTimeWithSACA=OTConfigurationHelper.getTime(telescopePolicies.getMinLargeProgramTimeWithSACA());
		
		nominalSBExecutionLength=OTConfigurationHelper.getTime(telescopePolicies.getNominalSBLength());
		
tpNominalTPSBLength=OTConfigurationHelper.getTime(telescopePolicies.getTPNominalSBLength()); 
cycleNumber = telescopePolicies.getCycleNumber();
tpMaxTOSPerSB=OTConfigurationHelper.getTime(telescopePolicies.getTPMaxTOSPerSB());
itosForSolarSource=OTConfigurationHelper.getTime(telescopePolicies.getIntegrationTimeForSolarSource());
		ddtCycleNumber = telescopePolicies.getDDTCycleNumber();
		minTimeOnSourcePerSBExecution=OTConfigurationHelper.getTime(telescopePolicies.getMinTimeOnSourcePerSB());

nominalTotalToScienceRatio =  telescopePolicies.getNominalTotalToScienceRatio();		
nominalTotalToScienceRatioWithMultipleTunings = telescopePolicies.getNominalTotalToScienceRatioForMultipleTunings();
nominalTotalToScienceRationWithFullPolarization = telescopePolicies.getNominalTotalToScienceRatioForFullPolarization();
nominalTotalToScienceRatioForACA7mSB = telescopePolicies.getNominalTotalToScienceRatioForACA7M() ;

		minTimeOnSrc = OTConfigurationHelper.getTime(telescopePolicies.getMinTimeOnSource());

maxAbstractWords = telescopePolicies.getMaxWordsInAbstract().intValue();
maxTuningsPerGoal = telescopePolicies.getMaxTuningsPerScienceGoal().intValue();
maxScienceCasePages = telescopePolicies.getMaxScienceCasePages().intValue();
maxAbstractCharacters = telescopePolicies.getMaxCharactersInAbstract().intValue();
maxTextAreaCharacters = telescopePolicies.getMaxTextAreaCharacters().intValue();

maxJustificationTextCharacters = telescopePolicies.getMaxCharactersInTJField().intValue();
minJustificationTextCharacters = telescopePolicies.getMinCharactersInTJField().intValue();


maxNoOfPointings = telescopePolicies.getMaxNoOfPointings().intValue();
warningNoOfPointings = telescopePolicies.getWarningNoOfPointings().intValue();

maxSourcesPerScienceGoal =   telescopePolicies.getMaxSourcesPerScienceGoal().intValue();
maxScienceGoals = telescopePolicies.getMaxScienceGoals().intValue();
		List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> dataRateConstraints  = telescopePolicies.getDataRateConstraints().getDataRateConstraint();

		// Each 12-m limit kind (absolute, warning, instantaneous) must appear exactly once. Both
		// zero matches and duplicates are rejected below, and limits for other arrays are ignored
		// here.
		List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> maxDataRate12m = dataRateConstraints.stream().filter(c -> c.getLimit().equals(DataRateLimitType.ABSOLUTE) && c.getArray().equals(ArrayConfigurationType.TWELVE_M)).collect(Collectors.toList());
		List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warningDataRate12m = dataRateConstraints.stream().filter(c -> c.getLimit().equals(DataRateLimitType.WARNING) && c.getArray().equals(ArrayConfigurationType.TWELVE_M)).collect(Collectors.toList());
		List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneousDataRate12m = dataRateConstraints.stream().filter(c -> c.getLimit().equals(DataRateLimitType.INSTANTANEOUS) && c.getArray().equals(ArrayConfigurationType.TWELVE_M)).collect(Collectors.toList());

		// This RuntimeException is not caught in getInstance(), so the singleton stays null and
		// the next call tries to read the configuration again.
		if (maxDataRate12m.size() != 1){
			String  msg = "Only one absolute data rate limit should be specified for the 12-m array";
			Log.logger(AlmaPolicies.class).warning("Only one absolute data rate limit should be specified for the 12-m array");
			throw new RuntimeException("Only one absolute data rate limit should be specified for the 12-m array");
		}

		if (warningDataRate12m.size() != 1){
			String  msg = "Only one warning data rate limit should be specified for the 12-m array";
			Log.logger(AlmaPolicies.class).warning("Only one warning data rate limit should be specified for the 12-m array");
			throw new RuntimeException("Only one warning data rate limit should be specified for the 12-m array");
		}

		if (instantaneousDataRate12m.size() != 1){
			String  msg = "Only one instantaneous data rate limit should be specified for the 12-m array";
			Log.logger(AlmaPolicies.class).warning("Only one instantaneous data rate limit should be specified for the 12-m array");
			throw new RuntimeException("Only one instantaneous data rate limit should be specified for the 12-m array");
		}

max12mDataRateMBPS = maxDataRate12m.get(0).getDataRateMBPS();
warning12mDataRateMBPS = warningDataRate12m.get(0).getDataRateMBPS();
instantaneous12mDataRateMBPS = instantaneousDataRate12m.get(0).getDataRateMBPS();


maxConeDiameter =  OTConfigurationHelper.getAngle(telescopePolicies.getMaxConeDiameter());
maxConeDiameterLongBaseline =  OTConfigurationHelper.getAngle(telescopePolicies.getMaxConeDiameterLongBaseline());
maxStandardProposalTime = OTConfigurationHelper.getTime(telescopePolicies.getMaxTimeOfStandardProject());
	
minTimeForPolarizationSG = OTConfigurationHelper.getTime(telescopePolicies.getMinTimeForPolarisationSG());
minAdvisedTimeMargin = OTConfigurationHelper.getTime(telescopePolicies.getMinAdvisedTimeMargin());

		isTJValidationRequired = telescopePolicies.isTJRequired();
isSourceParametersRequired = telescopePolicies.isSourceParametersRequired();
		// Categories and codes are mapped from the same list in the same order, so index i of one
		// array pairs with index i of the other. The lookup methods depend on this pairing.
		scienceCategories = telescopePolicies.getScienceCategories().getScienceCategory().stream().map(sc -> sc.getCategory()).toArray(String[]::new);
		scienceCodes = telescopePolicies.getScienceCategories().getScienceCategory().stream().map(sc -> sc.getIndex().toString()).toArray(String[]::new);

		if (scienceCategories == null || scienceCategories.length ==0){
			throw new RuntimeException("Science categories is empty");
		}

		if (scienceCodes == null || scienceCodes.length ==0){
			throw new RuntimeException("Science code is empty");
		}

// Both code and description need to be valid
		proposalCodes = telescopePolicies.getStandardProposalTypes().getProposalType().stream().map(pt ->pt.getCode().toString()).toArray(String[]::new);
		proposalTypes =telescopePolicies.getStandardProposalTypes().getProposalType().stream().map(pt ->pt.getDescription()).toArray(String[]::new);

		if (proposalTypes == null || proposalTypes.length ==0){
			throw new RuntimeException("Proposal types is empty");
		}

		if (proposalCodes == null || proposalCodes.length ==0){
			throw new RuntimeException("Proposal codes is empty");
		}

		observatoryTypes=  telescopePolicies.getObservatoryProposalTypes().getProposalType().stream().map(pt ->pt.getDescription()).toArray(String[]::new);
		observatoryCodes=  telescopePolicies.getObservatoryProposalTypes().getProposalType().stream().map(pt ->pt.getCode().toString()).toArray(String[]::new);


		if (observatoryCodes == null || observatoryCodes.length ==0){
			throw new RuntimeException("Observatory proposal codes is empty");
		}


		if (observatoryTypes == null || observatoryTypes.length ==0){
			throw new RuntimeException("Observatory proposal types is empty");
		}

		// Group numbers and keyword names are map keys. A repeated group number replaces the
		// earlier keyword array, and a keyword that appears in two groups keeps the code from the
		// later group.
		for(ScienceKeywordGroup g: telescopePolicies.getScienceKeywords().getScienceGroup()){
            String groupNumber=g.getGroup().toString();

            // keyword code is the group number followed by the keyword's own code
            for(ScienceKeywords k: g.getKeyword()){
                // For example, group 2 with keyword code "5" gives the code "25".
                scienceKeywordCodes.put(k.getKeyword(), groupNumber+k.getCode());
            }

            scienceKeywordGroups.put(groupNumber, g.getKeyword().stream().map(k -> k.getKeyword()).toArray(String[]::new));


		}
		
	}
	
	/**
	 * Double-checked creation: the lock is taken only while no instance exists. The checked
	 * exception from the constructor is logged and rethrown unchecked, so callers never have to
	 * handle it.
	 */
	public static AlmaPolicies getInstance(){
		if(almaPoliciesSingleton==null){
			synchronized(AlmaPolicies.class){
				if(almaPoliciesSingleton==null){
					try{
						almaPoliciesSingleton=new AlmaPolicies();
					}
					catch(InvalidObsProgramParametersException ex){
                        Log.logger(AlmaPolicies.class).log(Level.WARNING,"",ex);
						throw (new RuntimeException(ex));
					}
				}
			}
		}
		return almaPoliciesSingleton;
	}
	
	/**
	 * Only drops the reference, and the configuration is read again on the next getInstance().
	 * Callers still holding the old instance keep its old values.
	 */
	public static void refreshPolicies(){
		if(almaPoliciesSingleton!=null){
			synchronized(AlmaPolicies.class){
				if(almaPoliciesSingleton!=null){
					almaPoliciesSingleton=null;
				}
			}
		}
	}


    /**
     * Time and Angle getters return deep copies, so a caller that changes the result does not
     * change the value shared through the singleton.
     */
    public Time getNominalSbLength(){
        return(nominalSBExecutionLength.deepCopy());
    }

	public Time getTPNominalSbLength(){
		return(tpNominalTPSBLength.deepCopy());
	}

    public String getCycleNumber(){
    	return(getCommandLineCycleNumber(cycleNumber,"ot.cyclenumber"));
    }

   public Time getMinTimeOnSourcePerSB(){

   	return(minTimeOnSourcePerSBExecution.deepCopy());
   }
		
	public Time getMinimumTimeOnSrc(){
		return (minTimeOnSrc.deepCopy());
	}
	
	public String getDDTCycleNumber(){
		return(getCommandLineCycleNumber(ddtCycleNumber,"ot.ddtcyclenumber"));
	}

	/**
	 * The property is read again on every call, so a value set after the policies were loaded
	 * still takes effect. The value is trimmed first and must then be four word characters, a dot
	 * and one word character (letters, digits or underscore), e.g. "2019.1" or "ab_c.x". Any other
	 * value ends the whole process with exit status 1 rather than falling back to the configured
	 * number.
	 */
	String getCommandLineCycleNumber(String defaultCycleNumber,String commandLineOption) {
		String ret=defaultCycleNumber;
		if(System.getProperty(commandLineOption)!=null){
			String piDefinedCycleNumber=StringUtils.trimToEmpty(System.getProperty(commandLineOption));
	    	if(!piDefinedCycleNumber.matches("\\w\\w\\w\\w\\.\\w")){
	    		Log.logger(AlmaPolicies.class).warning("-D"+commandLineOption+" value should have the format aaaa.n and use alphanumeric characters only : "+
	    		                              piDefinedCycleNumber);
	    		System.exit(1);
	    	}
	    	ret=piDefinedCycleNumber;
		}
		return(ret);
	}
	
	public Time getMaxStandardProposalTime(){
		return(maxStandardProposalTime.deepCopy());
	}
	
	public int getMaxAbstractWords(){
		return(maxAbstractWords);
	}
	
	public int getMaxScienceCasePages(){
		return(maxScienceCasePages);
	}

	public int getMaxLargeProgramScienceCasePages(){
		return(maxScienceCasePagesForLargeProgram);
	}
	
	public int getMaxAbstractCharacters(){
		return(maxAbstractCharacters);
	}
	
	public int getMaxTextAreaCharacters(){
		return(maxTextAreaCharacters);
	}
	
	public int getMaxTechnicalJustificationTextCharacters(){
		return(maxJustificationTextCharacters);
	}
	
	public int getMinTechnicalJustificationTextCharacters(){
		return(minJustificationTextCharacters);
	}
	
	/**
	 * Returns the minimum time configured for a polarisation science goal.
	 */
	public Time getMinTimeForPolarisationSB(){
		return(minTimeForPolarizationSG.deepCopy());
	}
	
	public Time getMinAdvisedTimeMargin(){
		return(minAdvisedTimeMargin.deepCopy());
	}
	
	/**
	 * Returns the configured maximum tunings per science goal.
	 */
	public int getMaxRetuningsPerGoal(){
		return(maxTuningsPerGoal);
	}

	/**
	 * @return the maximum number of pointings we are allowing in the proposal
	 */
	public int getMaxNumberPointings() {
		return maxNoOfPointings;
	}
	
	/**
	 * @return the warning number pointings level wrt to the maximum
	 */
	public int getWarningNumberPointings() {
		return warningNoOfPointings;
	}
	
	public int getMaxScienceGoals() {
		return maxScienceGoals;
	}

	public int getMaxSourcesPerGoal(){
		return(maxSourcesPerScienceGoal);
	}

	public double getMax12MDataRateMBPS() {
		return max12mDataRateMBPS;
	}
	
	public double getWarningDataRateMBPS() {
		return warning12mDataRateMBPS;
	}

	public Angle getMaxConeDiameter() {
		return maxConeDiameter.deepCopy();

	}
	
	public Angle getMaxConeDiameterLongBaseline() {
		return maxConeDiameterLongBaseline.deepCopy();
	}

	
	/**
	 * @return the nominalTotalToScienceRatio
	 */
	public double getNominalTotalToScienceRatio() {
		return nominalTotalToScienceRatio;
	}
	
	public double getNominalTotalToScienceMultipleTuningsRatio() {
		return nominalTotalToScienceRatioWithMultipleTunings;
	}
	
	/**
	 * Returns the instance's own array without copying. A caller that changes it changes it for
	 * every user of the policies.
	 */
	public String[] getScientificCategories() {
		return scienceCategories;
	}

	public String[] getProposalTypes(){
		return proposalTypes;
	}

	/**
	 * Returns the same array as getScientificCategories().
	 */
	public String[] getKnownScientificCategories(){
		return getScientificCategories();
	}


    /**
     * The argument is a group number as text. The result is null for a group that is not
     * configured.
     */
    public String[] getScienceKeywords(String code){

        return scienceKeywordGroups.get(code);


    }

    /**
     * Returns null for a keyword that is not in any configured group.
     */
    public String getScienceKeywordCode(String keyword){
        return scienceKeywordCodes.get(keyword);
    }

	public String[] getScienceCodes() {

        return scienceCodes;

	}

	/**
	 * The first matching category wins. An unknown or null category gives "00" instead of an
	 * exception.
	 */
	public String getScienceCodeForCategory(String category) {
		String defaultCode="00";
		for(int i = 0; i< scienceCategories.length; i++){
			if (	scienceCategories[i].equals(category)) {
				return (scienceCodes[i]);
			}
		}
		return (defaultCode);
	}

	/**
	 * An unknown or null code gives the text "Illegal Category" instead of an exception.
	 */
	public String getScienceCategoryForCode(String code) {
		String cat="Illegal Category";
		for(int i = 0; i< scienceCodes.length; i++){
			if (	scienceCodes[i].equals(code)) {
				return (scienceCategories[i]);
			}
		}
		return (cat);
	}
	
	public String[] getKnownProposalTypes(){
		return getProposalTypes();
	}

	/**
	 * Unlike the science category lookups, an unknown type here is an error and throws
	 * IllegalArgumentException.
	 */
	public String getCodeForProposalType(String type){
		for(int i = 0; i< proposalTypes.length; i++){
if (	proposalTypes[i].equals(type)) {
					return (proposalCodes[i]);
				}
		}
		throw new IllegalArgumentException("No code associated with the project type "+type+" found");
		}

	/**
	 * An unknown or null type gives "?" instead of an exception.
	 */
	public String getCodeForObservatoryType(String type){
		String  code="?";
		for(int i = 0; i< observatoryTypes.length; i++){
			if (observatoryTypes[i].equals(type)) {
				return (observatoryCodes[i]);
			}
		}
		return (code);
	}

	/**
	 * An unknown code throws IllegalArgumentException, matching getCodeForProposalType.
	 */
	public String getProposalTypeForCode(String code){
		for(int i = 0; i< proposalCodes.length; i++){
        if (	proposalCodes[i].equals(code)) {
							return (proposalTypes[i]);
						}
		}
		throw new IllegalArgumentException("Unable to locate proposal type for code "+code);
		
	}

	public String[] getObservatoryTypes(){
		return observatoryTypes;
	}
	public double getNominalTotalToSciencePolarizationRatio() {
		return nominalTotalToScienceRationWithFullPolarization;
	}
	
	public double getNominalTotalToScienceACA7MRatio() {
		return nominalTotalToScienceRatioForACA7mSB;
	}
	
	public boolean getIsTechnicalJustificationRequired(){
		return(isTJValidationRequired);
	}
	
	public boolean getIsSourceParametersRequired() {
		return(isSourceParametersRequired);
	}
	
	/**
	 * The time for non SACA large program
	 */

	public Time getMinLargeProgramTimeNoACA() {
		return minLargeProgramTimeNoSACA.deepCopy();
	}
	/**
	 * The max separation of the pointing position from the source coordinate
	 * 
	 */
	public Angle getMaxSeparationFromSourceCoordinate() {
		return maxSeparationOfPointingFromSourceCoordinate.deepCopy();
	}
	
	/**
	 * The time for SACA large program
	 */
	public Time getMinLargeProgramTimeWithSACA() {
		return minLargeProgramTimeWithSACA.deepCopy();
	}


	public double getInstantaneous12mDataRateMBPS() {
		return instantaneous12mDataRateMBPS;
	}

	public Time getTpMaxTOSPerSB() { return tpMaxTOSPerSB.deepCopy();  }

	public Time getItosForSolarSource() { return itosForSolarSource.deepCopy(); }
}
