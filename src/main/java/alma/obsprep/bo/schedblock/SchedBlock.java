/*
 * Wraps a schedblock binding object, through SchedBlockData, as an editable business object whose
 * factory methods create child parts and add them to the block. The child parts are targets,
 * observing groups, field sources, spectral and optical camera specs, and the many kinds of
 * observing parameters. Lookups by entity part id and dispatch on ObjectType and ObsType sit over
 * the same lists. Removals and moves keep related parts in step: ordered-target references are
 * dropped when a target goes, and observing groups are renumbered after any change. Spectral specs
 * of the 12m and ACA correlator kinds are never mixed in one block. An optional
 * SBGenerationContext, copied along with the block, decides the array-configuration predicates
 * that generateName relies on, and status sets decide whether the block may be renamed or deleted.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.entity.xmlbinding.schedblock.SchedBlockRefT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.ot.actions.AddInteractor.ObjectType;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.KeywordValue;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;

/**
 * SchedBlock encapsulates the hierarchy of objects (ObservingParameters, Target, etc.) that describes a Scheduling Block.
 * It provides methods that typically create an empty such object of the given type.
 * It also contains the logic for example for status transitions.
 */
public class SchedBlock extends SchedBlockData implements ObsUnitSetComponent {

    /**
     * Suffix labels that briefDescription and toTreeString choose by requested array; the BL label
     * carries the same text as the private 12m label.
     */
    public static final String NODE_LABEL_BL = "[12m Array SB]";
    public static final String NODE_LABEL_ACA = "[ACA SB]";

    
    private static final String NODE_LABEL_12m = "[12m Array SB]";
    public static final String NODE_LABEL_12m_COMPACT = "[12m Compact Array SB]";
    private static final String NODE_LABEL_7m = "[7m Array SB]";
    private static final String NODE_LABEL_TP = "[TP Array SB]";
    
    /**
     * Status sets read by isDeletable and isRenameable, filled once in the static block below.
     */
    private static final Set<String> DELETABLE_STATES;
    private static final Set<String> RENAMEABLE_STATES;

    static {
        // Deletable states: both new phases, both submitted phases, and broken.
        DELETABLE_STATES = new HashSet<String>();
        DELETABLE_STATES.add(STATUS_NEWPHASE1);
        DELETABLE_STATES.add(STATUS_NEWPHASE2);
        DELETABLE_STATES.add(STATUS_PHASE1SUBMITTED);
        DELETABLE_STATES.add(STATUS_PHASE2SUBMITTED);
        DELETABLE_STATES.add(STATUS_BROKEN);

        // The renameable set is narrower: a block that is phase 1 submitted or broken may be
        // deleted but not renamed.
        RENAMEABLE_STATES = new HashSet<String>();
        RENAMEABLE_STATES.add(STATUS_NEWPHASE1);
        RENAMEABLE_STATES.add(STATUS_NEWPHASE2);
        RENAMEABLE_STATES.add(STATUS_PHASE2SUBMITTED);
    }
    
    /**
     * Null until setSbGenerationContext is called. Once the requested array matches, the
     * array-configuration predicates such as is12mCompactArraySB read this field without a null
     * check, so those calls need it set. deepCopy gives the copy its own deep copy of it.
     */
    private SBGenerationContext sbGenerationContext;
    
    public SchedBlock(alma.entity.xmlbinding.schedblock.SchedBlock castorSB) {
    	super(castorSB);
    }

    /**
     * Copies the block through the superclass, then sets on the copy its own generation context,
     * each science target's TP raster data, and each paired field source's target parameters.
     * Originals and copies are paired by position in getAllTargets order. That pairing needs the
     * superclass copy to keep the same observing groups and ordered targets in the same order and
     * number; a shorter destination list makes destinationSBTargets.get(i) throw. The method holds
     * this block's lock while reading it.
     */
    @Override
    public synchronized SchedBlock deepCopy() throws CopyException {
        SchedBlock result = (SchedBlock) super.deepCopy();
        if(sbGenerationContext != null) {
            result.sbGenerationContext = sbGenerationContext.deepCopy();
        }
        
        // Both lists use the same science filter, so index i in each names one original target and
        // its copy.
        List<Target> destinationSBTargets = result.getAllTargets(ScienceParameters.scienceParametersFilter);
        List<Target> originalSBTargets = getAllTargets(ScienceParameters.scienceParametersFilter);
        for(int i = 0; i < originalSBTargets.size(); i ++) {
            
            Target originTarget = originalSBTargets.get(i);
            Target destinationTarget = destinationSBTargets.get(i);
            
            ScienceParameters scienceParameters;
            // A science-filtered target that still yields no first ScienceParameters is turned
            // into a CopyException, and the cause is not kept.
            try {
                scienceParameters = originTarget.getFirstScienceParameters().orElseThrow( Target.UnableToFindScienceParametersException );
            } catch( Exception e ) {
                throw new CopyException("Unable to copy schedblock: cannot find science parameters");
            }
            // Raster data is copied only when the original has it; otherwise the copy's science
            // parameters stay as the superclass copy left them.
            if(scienceParameters.getTPRasterData().isPresent()) {
               
                ScienceParameters destinationScienceParameters;
                try {
                    destinationScienceParameters = destinationTarget.getFirstScienceParameters().orElseThrow( Target.UnableToFindScienceParametersException );
                } catch( Exception e ) {
                    throw new CopyException("Unable to copy schedblock: cannot find science parameters");
                }
                // deepCopy of the raster gives the copy its own instance, so later raster edits in
                // one block do not show in the other.
                destinationScienceParameters.setTPRasterData(scienceParameters.getTPRasterData().get().deepCopy());
            }
            // The copy's field source receives whatever object the original's getTargetParameters
            // returns; whether that ends up shared depends on those accessors.
            destinationTarget.getFieldSource().setTargetParameters(originTarget.getFieldSource().getTargetParameters());
            
        }
        
        return result;

    }
    
