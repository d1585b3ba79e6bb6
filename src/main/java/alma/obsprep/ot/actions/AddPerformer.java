/*
 * Carries out the Add action of the editing GUI: it reads the selected business object and the
 * requested object type from an AddInteractor, creates a new child of that type under the selected
 * node, and hands the result back to the interactor for display. perform first asks for
 * confirmation when the selection lies inside an ObsUnitSet generated from a science goal. It then
 * dispatches on the type to a private builder for each group of types. Each builder resolves the
 * selection to a concrete container (an ObsUnitSet, a SchedBlock, an ObsPhase or an ObsProposal),
 * creates the child there and returns it, or reports an error and returns null. The science-goal
 * builders refresh the display themselves and return null, so perform does not refresh a second
 * time.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.BOUtilities;
import alma.obsprep.bo.FieldSourceCollection;
import alma.obsprep.bo.InstrumentSpecCollection;
import alma.obsprep.bo.ObservingParametersCollection;
import alma.obsprep.bo.OusCollection;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.ResourceCollection;
import alma.obsprep.bo.TargetCollection;
import alma.obsprep.bo.annotations.GUIScienceGoalAcceptor;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.EnumSet;

/**
 * Performs the add operation for the given Business Object.
 * 
 */
public class AddPerformer extends Performer {

    /**
     * Identifier of the confirmation dialog shown by confirmAdd; GUIUtilities.confirm receives it
     * together with the question text.
     */
    private static DialogId DIALOG_ADD = new DialogId("Add.Confirm");
    
    /**
     * Keeps the interactor in the Performer base class; perform later fetches it with getGui and
     * casts it back to AddInteractor, so the object passed here must be the one that supplies the
     * selection and the requested type.
     */
    public AddPerformer(AddInteractor gui) {
        super(gui);
    }

