package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.RectangleT;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.RectanglePatternI;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.data.RectangleData;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.obsprep.services.experts.RectangleAreaExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Rectangle field pattern object.
 */
public class Rectangle extends RectangleData implements RectanglePatternI, RepresentativeFrequencyListener {

	/**
	 * Exception thrown if an issue occurs retrieving the central co-ordinate of the TP rectangle.
	 */
	public static class UnableToDetermineCentralCoordinateException extends Exception {
		private static final long serialVersionUID = -1635777463093339697L;
		public UnableToDetermineCentralCoordinateException(String msg) {
			super(msg);
		}
	}

	/**
	 * TP rectangle vertex in a co-ordinate system centered on (0,0).
	 */
	public static class CartesianCoordinate {

		private Angle X = null;
		private Angle Y = null;

		/**
		 * Constructor
		 * 
		 * @param x x co-ordinate
		 * @param y y co-ordinate
		 */
		public CartesianCoordinate(Angle x, Angle y) {
			if (x == null) throw new NullPointerException("Illegal argument. The argument cannot be null: x");
			if (y == null) throw new NullPointerException("Illegal argument. The argument cannot be null: y");

			X = x;
			Y = y;
		}

		final Angle getX() {return X;}
		final Angle getY() {return Y;}

		final void setX(Angle x) {X = x;}
		final void setY(Angle y) {Y = y;}
	}

	
	/** the array this object represents; ARRAY_12M unless this is the TP twin */
	private Array array = Array.ARRAY_12M;
	
	/** twin object representing TP array */
	private Rectangle rectTP = null;

	/** original object representing ARRAY_12M. */
	private Rectangle rect12m = null;

	/** TP rectangle vertices centered on (0,0) */
	private List<CartesianCoordinate> tpRectangleVertices = new ArrayList<>();

	/**
	 * @param castorObject might be null
	 **/
	public Rectangle(RectangleT castorObject) {
		super(castorObject);
	}

	/**
	 * @return the (modifiable) list of vertices of the TP rectangle
	 */
	public List<CartesianCoordinate> getTpRectangleVertices() {
		// This is the live list, so edits here change the result of
		// getTPRectangleCentralCoordinate.
		return tpRectangleVertices;
	}

	/**
	 * Clear the TP vertices
	 */
	public void clearTPVertices() {
		tpRectangleVertices.clear();
	}

	/**
	 * Add TP vertex
	 * 
	 * @param x X co-ordinate
	 * @param y Y co-ordinate
	 */
	public void addTPVertex(Angle x, Angle y) {
		
		// Both angles must be non-null. Deep copies mean later changes to the caller's angles do
		// not move the vertex.
		tpRectangleVertices.add(new CartesianCoordinate(x.deepCopy(),y.deepCopy()));
	}

	/**
	 * @return read-only view of the TP vertices
	 */
	public List<CartesianCoordinate> getTPVertices() {
		return Collections.unmodifiableList(tpRectangleVertices);	
	}

	@Override
	public void initAsNew() {
		super.initAsNew();
		
		// New rectangles keep their lengths in arcsec and the position angle in degrees.
		getLong().setUnit(Angle.UNIT_ARCSEC);
		getShort().setUnit(Angle.UNIT_ARCSEC);
		getPALong().setUnit(Angle.UNIT_DEG);
		
		Frequency oneghz = Frequency.createFrequencyGHZ(1.0);
		// setReferenceFrequency passes 1 GHz to the spacing before the beam-relative Nyquist value
		// is set.
		setReferenceFrequency(oneghz);
		
		setSpacingToNyquist();
		
		UserAngle spacing = getSpacing();
		spacing.setObservingFrequency(getReferenceFrequency());
		spacing.setUserUnitList(UserAngle.units_SmallAngle);
		
	}
	
	@Override
	public void wrapObjects(ReferenceablesMap referencedObjects,
			List<ReferenceableProxy<? extends IBusinessObject>> referrers) {
		super.wrapObjects(referencedObjects, referrers);

		// Set up the spacing the same way as for a newly created object.
		UserAngle ua = gettrueSpacing();
		if( ua != null ) {
			// The observing frequency is set while the unit map updater is suspended, and the user
			// unit list is set only after it resumes.
			ua.unitMap().suspendUnitMapUpdater();
			ua.setObservingFrequency(getReferenceFrequency());
			ua.unitMap().resumeUnitMapUpdater();
			ua.setUserUnitList(UserAngle.units_SmallAngle);
		}
	}
	
