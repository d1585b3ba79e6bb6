/*
 * Shows one science goal's target pointings on a sky plot. The model publishes the whole document
 * under FID_DOCUMENT. update then refills the target combo box from the goal's target parameters
 * and calls showTarget. showTarget gets the pointings from pointingsArcsec and the field of view
 * from SpatialVisualParameters, and hands both to Plot, which scales them to the panel and draws
 * one circle per pointing. A selection in the combo box also runs showTarget, so the plot always
 * follows the chosen target.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The fields of a science goal on the sky: for the chosen target, its pointings (a rectangle's from
 * its mosaic) as circles of the field of view at the goal's frequency, offsets from the source.
 */
public class SpatialVisualEditor extends Editor {
	private static final long serialVersionUID = 1L;

	/**
	 * update reacts only to this id, which carries the whole document rather than single fields.
	 */
	static final FieldID FID_DOCUMENT = new FieldID("SpatialVisualEditor.document");

	/** Tells the view that the document changed. */
	public static class SpatialVisualModel extends Model {
		public SpatialVisualModel() {
			super(null);
		}

		@Override
		public void publish() {
			// Publishes the document as one value, so each change rebuilds the target list and the
			// plot.
			publish(FID_DOCUMENT, getDocument());
		}

		@Override
		public Object update(Editor e, FieldID fid, Object value) {
			// Returns the value as given, with no conversion or check.
			return value;
		}
	}

	private JComboBox<String> targets;
	private JLabel info;
	private Plot plot;

	public SpatialVisualEditor() {
		super(new SpatialVisualModel());
		setName("SpatialVisualEditor");
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		targets = new JComboBox<String>();
		// Redraws on each selection; update also calls showTarget itself after refilling the list.
		targets.addActionListener(e -> showTarget());
		info = new JLabel();
		plot = new Plot();
		JPanel top = new JPanel();
		top.add(new JLabel("Target"));
		top.add(targets);
		add(top, BorderLayout.NORTH);
		add(plot, BorderLayout.CENTER);
		add(info, BorderLayout.SOUTH);
	}

	private ScienceGoal goal() {
		// Yields null when the document is not a science goal, and callers treat that like having
		// no goal.
		return getModel().getDocument() instanceof ScienceGoal ? (ScienceGoal) getModel().getDocument() : null;
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(FID_DOCUMENT)) {
			targets.removeAllItems();
			ScienceGoal sg = goal();
			// Item i stands for target parameters i, which showTarget relies on when it maps the
			// selected index back; labels count from 1.
			for (int i = 0; sg != null && i < sg.getTargetParametersCount(); i++) {
				targets.addItem((i + 1) + ": " + sg.getTargetParameters(i).getSourceName());
			}
			// Called directly so that an empty goal or a null document still clears the plot and
			// the text.
			showTarget();
		}
	}

	/** Computes the chosen target's pointings and field of view. */
	private void showTarget() {
		ScienceGoal sg = goal();
		int i = targets.getSelectedIndex();
		// The selected index is -1 when the box is empty, and the bounds check also catches an
		// index the goal no longer has.
		if (sg == null || i < 0 || i >= sg.getTargetParametersCount()) {
			// An empty list and a zero field of view leave only the centre cross.
			plot.show(new ArrayList<Point2D>(), 0);
			info.setText("");
			return;
		}
		TargetParameters tp = sg.getTargetParameters(i);
		SpatialVisualParameters svp = new SpatialVisualParameters(tp);
		// The goal is set as the context document before the field of view is read on the next
		// line.
		svp.setContextDocument((SpatialDocument) sg);
		// Arcsec is the unit the pointings and Plot share.
		double fovArcsec = svp.getFovSize().getContentInUnits(Angle.UNIT_ARCSEC);
		plot.show(pointingsArcsec(tp, svp), fovArcsec);
		info.setText(String.format("%s  field of view %.1f arcsec (%s)  image: %s", svp.getSourceName(), fovArcsec, svp.getAntenna(),
				svp.getImageServer()));
	}

	/** @return the pointings of the target as offsets from its source, in arcsec */
	static List<Point2D> pointingsArcsec(TargetParameters tp, SpatialVisualParameters svp) {
		List<Point2D> ret = new ArrayList<Point2D>();
		if (tp.isRectanglePattern()) {
			// The mosaic's pointings are in degrees and relative to the rectangle's centre, so
			// they are shifted by that centre's offset from the source.
			List<Point2D> degs = new RectangleMosaic(tp.getSingleRectangle(), svp.getAntenna()).getPointings();
			SkyCoordinates centre = tp.getSingleRectangle().getFieldCenterCoordinates().getOffsetCoordinates(tp.getSourceCoordinates());
			double cx = centre.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
			double cy = centre.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);
			// A null list of mosaic pointings is treated as no pointings.
			for (Point2D p : degs == null ? new ArrayList<Point2D>() : degs) {
				// For example, a centre at (10, -5) arcsec and a mosaic point (0.001, 0) degrees
				// give (10 + 3.6, -5) = (13.6, -5) arcsec.
				ret.add(new Point2D.Double(cx + p.getX() * 3600.0, cy + p.getY() * 3600.0));
			}
		} else {
			SpatialPartOfSpatialDocument part = tp;
			// For other patterns, each phase centre becomes its offset from the target's source.
			for (SkyCoordinates sc : tp.getPointingPattern().getPhaseCenterCoordinates()) {
				SkyCoordinates off = sc.getOffsetCoordinates(part.getSourceCoordinates());
				ret.add(new Point2D.Double(off.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC),
						off.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC)));
			}
		}
		return ret;
	}

	/** Circles of the field of view at the pointings, east to the left, the source at the centre cross. */
	static class Plot extends JComponent {
		private static final long serialVersionUID = 1L;
		private List<Point2D> points = new ArrayList<Point2D>();
		/**
		 * The diameter of the field of view in arcsec; the circle radius is half of it.
		 */
		private double fov;

		Plot() {
			setPreferredSize(new Dimension(300, 300));
		}

		void show(List<Point2D> points, double fov) {
			this.points = points;
			this.fov = fov;
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			// extent is the largest coordinate of any pointing plus the full field of view, so
			// every circle fits. Example: fov 50 and a point at (30, -20) give extent 80; a 300 by
			// 300 panel gives scale 300 / 176, about 1.70 px per arcsec.
			double extent = fov;
			for (Point2D p : points) {
				extent = Math.max(extent, Math.max(Math.abs(p.getX()), Math.abs(p.getY())) + fov);
			}
			// With no field of view and no offsets the extent is 0, and a scale of 1 avoids
			// dividing by zero.
			double scale = extent <= 0 ? 1 : Math.min(getWidth(), getHeight()) / (2.2 * extent);
			int cx = getWidth() / 2, cy = getHeight() / 2;
			g.setColor(Color.GRAY);
			g.drawLine(cx - 5, cy, cx + 5, cy);
			g.drawLine(cx, cy - 5, cx, cy + 5);
			g.setColor(Color.BLUE);
			// In the example above, r = round(25 * 1.70) = 43 px.
			int r = (int) Math.round(fov / 2 * scale);
			for (Point2D p : points) {
				// Subtracting x puts positive (east) offsets to the left. Subtracting y puts
				// positive offsets up, because screen y grows downward. In the example the circle
				// is centred at (150 - 51, 150 + 34) = (99, 184).
				int x = cx - (int) Math.round(p.getX() * scale);
				int y = cy - (int) Math.round(p.getY() * scale);
				g.drawOval(x - r, y - r, 2 * r, 2 * r);
			}
		}
	}
}