    /**
     * Flow is confirm, create, display, log. If the user declines, nothing is created or logged.
     * insertAt stays -1 for every type, so updateDisplay never receives an explicit position. The
     * log entry is written whenever the switch completes, even when the builder returned null
     * because the selection was not a valid parent. A type without a case throws before anything
     * is logged.
     */
    @Override
    public void perform() {
        AddInteractor gui = (AddInteractor)getGui();
        BusinessObject parent = gui.getSelectedBO();
        if (!confirmAdd(parent)) {
            return;
        }
        
        // child stays null when a builder rejects the selection or has already refreshed the
        // display itself; updateDisplay is then skipped.
        BusinessObject child = null;
        int insertAt = -1;
        
        AddInteractor.ObjectType whatType = gui.whatType();
        
        switch (whatType) {
        case SCHEDBLOCK: {
            child = performAddSB(gui);
            break;
        }
        
        case OBSUNITSET: {
            child = performAddOUS(gui);
            break;
        }
        
        case OBSERVINGGROUP: {
            child = performAddObservingGroup(gui);
            break;
        }
        
        case TARGET: {
            child = performAddTarget(gui);
            break;
        }
        
        case FIELDSOURCE: {
            child = performAddFieldSource(gui);
            break;
        }
        
        // The three spectral-spec types share one builder, which switches again on gui.whatType()
        // to choose the correlator or square-law variant.
        case BLSPECTRALSPEC:
        case ACASPECTRALSPEC:
        case SQUARELAWSPECTRALSPEC:
        {
            child = performAddSpectralSpec(gui);
            break;
        }
        
        case OPTICALCAMERASPEC: {
            child = performAddOpticalCameraSpec(gui);
            break;
        }
        
        // All fourteen parameter types go to one builder that switches on the same type; this list
        // matches that builder's cases one for one, so its default branch is not reached from
        // here.
        case SCIENCEPARAMETERS:
        case PHASECALPARAMETERS:
        case POINTINGCALPARAMETERS:
        case ATMOSPHERICCALPARAMETERS:
        case AMPLITUDECALPARAMETERS:
        case POLARIZATIONCALPARAMETERS:
        case FOCUSCALPARAMETERS:
        case DELAYCALPARAMETERS:
        case CHECKSOURCECALPARAMETERS:
        case SIDEBANDRATIOCALPARAMETERS:
        case BANDPASSCALPARAMETERS:
        case OPTICALPOINTINGPARAMETERS:
        case RADIOMETRICPOINTINGPARAMETERS:
        case HOLOGRAPHYPARAMETERS: {
            child = performAddObservingParameters(gui);
            break;
        }
        
        // The goal builders (optical pointing, science goal, the three observatory goals and Phase
        // I) display their new goal under the ObsPhase or proposal they chose and return null.
        case OPTICALPOINTINGWIZARD:
        {
            child = performAddOpticalPointingScienceGoal(gui);
            break;
        }
        case HOLOGRAPHYSETUP: {
            child = performAddHolographySetup(gui);
            break;
        }
        case ASTROHOLOGRAPHYSETUP: {
            child = performAddAstroHolographySetup(gui);
            break;
        }
        case SCIENCEGOAL:
        {
            child = performAddScienceGoal(gui);
            break;
        }
        case CALIBRATORSURVEYWIZARD: {
            child = performAddCalibratorSurveyGoal(gui);
            break;
        }
        case RADIOMETRICPOINTINGWIZARD: {
            child = performAddRadiometricPointingGoal(gui);
            break;
        }
        case BASELINECALIBRATIONWIZARD: {
            child = performAddBaselineCalibrationGoal(gui);
            break;
        }
        case PHASEISCIENCEGOAL: {
            child = performAddPhaseIScienceGoal(gui);
            break;
        }
        
        default:
            throw new RuntimeException("Invalid Business Object type: " + gui.whatType());
        }
        if (child != null) {
            gui.updateDisplay(parent, child, insertAt);
        }
        ActionLog.performed("Add", whatType, "to", parent);
    }

    
    /**
     * Matches the selection by exact class, so a subclass of ObsUnitSet or ObsProgram falls
     * through to the error. A selected ObsUnitSet receives the new set as a nested child; an
     * ObsProgram, or its OusCollection node, adds it to the ObsUnitSet returned by getObsPlan.
     * performAddHolographySetup also calls this and relies on the null return for an unsupported
     * selection.
     */
    private ObsUnitSet performAddOUS(AddInteractor gui) {
        ObsUnitSet newOUS = null;
        BusinessObject bo = gui.getSelectedBO();
        if (bo.getClass().equals(ObsUnitSet.class)) {
            ObsUnitSet oldOUS = (ObsUnitSet)bo;
            newOUS = ObsUnitSet.createObsUnitSet();
            oldOUS.addObsUnitSet(newOUS);
            return newOUS;
        }
        if (bo.getClass().equals(ObsProgram.class)) {
            ObsProgram prog = (ObsProgram)bo;
            newOUS = ObsUnitSet.createObsUnitSet();
            prog.getObsPlan().addObsUnitSet(newOUS);
            return newOUS;
        }
        // Adding new OUS to OusCollection node..
        if (bo.getClass().equals(OusCollection.class)) {
            ObsProgram prog = ((OusCollection)bo).getObsProgram();
            newOUS = ObsUnitSet.createObsUnitSet();
            prog.getObsPlan().addObsUnitSet(newOUS);
            return newOUS;
        }
        gui.error("Cannot add an ObsUnitSet to " + bo.getNameOrDefault());
        return null;
    }
    
    /**
     * Exact-class checks again: the SchedBlock goes into the selected ObsUnitSet, or, for an
     * ObsProgram, directly into the ObsUnitSet returned by getObsPlan. Any other selection shows
     * an error and returns null, which perform treats as nothing to display.
     */
    private SchedBlock performAddSB(AddInteractor gui) {
    	SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        if (bo.getClass().equals(ObsUnitSet.class)) {
            ObsUnitSet ous = (ObsUnitSet)bo;

            sb = SchedBlock.createSchedBlock();
            ous.addSchedBlock(sb);
            return sb;
        }
        if (bo.getClass().equals(ObsProgram.class)) {
            ObsProgram op = (ObsProgram)bo;
            ObsUnitSet ous = op.getObsPlan();

            
            
            sb = SchedBlock.createSchedBlock();
            ous.addSchedBlock(sb);
            return sb;
        }
        gui.error("Cannot add a Scheduling Block to " + bo.getNameOrDefault());
        return null;
    }

