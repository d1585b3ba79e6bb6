package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.util.astro.CoordsSystemConversionHelper;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.SkyCoordinates;

/**
 * Presents the single-point fields of a TargetParameters as a pointing pattern. No coordinates are
 * held here; every read and write goes through the wrapped TargetParameters.
 */
public class PointingPatternAdapter implements PointingPatternI {

	private TargetParameters targetParameters;
 	/**
 	 * Null means "derive from the fields". Once setOffsetPointingPattern has been called, the
 	 * assigned value always wins and cannot be reset to derived.
 	 */
 	private Boolean  isOffsetPointingPattern = null;
	/**
	 * Null until assigned or first derived in getOffsetAngleUnit; after that it is kept as is.
	 */
	private String   offsetAngleUnit;

	public boolean isMosaic() {
		return targetParameters.getIsMosaic();
	}

	public void setIsMosaic(boolean isMosaic) {
		targetParameters.setIsMosaic(isMosaic);		
	}	
	
	/**
	 * Leaves targetParameters null. Until setTargetParameters is called, most methods throw
	 * NullPointerException; only getFieldCenterCoordinates and getOrigin return null instead.
	 */
	public PointingPatternAdapter() {}
	
	public PointingPatternAdapter(TargetParameters targetParameters) {
		this();
		setTargetParameters(targetParameters);
	}
	
	public void setTargetParameters(TargetParameters targetParameters) {
		if (targetParameters == null)
			throw new IllegalArgumentException("targetParameters must not be null");
		this.targetParameters = targetParameters;
	}
	
	public SkyCoordinates getSourceCoordinates() {
		return targetParameters.getSourceCoordinates();
	}

	/**
	 * This notifier method is invoked when the origin coordinates system of an
	 * offset coordinates pattern have been updated from outside the adapter
	 * instance.
	 * It makes sure that the PointingPattern coordinate system matches 
	 * that of its origin.
	 */
	public void originCoordinatesSystemUpdated() {
		matchSystemToOrigin();
	}
	
	/**
	 * Tells whether this target aggregates a field pattern
	 * of type f_multiplepoints.
	 */
	public boolean isPointingPattern() {
		return TargetParameters.TYPE_F_MULTIPLEPOINTS.equals(targetParameters.getType());		
	}
	
	/**
	 * Tells whether this is an offset pointing pattern.
	 * An explicitly assigned value takes precedence. Otherwise a pointing
	 * pattern is considered offset if it has no single points, or if its
	 * first single point reports itself as offset.
	 */
	public boolean isOffsetPointingPattern() {
		if (isOffsetPointingPattern != null) {
			return isOffsetPointingPattern;
		}
		
		if (!isPointingPattern()) {
			return false;
		}
		// A pointing pattern with no points yet counts as offset.
		if (targetParameters.getFieldSinglePointCount() == 0) {
			return true;
		} else {
			SinglePoint firstPoint = targetParameters.getFieldSinglePoint()[0];
			return firstPoint.isOffsetPointingPattern();
		}
	}
	/**
	 * Assigns whether this is an offset pointing pattern, overriding
	 * the value otherwise derived from the underlying fields.
	 * @param offset  True if this is an offset pointing pattern.
	 */
	public void setOffsetPointingPattern(boolean offset) {
		this.isOffsetPointingPattern = offset;
	}

	
	public String getOffsetAngleUnit() {
		
		// The unit is taken from the first phase centre's latitude and cached, so later changes to
		// that point do not alter it. Absolute or empty patterns get the default and nothing is
		// cached.
		if (offsetAngleUnit == null && isOffsetPointingPattern() && getPhaseCenterCoordinatesCount() > 0) {
			SkyCoordinates sc = getPhaseCenterCoordinates(0);
			offsetAngleUnit = sc.getLatitude().getUnit();
		}
		return offsetAngleUnit != null ? offsetAngleUnit : DEFAULT_OFFSETANGLE_UNIT;
	}
	
	public void setOffsetAngleUnit(String unit) {
		this.offsetAngleUnit = unit;
	}
	
	public void addPhaseCenterCoordinates(SkyCoordinates sc) {
		SinglePoint point = SinglePoint.createSinglePoint(sc);
		targetParameters.addField(point);
	}
	
	@Override
	public void addPhaseCenterCoordinates(int index, SkyCoordinates sc) {
		SinglePoint point = SinglePoint.createSinglePoint(sc);
		int newindex = 0;
		if (index != 0) {
			newindex = 0;
			for (Field f : targetParameters.getField()) {
				if (newindex == index) {
					break;
				}
				if (f.isPointingPattern()) {
					newindex++;
				}
			}
		}
		// A negative index adds nothing.
		if (index >= 0) {
			targetParameters.addField(newindex, point);
		}
	}

