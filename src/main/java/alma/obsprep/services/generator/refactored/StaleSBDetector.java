package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.persistence.EntityIdUpdatedListenerInterface;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.ot.persistence.ProjectResetListener;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * This class essentially helps you detecting if a given SB is stale given the status of the source SG it is meant to reflect.
 * 
 *
 */
public class StaleSBDetector implements ProjectResetListener, EntityIdUpdatedListenerInterface {
	/*
	 * The Map contains SB Id (EntityId), SGHash.
	 * 
	 * An SB Id maps to the hash of the SG that most recently generated it.  To detect if an SB is stale, look up
	 * the SB Id in the Map and compare the matching SGHash to the 'current' SGHash of the source SG.
	 */    
	private ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = new ConcurrentHashMap<String, Integer>(100);

	/**
	 * This is a lazily created singleton, built under the getInstance lock.
	 */
	private static StaleSBDetector instance = null;

	// List of Patterns which need to be replaced for text comparison 
	private List<TestUtilities.Prune> pruneList = ImmutableList.of(new TestUtilities.Prune("[\n\t ]*<obsUnitSetRef.*?/>",""));

	public static synchronized StaleSBDetector getInstance() {
		if (instance == null) {
			instance = new StaleSBDetector();
		}
		return instance;
	}


	/**
	 * Registering here lets project resets replace the map and lets entity ID changes rekey its
	 * entries.
	 */
	private StaleSBDetector() {
		ImpexFactory.addProjectImportListener(this);
		MendMyStruct.addEntityChangeListener(this);
	}


	/**
	 * 
	 * This function will be used to figure out if SB passed as input needs to be regenerated.
	 * 
	 * Returns false if the SG has major pre-existing edits or the SB is not deletable.
	 * Returns true if there is no record of the SB, otherwise whether the recorded SG hash
	 * differs from the hash of the given SG.
	 * 
	 */      
	public boolean isSBNeedingRegenerating(SchedBlock sb, ScienceGoal sg) {
		UserEditRestrictionController userEditRestrictionController = UserEditRestrictionController.getInstance();

		// These checks come before the map is consulted, so an SB failing either one is never
		// regenerated, recorded or not.
		if (userEditRestrictionController.isPreExistingP2GMajorEditsInPlace(sg)) return false;
		if (!sb.isDeletable()) return false;

		// If there is no record in our detector helper Map then we can simply say the SB is stale.
		if (!getSchedBlockFreshnessMap().containsKey(sb.getEntityID())) return true;

		int sgA = getSchedBlockFreshnessMap().get(sb.getEntityID());
		// The ObsUnitSetRef elements and the whitespace before them are pruned, so changes only in
		// OUS references keep the hash equal. This must match the computation in
		// setSBInSyncWithGeneratingSG.
		int sgB = TestUtilities.pruneXml(sg.toXml(), pruneList).hashCode();
		return (sgA == sgB) ? false : true;   
	}

	/**
	 * Records for the given SB the hash of the generating SG, ignoring ObsUnitSet references.
	 */
	public synchronized void setSBInSyncWithGeneratingSG(SchedBlock sb, ScienceGoal userDefinedSG) {
		if(sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");        
		getSchedBlockFreshnessMap().put(sb.getEntityID(),TestUtilities.pruneXml(userDefinedSG.toXml(), pruneList).hashCode());
	}

	/**
	 * This returns the live map, so changes made through it affect detection.
	 */
	public ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
		return schedBlockFreshnessMap;
	}

	@Override
	public void projectDocumentReset(ObsProject obsproject, ImpexFactory.WorkingPersistenceData persistenceData) {
		// The whole map is replaced by the one carried in the persistence data.
		this.schedBlockFreshnessMap = persistenceData.getSchedBlockFreshnessMap(); 
	}

	@Override
	public void entityIdUpdated(String oldId, String newId) {
		// If oldId is unknown, nothing happens. Otherwise any existing entry for newId is
		// overwritten.
		if (schedBlockFreshnessMap.containsKey(oldId)) {
			Integer sgValue = schedBlockFreshnessMap.get(oldId);
			schedBlockFreshnessMap.remove(oldId);
			schedBlockFreshnessMap.put(newId, sgValue);             
		}
	}


	/*
	 * First drop all existing records of SB (associated to their SG) from the Map,
	 * then record every SB found in the science goals of the project.
	 */        
	public synchronized void resetSBFreshnessMap(ObsProject obsProject) {
		if(obsProject == null) throw new NullPointerException("Illegal argument. The argument cannot be null: obsProject");        

		// The map is cleared even when the project has no ObsProgram, leaving it empty.
		schedBlockFreshnessMap.clear();
		if (obsProject.getObsProgram() == null) return;
		for (ScienceGoal scienceGoal : obsProject.getObsProgram().getAbstractScienceGoalScienceGoal()) {
			// An SB found under several goals keeps the hash of the last goal visited.
			SchedBlockWorker.findSBsInSG(scienceGoal).forEach(sb -> {setSBInSyncWithGeneratingSG(sb, scienceGoal);});
		}
	}
}