    /**
     * Any selection implementing GUIScienceGoalAcceptor picks the receiving ObsPhase through
     * placeToAdd; a selection that does not implement it fails the cast and produces the error
     * message. The goal is displayed here under that ObsPhase rather than under the selection, and
     * null is returned so perform does not display it again. Exceptions other than
     * ClassCastException are not caught here and propagate to perform.
     */
    private OpticalPointingScienceGoal performAddOpticalPointingScienceGoal(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        OpticalPointingScienceGoal goal = null;        
        try {
            GUIScienceGoalAcceptor acceptor = ((GUIScienceGoalAcceptor)bo);
            ObsPhase program = acceptor.placeToAdd();
            goal = OpticalPointingScienceGoal.createOpticalPointingScienceGoal();
            
            program.addAbstractScienceGoal(goal);
            gui.updateDisplay(program, goal, -1);
        }
        catch(ClassCastException e) {
           gui.error("Cannot add an optical pointing wizard parameters to " + bo.getNameOrDefault());
        }
        return null;
    }

    /**
     * Builds a complete tower-holography setup in one step: a new ObsUnitSet under the program, a
     * SchedBlock inside it, and holography parameters inside that. This check uses instanceof,
     * while performAddOUS compares the exact class, so a subclass of ObsProgram passes here, then
     * gets the error from performAddOUS and a null result.
     */
    private HolographyParameters performAddHolographySetup(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        if (! (bo instanceof ObsProgram)) {
            String message = "Unexpected node for Holography Setup : " + bo.getClass().getSimpleName();
            Log.logger(this).warning(message);
            return null;
        }

        HolographyParameters params = null;
        ObsUnitSet ous = performAddOUS(gui);
        if (ous != null) {
            // The generation context and mode name are set before
            // ObservingModeExpert.updateSchedBlock fills in the mode-specific content, and the
            // repeat flag, limits and name are applied after it, so they override whatever it set
            // for those fields.
            SchedBlock sb = SchedBlock.createSchedBlock();
            ObservingModeExpert obsexp=ObservingModeExpert.getInstance();
            sb.setModeName("Tower Holography");
            SBGenerationContext sbGenerationContext=new SBGenerationContext();
            sbGenerationContext.setSBType(SBGeneratorTemplate.SchedBlockType.SCHEDBLOCKTYPEUNKNOWN).setSBGenerationSchema(EnumSet.of(SBGeneratorTemplate.SBGenerationSchema.OBSERVATORYGOAL));
            sb.setSbGenerationContext(sbGenerationContext);
            obsexp.updateSchedBlock(sb,"Tower Holography");
            sb.getSchedBlockControl().setIndefiniteRepeat(true);
            // Both the SchedBlock maximum time and the obs-unit maximum time are fixed at 1800 s
            // (30 minutes), and the block repeats indefinitely.
            sb.getSchedBlockControl().setSBMaximumTime(Time.createTimeSec(1800));
            sb.getObsUnitControl().setMaximumTime(Time.createTimeSec(1800));
            sb.setName("Holography");
            ous.addSchedBlock(sb);
            // The parameters are created after the SchedBlock joins the ObsUnitSet, and their
            // frequency is then copied into the scheduling constraints, so the representative
            // frequency is whatever the new parameters hold at creation.
            params = sb.createHolographyParameters();
            // set the representative frequency
            Frequency freq = params.getFrequency();
            sb.getSchedulingConstraints().setRepresentativeFrequency(freq);
        }
        // perform displays the returned parameters under the selected ObsProgram; the ObsUnitSet
        // and SchedBlock created on the way are not passed to updateDisplay.
        return params;
    }

    /**
     * A selection other than an ObsProgram logs a warning and yields null; an ObsProgram always
     * ends in a RuntimeException, so this type never creates anything.
     */
    private Target performAddAstroHolographySetup(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        if (! (bo instanceof ObsProgram)) {
            String message = "Unexpected node for Holography Setup : " + bo.getClass().getSimpleName();
            Log.logger(this).warning(message);
            return null;
        }

        throw new RuntimeException("Astro-holography is no longer available (see ICT-2468)");
    }
    
