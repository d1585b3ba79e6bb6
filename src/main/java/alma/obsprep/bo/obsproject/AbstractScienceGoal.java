package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.commonentity.EntityRefT;
import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.GUIScienceGoalAcceptor;
import alma.obsprep.bo.obsproject.data.AbstractScienceGoalData;

import java.util.List;

/**
 * A goal of a proposal or program. It refers to the observing unit set its scheduling blocks
 * were generated into.
 */
public abstract class AbstractScienceGoal extends AbstractScienceGoalData implements GUIScienceGoalAcceptor {

	private ObsUnitSet obsUnitSet;

	protected AbstractScienceGoal(AbstractScienceGoalT castorObject) {
		super(castorObject);
	}

	/** A goal added on a goal goes into the same proposal or program. */
	@Override
	public ObsPhase placeToAdd() {
		// The parent must be an ObsPhase, or the cast throws.
		return (ObsPhase) getParent();
	}

	/** @return the observing unit set generated for this goal, null when there is none */
	public ObsUnitSet getObsUnitSet() {
		return obsUnitSet;
	}

	public ObsUnitSet gettrueObsUnitSet() {
		return obsUnitSet;
	}

	/** Refers to the set by the project's entity id and the set's part id. */
	public void setObsUnitSet(ObsUnitSet newValue) {
		obsUnitSet = newValue;
		EntityRefT ref = null;
		if (newValue != null) {
			ref = new EntityRefT();
			String projectId = newValue.getEntityID();
			// A set whose project has no entity id yet is stored with an empty entity id.
			ref.setEntityId(projectId == null ? "" : projectId);
			ref.setPartId(newValue.getEntityPartId());
		}
		// A null value stores a null reference, which clears the link.
		getCastorObject().setObsUnitSetRef(ref);
		// The event name uses the runtime class, so each subclass fires under its own name.
		firePropertyChangeEvent(this, getClass().getName() + ".obsUnitSet", newValue);
	}

	@Override
	public String toTreeString(int phase, boolean userView, boolean expanded) {
		return getName();
	}

	@Override
	protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initEntityReferencesFrom(original, copier);
		// The copy refers to the copier's counterpart of the set.
		ObsUnitSet ous = ((AbstractScienceGoal) original).gettrueObsUnitSet();
		if (ous != null)
			setObsUnitSet((ObsUnitSet) copier.cpRef(ous));
	}

	@Override
	public void wrapObjects(ReferenceablesMap referencedObjects,
			List<ReferenceableProxy<? extends IBusinessObject>> referrers) {
		super.wrapObjects(referencedObjects, referrers);
		final EntityRefT ref = getCastorObject().getObsUnitSetRef();
		if (ref != null) {
			// The key combines the project's entity id and the set's part id, matching what
			// setObsUnitSet() stores.
			referrers.add(new ReferenceableProxy<ObsUnitSet>(ReferenceablesMap.key(ref.getEntityId(), ref.getPartId())) {
				@Override
				protected void resolved(ObsUnitSet bo) {
					// Sets the field only: the stored reference is already there, and no event is
					// fired.
					obsUnitSet = bo;
				}
			});
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			// The set is referred to, not owned, so it only counts under UmlAssociation.
			if (by == Referring.By.UmlAssociation) {
				addToCollection(r, gettrueObsUnitSet());
			}
		}
		return r;
	}
}