	/** Also passes the new reference frequency on to the spacing. */
	@Override
	public void setReferenceFrequency(Frequency newValue) {
		super.setReferenceFrequency(newValue);
		getSpacing().setObservingFrequency(newValue);
	}
	
	/** Stores a copy of the given spacing that uses the reference frequency. */
	@Override
	public void setSpacing(UserAngle newValue) {
		UserAngle copy = newValue.deepCopy();
		copy.setObservingFrequency(getReferenceFrequency());
		super.setSpacing(copy);
	}

	/**
	 * Set the rectangle spacing to the Nyquist value.
	 */
	public void setSpacingToNyquist() {
		// 1/sqrt(3) is about 0.577, and dividing by Antenna.BEAMSIZE_FACTOR gives the Nyquist step
		// expressed as a fraction of the main beam, so the angle it resolves to depends on the
		// spacing's observing frequency.
		getSpacing().setUserContentAndUserUnit(1.0/Math.sqrt(3.0)/Antenna.BEAMSIZE_FACTOR,UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
	}
	
	@Override
	public boolean isRectanglePattern() {
		return true;
	}

	@Override
	public FieldPattern.FieldPatternType getFieldPatternType() {
		return FieldPattern.FieldPatternType.RECTANGLE;
	}

	public TargetParameters getTargetParameters() {
		// The parent must be a TargetParameters or null, otherwise the cast throws.
		return (TargetParameters) getParent();
	}
	
	private RectangleAreaExpert expert = null;
	
	public RectangleAreaExpert getRectangleAreaExpert() {
		// The expert is created on first use and then reused.
		if (expert == null) {
			expert = RectangleAreaExpert.getInstance(this);
		}
		
		return expert;
	}
	
	@Override
	public int getNumberOfPointings() {
		// This always counts pointings for the 12m array, whatever this object's array is.
		return getRectangleAreaExpert().getNumberOfPointings(Array.ARRAY_12M);
	}

	public int getNumberOfPointings(Array array) {
		return getRectangleAreaExpert().getNumberOfPointings(array);
	}

	private MosaicParameters mosaicParameters = new MosaicParameters();
	private TargetParameters targetParameters;

	@Override
	public Angle getRotationAngle() {
		// The rotation angle is the negated position angle, so PA 30 deg gives a rotation of -30
		// deg. setRotationAngle applies the inverse.
		return getPALong().multiply(-1.0);
	}

	@Override
	public ValueUnitPair getLatitudeLength() {
		return getShort();
	}

	@Override
	public ValueUnitPair getLongitudeLength() {
		return getLong();
	}

	public Angle getOrthogonalStep() {
		return getSpacing();
	}

	@Override
	public Frequency getObservingFrequency() {
		return getReferenceFrequency();
	}

	@Override
	public MosaicParameters getMosaicParameters() {
		return mosaicParameters ;
	}

	@Override
	public void setRotationAngle(Angle angle) {
		// the position angle has the opposite sign to the rotation angle
		getPALong().setContentAndUnit(-angle.getContent(),angle.getUnit());
	}


	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt) {
		
		TargetParameters tp = getTargetParameters();
		if ( tp == null )
			return;
		
		ScienceGoal sg = tp.getScienceGoal();
		if ( sg == null )
			return;
		
		// Use the frequency carried by the event if there is one, otherwise look it up again
		Object o = evt.getSource();
		Frequency fRep;
		if ( o instanceof Frequency ) 
			fRep = (Frequency)evt.getSource();
		else {
			try {
				fRep = getTargetParameters().getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency();
			} catch (NullPointerException e) {
				// Any null along the chain falls back to 0 GHz, which the zero check below then
				// ignores, so the current frequency is kept.
				fRep = Frequency.createFrequencyGHZ(0.0);
			}
		}
		
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();

		// A zero frequency is ignored
        if ( ! fRep.isZero() ) {
        
        	Frequency fSky;
        	// Continuum and spectral-scan setups use the representative frequency as the sky
        	// frequency; all others Doppler-shift it by the source velocity.
        	if ( ssp.isSingleContinuumSkyFrequency() || ssp.isSpectralScan() )
        		fSky = fRep;
        	else {
        		fSky = tp.getSourceVelocity().dopplerShift(fRep);
        		
        	}

        	getSpacing().setObservingFrequency(fSky);

        	// setReferenceFrequency also passes fSky on to the spacing.
        	setReferenceFrequency(fSky);
        }
	}
	