    /**
     * Follows the same pattern as the optical pointing builder, but any ClassCastException is
     * ignored without a message. Any other failure in placeToAdd, goal creation or adding is
     * reported to the user, and its stack trace is logged as one warning.
     */
    private ScienceGoal performAddCalibratorSurveyGoal(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        ObservatoryGoal goal = null;        
        try {
            GUIScienceGoalAcceptor acceptor = ((GUIScienceGoalAcceptor)bo);
            ObsPhase program = acceptor.placeToAdd();
            goal = ObservatoryGoal.createCalibratorSurveyGoal();
            
            program.addAbstractScienceGoal(goal);
            gui.updateDisplay(program, goal, -1);
        }
        catch(ClassCastException e) {
        }
        catch(Exception e) {
           gui.error("Cannot add a calibrator survey wizard parameters: " + e.getLocalizedMessage());
           // The stack trace is captured into a byte buffer so it reaches the logger as a single
           // string instead of going to standard error.
           OutputStream os = new ByteArrayOutputStream();
           PrintStream ps = new PrintStream(os);
           e.printStackTrace(ps);
           Log.logger(this).warning(os.toString());
        }
        return null;
    }
    /**
     * Identical to the calibrator-survey builder except for the factory that creates the
     * ObservatoryGoal and the message text.
     */
    private ScienceGoal performAddRadiometricPointingGoal(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        ObservatoryGoal goal = null;        
        try {
            GUIScienceGoalAcceptor acceptor = ((GUIScienceGoalAcceptor)bo);
            ObsPhase program = acceptor.placeToAdd();
            goal = ObservatoryGoal.createRadiometricPointingGoal();
            
            program.addAbstractScienceGoal(goal);
            gui.updateDisplay(program, goal, -1);
        }
        catch(ClassCastException e) {
        }
        catch(Exception e) {
           gui.error("Cannot add a radiometric pointing wizard parameters: " + e.getLocalizedMessage());
           OutputStream os = new ByteArrayOutputStream();
           PrintStream ps = new PrintStream(os);
           e.printStackTrace(ps);
           Log.logger(this).warning(os.toString());
        }
        return null;
    }

    /**
     * Identical to the calibrator-survey builder except for the factory that creates the
     * ObservatoryGoal and the message text.
     */
    private ScienceGoal performAddBaselineCalibrationGoal(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        ObservatoryGoal goal = null;        
        try {
            GUIScienceGoalAcceptor acceptor = ((GUIScienceGoalAcceptor)bo);
            ObsPhase program = acceptor.placeToAdd();
            goal = ObservatoryGoal.createBaselineCalibrationGoal();
            
            program.addAbstractScienceGoal(goal);
            gui.updateDisplay(program, goal, -1);
        }
        catch(ClassCastException e) {
        }
        catch(Exception e) {
           gui.error("Cannot add a baseline calibration wizard parameters: " + e.getLocalizedMessage());
           OutputStream os = new ByteArrayOutputStream();
           PrintStream ps = new PrintStream(os);
           e.printStackTrace(ps);
           Log.logger(this).warning(os.toString());
        }
        return null;
    }

	/**
	 * Creates a general science goal in the ObsPhase chosen by placeToAdd. Before the goal is
	 * attached, its target parameters are reassigned to the object returned by
	 * getSoleTargetParameters. Exceptions are handled as in the observatory-goal builders.
	 */
	private ScienceGoal performAddScienceGoal(AddInteractor gui) {
		BusinessObject bo = gui.getSelectedBO();
		ScienceGoal goal = null;
		try {
			GUIScienceGoalAcceptor acceptor = ((GUIScienceGoalAcceptor) bo);
			ObsPhase program = acceptor.placeToAdd();
			goal = ScienceGoal.createScienceGoal();
			TargetParameters target = goal.getSoleTargetParameters();
			goal.setTargetParameters(target);
			program.addAbstractScienceGoal(goal);
			gui.updateDisplay(program, goal, -1);
		} catch (ClassCastException e) {
			// ignore
		} catch (Exception e) {
			gui.error("Cannot add a single field wizard parameters: " + e.getLocalizedMessage());
			OutputStream os = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(os);
			e.printStackTrace(ps);
			Log.logger(this).warning(os.toString());
		}
		return null;
	}