	/**
	 * A new array is built on each call, one entry per single point, in field order.
	 */
	public SkyCoordinates[] getPhaseCenterCoordinates() {
		SinglePoint[] points = targetParameters.getFieldSinglePoint();
		SkyCoordinates[] ret = new SkyCoordinates[points.length];
		for(int i = 0; i < points.length; i++) {
			ret[i] = points[i].getCentre();
		}
		return ret;
	}
	
	public SkyCoordinates getPhaseCenterCoordinates(int index) {
		SinglePoint[] points = targetParameters.getFieldSinglePoint();
		return points[index].getCentre();
	}

	public int getPhaseCenterCoordinatesCount() {
		return targetParameters.getFieldSinglePointCount();
	}

	public void removePhaseCenterCoordinates(SkyCoordinates sc) {
		for(Field f : targetParameters.getFieldSinglePoint()) {
			SinglePoint p = (SinglePoint )f;
			// Matches by reference identity, not by equal coordinates, so pass an instance
			// obtained from this adapter. Only the first match is removed; no match changes
			// nothing.
			if (p.getCentre() == sc) {
				targetParameters.removeField(f);
				return; 
			}
		}
	}

	/**
	 * Returns the index of a set of phase center coordinates
	 * within this pointing pattern, or -1 if not present.
	 */
	public int indexOf(SkyCoordinates sc) {
		return indexWithinSinglePointArray(sc);
	}
		
	private int indexWithinSinglePointArray(SkyCoordinates sc) {
		int index = 0;
		for (SinglePoint p : targetParameters.getFieldSinglePoint()) {
			// Identity comparison, as in removePhaseCenterCoordinates.
			if (p.getCentre() == sc) {
				return index;
			}
			index++;
		}
		return -1;
	}
	public boolean isAbsolutePointingPattern() {
		// A target that is not a pointing pattern is neither offset nor absolute.
		return isPointingPattern() ? !isOffsetPointingPattern() : false;
	}

	public boolean isCirclePattern() {
		return false;
	}

	public boolean isCrossPattern() {
		return false;
	}

	public boolean isRectanglePattern() {
		return false;
	}
    
	public boolean isFillPattern() {
		return false;
	}
    
    public FieldPattern.FieldPatternType getFieldPatternType() {
    	return FieldPattern.FieldPatternType.POINT;
    }

	@Override
	public SkyCoordinates getFieldCenterCoordinates() {
		if (targetParameters == null) {
			return null;
		}
		return targetParameters.getFieldCenterCoordinates();
	}

	@Override
	public SkyCoordinates getOrigin() {
		if (targetParameters == null) {
			return null;
		}
		return targetParameters.getOrigin();
	}

	public void matchSystemToOrigin() {
		SkyCoordinates origin = getOrigin();
		// Without an origin, the points keep their systems and only a warning is logged.
		if (origin == null) {
			Log.logger(this).warning("Can not determine the origin of the offset coordinates");
			return;
		}

		String originSystem = origin.getSystem();

		// For a system the helper cannot convert, the points are relabelled without changing their
		// values.
		if (!CoordsSystemConversionHelper.isSupportedSystem(originSystem)) {
			// don't get fancy and just assign the origin's suggestion
			for (SkyCoordinates skyCoords : getPhaseCenterCoordinates()) {
				skyCoords
				.setSystem(originSystem);
			}
			return;		
		}
		PointingCoordsConverter converter = new PointingCoordsConverter(origin);

		// Offset points are matched through a converter built on the origin, while absolute points
		// are converted in place. In both cases, a point whose system has no supported transform
		// is only relabelled.
		if (isOffsetPointingPattern()) {
			for (SkyCoordinates skyCoords : getPhaseCenterCoordinates()) {
				if (CoordsSystemConversionHelper.isSupportedTransform(originSystem, skyCoords.getSystem())) {
					converter.matchSystemToOrigin(skyCoords);
				} else {
					skyCoords.setSystem(originSystem);
				}
			}
		}
		else {
			for (SkyCoordinates skyCoords : getPhaseCenterCoordinates()) {
				if (CoordsSystemConversionHelper.isSupportedTransform(originSystem, skyCoords.getSystem())) {
					skyCoords.convertToSystem(originSystem);
				} else {
					skyCoords.setSystem(originSystem);					
				}
			}
		}
	}

	public TargetParameters getTargetParameters() {
		return targetParameters;
	}

	
	public void setPhaseCenterCoordinates(SkyCoordinates[] sc) {
		// The existing fields are cleared before iterating, so a null array throws
		// NullPointerException and leaves the target with no fields.
		targetParameters.clearField();
		for (SkyCoordinates skyCoordinates : sc) {
			SinglePoint point = SinglePoint.createSinglePoint(skyCoordinates);
			targetParameters.addField(point);
		}
		
	}

}
