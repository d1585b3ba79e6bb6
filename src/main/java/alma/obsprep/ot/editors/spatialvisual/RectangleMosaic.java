/*
 * Lays out mosaic pointing offsets, in degrees around the centre, that cover a rectangular sky
 * region, and turns them into a PointingPattern of phase-centre offsets. The constructor builds
 * one tiling per TilingPattern, and all of them share the same rectangle. getTiling picks one by
 * the type label stored in the rectangle's mosaic parameters. A tiling reads the rectangle's
 * sizes, rotation and spacing when asked, builds an unrotated grid with getPointings(width,
 * height, spacing), and rotates it with applyRotate. The inner tilings use the outer antenna to
 * turn beam-unit spacing into degrees and to decide whether an edge needs one more pointing.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.RectanglePatternI;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RectangleMosaic {

	/**
	 * Maps the label strings held in mosaic parameters to a grid shape; toString returns the same
	 * label, so it round-trips through getTilingPattern.
	 */
	public static enum TilingPattern {
		TILE_RECTANGLE("Rectangle Grid"),
		TILE_TRIANGLE("Triangle Grid");
		
		private String label;
		private TilingPattern(String label) {
			this.label = label;
		}

		/**
		 * An unmatched or null label gives null, and getTiling then yields a null tiling.
		 */
		public static TilingPattern getTilingPattern(String label) {
			for (TilingPattern v : TilingPattern.values()) {
				if (v.label.equals(label))  {
					return v;
				}
			}
			return null;
		}
		
		public String toString() {
			return this.label;
		}

	}

	/**
	 * Square grid: rows and columns are spacing apart and symmetric about the centre, with one
	 * pointing on the centre itself.
	 */
	public class RectangularTiling extends TilingAlgorithm {

		public RectangularTiling(RectanglePatternI rect) {
			super(rect);
		}


		/**
		 * Returns the number of pointings along the wide edge.
		 * <code>spacing</code> must be greater than zero.
		 */
		private int getNumberPointingsWidth(double width, double spacing) {
			// This is the count on each side of the centre, so a row holds 2n + 1 pointings; e.g.
			// width 1.0, spacing 0.3 gives floor(1.667) = 1, i.e. columns at -0.3, 0 and 0.3.
			return (int) Math.floor(width / 2.0 / spacing);
		}

		/**
		 * Returns the number of pointings along the short edge.
		 * <code>spacing</code> must be greater than zero.
		 */
		private int getNumberPointingsHeight(double height, double spacing) {
			return (int) Math.floor(height / 2.0 / spacing);
		}
		
		public List<Point2D> getPointings(double width, double height, double spacing) {

			List<Point2D> vector = new ArrayList<Point2D>();
			// Zero or negative spacing yields an empty list instead of a division by zero.
			if (spacing <= 0) {
				return vector;
			}

			int noPointingsWidth = getNumberPointingsWidth(width, spacing);
			int noPointingsHeight = getNumberPointingsHeight(height, spacing);
			int iw, ih;

			// Points are added row by row from the most negative y, each row from the most
			// negative x; no rotation is applied here.
			for (ih = -noPointingsHeight; ih <= noPointingsHeight; ih++) {
				for (iw = -noPointingsWidth; iw <= noPointingsWidth; iw++) {
					vector.add(new Point2D.Double(iw * spacing, ih * spacing));
				}
			}
			return vector;
		}

		public List<Point2D> getPointings() {

			double width = rect.getLongitudeLength().getContentInUnits(
					Angle.UNIT_DEG);
			double height = rect.getLatitudeLength().getContentInUnits(
					Angle.UNIT_DEG);
			// The rotation angle is taken in radians because Math.cos and Math.sin expect radians;
			// lengths stay in degrees.
			double angle = rect.getRotationAngle().getContentInUnits(
					Angle.UNIT_RAD);
			double spacing = getSpacing().getContentInUnits(Angle.UNIT_DEG);

			double cos = Math.cos(angle);
			double sin = Math.sin(angle);

			List<Point2D> vector = new ArrayList<Point2D>();
			for (Point2D p : getPointings(width, height, spacing)) {
				vector.add(applyRotate(p, cos, sin));
			}
			return vector;
		}

		public Rectangle getEnvelopeRectangle() {
			final String methodName = "getEnvelopeRectangle";
			// Only a Rectangle can be deep-copied here; any other RectanglePatternI is logged and
			// rejected with a RuntimeException.
			if (!(rect instanceof Rectangle)) {
				final String message = methodName + " does not support RectanglePattern object";
				Log.logger(this).warning(message);
				throw new RuntimeException(message);
			}
			double width = rect.getLongitudeLength().getContentInUnits(
					Angle.UNIT_DEG);
			double height = rect.getLatitudeLength().getContentInUnits(
					Angle.UNIT_DEG);
			double spacing = getSpacing().getContentInUnits(
					Angle.UNIT_DEG);
			Rectangle ret = (Rectangle) ((Rectangle)rect).deepCopy();
			// The copy's sides shrink to the span between the outermost pointing centres, 2n *
			// spacing; width 1.0 and spacing 0.3 give 2 * 1 * 0.3 = 0.6 deg.
			ret.getLong().setContentAndUnit(getNumberPointingsWidth(width, spacing) * 2 * spacing, Angle.UNIT_DEG);
			ret.getShort().setContentAndUnit(getNumberPointingsHeight(height, spacing) * 2 * spacing, Angle.UNIT_DEG);
			return ret;
		}

	}

	/**
	 * Triangular grid whose rows are sqrt(3)/2 * spacing apart, with alternate rows shifted by
	 * half a spacing; every call goes to one of two layouts, chosen again on each call.
	 */
	public class TriangularTiling extends TilingAlgorithm {

		private TilingAlgorithm shiftTriangularTiling, baseTriangularTiling;

		public TriangularTiling(RectanglePatternI rect) {
			super(rect);
			baseTriangularTiling = new BaseTriangularTiling(rect);
			shiftTriangularTiling = new ShiftTriangularTiling(rect);

		}

		/**
		 * Chooses either shiftTriangularTiling or baseTriangularTiling
		 * by the parity of the number of rows along the short edge.
		 * 
		 * @return either shiftTriangularTiling or baseTriangularTiling.
		 */
		private TilingAlgorithm getTiling() {
			// An odd row count n puts a row through the centre (base layout); an even one puts the
			// centre between two rows (shift layout). E.g. short side 1.0 deg, spacing 0.4: 1.0 /
			// 0.3464 = 2.89, ceil 3, base; short side 1.2: 3.46, ceil 4, shift. With zero spacing
			// and a positive short side the ratio is infinite and casts to Integer.MAX_VALUE,
			// which is odd, so base is chosen.
			double vSpacing = Math.sqrt(3) / 2 * getSpacing().getContentInUnits(Angle.UNIT_DEG);
			int n = (int)Math.ceil(getShortSideDeg() / vSpacing);
			return n % 2 == 0 ? shiftTriangularTiling : baseTriangularTiling;
		}

		public List<Point2D> getPointings(double longedge, double shortedge, double spacing) {
			return getTiling().getPointings(longedge, shortedge, spacing);
		}

		public List<Point2D> getPointings() {
			return getTiling().getPointings();
		}

		public Rectangle getEnvelopeRectangle() {
			return getTiling().getEnvelopeRectangle();
		}

	}

	/**
	 * Layout with a row through the centre: even-indexed rows hold an odd number of pointings
	 * including x = 0, and odd-indexed rows hold an even number at half-spacing offsets.
	 */
	private class BaseTriangularTiling extends AbstractTriangularTiling {

		public BaseTriangularTiling(RectanglePatternI rect) {
			super(rect);
		}

		public List<Point2D> getPointings(double width, double height, double spacing) {				
			List<Point2D> vector = new ArrayList<Point2D>();
			if (spacing <= 0) {
				return vector;
			}
			double wSpacing = spacing;
			double hSpacing = Math.sqrt(3) / 2 * spacing;				
			int nwEven, nwOdd, nh;
			
			// nwEven counts even-row pointings on each side of the centre (2n + 1 in all). nwOdd
			// rounds half a spacing up and gives 2n pointings at ±(k + 0.5) * spacing. E.g. width
			// 1.0, spacing 0.4: 1.25 floors to nwEven = 1 (x = -0.4, 0, 0.4) and 1.75 floors to
			// nwOdd = 1 (x = -0.2, 0.2).
			nwEven = (int) Math.floor(width / 2 / wSpacing); 
			nwEven += needsFiller(width, wSpacing, nwEven * 2 + 1);
			
			nwOdd = (int) Math.floor(width / 2 / wSpacing + 0.5); 
			nwOdd += needsFiller(width, wSpacing, nwOdd * 2);
			
			// Rows run from -nh to nh, giving 2nh + 1 rows with row 0 on the centre line.
			nh = (int) Math.floor(height / 2 / hSpacing);
			nh += needsFiller(height, hSpacing, nh * 2 + 1);

			int iw, ih;
			for (ih = -nh; ih <= nh; ih++) {
				if (isEven(ih)) {
					for (iw = -nwEven; iw <= nwEven; iw++) {
						Point2D.Double p = new Point2D.Double(iw * wSpacing, ih * hSpacing);
						vector.add(p);
					}
				} else {
					// The upper bound is exclusive, so iw + 0.5 places the points symmetrically
					// about x = 0.
					for (iw = -nwOdd; iw < nwOdd; iw++) {
						Point2D.Double p = new Point2D.Double((iw + 0.5) * wSpacing, ih * hSpacing);
						vector.add(p);
					}
				}
			}
			// A lone pointing is forced onto the centre (0, 0).
			if (vector.size() == 1) {
				vector.clear();
				vector.add(new Point2D.Double(0.0, 0.0));
			}
			return vector;
		}

	}

	/**
	 * Layout with no row on the centre line: rows sit at ±0.5, ±1.5, ... row steps. Even-indexed
	 * rows hold an even number of pointings at half-spacing offsets, and odd-indexed rows hold an
	 * odd number including x = 0.
	 */
	public class ShiftTriangularTiling extends AbstractTriangularTiling {

		public ShiftTriangularTiling(RectanglePatternI rect) {
			super(rect);
		}
		
		public List<Point2D> getPointings(double width, double height, double spacing) {

			List<Point2D> vector = new ArrayList<Point2D>();
			double wSpacing = spacing;
			double hSpacing = Math.sqrt(3) / 2 * spacing;
			
			int nwEven, nwOdd, nh;
			// Mirror of the base layout: here nwEven uses the half-spacing rounding (2n pointings)
			// and nwOdd the plain floor (2n + 1 pointings).
			nwEven = (int) Math.floor(width / 2 / wSpacing + 0.5); 
			nwEven += needsFiller(width, wSpacing, nwEven * 2);
			
			nwOdd = (int) Math.floor(width / 2 / wSpacing); 
			nwOdd += needsFiller(width, wSpacing, nwOdd * 2 + 1);
			
			// Rows from -nh to nh - 1 give 2nh rows. E.g. height 1.2, spacing 0.4 (row step
			// 0.3464): (1.2 - 0.3464) / 0.6928 + 1 = 2.23, so nh = 2, and rows sit at -0.52,
			// -0.17, 0.17 and 0.52 deg.
			nh = (int) Math.floor((height - hSpacing) / 2 / hSpacing + 1);
			nh += needsFiller(height, hSpacing, nh * 2);
			
			int columnIndex, iw;

			for (columnIndex = -nh; columnIndex < nh; columnIndex++) {
				if (isEven(columnIndex)) {
					for (iw = -nwEven; iw < nwEven; iw++) {
						Point2D.Double p = new Point2D.Double((iw + 0.5) * wSpacing, (columnIndex + 0.5) * hSpacing);
						vector.add(p);
					}
				} else {
					for (iw = -nwOdd; iw <= nwOdd; iw++) {
						Point2D.Double p = new Point2D.Double(iw * wSpacing, (columnIndex + 0.5) * hSpacing);
						vector.add(p);
					}
				}
			}
			// A lone pointing would sit half a row below the centre (nh = 1, nwEven = 0, nwOdd = 0
			// puts it at y = -0.5 * hSpacing), so it is moved to (0, 0).
			if (vector.size() == 1) {
				vector.clear();
				vector.add(new Point2D.Double(0.0, 0.0));
			}
			return vector;
		}

	}

	/**
	 * Shared driver for both triangular layouts: it orients the grid so the long side lies along
	 * x, calls the layout's getPointings(width, height, spacing), and rotates the result.
	 */
	public abstract class AbstractTriangularTiling extends TilingAlgorithm {


		public AbstractTriangularTiling(RectanglePatternI rect) {
			super(rect);
		}

		public List<Point2D> getPointings() {
			double __width = rect.getLongitudeLength().getContentInUnits(
					Angle.UNIT_DEG);
			double __height = rect.getLatitudeLength().getContentInUnits(
					Angle.UNIT_DEG);
			double angle = rect.getRotationAngle().getContentInUnits(
					Angle.UNIT_RAD);
			double spacing = getSpacing().getContentInUnits(
					Angle.UNIT_DEG);
			List<Point2D> vector = new ArrayList<Point2D>();
			if (isLandscape()) {
				final double width = __width;
				final double height = __height;
				
				double cos = Math.cos(angle);
				double sin = Math.sin(angle);
				for (Point2D p : getPointings(width, height, spacing)) {
					vector.add(applyRotate(p, cos, sin));
				}
			} else {
				// swap width and height for portrait drawing.
				final double width = __height;
				final double height = __width;
				
				// The extra 90 degrees turns the pattern's x axis onto the latitude axis, so the
				// long side follows the latitude length; at angle 0 a point (x, y) becomes (-y,
				// x).
				final double NINETY_DEG = Math.PI / 2;
				double cos = Math.cos(angle + NINETY_DEG);
				double sin = Math.sin(angle + NINETY_DEG);
				for (Point2D p: getPointings(width, height, spacing)) {
					vector.add(applyRotate(p, cos, sin));
				}
			}
			if (vector.size() == 1) {
				vector.clear();
				vector.add(new Point2D.Double(0.0, 0.0));
			}
			return vector;
		}

		public Rectangle getEnvelopeRectangle() {
			final String methodName = "getEnvelopeRectangle";
			if (!(rect instanceof Rectangle)) {
				final String message = methodName + " does not support RectanglePattern object";
				Log.logger(this).warning(message);
				throw new RuntimeException(message);
			}
			// A fresh Rectangle takes over the centre, spacing, rotation and frequency; its sides
			// are filled from the pointing extent below.
			Rectangle ret = (Rectangle) Rectangle.createRectangle();
			ret.setCentre(rect.getFieldCenterCoordinates());
			ret.setSpacing((UserAngle)rect.getSpacing());
			ret.setRotationAngle(rect.getRotationAngle());

			ret.setReferenceFrequency(rect.getObservingFrequency());

			double spacing = getSpacing().getContentInUnits(Angle.UNIT_DEG);
			// With zero spacing there is no grid to measure, so a deep copy of the input is
			// returned and the fresh rectangle is dropped.
			if (spacing == 0.0) {
				return (Rectangle) ((Rectangle)rect).deepCopy();
			}

			double xmax = -Double.MAX_VALUE;
			double xmin = Double.MAX_VALUE;
			double ymax = -Double.MAX_VALUE;
			double ymin = Double.MAX_VALUE;

			// The layout is run unrotated with the long side along x, and the bounding box of its
			// pointing centres is taken; it spans centre to centre, not beam edge to beam edge.
			for (Point2D p: getPointings(getLongSideDeg(), getShortSideDeg(), spacing)) {
				double x = p.getX();
				double y = p.getY();
				xmax = xmax < x ? x : xmax;
				xmin = xmin > x ? x : xmin;
				ymax = ymax < y ? y : ymax;
				ymin = ymin > y ? y : ymin;
			}
			double xrange = xmax - xmin;
			double yrange = ymax - ymin;

			// In portrait, the x extent is written to the short side and the y extent to the long
			// side.
			if (isLandscape()) {
				ret.getLong().setContentAndUnit(xrange, Angle.UNIT_DEG);
				ret.getShort().setContentAndUnit(yrange, Angle.UNIT_DEG);
			} else {
				ret.getShort().setContentAndUnit(xrange, Angle.UNIT_DEG);
				ret.getLong().setContentAndUnit(yrange, Angle.UNIT_DEG);
			}
			return ret;
		}
		
	}

	/**
	 * Base of every tiling: holds the shared rectangle and supplies the orientation, beam size,
	 * edge filler and spacing helpers, which read the outer class's antenna.
	 */
	public abstract class TilingAlgorithm {
		protected RectanglePatternI rect;

		public TilingAlgorithm(RectanglePatternI rect) {
			this.rect = rect;
		}

		/**
		 * Returns list of points to cover a rectangle (width x height)
		 * region, with spacing between adjacent point to closest.
		 *  
		 * @param width longitude length of the mosaic
		 * @param height latitude length of the mosaic
		 * @param spacing spacing between the two closest pointings
		 * @return A list of pointings
		 */
		abstract public List<Point2D> getPointings(double width, double height, double spacing);

		abstract public List<Point2D> getPointings();

		abstract public Rectangle getEnvelopeRectangle();
		
		/**
		 * A square counts as landscape, since equal sides pass the >= test.
		 */
		public boolean isLandscape() {
			final double width  = rect.getLongitudeLength().getContentInUnits(Angle.UNIT_DEG);
			final double height = rect.getLatitudeLength().getContentInUnits(Angle.UNIT_DEG);
			if (width >= height) { 
				return true;
			}
			return false;
		}
		
		public double getLongSideDeg() {
			if (isLandscape()) {
				return rect.getLongitudeLength().getContentInUnits(Angle.UNIT_DEG);
			}
			return rect.getLatitudeLength().getContentInUnits(Angle.UNIT_DEG);
		}
		
		public double getShortSideDeg() {
			if (isLandscape()) {
				return rect.getLatitudeLength().getContentInUnits(Angle.UNIT_DEG);
			}
			return rect.getLongitudeLength().getContentInUnits(Angle.UNIT_DEG);
		}
		
		protected Angle getBeamsize() {
			final Frequency f = rect.getObservingFrequency();
			// A missing or zero observing frequency gives no beam size, signalled by null.
			if (f == null || f.getContent() == 0.0) {
				// frequency is not available to compute beamsize
				return null;
			}
			return antenna.getBeamSize(f);
		}

		/**
		 * Returns 1 if <code>lengthDeg</code> is longer than the sum 
		 * of <code>spacingDeg * (npoints - 1)</code> and beam size, otherwise 0.
		 */
		protected int needsFiller(double lengthDeg, double spacingDeg, int npoints) {
			// Without an antenna or a beam size the grid is never widened. E.g. length 1.0,
			// spacing 0.4, 3 pointings and a 0.1 deg beam: 1.0 > 0.4 * 2 + 0.1 = 0.9, so 1 is
			// returned and the row gains a pointing on each side.
			if (antenna == null) {
				return 0;
			}
			final Angle beamsize = getBeamsize();
			if (beamsize == null) {
				return 0;
			}
			double beamSizeDegs = beamsize.getContentInUnits(Angle.UNIT_DEG);
			return lengthDeg > spacingDeg * (npoints - 1) + beamSizeDegs ? 1 : 0;
		}

		protected Angle getSpacing() {
			// Spacing is resolved in order: a RectanglePattern's mosaic-parameter value, otherwise
			// the rectangle's own angle. That angle is returned as is unless it is a UserAngle in
			// user units, which are multiples of the beam size.
			if ( rect instanceof RectanglePattern) {
				// spacing of mosaic parameters is in arcsec
				return Angle.createAngle(rect.getMosaicParameters().getSpacing(), Angle.UNIT_ARCSEC);
			}

			
			Angle org = rect.getSpacing();
			if(!(org instanceof UserAngle)) {
				return org;
			} 
			
			UserAngle ua = (UserAngle)org;
			if (ua.inModelUnit()) {
				return ua;
			}

			Angle ret;
			final Angle beamsize = getBeamsize();
			// The zero angle reaches getPointings(width, height, spacing) as spacing 0, and the
			// rectangular and base triangular layouts return an empty list for it.
			if (beamsize == null) {
				// frequency is not available, just return 0.0 Angle;
				ret = Angle.createAngle();
			} else {
				// spacing is given in beam units: scale the beam size
				ret = getBeamsize().multiply(ua.getUserContent());
			}
			return ret;
		}

	}
	

	/**
	 * One tiling per pattern, built once in the constructor and all bound to the same rectangle.
	 */
	private Map<TilingPattern, TilingAlgorithm> tilings = new HashMap<TilingPattern, TilingAlgorithm>();

	/**
	 * The tilings read antenna only when they compute a beam size, not when they are constructed.
	 */
	public RectangleMosaic(RectanglePatternI rectangle, Antenna antenna) {
		this.rectangle = rectangle;
		this.antenna = antenna;
		tilings.put(TilingPattern.TILE_RECTANGLE, new RectangularTiling(
				rectangle));
		tilings.put(TilingPattern.TILE_TRIANGLE, new TriangularTiling(
				rectangle));
	}
	
	public RectangleMosaic(RectanglePatternI rectangle) {
		// Defaults to the 12 m antenna for beam-size calculations.
		this(rectangle, Antenna.ANTENNA_12M);
	}

	private Antenna antenna;

	private final AlmaPolicies apol = AlmaPolicies.getInstance();
	/**
	 * The pointing limit is read once from the policies singleton when the mosaic is created.
	 */
	private final int MAX_POINTING_COUNTS = apol.getMaxNumberPointings();
	final int WARN_NUMBER_POINTINGS = apol.getWarningNumberPointings();

	private RectanglePatternI rectangle;

    // simply always warn
    public boolean showsTooManyPointingsWarning() {
    	return true;
	}

	/**
	 * Returns false unconditionally; the getPointingPattern methods only log a warning above
	 * MAX_POINTING_COUNTS and still build the full pattern.
	 */
	public boolean abortsByTooManyPointings() {
		return false;
	}

	public TilingAlgorithm getTiling() {
		MosaicParameters params = rectangle.getMosaicParameters();
		if (params == null) {
			return null;
		}
		// An unknown type label becomes a null key, and the map returns null for it because no
		// null key is stored.
		return tilings.get(TilingPattern.getTilingPattern(params.getType()));
	}

	/**
	 * Get pointings of the mosaic rectangle.
	 * @return List of Point2D objects that represents (x, y) coordinates of
	 * 		pointings in degrees. The origin (0, 0) is the center of mosaic. 
	 * 		The x axis (longitude axis) direction is tilt by rectangle.getRotationAngle.
	 */
	public List<Point2D> getPointings() {
		// Null means no pointings can be produced: there is no rectangle, no mosaic parameters, or
		// an unrecognised tiling type.
		if (rectangle == null) {
			return null;
		}

		TilingAlgorithm tilingAlgorithm = getTiling();
		if (tilingAlgorithm == null)
			return null;
		return tilingAlgorithm.getPointings();
	}

	public PointingPattern getPointingPattern () {
		List<Point2D> pointingVector = getPointings();
		if (pointingVector.size() > MAX_POINTING_COUNTS) {
			String message = "There are too many (" + pointingVector.size() + ") pointings in this region.\n"+
			"Cannot create the pointed mosaic, try reducing map size or increasing spacing";
			Log.logger(this).warning(message);
		}
			
		final PointingPattern overlayPointingPattern = PointingPattern
					.createPointingPattern();
			// The pointings are centred on the rectangle's field centre, resolved to absolute
			// coordinates against the rectangle origin, and each is then re-expressed as an offset
			// from that origin.
			final SkyCoordinates sourceCoordinates = rectangle.getOrigin();
			final SkyCoordinates rectCenter = rectangle
					.getFieldCenterCoordinates().getAbsoluteCoordinates(
							sourceCoordinates);
			final PointingCoordsConverter rectCentrePCC =
				new PointingCoordsConverter(rectCenter);

			final PointingCoordsConverter sourceCoordinatesPCC =
				new PointingCoordsConverter(sourceCoordinates);

			final Iterator<Point2D> iterator =
				pointingVector.iterator();

			while (iterator.hasNext()) {
				final Point2D p = iterator.next();
				final SkyCoordinates offsetCoordinate =
					SkyCoordinates.createOffsetCoordinates();
				offsetCoordinate.getLongitude().setContentAndUnit(p.getX(),Longitude.UNIT_DEG);
				offsetCoordinate.getLatitude().setContentAndUnit(p.getY(),Latitude.UNIT_DEG);
				// The grid offsets are in degrees, as getPointings returns them, and take the
				// origin's coordinate system.
				offsetCoordinate.setSystem(sourceCoordinates.getSystem());

				// An offset around the rectangle centre becomes an absolute position, and then an
				// offset from the source origin.
				final SkyCoordinates offsetOverlayCoordinate =
					sourceCoordinatesPCC.absoluteToOffset(rectCentrePCC
							.offsetToAbsolute(offsetCoordinate));
				overlayPointingPattern
						.addPhaseCenterCoordinates(offsetOverlayCoordinate);
			}

		return overlayPointingPattern;
	}
	
	public PointingPattern getPointingPattern (SkyCoordinates rectFieldCentre) {
		// Unlike the no-argument version, the offsets are laid out around the rectangle's own
		// field-centre coordinates. They are then expressed relative to rectFieldCentre, which is
		// first resolved against those coordinates.
		SkyCoordinates rectOrigin = rectangle
				.getFieldCenterCoordinates();

		List<Point2D> pointVector = getPointings();
		if (pointVector.size() > MAX_POINTING_COUNTS) {
			String message = "There are too many (" + pointVector.size()
					+ ") pointings in this region.\n"
					+ "Cannot create the pointed mosaic, try reducing map size or increasing spacing";
			Log.logger(this).warning(message);
		}

		PointingPattern opp = PointingPattern.createPointingPattern();

		SkyCoordinates rectCenter = rectFieldCentre
				.getAbsoluteCoordinates(rectOrigin);

		PointingCoordsConverter rectOriginPCC = new PointingCoordsConverter(
				rectOrigin);

		PointingCoordsConverter rectCenterPCC = new PointingCoordsConverter(
				rectCenter);

		Iterator<Point2D> iterator = pointVector.iterator();

		while (iterator.hasNext()) {
			Point2D p = iterator.next();
			SkyCoordinates offsetCoordinates = SkyCoordinates
					.createOffsetCoordinates();
			offsetCoordinates.getLongitude().setContentAndUnit(p.getX(),
					Longitude.UNIT_DEG);
			offsetCoordinates.getLatitude().setContentAndUnit(p.getY(),
					Latitude.UNIT_DEG);
			offsetCoordinates.setSystem(rectFieldCentre.getSystem());

			SkyCoordinates offsetOverlayCoordinate = rectCenterPCC
					.absoluteToOffset(rectOriginPCC
							.offsetToAbsolute(offsetCoordinates));
			opp.addPhaseCenterCoordinates(offsetOverlayCoordinate);
		}

		return opp;
	}

	/**
	 * Returns a point of rotation (<code>cos</code>, <code>sin</code>) applied
	 * <code>p</code>.
	 * @param p Point to rotate
	 * @param cos Cosine of the angle of rotation
	 * @param sin Sine of the angle of rotation
	 * @return a Point2D object rotated for <code>p</code>
	 */
	private Point2D.Double applyRotate(final Point2D p, final double cos, final double sin) {
		// Counter-clockwise rotation about the origin; e.g. (1, 0) with cos 0 and sin 1 gives (0,
		// 1).
		final double x = p.getX();
		final double y = p.getY();

		Point2D.Double p1 = new Point2D.Double(
				x * cos - y * sin, 
				x * sin + y * cos);
		return p1;
	}

	/**
	 * @return true if <code>num</code> is even number.
	 */
	private boolean isEven(int num) {
		// Works for negative indices too: -1 % 2 is -1, not 0, so -1 counts as odd.
		if (num % 2 == 0)
			return true;
		return false;
	}

}