    /**
     * Resolves the selection to an ObsProposal: a PhaseISciencePlanCollection and an ObsProject
     * each supply theirs through getObsProposal, and a selected ObsProposal is used as is. Any
     * other selection returns null without a message. If the resolved proposal is null, the
     * resulting NullPointerException is caught by the general handler and reported. A
     * ClassCastException is printed to standard error rather than ignored.
     */
    private ScienceGoal performAddPhaseIScienceGoal(AddInteractor gui) {
        BusinessObject bo = gui.getSelectedBO();
        ScienceGoal goal = null;
        try {
            ObsProposal proposal; 
            if (bo instanceof PhaseISciencePlanCollection) {
                proposal = ((PhaseISciencePlanCollection)bo).getObsProposal();
            }
            else if (bo instanceof ObsProposal) {
                proposal = (ObsProposal)bo;
            }
            else if (bo instanceof ObsProject) {
                proposal = ((ObsProject)bo).getObsProposal();
            }
            else {
                return null;
            }
            
            goal = ScienceGoal.createScienceGoal();
            proposal.addAbstractScienceGoal(goal);
            gui.updateDisplay(proposal, goal, -1);
        }
        catch(ClassCastException e) {
            e.printStackTrace();
        }
        catch(Exception e) {
           gui.error("Cannot add a single field wizard parameters: " + e.getLocalizedMessage());
           OutputStream os = new ByteArrayOutputStream();
           PrintStream ps = new PrintStream(os);
           e.printStackTrace(ps);
           Log.logger(this).warning(os.toString());
        }
        return null;
    }

    
    /**
     * Only a directly selected SchedBlock can take an observing group. Creation is not checked
     * further, so whatever createObservingGroup returns is what perform displays; a null result
     * skips the display.
     */
    private BusinessObject performAddObservingGroup(AddInteractor gui) {
        // Add a new observing group to the selected SB.
        ObservingGroup group = null;
        SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        if(bo instanceof SchedBlock) {
            sb = (SchedBlock)bo;
        }
        if (sb != null) {
              group = sb.createObservingGroup();
        }
        else {
            gui.error("Cannot add an Observing Group to " + bo.getNameOrDefault());
        }
        return group;
    }
    
    /**
     * A TargetCollection node stands for its SchedBlock, so selecting either the collection or the
     * block creates the target in the same place. If the collection's getSchedBlock returns null,
     * the error branch is taken.
     */
    private BusinessObject performAddTarget(AddInteractor gui) {
        Target target = null;
        SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        if(bo instanceof TargetCollection) {
            TargetCollection tc = (TargetCollection)bo;
            sb = tc.getSchedBlock();
        }
        else if (bo instanceof SchedBlock) {
        	sb = (SchedBlock)bo;
        }
        if (sb != null) {
        	target = sb.createTarget();
        }
        else {
            gui.error("Cannot add an Target to " + bo.getNameOrDefault());
        }
        return target;
    }

    /**
     * Accepts a FieldSourceCollection, the broader ResourceCollection or the SchedBlock itself;
     * each is resolved to one SchedBlock, which creates the source.
     */
    private BusinessObject performAddFieldSource(AddInteractor gui) {
        FieldSource fs = null;
        SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        if(bo instanceof FieldSourceCollection) {
            FieldSourceCollection fc = (FieldSourceCollection)bo;
            sb = fc.getSchedBlock();
        }
        else if(bo instanceof ResourceCollection) {
            ResourceCollection rc = (ResourceCollection)bo;
            sb = rc.getSchedBlock();
        }
        else if (bo instanceof SchedBlock) {
        	sb = (SchedBlock)bo;
        }
        if (sb != null) {
        	fs = sb.createFieldSource();
        }
        else {
            gui.error("Cannot add an FieldSource to " + bo.getNameOrDefault());
        }
        return fs;
    }