	/**
	 * Get the Array to which this Rectangle belongs. Rectangle can be acting as a 12M or TP array
	 */
	@Override
	public Array getArray() {
		return array;
	}

	/**
	 * Set the array
	 * 
	 * @param newArray
	 */
	public void setArray(Array newArray) {
		this.array = newArray;
	}


	/**
	 *  Returns the rectangle for the corresponding TP array, updated from this one
	 *  
	 *  @return
	 */
	public Rectangle getTPArrayRectangle() {
		// The TP twin is created once and linked back, so its source coordinates come from this
		// rectangle. Every call refreshes its values from the expert.
		if (rectTP == null) {
			rectTP = this.createRectangle();
			rectTP.rect12m = this;
			rectTP.array = Array.ARRAY_TP;
		}
		updateRectTP(RectangleAreaExpert.getInstance(this).getActualTPArrayRectangle());
		return rectTP;
	}

	/**
	 *  Returns the rectangle for the corresponding TP array, updated from this one
	 *  
	 *  @param ss -
	 *  @return
	 */
	public Rectangle getTPArrayRectangle(SpectralSpec ss) {
		if (rectTP == null) {
			rectTP = this.createRectangle();
			rectTP.rect12m = this;
			rectTP.array = Array.ARRAY_TP;
		}
		
		RectangleAreaExpert instance = RectangleAreaExpert.getInstance(this);
		updateRectTP(instance.getActualTPArrayRectangle(ss,Optional.ofNullable(targetParameters != null ? targetParameters : getTargetParameters()))); 
		return rectTP;
	}

	/**
	 *  Returns the rectangle for the corresponding TP array, updated from this one
	 *  
	 *  @param obsFreq - observing frequency
	 *  @return
	 */
	public Rectangle getTPArrayRectangle(Frequency obsFreq) {
		if (rectTP == null) {
			rectTP = this.createRectangle();
			rectTP.rect12m = this;
			rectTP.array = Array.ARRAY_TP;
		}
		
		updateRectTP(RectangleAreaExpert.getInstance(this).getActualTPArrayRectangle(obsFreq,Optional.ofNullable(targetParameters != null ? targetParameters : getTargetParameters()))); 
		return rectTP;
	}

	/**
	 * Copy the values of the given rectangle into the TP rectangle
	 * 
	 * @param r
	 */
	private void updateRectTP(Rectangle r) {
		// Values are copied into the twin's existing angle objects. The reference frequency and
		// centre go through the setters.
		this.rectTP.getLong().setContentAndUnit(r.getLong());
		this.rectTP.getShort().setContentAndUnit(r.getShort());
		this.rectTP.getPALong().setContentAndUnit(r.getPALong());
		this.rectTP.getSpacing().setContentAndUnit(r.getSpacing());
		this.rectTP.setReferenceFrequency(r.getReferenceFrequency());
		this.rectTP.setCentre(r.getCentre());
	}

	@Override
	public SkyCoordinates getSourceCoordinates() {
		// Any array other than ARRAY_12M relies on rect12m, which only getTPArrayRectangle sets.
		if( this.array == Array.ARRAY_12M) {
			return super.getSourceCoordinates();
		}
		else {
			return rect12m.getSourceCoordinates();
		}
	}

