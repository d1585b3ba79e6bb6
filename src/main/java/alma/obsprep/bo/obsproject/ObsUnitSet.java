package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.ObsUnitSetT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.data.ObsUnitSetData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.AbstractWizard;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Time;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class ObsUnitSet extends ObsUnitSetData implements ObsUnitSetComponent {
	
	private static final char[] NAME_INDEX_CHARACTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray();

	/**
	 * Instantiates an ObsUnitSet.
	 * @param castorObject Castor binding object
	 */
	public ObsUnitSet(ObsUnitSetT castorObject) {
		super(castorObject);
	}
	
	protected void initAsNew() {
		super.initAsNew();

		// asserts that required subentities are present
		getObsUnitControl();
		getUnitDependencies();
		getDataProcessingParameters();

		// The following subentities are optional; however, for 
		// 'other' obsproj objects they would be represented
		// as unset instance variables, and some obsprep library 
		// methods assume that they are not null.
		getNote();
		getFlowControl();

		setName("ObsUnitSet");
		
		setScienceProcessingScript("");
	}
	
	protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initEntityReferencesFrom(original, copier);
		// A copy starts without the OUS status and in the new phase 2 state, whatever the original
		// held.
		setOUSStatus(null);
		setStatus(ObsUnitSet.STATUS_NEWPHASE2);
	}

	/**
	 * Construct content for a hierarchical tree representation of the business-object tree.
	 * @param phase Phase number (1 or 2).
	 * @param userView Whether to call getUserView() on a child object
	 * before generating its representation. 
	 * @param expanded Whether the node is expanded in 
	 * the tree view. If not, this method may omit the sub-nodes from
	 * the return string.
	 */
	public String toTreeString(int phase, boolean userView, boolean expanded) {
		StringBuffer b = new StringBuffer();
		b.append(super.toTreeString(phase,userView,expanded));
		// The summary is appended only when the node is collapsed.
		if (expanded == false) {
			b.append(' ');
			b.append(briefDescription());
		}
		return b.toString();
	}

	public String briefDescription() {
		int ouss = getObsUnitSetCount();
		int sbs = getSchedBlockCount();
		StringBuffer b = new StringBuffer();
		// Example: 2 sets and 1 SB give "(2 OUSs, 1 SB)". With neither, the result is "(empty)".
		if (ouss == 0 && sbs == 0) b.append("(empty)");
		else {
			String sep = "(";
			if (ouss != 0) {
				b.append(sep); sep = ", ";
				b.append(ouss);b.append(" OUS"); if (ouss != 1) b.append('s');
			}
			if (sbs != 0) {
				b.append(sep); sep = ", ";
				b.append(sbs);b.append(" SB"); if (sbs != 1) b.append('s');
			}
			b.append(')');
		}
		return b.toString();
	}
	
	/**
	 * Obtains this ObsUnitSet together with all its
	 * sub-ObsUnitSets.
	 */ 
	public List<ObsUnitSet> findObsUnitSets() {
		List<ObsUnitSet> ret = new ArrayList<ObsUnitSet>(20);
		findObsUnitSets0(ret);
		return ret;
	}
	
	private void findObsUnitSets0(List<ObsUnitSet> ret) {
		// Pre-order traversal: this set comes first, then each child subtree in order.
		ret.add(this);
		for (ObsUnitSet s : getObsUnitSet()) {
			s.findObsUnitSets0(ret);
		}
	}

	/**
	 * Obtains true if the SchedBlock argument is directly contained in
	 * this ObsUnitSet (sub-ObsUnitSets are not searched).
	 */ 
	public boolean contains(SchedBlock sb) {
		try {
			// Searches direct SBs only, using equals. A lookup failure counts as not contained.
			return Arrays.asList(getSchedBlock()).contains(sb);
		} catch (UnknownEntityException exc) {
			return false;
		}
	}
	
	/**
	 * Obtains this ObsUnitSet's SchedBlocks together with its sub-ObsUnitSets' SchedBlocks.
	 */ 
	public List<SchedBlock> findSchedBlocks() throws UnknownEntityException 
	{
		List<SchedBlock> ret = new ArrayList<SchedBlock>();
		for (ObsUnitSet ous : this.findObsUnitSets()) {
			ret.addAll(Arrays.asList(ous.getSchedBlock()));
		}
		return ret;
	}

	public ObsUnitSet findObsUnitSetByName(String name) {
		for (ObsUnitSet s : findObsUnitSets()) {
			// Returns the first match in pre-order. A null name throws NullPointerException.
			if (name.equals(s.getName())) return s;
		}
		return null;
	}
	
	public ObsUnitSet findObsUnitSetById(String partId) {
		for (ObsUnitSet s : findObsUnitSets()) {
			if (partId.equals(s.getEntityPartId())) return s;
		}
		return null;
	}
	
	/**
	 * Find the index of the ObsUnitSet, in the collection of ObsUnitSets.
	 */
	public int indexOf(ObsUnitSet child) throws NoSuchElementException {
		// Throws instead of returning -1 when the child is not a direct child.
		int ret = Arrays.asList(getObsUnitSet()).indexOf(child);
		if (ret == -1) 
			throw new NoSuchElementException("Cannot find ObsUnitSet "+child);
		else
			return ret;
	}

	private AbstractScienceGoal generatingScienceGoal = null;
	private boolean haveSearchedForScienceGoal = false;
	
	/**
	 * Searches the science goals of the project's proposal and program
	 * for the one whose ObsUnitSet is this ObsUnitSet.
	 */
	private AbstractScienceGoal findGeneratingScienceGoal() {
		ObsProject project = findProject();
		if (project != null) {
			ObsProposal prop = null;
			try {
				prop = project.getObsProposal();
			} catch (UnknownEntityException e1) {
				e1.printStackTrace();
			}
			if (prop != null) {
				for (AbstractScienceGoal params : prop.getAbstractScienceGoal()) {
					// Matches by identity, not equals. The proposal's goals are searched before
					// the program's.
					if (params.getObsUnitSet() == this) {
						return params;
					}
				}
			}

			ObsProgram program = project.getObsProgram();
			for (AbstractScienceGoal params : program.getAbstractScienceGoal()) {
				if (params.getObsUnitSet() == this) {
					return params;
				}
			}
			
			// not obsprogram parent, then what?
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the science goal that generated this ObsUnitSet, or null;
	 * the search is done only once and its result cached.
	 */
	public AbstractScienceGoal getGeneratingScienceGoal() {
		// The flag caches a null result as well, so the search runs at most once. A goal attached
		// or moved later is not seen.
		if (haveSearchedForScienceGoal == false) {
			generatingScienceGoal = findGeneratingScienceGoal();
			haveSearchedForScienceGoal = true;
		}
		return generatingScienceGoal;
	}
	
	/**
	 * Returns this ObsUnitSet 
	 */
	public ObsUnitSet getContainingObsUnitSet() {
		// This set acts as its own containing ObsUnitSet.
		return this;
	}

	public boolean addSchedBlock(int index, SchedBlock bo) {
		boolean ok = super.addSchedBlock(index, bo);
		if (ok) try {
			bo.setObsProject(this.getObsProject());
		} catch (UnknownEntityException e) {
			Log.logger(this).warning("Cannot getObsProject for "+this+": "+e.getLocalizedMessage());
		} 
		return ok; 
	}
	
	public boolean addObsUnitSet(int index, ObsUnitSet bo) {
		boolean ok = super.addObsUnitSet(index, bo);
		if (ok) try {
			// The added set and its whole subtree take this set's project.
			bo.setObsProject(this.getObsProject());
		} catch (UnknownEntityException e) {
			Log.logger(this).warning("Cannot getObsProject for "+this+": "+e.getLocalizedMessage());
		} catch (NullPointerException e) {
			// ignored
		}
		return ok;  
	}
	
	public boolean removeObsUnitSet(ObsUnitSet bo) {
		boolean ok =  super.removeObsUnitSet(bo);
		if (ok) {
			// Detaches the removed subtree from the project.
			bo.setObsProject(null);
		}
		return ok;			
	}

	/**
	 * Applies the project to the whole subtree of ObsUnitSets and SchedBlocks. A
	 * NullPointerException from the own setter is swallowed so that the children are still
	 * updated.
	 */
	public void setObsProject(ObsProject subBusinessObject) {
		try
		{
			super.setObsProject(subBusinessObject);
		}
		catch(NullPointerException e)
		{
			// ignored
		}
		// Recursively re-apply to sub-ObsUnit sets
		for (ObsUnitSet childOUS : getObsUnitSet()) {
			childOUS.setObsProject(subBusinessObject);
		}
		
		// Recursively re-apply to sub-SchedBlocks
		try {
			for (SchedBlock childSB : getSchedBlock()) {
				childSB.setObsProject(subBusinessObject);
			}
		} catch (UnknownEntityException e) {
			Log.logger(this).warning("Cannot setObsProject for "+this+": "+e.getLocalizedMessage());
		} catch (NullPointerException e) {
			// ignored
		}
	}

	/**
	 * Unlike the regeneration states, READY is not included here.
	 */
	private static final Set<String> DELETABLE_STATES = ImmutableSet.of(STATUS_NEWPHASE1, STATUS_NEWPHASE2, STATUS_PHASE1SUBMITTED, STATUS_PHASE2SUBMITTED);


	/**
	 * Find out whether this ObsUnitSet may be deleted.
	 * @return true if the status is new or submitted (phase 1 or 2) and neither
	 * this OUS nor anything below it is cancelled.
	 */
	public boolean isDeletable() {
		if (!DELETABLE_STATES.contains(getStatus())) return false;
		return !(isOUSContainsCancelledSB(this));
	}
	
	private static final Set<String> SB_REGENERATION_STATES = ImmutableSet.of(STATUS_NEWPHASE1, STATUS_NEWPHASE2, 
	    																STATUS_PHASE1SUBMITTED, STATUS_PHASE2SUBMITTED,
	    																STATUS_READY);
	
	/**
	 * Find out whether SB regenaration possible in the current status
	 * @return true if the status allows it. A OUS with at least one Cancelled SB 
           is not possible for SB regeneration. 
	 */
	public boolean isSBRegenerationPossible() {
		if (!SB_REGENERATION_STATES.contains(getStatus())) return false;
		return !(isOUSContainsCancelledSB(this));
	}
	
	private boolean isOUSContainsCancelledSB(ObsUnitSet ous) {
		
		// Also true when this set itself is cancelled, and searched recursively through all
		// sub-ObsUnitSets.
		if (ous.getStatus().equals(STATUS_CANCELED)) return true;
	
		try {
			for (SchedBlock schedBlock : ous.getSchedBlock()) {
				if (schedBlock.getStatus().equals(STATUS_CANCELED)) return true;
			}
		} catch (UnknownEntityException e) {
			// A lookup failure becomes an unchecked WizardSBGenerationException, which propagates
			// out of isDeletable and isSBRegenerationPossible.
			throw new WizardSBGenerationException("Unable to find SBs" + e.getMessage());
		}
		
		for (ObsUnitSet obsUnitSet : ous.getObsUnitSet()) {
			if (isOUSContainsCancelledSB(obsUnitSet)) return true;
		}
		//none of the ous and all of its sb's have cancelled state, ous is not cancelled.
		return false;
	}
	
	/**
	 * Reuses the project's entity id, type and document version. Only the part id identifies this
	 * set. Returns null without a project.
	 */
	public ObsProjectRefT getReference() {
		ObsProjectRefT ref = new ObsProjectRefT();
		ObsProject op;
		ObsProjectRefT parentRef;
		
		try {
			op = getObsProject();
			if (op == null) {
				return null;
			}
			parentRef = getObsProject().getReference();
		} catch (UnknownEntityException e) {
			return null;
		}
		ref.setEntityId(parentRef.getEntityId());
		ref.setEntityTypeName(parentRef.getEntityTypeName());
		ref.setDocumentVersion(parentRef.getDocumentVersion());
		ref.setPartId(this.getEntityPartId());
		
		return ref;		
	}
	
	public Time calcMaxTime() 
	{
		Time result = Time.createTime(0.0, Time.UNIT_MIN);
		
		try 
		{
			// If this set holds any SBs, only they are summed and sub-ObsUnitSets are ignored. An
			// empty set gives zero minutes. On a lookup failure the sum so far is returned.
			if (getSchedBlockCount() > 0) 
			{
				for (SchedBlock sb : getSchedBlock())
				{
					result = result.plus(sb.getSchedBlockControl().calcMaxTime());
				}
			}
			else
			{
				for (ObsUnitSet ous : getObsUnitSet())
				{
					result = result.plus(ous.calcMaxTime());
				}
			}
		} 
		catch (UnknownEntityException e)
		{
			Log.logger(this).warning("Cannot find SchedBlock in "+this+": "+e.getLocalizedMessage());
		}
		
		return result;
		
	}
	
	public Time calcEstimatedTime() 
	{
		Time result = Time.createTime(0.0, Time.UNIT_MIN);
		
		try 
		{
			if (getSchedBlockCount() > 0) 
			{
				for (SchedBlock sb : getSchedBlock())
				{
					result = result.plus(sb.getSchedBlockControl().calcEstimatedTime());
				}
			}
			else
			{
				for (ObsUnitSet ous : getObsUnitSet())
				{
					result = result.plus(ous.calcEstimatedTime());
				}
			}
		} 
		catch (UnknownEntityException e)
		{
			Log.logger(this).warning("Cannot find SchedBlock in "+this+": "+e.getLocalizedMessage());
		}
		
		return result;
	}
	
	public int calcAggregatedExecutionCount()
	{
		int result = 0;
		
		try 
		{
			// Same rule as calcMaxTime: own SBs take precedence over sub-ObsUnitSets, and an empty
			// set gives 0.
			if (getSchedBlockCount() > 0) 
			{
				for (SchedBlock sb : getSchedBlock())
				{
					result += sb.getSchedBlockControl().getExecutionCount();
				}
			}
			else
			{
				for (ObsUnitSet ous : getObsUnitSet())
				{
					result += ous.calcAggregatedExecutionCount();
				}
			}
		} 
		catch (UnknownEntityException e)
		{
			Log.logger(this).warning("Cannot find SchedBlock in "+this+": "+e.getLocalizedMessage());
		}
		
		return result;
	}

	public void ensureSBNamesAreUnique(List<AbstractScienceGoal> scienceGoalsForWhichSBsWereGenerated)
	{
		// Null is rejected, an empty list does nothing, and a single goal takes a path that also
		// seeds the map with every SB name under this set.
		if (scienceGoalsForWhichSBsWereGenerated == null)
		{
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoalsForWhichSBsWereGenerated");
		}
		
		if (scienceGoalsForWhichSBsWereGenerated.size() == 0)
		{
			return;
		}
		
		if (scienceGoalsForWhichSBsWereGenerated.size() == 1)
		{
			// A single science goal triggered the SB generation.
			ensureSBNameGeneratedFromSingleScienceGoalSBGenerationIsUnique(scienceGoalsForWhichSBsWereGenerated.get(0));
		}
		else
		{
			ensureSBNamesFromMultipleScienceGoalSBGenerationAreUnique(scienceGoalsForWhichSBsWereGenerated);
		}
	}
	
	/**
	 * Gives the renameable root SBs of each science goal a name that is unique
	 * among the names already seen for that science goal's root SBs.
	 * @param scienceGoalsForWhichSBsWereGenerated
	 */
	private void ensureSBNamesFromMultipleScienceGoalSBGenerationAreUnique(List<AbstractScienceGoal> scienceGoalsForWhichSBsWereGenerated)
	{
		if (scienceGoalsForWhichSBsWereGenerated == null)
		{
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoalsForWhichSBsWereGenerated");
		}
		
		List<SchedBlock> rootSchedBlocks;
		
		try 
		{
			// One map serves every science goal in the list, so a name given to an SB of one goal
			// is also avoided for the goals processed after it.
			Map<String, Integer> incidenceOfSBNameMap = new HashMap<String, Integer>();
			
			for(AbstractScienceGoal asg : scienceGoalsForWhichSBsWereGenerated)
			{
				rootSchedBlocks = findRootSchedBlocks(asg);
				
				for (SchedBlock sb : rootSchedBlocks)
				{
					// Only store in map for unregenerate able sb names
					if (!sb.isRenameable()) {
						storeSBNameInMap(incidenceOfSBNameMap, sb.getName());
					}					
				}
				
				for (SchedBlock sb : rootSchedBlocks)
				{
					if(sb.isRenameable())
					{
						String newSBName = 	createUniqueSBName(incidenceOfSBNameMap, sb);
						sb.setName(newSBName);
						// Record each new name at once so that later SBs in the same pass do not
						// reuse it.
						storeSBNameInMap(incidenceOfSBNameMap, newSBName);
						Log.logger(this).info("New SB name is :"+newSBName);
					}
				}
			}
		}
		catch (UnknownEntityException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * check whether the SBs generated had been regenerated, return the corresponding rootSchedBlocks
	 * @param asg science goal for which root SBs have been generated
	 * @return List of Root SchedBlocks
	 * @throws UnknownEntityException 
	 */
	private List<SchedBlock> findRootSchedBlocks(AbstractScienceGoal asg) throws UnknownEntityException{
		List<SchedBlock> rootSchedBlocks = new ArrayList<SchedBlock>();
		// A goal with its own ObsUnitSet yields all SBs below that set. Otherwise a goal under an
		// ObsProposal yields the SBs of the proposal's phase 1 plan.
		ObsUnitSet rootOUS = asg.gettrueObsUnitSet();
		// if trueObsUnitSet has SBs, then it has been regenerated by phase 2
		if (rootOUS != null) {
			rootSchedBlocks = rootOUS.findSchedBlocks();
		}else {
			// can be phase1Plan, don't look anywhere else
			ObsPhase parentOfSG = (ObsPhase) asg.getParent();
			if (parentOfSG instanceof ObsProposal) {
				ObsUnitSet phase1Plan = AbstractWizard.getPlanForPhase1SBs((ObsProposal)parentOfSG);
				rootSchedBlocks = phase1Plan.findSchedBlocks();
			}else {
				rootSchedBlocks = this.findSchedBlocks();
			}
		}
		return rootSchedBlocks;
	}
	
	
	private String createUniqueSBName(Map<String, Integer> incidenceOfSBNameMap, SchedBlock sb) {
		
	    if (sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
	    if (incidenceOfSBNameMap == null) throw new NullPointerException("Illegal argument. The argument cannot be null: incidenceOfSBNameMap");
		
		// The generated name is expected to contain "_1_", which each attempt replaces with "_a_",
		// "_b_" and so on until the name is absent from the map. Stored counts start at 1, so any
		// key present counts as taken.
		String generatedName =  sb.generateName(sb.getSbGenerationContext().getGoal());
		String newSBName; 
		int count;  
		int index = 1; 
	
		do {
			newSBName = generatedName.replace("_1_", "_" + getUniqueIndexString(index) + "_"); 
			count = incidenceOfSBNameMap.containsKey(newSBName)?incidenceOfSBNameMap.get(newSBName):0;
			if (count != 0) {
				index++;
			}
		}while (count != 0);			
		
		assert(newSBName != null);
        return newSBName;
    }

    private void ensureSBNameGeneratedFromSingleScienceGoalSBGenerationIsUnique(AbstractScienceGoal sgForWhichSBsWereGenerated)
    {
        if (sgForWhichSBsWereGenerated == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoalForWhichSBsWereGenerated");
        }

        try
        {
            // Seeded with the current names of all SBs under this OUS, including those about to be
            // renamed, so their old names are also avoided.
            Map<String, Integer> incidenceOfSBNameMap = new HashMap<String, Integer>();
            
            for (SchedBlock sb : this.findSchedBlocks()) {
                storeSBNameInMap(incidenceOfSBNameMap, sb.getName());
            }
            
            List<SchedBlock> rootSchedBlocks = findRootSchedBlocks(sgForWhichSBsWereGenerated);
            for (SchedBlock sb : rootSchedBlocks)
            {
                // Only renameable SBs get a new name
                if(sb.isRenameable())
                {   
                    AbstractScienceGoal parentScienceGoalForSB = null;
                    try
                    {
                        parentScienceGoalForSB = sb.getParentScienceGoal();
                    }
                    catch (SchedBlock.UnableToFindParentScienceGoalException e)
                    {
                        parentScienceGoalForSB = null;
                    }
                    
                    String nameOfSGForWhichSBsWereGenerated = sgForWhichSBsWereGenerated.getName();
                             
                    // A phase 1 goal renames every renameable root SB. A phase 2 goal renames only
                    // those whose parent science goal has the same name, and an SB whose parent
                    // cannot be found is skipped.
                    if (!isPhaseOne(sgForWhichSBsWereGenerated)
                            && (parentScienceGoalForSB == null || 
                            !parentScienceGoalForSB.getName().equals(nameOfSGForWhichSBsWereGenerated)))  
                    {
                        // For a phase 2 science goal, skip SBs whose parent science goal is not that goal
                        continue;
                    }
                    
                    String newSBName = createUniqueSBName(incidenceOfSBNameMap, sb);
                    Log.logger(this).info("New SB name is :"+newSBName);
                    sb.setName(newSBName);
                    storeSBNameInMap(incidenceOfSBNameMap, newSBName);
                }
            }
        }
        catch (UnknownEntityException e)
        {
            e.printStackTrace();
        }
    }

    private boolean isPhaseOne(AbstractScienceGoal sgForWhichSBsWereGenerated)
    {
        return sgForWhichSBsWereGenerated.getParent() instanceof ObsProposal;
    }

    private int storeSBNameInMap(Map<String, Integer> incidenceOfSBNameMap, String sbName)
	{
		if (incidenceOfSBNameMap == null)
		{
			throw new NullPointerException("Illegal argument. The argument cannot be null: incidenceOfSBNameMap");
		}
		
		// Returns the incidence after storing, so the first occurrence of a name gives 1.
		int count = 1;
		if (incidenceOfSBNameMap.containsKey(sbName))
		{
			count = incidenceOfSBNameMap.get(sbName) + 1;
		}
		incidenceOfSBNameMap.put(sbName, count);
		
		return count;
	}
	
	
	/**
	 * Maps a 1-based index to letters in bijective base 26: 1 gives "a", 26 gives "z", 27 gives
	 * "aa", 52 gives "az", 53 gives "ba". The number must be at least 1.
	 */
	private String getUniqueIndexString(int number){
		int availableValues = NAME_INDEX_CHARACTERS.length;
		int remainder = number % availableValues;
		int noOfTimes = number / availableValues;

		// An exact multiple of 26 ends in "z" and carries one less into the higher digits, so 52
		// becomes "a" plus "z" rather than "b" plus an out-of-range digit.
		if (remainder == 0){
			remainder = availableValues;
			noOfTimes--;
		}

		if (noOfTimes > 0) {
			return getUniqueIndexString(noOfTimes) + NAME_INDEX_CHARACTERS[remainder - 1];
		} else {
			return "" + NAME_INDEX_CHARACTERS[number - 1];
		}
	}
}