    /**
     * Resolves the parent the same way, with InstrumentSpecCollection in place of the field-source
     * collection. The spectral-spec count is read before creation and compared afterwards. With 2
     * specs before and 3 after, the new spec is returned and, for a correlator variant, the
     * requested array is set. With 2 and 2, null is returned and the array is left unchanged.
     */
    private BusinessObject performAddSpectralSpec(AddInteractor gui) {
    	SpectralSpec ss = null;
        SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        if(bo instanceof InstrumentSpecCollection) {
        	InstrumentSpecCollection ssc = (InstrumentSpecCollection)bo;
            sb = ssc.getSchedBlock();
        }
        else if(bo instanceof ResourceCollection) {
            ResourceCollection rc = (ResourceCollection)bo;
            sb = rc.getSchedBlock();
        }
        else if (bo instanceof SchedBlock) {
        	sb = (SchedBlock)bo;
        }
        if (sb != null) {
            int count, newcount;
            count = sb.getSpectralSpecCount();
            AddInteractor.ObjectType type = gui.whatType();
            switch(type) {
	            case BLSPECTRALSPEC:
	            	ss = sb.createSpectralSpecWithBLCorrelatorConfiguration();
	            	// The requested array becomes the 12 m array only when the spec was added.
	            	if (sb.getSpectralSpecCount() != count)
	            		sb.getObsUnitControl().setArrayRequested(ControlBlock.ARRAYREQUESTED_TWELVE_M);
					break;
	            case ACASPECTRALSPEC:
	            	ss = sb.createSpectralSpecWithACACorrelatorConfiguration();
	            	if (sb.getSpectralSpecCount() != count)
	            		sb.getObsUnitControl().setArrayRequested(ControlBlock.ARRAYREQUESTED_ACA);
					break;
	            // The square-law variant is built here rather than by a SchedBlock factory. An
	            // empty spectral spec gets a square-law setup with a 16 ms integration duration
	            // and is then added explicitly, and the requested array is not changed for it.
	            case SQUARELAWSPECTRALSPEC:
	            	ss = SpectralSpec.createSpectralSpec();
	            	SquareLawSetup squareLawSetup = SquareLawSetup.createSquareLawSetup();    	
	    	    	squareLawSetup.setIntegrationDuration(Time.createTime(16, Time.UNIT_MS));
	    	    	ss.setSquareLawSetup(squareLawSetup);
	            	sb.addSpectralSpec(ss);            	
					break;
	            // Other types create nothing, so ss stays null.
	            default:
	            	break;
            }
            newcount = sb.getSpectralSpecCount();
            if (newcount == count) {
            	// the given spectral spec has not been added 
            	ss = null;
            }
        }
        else {
            gui.error("Cannot add an Spectral Spec to " + bo.getNameOrDefault());
        }
        return ss;
    }

    /**
     * Uses the same before-and-after count check as the spectral-spec builder, so a
     * createOpticalCameraSpec call that adds no spec yields null and nothing is displayed.
     */
    private BusinessObject performAddOpticalCameraSpec(AddInteractor gui) {
        OpticalCameraSpec ocs = null;
        SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        if(bo instanceof InstrumentSpecCollection) {
            InstrumentSpecCollection isc = (InstrumentSpecCollection)bo;
            sb = isc.getSchedBlock();
        }
        else if(bo instanceof ResourceCollection) {
            ResourceCollection rc = (ResourceCollection)bo;
            sb = rc.getSchedBlock();
        }
        else if (bo instanceof SchedBlock) {
            sb = (SchedBlock)bo;
        }
        if (sb != null) {
            int count, newcount;
            count = sb.getOpticalCameraSpecCount();
            ocs = sb.createOpticalCameraSpec();
            newcount = sb.getOpticalCameraSpecCount();
            if (newcount == count) {
                // the optical camera spec has not been added 
                ocs = null;
            }
        }
        else {
            gui.error("Cannot add an Optical Camera Spec to " + bo.getNameOrDefault());
        }
        return ocs;
    }
    