    /**
     * Runs the superclass defaults first, then gives a new block its default name and fresh empty
     * procedure, unit control, preconditions, SB control and scheduling constraints. The later
     * setters win over anything the superclass set for the same fields.
     */
    @Override
    protected void initAsNew() {
        super.initAsNew();
        setName("SchedBlock");
        setObsProcedure(ObsProcedure.createObsProcedure());
        setObsUnitControl(ObsUnitControl.createObsUnitControl());
        setPreconditions(Preconditions.createPreconditions());
        setSchedBlockControl(SchedBlockControl.createSchedBlockControl());
        setSchedulingConstraints(SchedulingConstraints.createSchedulingConstraints());
        //TODO: Should I just leave sbMode initAsNew out and not intialize any modes?
        setModeName("Expert Mode");
        // Mode name, mode type and the standard flag are set together, so a new block starts as an
        // expert, non-standard one.
        setModeType(SchedBlock.MODETYPE_EXPERT);
        setStandardMode(false);
        // Create an empty UnitDependencies
        setUnitDependencies(UnitDependencies.createUnitDependencies());
    }

    /**
     * After the superclass copies entity references, the SB status link is cleared and the status
     * forced to new phase 2, whatever state the original was in. A copy of a submitted or broken
     * block therefore starts renameable and deletable.
     */
    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException {
        super.initEntityReferencesFrom(original, copier);
        setSBStatus(null);
        setStatus(STATUS_NEWPHASE2);
    }

    /**
     * Package-private; writes the id straight into the entity element of the binding object.
     */
    void setEntityID(String id) {
        alma.entity.xmlbinding.schedblock.SchedBlock t = getCastorObject();
        t.getSchedBlockEntity().setEntityId(id);
    }

    /**
     * Joins the name and the array label with no separator; for example a block named Orion on the
     * 12m array gives "Orion[12m Array SB]". An array value matching none of the four constants,
     * or null, leaves just the name, which getNameOrDefault supplies.
     */
    public String briefDescription() {
        StringBuffer b = new StringBuffer(getNameOrDefault());
        String requestedArray = getObsUnitControl().getArrayRequested();
        if (ObsUnitControl.ARRAYREQUESTED_TWELVE_M.equals(requestedArray)) {
            b.append(NODE_LABEL_12m);
        } else if (ObsUnitControl.ARRAYREQUESTED_SEVEN_M.equals(requestedArray)) {
            b.append(NODE_LABEL_7m);
        } else if (ObsUnitControl.ARRAYREQUESTED_ACA.equals(requestedArray)) {
            b.append(NODE_LABEL_ACA);
        } else if (ObsUnitControl.ARRAYREQUESTED_TP_ARRAY.equals(requestedArray)) {
            b.append(NODE_LABEL_TP);
        }

        return b.toString();
    }

    /**
     * Appends the same array label as briefDescription to the superclass tree text; phase,
     * userView and expanded only affect the superclass part.
     */
    @Override
    public String toTreeString(int phase, boolean userView, boolean expanded) {
        StringBuffer b = new StringBuffer();
        b.append(super.toTreeString(phase, userView,expanded));
        String requestedArray = getObsUnitControl().getArrayRequested();
        if (ObsUnitControl.ARRAYREQUESTED_TWELVE_M.equals(requestedArray)) {
            b.append(NODE_LABEL_12m);
        } else if (ObsUnitControl.ARRAYREQUESTED_SEVEN_M.equals(requestedArray)) {
            b.append(NODE_LABEL_7m);
        } else if (ObsUnitControl.ARRAYREQUESTED_ACA.equals(requestedArray)) {
            b.append(NODE_LABEL_ACA);
        } else if (ObsUnitControl.ARRAYREQUESTED_TP_ARRAY.equals(requestedArray)) {
            b.append(NODE_LABEL_TP);
        }
        return b.toString();
    }

