package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.FieldT;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.data.FieldData;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.valuetypes.SkyCoordinates;

import java.util.Collections;
import java.util.List;

/** A field of a target. Its centre may be an offset from the target's source position. */
public abstract class Field extends FieldData implements CompositionChild {

	protected Field(FieldT castorObject) {
		super(castorObject);
	}

	/** A new field is centred on its source: offset (0, 0). */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		// An offset of (0, 0) makes getFieldCenterCoordinates resolve to the source position
		// itself.
		setCentre(SkyCoordinates.createOffsetCoordinates());
	}

	@Override
	public List<Class> getParentTypes() {
		// Only a TargetParameters can hold a field. addToParent and removeFromParent cast to it
		// and throw ClassCastException for any other parent.
		return Collections.singletonList(TargetParameters.class);
	}

	@Override
	public void addToParent(IBusinessObject newParent) {
		((TargetParameters) newParent).addField(this);
	}

	@Override
	public void removeFromParent() {
		((TargetParameters) getParent()).removeField(this);
	}

	public boolean isPointingPattern() {
		return false;
	}

	public boolean isRectanglePattern() {
		return false;
	}

	/**
	 * The defaults describe a single pointing at the centre.
	 */
	public FieldPattern.FieldPatternType getFieldPatternType() {
		return FieldPattern.FieldPatternType.POINT;
	}

	public int getNumberOfPointings() {
		return 1;
	}

	/** @return the source position of the target this field belongs to, null without one */
	public SkyCoordinates getSourceCoordinates() {
		return (getParent() instanceof TargetParameters) ? ((TargetParameters) getParent()).getSourceCoordinates() : null;
	}

	/** @return the position offsets are taken from: the source position */
	public SkyCoordinates getOrigin() {
		return getSourceCoordinates();
	}

	/** @return the centre as absolute coordinates */
	public SkyCoordinates getFieldCenterCoordinates() {
		SkyCoordinates centre = getCentre();
		SkyCoordinates origin = getOrigin();
		// An offset centre with no source position is returned as it is, still as an offset.
		if (centre.isOffsetCoordinates() && origin != null)
			return centre.getAbsoluteCoordinates(origin);
		return centre;
	}
}