    /**
     * The fourteen parameter kinds map one to one onto SchedBlock factory methods. The type is
     * read before the parent is resolved so it can also name the requested kind in the error
     * message. A count check then turns a creation that added nothing into null.
     */
    private BusinessObject performAddObservingParameters(AddInteractor gui) {
        ObservingParameters params = null;
        SchedBlock sb = null;
        BusinessObject bo = gui.getSelectedBO();
        AddInteractor.ObjectType type = gui.whatType();
        
        if(bo instanceof ObservingParametersCollection) {
            ObservingParametersCollection ic = (ObservingParametersCollection)bo;
            sb = ic.getSchedBlock();
        }
        else if(bo instanceof ResourceCollection) {
            ResourceCollection rc = (ResourceCollection)bo;
            sb = rc.getSchedBlock();
        }
        else if (bo instanceof SchedBlock) {
            sb = (SchedBlock)bo;
        }
        if (sb != null) {
            int count, newcount;
            count = sb.getObservingParametersCount();
            switch (type) {
            case SCIENCEPARAMETERS:
                params = sb.createScienceParameters();
                break;
            case PHASECALPARAMETERS:
                params = sb.createPhaseCalParameters();
                break;
            case POINTINGCALPARAMETERS:
                params = sb.createPointingCalParameters();
                break;
            case ATMOSPHERICCALPARAMETERS:
                params = sb.createAtmosphericCalParameters();
                break;
            case AMPLITUDECALPARAMETERS:
                params = sb.createAmplitudeCalParameters();
                break;
            case POLARIZATIONCALPARAMETERS:
                params = sb.createPolarizationCalParameters();
                break;
            case FOCUSCALPARAMETERS:
                params = sb.createFocusCalParameters();
                break;
            case DELAYCALPARAMETERS:
                params = sb.createDelayCalParameters();
                break;
            case CHECKSOURCECALPARAMETERS:
                params = sb.createCheckSourceCalParameters();
                break;
            case SIDEBANDRATIOCALPARAMETERS:
                params = sb.createSidebandRatioCalParameters();
                break;
            case BANDPASSCALPARAMETERS:
                params = sb.createBandpassCalParameters();
                break;
            case OPTICALPOINTINGPARAMETERS:
                params = sb.createOpticalPointingParameters();
                break;
            case RADIOMETRICPOINTINGPARAMETERS:
                params = sb.createRadiometricPointingParameters();
                break;
            case HOLOGRAPHYPARAMETERS: 
                params = sb.createHolographyParameters();
                break;
            default: 
                throw new RuntimeException("Invalid Business Object type: " + type);
            }
            newcount = sb.getObservingParametersCount();
            if (newcount == count) {
                // the observing parameters have not been added 
                params = null;
            }
        }
        else {
            gui.error("Cannot add a " + type + " to " + bo.getNameOrDefault());
        }
        return params;
    }    

    /**
     * Returns true without asking when BOUtilities finds no science goal for the parent, so
     * ordinary nodes are added without a dialog. Otherwise it shows an HTML question naming the
     * parent and the goal, and returns the user's answer.
     */
    private boolean confirmAdd(BusinessObject parent) {
        AbstractScienceGoal scienceGoal = BOUtilities.findScienceGoal(parent);
        if (scienceGoal == null) {
            return true;
        }
        
        String s1 = "";
        
        // The reference comparison picks the note's wording: for the goal's own ObsUnitSet it
        // reads "it is the ObsUnitSet generated from the Science Goal", and for anything inside
        // it, such as one of its SchedBlocks, it reads "it is part of the ObsUnitSet...".
        if (scienceGoal.getObsUnitSet() == parent) {
            s1 = "";
        }
        else {
            s1 = "part of ";
        }
        
        // Both objects are rendered with toTreeString(1, false, false), and the non-breaking
        // spaces indent them inside the dialog.
        String confirmQ =
            String.format(
                "<html>"
              + "Do you want to add an object into <br><br>"
              + "&nbsp;&nbsp;&nbsp;%s?<br><br>"
              + "<strong>Note</strong>: it is %sthe ObsUnitSet generated from the Science Goal:<br><br>"
              + "&nbsp;&nbsp;&nbsp;%s.<br><br>"
              + "</html>", 
            parent.toTreeString(1, false, false),
            s1,
            scienceGoal.toTreeString(1, false, false)
            );
        
        return GUIUtilities.confirm(DIALOG_ADD, confirmQ);
    }
    
    
}