    /**
     * Linear scan of the block's target list with equals; it stops at the first match and returns
     * false for an empty list.
     */
    public boolean contains(Target ot) {
        for (Target t : getTarget()) {
            if (t.equals(ot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same equals scan over the spectral specs.
     */
    public boolean contains(SpectralSpec ss) {
        for (SpectralSpec s : getSpectralSpec()) {
            if (s.equals(ss)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same equals scan over the whole observing parameters list, whatever the kind.
     */
    public boolean contains(ObservingParameters op) {
        for (ObservingParameters o : getObservingParameters()) {
            if (o.equals(op)) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * True only when the requested array equals ControlBlock's twelve-metre constant. isForACA is
     * the plain negation, so 7m, TP, ACA and an unset array all count as ACA there.
     */
    public boolean isForBL() {
        if (ControlBlock.ARRAYREQUESTED_TWELVE_M.equals(getObsUnitControl().getArrayRequested()))
            return true;
        return false;
    }
    
    public boolean isForACA() {
        return !isForBL();
    }
    
    /**
     * Each create method below adds the new part before returning it, so the caller edits an
     * instance already held by the block.
     */
    public alma.obsprep.bo.schedblock.Target createTarget() {
        Target target = Target.createTarget();
        addTarget(target);
        return target;
    }

    /**
     * The group is added before counting, so the count includes it: with two existing groups the
     * new one gets index 3. That is the same 1-based numbering that refreshObservingGroupIndices
     * produces, and updateName runs after the index is set.
     */
    public ObservingGroup createObservingGroup() {
        ObservingGroup group = ObservingGroup.createObservingGroup();
        addObservingGroup(group);
        int numgrps = getObservingGroupCount();
        group.setIndex(numgrps++);
        group.updateName();
        return group;
    }

    public TemporalConstraints createTemporalConstraints() {
        TemporalConstraints temp = TemporalConstraints.createTemporalConstraints();
        addTemporalConstraints(temp);
        return temp;
    }

    /**
     * Adds a new, unattached field source to the block's list; linking it to a target is left to
     * the caller.
     */
    public FieldSource createFieldSource() {
        FieldSource fs = FieldSource.createFieldSource();
        addFieldSource(fs);
        return fs;
    }

    /**
     * Specs already in the block take priority over the requested array, so a new spec matches the
     * correlator kind present. Only a block with no specs falls back to isForBL. ACA is checked
     * first, but addSpectralSpec refuses mixing, so the first two branches never both apply.
     */
    public SpectralSpec createSpectralSpec() {
        if (hasACASpectralSpec()) {
            return createSpectralSpecWithACACorrelatorConfiguration();
        } else if (hasBLSpectralSpec()) {
            return createSpectralSpecWithBLCorrelatorConfiguration();
        } else {
            // No spectral specs yet: follow the requested array
            if (isForBL()) {
                return createSpectralSpecWithBLCorrelatorConfiguration();
            } else {
                return createSpectralSpecWithACACorrelatorConfiguration();
            }
        }
    }
    
    /**
     * The basebands are filled in before addSpectralSpec runs. If the block already holds ACA
     * specs, addSpectralSpec only warns, and the returned spec is not in the block.
     */
    public SpectralSpec createSpectralSpecWithBLCorrelatorConfiguration() {
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
        for (int i = 0; i < SpectralSpec.maxBaseBandCount(); i++)
            ss.addNewBaseBand(i, true); // a new spec in the SB: its four basebands, each with a continuum window
        addSpectralSpec(ss);
        return ss;
    }
    
    /**
     * Mirror of the 12m factory: if the block already holds 12m specs, addSpectralSpec only warns
     * and the returned spec is not in the block.
     */
    public SpectralSpec createSpectralSpecWithACACorrelatorConfiguration() {
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration();
        for (int i = 0; i < SpectralSpec.maxBaseBandCount(); i++)
            ss.addNewBaseBand(i, true); // a new spec in the SB: its four basebands, each with a continuum window
        addSpectralSpec(ss);
        return ss;
    }
    
    /**
     * Returns a new list of the block's targets that have science parameters, in list order;
     * getTargetCountWithScienceParameters counts the same targets.
     */
    public List<Target> getScienceTargets() {
        List<Target> scienceTargets = new ArrayList<Target>();
        for (Target target : getTarget()) {
            if (target.hasScienceParameters())
                scienceTargets.add(target);
        }
        return scienceTargets;
    }
    
    private void mixedCorrWarning() {
        // Shows a dialog with no parent component and also writes the same text to the log, so the
        // refusal is seen both interactively and in logs.
        GUIUtilities.warning(null, "Mixing 12mArray and ACA spectral specs in an SB is not allowed.");
        Log.logger(this).warning("Mixing 12mArray and ACA spectral specs in an SB is not allowed.");
    }
    
    /**
     * Add a SpectralSpec to this SB, only if it is compatible.
     */
    @Override
    public void addSpectralSpec(SpectralSpec ss) {
        // A spec conflicts when it is ACA and a 12m spec is present, or the reverse. A spec of the
        // same kind, or the first spec in an empty block, passes through to the superclass.
        if ((ss.isACASpectralSpec() && hasBLSpectralSpec()) || (ss.isBLSpectralSpec() && hasACASpectralSpec()))
            mixedCorrWarning();
        else
            super.addSpectralSpec(ss);
    }
    
    
    public OpticalCameraSpec createOpticalCameraSpec() {
        OpticalCameraSpec ocs = OpticalCameraSpec.createOpticalCameraSpec();
        addOpticalCameraSpec(ocs);
        return ocs;
    }
    
    
    /**
     * Each create*Parameters factory adds its part to the block's single ObservingParameters list;
     * findObservingParameters and the typed finders later pick parts out of that list by id and
     * kind.
     */
    public ScienceParameters createScienceParameters() {
        ScienceParameters params = ScienceParameters.createScienceParameters();
        addObservingParameters(params);
        return params;
    }

    public PhaseCalParameters createPhaseCalParameters() {
        PhaseCalParameters params = PhaseCalParameters.createPhaseCalParameters();
        addObservingParameters(params);
        return params;
    }

    public PointingCalParameters createPointingCalParameters() {
        PointingCalParameters params = PointingCalParameters.createPointingCalParameters();
        addObservingParameters(params);
        return params;
    }
    
    public AmplitudeCalParameters createAmplitudeCalParameters() {
        AmplitudeCalParameters params = AmplitudeCalParameters.createAmplitudeCalParameters();
        addObservingParameters(params);
        return params;
    }

    public PolarizationCalParameters createPolarizationCalParameters() {
        PolarizationCalParameters params = PolarizationCalParameters.createPolarizationCalParameters();
        addObservingParameters(params);
        return params;
    }

    public FocusCalParameters createFocusCalParameters() {
        FocusCalParameters params = FocusCalParameters.createFocusCalParameters();
        addObservingParameters(params);
        return params;
    }

    public AtmosphericCalParameters createAtmosphericCalParameters() {
        AtmosphericCalParameters params = AtmosphericCalParameters.createAtmosphericCalParameters();
        addObservingParameters(params);
        return params;
    }

    public DelayCalParameters createDelayCalParameters() {
        DelayCalParameters params = DelayCalParameters.createDelayCalParameters();
        addObservingParameters(params);
        return params;
    }

    public CheckSourceCalParameters createCheckSourceCalParameters() {
        CheckSourceCalParameters params = CheckSourceCalParameters.createCheckSourceCalParameters();
        addObservingParameters(params);
        return params;
    }

    public SidebandRatioCalParameters createSidebandRatioCalParameters() {
        SidebandRatioCalParameters params = SidebandRatioCalParameters.createSidebandRatioCalParameters();
        addObservingParameters(params);
        return params;
    }

    public BandpassCalParameters createBandpassCalParameters() {
        BandpassCalParameters params = BandpassCalParameters.createBandpassCalParameters();
        addObservingParameters(params);
        return params;
    }

    public OpticalPointingParameters createOpticalPointingParameters() {
        OpticalPointingParameters params = OpticalPointingParameters.createOpticalPointingParameters();
        addObservingParameters(params);
        return params;
    }

    public RadiometricPointingParameters createRadiometricPointingParameters() {
        RadiometricPointingParameters params = RadiometricPointingParameters.createRadiometricPointingParameters();
        addObservingParameters(params);
        return params;
    }

    public HolographyParameters createHolographyParameters() {
        HolographyParameters params = HolographyParameters.createHolographyParameters();
        addObservingParameters(params);
        return params;
    }

    public ReservationParameters createReservationParameters() {
        ReservationParameters params = ReservationParameters.createReservationParameters();
        addObservingParameters(params);
        return params;
    }

    /**
     * Dispatches on ObjectType to the matching factory. Types without a branch here, and a null
     * type, return null and add nothing, so callers must check the result.
     */
    public ObservingParameters createObservingParameters(ObjectType type) {
        if (type == ObjectType.SCIENCEPARAMETERS) {
            return createScienceParameters();
        } else if (type == ObjectType.PHASECALPARAMETERS) {
            return createPhaseCalParameters();
        } else if (type == ObjectType.POINTINGCALPARAMETERS) {
            return createPointingCalParameters();
        } else if (type == ObjectType.AMPLITUDECALPARAMETERS) {
            return createAmplitudeCalParameters();
        } else if (type == ObjectType.POLARIZATIONCALPARAMETERS) {
            return createPolarizationCalParameters();
        } else if (type == ObjectType.FOCUSCALPARAMETERS) {
            return createFocusCalParameters();
        } else if (type == ObjectType.DELAYCALPARAMETERS) {
            return createDelayCalParameters();
        } else if (type == ObjectType.CHECKSOURCECALPARAMETERS) {
            return createCheckSourceCalParameters();
        } else if (type == ObjectType.SIDEBANDRATIOCALPARAMETERS) {
            return createSidebandRatioCalParameters();
        } else if (type == ObjectType.ATMOSPHERICCALPARAMETERS) {
            return createAtmosphericCalParameters();
        } else if (type == ObjectType.BANDPASSCALPARAMETERS) {
            return createBandpassCalParameters();
        } else if (type == ObjectType.OPTICALPOINTINGPARAMETERS) {
            return createOpticalPointingParameters();
        } else if (type == ObjectType.RADIOMETRICPOINTINGPARAMETERS) {
            return createRadiometricPointingParameters();
        } else if (type == ObjectType.HOLOGRAPHYPARAMETERS) {
            return createHolographyParameters();
        } else {
        	return null;
        }
    }

    /**
     * Read-side dispatch on the same types; an unmatched or null type gives an empty array rather
     * than null.
     */
    public ObservingParameters [] getObservingParameters(ObjectType type) {
        if (type == ObjectType.SCIENCEPARAMETERS) {
            return getObservingParametersScienceParameters();
        } else if (type == ObjectType.PHASECALPARAMETERS) {
            return getObservingParametersPhaseCalParameters();
        } else if (type == ObjectType.POINTINGCALPARAMETERS) {
            return getObservingParametersPointingCalParameters();
        } else if (type == ObjectType.AMPLITUDECALPARAMETERS) {
            return getObservingParametersAmplitudeCalParameters();
        } else if (type == ObjectType.POLARIZATIONCALPARAMETERS) {
            return getObservingParametersPolarizationCalParameters();
        } else if (type == ObjectType.FOCUSCALPARAMETERS) {
            return getObservingParametersFocusCalParameters();
        } else if (type == ObjectType.DELAYCALPARAMETERS) {
            return getObservingParametersDelayCalParameters();
        } else if (type == ObjectType.CHECKSOURCECALPARAMETERS) {
            return getObservingParametersCheckSourceCalParameters();
        } else if (type == ObjectType.SIDEBANDRATIOCALPARAMETERS) {
            return getObservingParametersSidebandRatioCalParameters();
        } else if (type == ObjectType.ATMOSPHERICCALPARAMETERS) {
            return getObservingParametersAtmosphericCalParameters();
        } else if (type == ObjectType.BANDPASSCALPARAMETERS) {
            return getObservingParametersBandpassCalParameters();
        } else if (type == ObjectType.OPTICALPOINTINGPARAMETERS) {
            return getObservingParametersOpticalPointingParameters();
        } else if (type == ObjectType.RADIOMETRICPOINTINGPARAMETERS) {
            return getObservingParametersRadiometricPointingParameters();
        } else if (type == ObjectType.HOLOGRAPHYPARAMETERS) {
            return getObservingParametersHolographyParameters();
        } else {
            // we should not get here
        	return new ObservingParameters[0]; 
        }
    }

    /**
     * Count-side dispatch; an unmatched or null type gives 0, in line with the empty array above.
     */
    public int getObservingParametersCount(ObjectType type) {
        if (type == ObjectType.SCIENCEPARAMETERS) {
            return getObservingParametersScienceParametersCount();
        } else if (type == ObjectType.PHASECALPARAMETERS) {
            return getObservingParametersPhaseCalParametersCount();
        } else if (type == ObjectType.POINTINGCALPARAMETERS) {
            return getObservingParametersPointingCalParametersCount();
        } else if (type == ObjectType.AMPLITUDECALPARAMETERS) {
            return getObservingParametersAmplitudeCalParametersCount();
        } else if (type == ObjectType.POLARIZATIONCALPARAMETERS) {
            return getObservingParametersPolarizationCalParametersCount();
        } else if (type == ObjectType.FOCUSCALPARAMETERS) {
            return getObservingParametersFocusCalParametersCount();
        } else if (type == ObjectType.DELAYCALPARAMETERS) {
            return getObservingParametersDelayCalParametersCount();
        } else if (type == ObjectType.CHECKSOURCECALPARAMETERS) {
            return getObservingParametersCheckSourceCalParametersCount();
        } else if (type == ObjectType.SIDEBANDRATIOCALPARAMETERS) {
            return getObservingParametersSidebandRatioCalParametersCount();
        } else if (type == ObjectType.ATMOSPHERICCALPARAMETERS) {
            return getObservingParametersAtmosphericCalParametersCount();
        } else if (type == ObjectType.BANDPASSCALPARAMETERS) {
            return getObservingParametersBandpassCalParametersCount();
        } else if (type == ObjectType.OPTICALPOINTINGPARAMETERS) {
            return getObservingParametersOpticalPointingParametersCount();
        } else if (type == ObjectType.RADIOMETRICPOINTINGPARAMETERS) {
            return getObservingParametersRadiometricPointingParametersCount();
        } else if (type == ObjectType.HOLOGRAPHYPARAMETERS) {
            return getObservingParametersHolographyParametersCount();
        } else {
        	return 0;
        }
    }

    /**
     * This convenience method copies the KeywordValue's in the
     * ExpertParameters array to a List&lt;KeywordValue> 
     * @return a List of all of the KeywordValues in the expert parameters
     */
     public List<KeywordValue> getExpertParameterList() {
        // Builds a new list by index on every call, so adding or removing entries in the returned
        // list does not change the block's expert parameters.
        List<KeywordValue> result = new ArrayList<KeywordValue>();
        for (int i = 0; i < getExpertParameterCount(); i++) {
            result.add(getExpertParameter(i));
        }
        return result;
    }

    /**
     * Linear search by entity part id, with the first match returned. An absent id and a null id
     * both yield null, because equals(null) is false.
     */
    public Target findTargetById(String id) {
        for (int i = 0; i < getTargetCount(); i++) {
            Target bo = getTarget(i);
            if (bo.getEntityPartId().equals(id)) {
                return bo;
            }
        }
        return null;
    }

    /**
     * Same first-match search by part id over the field sources.
     */
    public FieldSource findFieldSource(String id) {
        for (int i = 0; i < getFieldSourceCount(); i++) {
            FieldSource bo = getFieldSource(i);
            if (bo.getEntityPartId().equals(id)) {
                return bo;
            }
        }
        return null;
    }

    
    /**
     * Find a SpectralSpec by id, or return null if no such SpectralSpec exists in the array.
     * 
     * @param id The id of the SpectralSpec to be returned
     * @return The SpectralSpec with the given id, or null if it does not exist
     */
    public SpectralSpec findSpectralSpec(String id) {
        for (int i = 0; i < getSpectralSpecCount(); i++) {
            SpectralSpec bo = getSpectralSpec(i);
            if (bo.getEntityPartId().equals(id)) {
                return bo;
            }
        }
        return null;
    }

    /**
     * Same search over optical camera specs.
     */
    public OpticalCameraSpec findOpticalCameraSpec(String id) {
        for (int i = 0; i < getOpticalCameraSpecCount(); i++) {
            OpticalCameraSpec bo = getOpticalCameraSpec(i);
            if (bo.getEntityPartId().equals(id)) {
                return bo;
            }
        }
        return null;
    }

    /**
     * Spectral specs are searched before optical camera specs, so if both held the same id the
     * spectral spec would be returned.
     */
    public AbstractInstrumentSpec findInstrumentSpec(String id) {
        AbstractInstrumentSpec result;
        result = findSpectralSpec(id);
        if (result != null) {
            return result;
        }
        result = findOpticalCameraSpec(id);
        if (result != null) {
            return result;
        }
        return null;
    }

    
    /**
     * Searches the whole observing parameters list regardless of kind; the typed finders below
     * narrow this result.
     */
    public ObservingParameters findObservingParameters(String id) {
        for (ObservingParameters op: getObservingParameters()) {
            if (op.getEntityPartId().equals(id)) {
                return op;
            }
        }
        return null;
    }

    /**
     * Returns null both when no part has the id and when the part with that id is of another kind,
     * for example a phase-cal id passed here. The typed finders that follow use the same rule.
     */
    public ScienceParameters findObservingParametersScienceParameters(String id) {
        ScienceParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isScienceParameters()) {
            result = (ScienceParameters) op;
        }
        return result;
    }

    public PhaseCalParameters findObservingParametersPhaseCalParameters(String id) {
        PhaseCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isPhaseCalParameters()) {
            result = (PhaseCalParameters) op;
        }
        return result;
    }

    public CheckSourceCalParameters findObservingParametersCheckSourceCalParameters(String id) {
        CheckSourceCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isCheckSourceCalParameters()) {
            result = (CheckSourceCalParameters) op;
        }
        return result;
    }
    public SidebandRatioCalParameters findObservingParametersSidebandRatioCalParameters(String id) {
        SidebandRatioCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isSidebandRatioCalParameters()) {
            result = (SidebandRatioCalParameters) op;
        }
        return result;
    }

    public PointingCalParameters findObservingParametersPointingCalParameters(String id) {
        PointingCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isPointingCalParameters()) {
            result = (PointingCalParameters) op;
        }
        return result;
    }
    
    public PolarizationCalParameters findObservingParametersPolarizationCalParameters(String id) {
        PolarizationCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isPolarizationCalParameters()) {
            result = (PolarizationCalParameters) op;
        }
        return result;
    }
    
    public FocusCalParameters findObservingParametersFocusCalParameters(String id) {
        FocusCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isFocusCalParameters()) {
            result = (FocusCalParameters) op;
        }
        return result;
    }
    
    public BandpassCalParameters findObservingParametersBandpassCalParameters(String id) {
        BandpassCalParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isBandpassCalParameters()) {
            result = (BandpassCalParameters) op;
        }
        return result;
    }
    public OpticalPointingParameters findObservingParametersOpticalPointingParameters(String id) {
        OpticalPointingParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isOpticalPointingParameters()) {
            result = (OpticalPointingParameters) op;
        }
        return result;
    }
    public RadiometricPointingParameters findObservingParametersRadiometricPointingParameters(String id) {
        RadiometricPointingParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isRadiometricPointingParameters()) {
            result = (RadiometricPointingParameters) op;
        }
        return result;
    }
    public HolographyParameters findObservingParametersHolographyParameters(String id) {
        HolographyParameters result = null;
        ObservingParameters op = findObservingParameters(id);
        if (op != null && op.isHolographyParameters()) {
            result = (HolographyParameters) op;
        }
        return result;
    }

    /**
     * The result lines up with the input: result[i] is the match for id[i] or null, so the array
     * may contain nulls. A null input gives an empty array.
     */
    public ObservingParameters [] findObservingParameters(String id[]) {
        if (id == null)
            return new ObservingParameters[0]; 
        ObservingParameters [] result = new ObservingParameters[id.length];
        for (int i = 0; i < id.length; i++) {
            result[i] = findObservingParameters(id[i]);
        }
        return result;
    }

    

    
    /**
     * Looks the id up in both spec lists and removes it from whichever holds it, so the caller
     * need not know the spec's kind.
     */
    public void removeInstrumentSpec(AbstractInstrumentSpec spec) {
        removeInstrumentSpec(spec.getEntityPartId());
    }
    private void removeInstrumentSpec(String id) {
        if (findSpectralSpec(id) != null) {
            removeSpectralSpec(id);
        }
        if (findOpticalCameraSpec(id) != null) {
            removeOpticalCameraSpec(id);
        }
    }

    private void removeSpectralSpec(String id) {
        removeSpectralSpec(findSpectralSpec(id));
    }

    private void removeOpticalCameraSpec(String id) {
        removeOpticalCameraSpec(findOpticalCameraSpec(id));
    }

    public boolean removeObservingParameters(String id) {
    	try {
    		return removeObservingParameters(findObservingParameters(id));
    	} catch (NullPointerException npe) {
    		// No parameters with this id, or an uninitialized array
    		return false;
    	}
    }

    @Override
    public boolean removeTarget(alma.obsprep.bo.schedblock.Target bo) {
        for (ObservingGroup obsgrp: getObservingGroup())
            obsgrp.deleteOrderedTarget(bo.getEntityPartId());
        return super.removeTarget(bo);
    }
    
    /**
     * Renumbers groups 1 to n by array position; after the second of three groups is removed, the
     * former third becomes index 2.
     */
    public void refreshObservingGroupIndices() {
        for (int i = 0; i < getObservingGroupCount(); i++) {
            getObservingGroup(i).setIndex(i+1);
        }
    }

    @Override
    public boolean removeObservingGroup(alma.obsprep.bo.schedblock.ObservingGroup bo) {
    	// The renumbering runs after the superclass removal whether or not that removal reported
    	// success.
    	boolean status = super.removeObservingGroup(bo);
        refreshObservingGroupIndices();
        return status;
    }
    /**
     * index is the zero-based array position, unlike the 1-based index stored in each group.
     */
    public void deleteObservingGroup(int index) {
        removeObservingGroup(getObservingGroup(index));
        refreshObservingGroupIndices();
    }

    /**
     * Swaps the observing groups at index-1 and index, then renumbers, so index 2 moves the third
     * group into second place. Both reads happen before either write. An index of 0 or past the
     * end therefore throws before any change; the exception is swallowed, and the unchanged array
     * is still written back and renumbered.
     */
    public void moveOrderedTargetUpOneRow(int index) {
        ObservingGroup obsgrps[] = getObservingGroup();
        try {
            ObservingGroup top = obsgrps[index-1];
            ObservingGroup bottom = obsgrps[index];
            obsgrps[index-1] = bottom;
            obsgrps[index] = top;
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }
        setObservingGroup(obsgrps);
        refreshObservingGroupIndices();
    }

    /**
     * Counterpart that swaps index and index+1. For the last position the read of index+1 throws
     * before any write, so the order stays as it was.
     */
    public void moveOrderedTargetDownOneRow(int index) {
        ObservingGroup obsgrps[] = getObservingGroup();
        try {
            ObservingGroup top = obsgrps[index];
            ObservingGroup bottom = obsgrps[index+1];
            obsgrps[index] = bottom;
            obsgrps[index+1] = top;
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }
        setObservingGroup(obsgrps);
        refreshObservingGroupIndices();
    }

    /**
     * Total of both instrument spec kinds, matching the length of getInstrumentSpec.
     */
    public int getInstrumentSpecCount() {
        int n = getSpectralSpecCount();
        n += getOpticalCameraSpecCount();
        return n;
    }

    /**
     * Builds a fresh array with spectral specs first, then optical camera specs, the same order
     * findInstrumentSpec searches in.
     */
    public AbstractInstrumentSpec [] getInstrumentSpec() {
        ArrayList<AbstractInstrumentSpec> ret = new ArrayList<AbstractInstrumentSpec>();
        
        for (SpectralSpec s: getSpectralSpec())
            ret.add(s);
        for (OpticalCameraSpec s: getOpticalCameraSpec())
            ret.add(s);
        return ret.toArray(new AbstractInstrumentSpec[ret.size()]);
    }

    /** 
     * Summarizes all ObservingParameters ids 
     */
    public String[] getObservingParametersIdList() {
        // Ids come out in the same order as getObservingParameters, one per part.
        ObservingParameters[] params = getObservingParameters();
        String[] array = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            array[i] = params[i].getEntityPartId();
        }
        return array;
    }

    /** 
     * Counts the number of targets which contain a particular kind of parameters
     */
    public int getTargetCountWithOpticalPointingParameters() {
        // Counts the block's own targets that report optical pointing parameters; the two counters
        // below follow the same pattern for their kinds.
        int count = 0;
        for (int i = 0; i < getTargetCount(); i++) {
            if (getTarget(i).hasOpticalPointingParameters())
                count++;
        }
        return count;
    }

    /** 
     * Counts the number of targets which contain a particular kind of parameters
     */
    public int getTargetCountWithRadiometricPointingParameters() {
        int count = 0;
        for (int i = 0; i < getTargetCount(); i++) {
            if (getTarget(i).hasRadiometricPointingParameters())
                count++;
        }
        return count;
    }

    /** 
     * Counts the number of targets which contain a particular kind of parameters
     */
    public int getTargetCountWithScienceParameters() {
        int count = 0;
        for (int i = 0; i < getTargetCount(); i++) {
            if (getTarget(i).hasScienceParameters())
                count++;
        }
        return count;
    }
    
    /**
     * Collects the targets that hold parameters of the requested kind. The HashSet drops
     * duplicates and gives no defined order. An ObsType without a case returns null as soon as the
     * first target is seen, but with no targets the loop never runs and an empty array comes back.
     * A null observationType throws NullPointerException at the switch, again only when a target
     * exists.
     */
    public alma.obsprep.bo.schedblock.Target[] getTargets(ObsType observationType) {
        Set<alma.obsprep.bo.schedblock.Target> targets = new HashSet<Target>();
        for (Target target : getTarget()) {
            switch (observationType) {
            case AMPLITUDE:
                if (target.hasAmplitudeCalParameters()) {
                    targets.add(target);
                }
                break;
            case ATMOSPHERIC:
                if (target.hasAtmosphericCalParameters()) {
                    targets.add(target);
                }
                break;
            case BANDPASS:
                if (target.hasBandpassCalParameters()) {
                    targets.add(target);
                }
                break;
            case DELAY:
                if (target.hasDelayCalParameters()) {
                    targets.add(target);
                }
                break;
            case CHECKSOURCE:
                if (target.hasCheckSourceCalParameters()) {
                    targets.add(target);
                }
                break;
            case FOCUS:
                if (target.hasFocusCalParameters()) {
                    targets.add(target);
                }
                break;
            case PHASE:
                if (target.hasPhaseCalParameters()) {
                    targets.add(target);
                }
                break;
            case POINTING:
                if (target.hasPointingCalParameters()) {
                    targets.add(target);
                }
                break;
            case POLARIZATION:
                if (target.hasPolarizationCalParameters()) {
                    targets.add(target);
                }
                break;
            case SIDEBANDRATIO:
                if (target.hasSidebandRatioCalParameters()) {
                    targets.add(target);
                }
                break;
            case SCIENCE:
                if (target.hasScienceParameters()) {
                    targets.add(target);
                }
                break;
            default:
                return null;
            }
        }
        return targets.toArray(new Target[targets.size()]);
    }
    
    /** 
     * Determines whether any of the spectral specifications are BL oriented
     * @return true if there is at least one BL spectral spec
     */
    public boolean hasBLSpectralSpec() {
        // Stops at the first 12m spec; an empty spec list gives false, which lets
        // createSpectralSpec fall back to the requested array.
        for (SpectralSpec ss : getSpectralSpec()) {
            if (ss.isBLSpectralSpec())
                return true;
        }
        return false;
    }
    
    /** 
     * Determines whether any of the spectral specifications are ACA oriented
     * @return true if there is at least one ACA spectral spec
     */
    public boolean hasACASpectralSpec() {
        for (SpectralSpec ss : getSpectralSpec()) {
            if (ss.isACASpectralSpec())
                return true;
        }
        return false;
    }

    @Override
    public ObsUnitSet getContainingObsUnitSet() {
        // Casts the parent: a null parent gives null, and a parent that is not an ObsUnitSet
        // throws ClassCastException.
        return (ObsUnitSet)getParent();
    }
    
    @Override
    public SchedBlockRefT getReference() {
        // Sets the document version of the reference the superclass builds to "1" on every call.
        SchedBlockRefT res = super.getReference();
        res.setDocumentVersion("1");
        return res;
    }
    
    public Time getScienceTargetIntegrationTime() {
        // Needs exactly one ScienceParameters. With zero, or with two or more, the name and count
        // are logged and the result of Time.createTime() is returned, so the return value alone
        // does not show that case.
        ScienceParameters[] scips = this.getObservingParametersScienceParameters();
        if (scips.length != 1) {
            String message = "Can not tell the integration time for this SchedBlock "+
                getName() + " because the number of ScienceParameters is " + scips.length;
            Log.logger(this).warning(message);
            return Time.createTime();
        }
        ScienceParameters scip = scips[0];
        return scip.getIntegrationTime().getTime();
    }
    
    public boolean isRenameable() {
        // Membership test against the fixed status set; a null status is not in the set, so it
        // gives false.
        return RENAMEABLE_STATES.contains(getStatus());
    }
    
    public boolean isDeletable() {
        // Same test against the deletable set, which also admits phase 1 submitted and broken.
        return DELETABLE_STATES.contains(getStatus());
    }

    /**
     * Sets the value of the keyword in the list of Expert Parameters.
     *
     * @param keyword The keyword to set the value for.
     * @param value The new value of the keyword.
     *
     * @return boolean true if the keyword was found, false otherwise.
     */
    public boolean setExpertParameter(String keyword, String value) {
        // Only the first entry whose keyword equals the given one is updated, with a
        // case-sensitive comparison. A missing keyword is not added, and the caller gets false.
        for (KeywordValue kv : getExpertParameter()) {
            if (kv.getKeyword().equals(keyword)) {
                kv.setValue(value);
                return true;
            }
        }
        return false;
    }        
    
    /**
	 * This is a helper method that provides the default name for the SB,
	 * built from the source name, receiver band and requested array.
	 * 
	 * @param scienceGoal the generating science goal, may be null
	 * @return A "best effort" default name.
	 */
    public String generateName(ScienceGoal scienceGoal) {
        
        // The representative target only feeds the source-name part, and only outside observatory
        // mode.
        Target repTarget = getSchedulingConstraints().getRepresentativeTarget();
        FieldSource fs = null;
        String name;
        // An observatory-mode block keeps the part of its current name before the first
        // underscore, so "Calib_1_03_TM1" gives "Calib"; a name with no underscore is kept whole.
        if (MODETYPE_OBSERVATORY.equals(getModeType())) {
        	// Keep the part of the current name before the first underscore
            name = StringUtils.substringBefore(getName(), "_");
        } else {
        	if (repTarget != null) {
            	fs = repTarget.getFieldSource();
        	}
            // The first eight characters of the representative source name are used, or "Unknown"
            // when there is no representative target.
            name = (fs == null) ? "Unknown" : StringUtils.left(fs.getSourceName(), 8);
        }
        name += "_1_";
        // The requested array string is compared with the binding enum's string forms. A value
        // matching none of them leaves shortArrayName empty, so the name ends in an underscore.
        String longArrayName = getObsUnitControl().getArrayRequested();

        String shortArrayName = "";
        if (longArrayName.equals(ControlBlockTArrayRequestedType.TWELVE_M.toString())) {
			boolean solarScienceGoal = false;
			if (scienceGoal != null) {
				// If the solar check throws, the goal is treated as non-solar and naming goes on.
				try {
					solarScienceGoal = scienceGoal.isSolarScienceGoal();
				} catch (UnknownEntityException e) {
					// treated as a regular (non-solar) science goal
					Log.logger(SchedBlock.class).warning("Unable to determine if a solar SG");
				}
			}
            // Solar takes precedence: "INT" whenever the goal is solar. Otherwise a compact 12m
            // block gets "TM2" and every other 12m block gets "TM1". is12mCompactArraySB reads
            // sbGenerationContext, so naming a non-solar 12m block needs the context set.
            if (solarScienceGoal)
                shortArrayName = "INT";
            else if (is12mCompactArraySB())
                shortArrayName = "TM2";
            else if (is12mExtendedArraySB())
                shortArrayName =  "TM1";
            else
                shortArrayName = "TM1";
        } else if (longArrayName.equals(ControlBlockTArrayRequestedType.SEVEN_M.toString())) {
            shortArrayName = "7M";
        } else if (longArrayName.equals(ControlBlockTArrayRequestedType.TP_ARRAY.toString())) {
            shortArrayName = "TP";
        } else if (longArrayName.equals(ControlBlockTArrayRequestedType.ACA.toString())) {
            shortArrayName = "AC";
        }
        // Worked example: outside observatory mode, with source NGC253, a receiver band string
        // ending in 06 and the 7m array, the pieces give NGC253, then _1_, then 06_, then 7M,
        // which makes "NGC253_1_06_7M".
        SchedulingConstraints constraints = getSchedulingConstraints();
        // Last two characters of the receiver band
        name += StringUtils.right(constraints.getRepresentativeReceiverBand(), 2)+"_";
        name += shortArrayName;
        Log.logger(this).fine("Generated SB name is: " + name + " for " + getEntityID());
        return name;

    }
    
    /**
     * Holds only when the requested array is 12m and the generation context's SB type is the
     * extended configuration. The array is checked first, so the context is read only for 12m
     * blocks.
     */
    public boolean is12mExtendedArraySB() {
        if (!getObsUnitControl().getArrayRequested().equals(ControlBlockTArrayRequestedType.TWELVE_M.toString()))
            return false;
        if (!sbGenerationContext.getSBType().equals(SchedBlockType.TWELVEMEXTENDEDCONFIGURATION))
            return false;
        return true;
    }
    
    /**
     * Holds only for a TP block whose context type is TPAMPCAL; as above, the context must be set
     * once the array matches.
     */
    public boolean isTotalPowerAmpcalSB() {
        if (!getObsUnitControl().getArrayRequested().equals(ControlBlockTArrayRequestedType.TP_ARRAY.toString()))
            return false;
        if (!sbGenerationContext.getSBType().equals(SchedBlockType.TPAMPCAL))
            return false;
        return true;
    }

    /**
     * Holds only for a 7m block whose context type is ACA7M.
     */
    public boolean isACA7mArraySB() {
        if (!getObsUnitControl().getArrayRequested().equals(ControlBlockTArrayRequestedType.SEVEN_M.toString()))
            return false;
        if (!sbGenerationContext.getSBType().equals(SchedBlockType.ACA7M))
            return false;
        return true;
    }

    /**
     * Holds only for a TP block whose context type is TPSCIENCE; a TP block with another type
     * fails both TP predicates.
     */
    public boolean isTotalPowerScienceSB() {
        if (!getObsUnitControl().getArrayRequested().equals(ControlBlockTArrayRequestedType.TP_ARRAY.toString()))
            return false;
        if (!sbGenerationContext.getSBType().equals(SchedBlockType.TPSCIENCE))
            return false;
        return true;
    }

    
    /**
     * Holds only for a 12m block whose context type is the compact configuration; generateName
     * uses it to choose "TM2".
     */
    public boolean is12mCompactArraySB() {
        if (!getObsUnitControl().getArrayRequested().equals(ControlBlockTArrayRequestedType.TWELVE_M.toString()))
            return false;
        if (!sbGenerationContext.getSBType().equals(SchedBlockType.TWELVEMCOMPACTCONFIGURATION))
            return false;
        return true;
    }
    
    /**
     * Walks up through ObsUnitSet parents and returns the nearest non-null generating science
     * goal. The walk stops at the first parent that is not an ObsUnitSet, or at null, and then
     * throws the checked exception, so a block with no generating goal in its ObsUnitSet chain
     * always gets it.
     */
    public AbstractScienceGoal getParentScienceGoal() throws UnableToFindParentScienceGoalException {
        BusinessObject bo = getParent();
        while(bo != null && (bo instanceof ObsUnitSet)) {
            ObsUnitSet obsUnitSet = (ObsUnitSet)bo;
            AbstractScienceGoal generatingScienceGoal = obsUnitSet.getGeneratingScienceGoal();
            if(generatingScienceGoal != null) {
                return generatingScienceGoal;
            }
            bo = bo.getParent();
        }
        throw new UnableToFindParentScienceGoalException();
        
    }
    
    @Override
    public void setObsUnitSet(ObsUnitSet bo) {
        super.setObsUnitSet(bo);
    }
    
    @Override
    public ObsUnitSet getObsUnitSet() {
        return super.getObsUnitSet();
    }
    
    @Override
    public ObsUnitSet gettrueObsUnitSet() {
        return super.gettrueObsUnitSet();
    }

    public SBGenerationContext getSbGenerationContext() {
        return sbGenerationContext;
    }

    /**
     * Stores the given reference as is, so the caller and the block share it; deepCopy is the only
     * place a separate copy is made.
     */
    public void setSbGenerationContext(SBGenerationContext sbGenerationContext) {
        this.sbGenerationContext = sbGenerationContext;
    }
    
    /**
     * Goes through observing groups in order, and through each group's ordered targets in order,
     * so a target listed in two groups appears twice. An empty Optional keeps every target.
     * deepCopy depends on this order being the same in an original and its copy.
     */
    public List<Target> getAllTargets(Optional<Predicate<Target>> filter) {
        List<Target> ret = new ArrayList<Target>();
        for(ObservingGroup observingGroup : getObservingGroup()) {
            for(OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                Target target = orderedTarget.getTarget();
                if(filter.orElse(t -> true).test(target)) {
                    ret.add(target);
                }
            }
        }
        return ret;
    }
    
   
    
    /**
     * Thrown by getParentScienceGoal when no enclosing ObsUnitSet has a generating science goal;
     * it carries no message.
     */
    public static class UnableToFindParentScienceGoalException extends Exception {private static final long serialVersionUID = 7510621913133122950L;}
    
}