	public String toDetailString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName())
		.append("@").append(hashCode() ).append(" ")
		.append( getLongitudeLength()).append(" x ").append(getLatitudeLength()).append(" at ");
        SkyCoordinates sc = this.getSourceCoordinates();
        if ( sc == null ) {
        	sb.append("[ (not set) ]");
        } else {
        	sb.append("[").append(this.getSourceCoordinates().getLongitude()).append(",").append(this.getSourceCoordinates().getLatitude()).append("]");
        }
        sb.append( new StringBuilder(" obs at ").append(gettrueReferenceFrequency()).toString()  );
        
        return sb.toString();
    }

    @Override
	public String toString() {
    	return toDetailString();
    }

	/**
	 * Set on the parent target parameters whether this is a mosaic.
	 * @param newValue
	 */
	public void setIsMosaic(boolean newValue) {
		
		TargetParameters tp = getTargetParameters();
		if ( tp != null )
			tp.setIsMosaic(newValue);
	}

	@Override
	public boolean isMosaic() {
		TargetParameters tp = getTargetParameters();
		// With no parent this is not a mosaic.
		return tp == null ? false : tp.getIsMosaic();
	}


	/**
	 * Return the central co-ordinate of the TP rectangle
	 * 
	 *  @return
	 * @throws UnableToDetermineCentralCoordinateException if the TP rectangle does not have 4 vertices
	 */
	public SkyCoordinates getTPRectangleCentralCoordinate() throws UnableToDetermineCentralCoordinateException {

		SkyCoordinates centreCoord = SkyCoordinates.createOffsetCoordinates();
		// Exactly four vertices are required. Vertices 0 and 2 are taken as opposite corners, so
		// they must be added in order around the rectangle.
		if (tpRectangleVertices.size() != 4) {
			throw new UnableToDetermineCentralCoordinateException("TP rectangle is not set up: expected 4 corners");
		}
		// midpoint of the diagonal between opposite corners
		CartesianCoordinate p1 = tpRectangleVertices.get(0);
		CartesianCoordinate p2 = tpRectangleVertices.get(2);
		// For example, corners (0,0) and (20,10) arcsec give a centre of (10,5) arcsec.
		Angle midpointX = p1.getX().plus(p2.getX()).divide(2.0);
		Angle midpointY = p1.getY().plus(p2.getY()).divide(2.0);

		centreCoord.setLatitude(Latitude.createLatitude(midpointY.getContentInUnits(Angle.UNIT_ARCSEC),Angle.UNIT_ARCSEC));
		centreCoord.setLongitude(Longitude.createLongitude(midpointX.getContentInUnits(Angle.UNIT_ARCSEC),Angle.UNIT_ARCSEC));
		// The result is an offset from the source position, tagged J2000.
		centreCoord.setSystem(SkyCoordinates.SYSTEM_J2000);
		Log.logger(Rectangle.class).fine( 
				String.format("TP rectangle mid-point (arcsecs) is: %.4g long %.4g lat",
						midpointX.getContentInUnits(Angle.UNIT_ARCSEC),
						midpointY.getContentInUnits(Angle.UNIT_ARCSEC)));
		// This only formats a second log line. A coordinate that cannot be shown in HH:MM:SS or
		// DD:MM:SS form skips that line, and the centre is still returned.
		try {
			Log.logger(Rectangle.class).fine( 
					String.format("TP rectangle mid-point (arcsecs) is: RA %s Dec %s",
					centreCoord.getLongitude().toHHMMSS(), centreCoord.getLatitude().toDDMMSS()));
		} catch( OutOfRangeException | InvalidCoordException e ) {
			// ignore
		}
		return centreCoord;
	}

	/**
	 * r shares the expert, mosaic parameters, twin links and TP vertex list with this object. Only
	 * the lengths, angles, spacing, frequency and centre are copied into r's own objects.
	 */
	public void duplicate(Rectangle r) {
		r.array = this.array;
		r.expert = this.expert;
		r.mosaicParameters  = this.mosaicParameters ;
		r.rect12m = this.rect12m;
		r.rectTP = this.rectTP;
		r.tpRectangleVertices = this.tpRectangleVertices ;
		
		r.getLong().setContentAndUnit( this.getLong() );
		r.getShort().setContentAndUnit( this.getShort() );
		r.getPALong().setContentAndUnit(this.getPALong() );
		r.getSpacing().setContentAndUnit(this.getSpacing() );
		r.getRotationAngle().setContentAndUnit( this.getRotationAngle());
		
		r.setReferenceFrequency(this.getReferenceFrequency());
		r.setCentre(this.getCentre());
		
		// A non-null targetParameters is deep-copied; a null one is copied as null.
		r.targetParameters = targetParameters == null ? null : targetParameters.deepCopy();
	}

	/**
	 * @param targetParameters -
	 */
	public void setTargetParameters(TargetParameters targetParameters) {
		// A null argument throws, because deepCopy is called on it.
		this.targetParameters = targetParameters.deepCopy();
	}
}
