/*
 * Shows the figures a science goal's technical justification rests on as read-only labels, and one
 * warning line per possible warning. It also holds a text area for each justification the
 * enumeration labels. The warning and text maps are filled in build and consulted in update. A
 * warning id only sets its line to the message or to nothing, and never reaches the base class. A
 * justification id enables its text area only while the model publishes a non-null value.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel.TechJustEditor;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The figures a science goal's justification rests on, its warnings and one text per justification asked for. */
public class TechnicalJustificationEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * Each entry is a field id first and a label second. Each is bound to its own JLabel through
	 * field().
	 */
	private static final String[][] FIGURES = {
			{ "TechnicalJustificationEditor.sensitivity", "Desired sensitivity" },
			{ "TechnicalJustificationEditor.bandwidthForSensitivity", "Bandwidth used for sensitivity" },
			{ "TechnicalJustification.achevedContinuumRms", "Continuum RMS" },
			{ "TechnicalJustificationEditor.peakFluxDensity", "Peak flux density" },
			{ "TechnicalJustificationEditor.linePeakFluxSnr", "Peak SNR" },
			{ "TechnicalJustificationEditor.contPeakFluxSnr", "Continuum SNR" },
			{ "TechnicalJustificationEditor.lineWidth", "Line width" },
			{ "TechnicalJustificationEditor.ResolutionVelocity", "Velocity resolution" },
			{ "TechnicalJustificationEditor.lineResolutions", "Resolution elements per line width" },
			{ "TechnicalJustificationEditor.angularResolution", "Angular resolution" },
			{ "TechnicalJustificationEditor.largestAngularScale", "Largest angular scale" },
			{ "TechnicalJustificationEditor.dynamicRange", "Dynamic range" } };
	/** shown when the model publishes true */
	private static final String[][] WARNINGS = {
			{ "TechnicalJustificationEditor.FluxLowWarning", "The signal-to-noise ratio is below 3." },
			{ "TechnicalJustificationEditor.WideBandwidthWarning", "The bandwidth for sensitivity is wide compared with the line." },
			{ "TechnicalJustificationEditor.MayNotResolve", "The spectral resolution may not resolve the line." },
			{ "TechnicalJustificationEditor.LwGreaterThanSpw", "The line is wider than the representative window." },
			{ "TechnicalJustificationEditor.displayMaxDynamicRangeWarning", "The dynamic range exceeds what the band allows." } };

	/**
	 * Both maps are created in build, so update depends on build having run first. LinkedHashMap
	 * keeps the insertion order.
	 */
	private Map<FieldID, JLabel> warnings;
	private Map<FieldID, JTextArea> texts;

	public TechnicalJustificationEditor(TechnicalJustificationModel model) {
		super(model);
	}

	@Override
	protected void build() {
		warnings = new LinkedHashMap<FieldID, JLabel>();
		texts = new LinkedHashMap<FieldID, JTextArea>();
		GroupPanel g = group("Figures");
		for (String[] f : FIGURES) {
			field(g, f[1], new JLabel(), new FieldID(f[0]));
		}
		GroupPanel w = group("Warnings");
		for (String[] f : WARNINGS) {
			JLabel l = new JLabel();
			warnings.put(new FieldID(f[0]), l);
			// The message is stored on the label itself, so update needs only the map lookup to
			// find it.
			l.putClientProperty("warning", f[1]);
			w.addRow(null, l);
		}
		GroupPanel j = group("Justifications");
		for (TechJustEditor ed : TechJustEditor.values()) {
			// Enum values without a label are skipped, and when several values share an id only
			// the first gets a text area.
			if (ed.label != null && !texts.containsKey(ed.id)) {
				JTextArea a = new JTextArea(3, 40);
				a.setLineWrap(true);
				// The area starts disabled; update enables it once the model publishes a non-null
				// value for its id.
				a.setEnabled(false);
				texts.put(ed.id, a);
				// The area is not created through field(), so it is connected to its id here.
				initEvents(a, ed.id);
				j.addRow(null, new JLabel(ed.label));
				j.addRow(null, new JScrollPane(a));
			}
		}
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Warning ids are handled in full here. Boolean.TRUE shows the stored message, and any
		// other value, null included, clears it.
		JLabel warning = warnings.get(fid);
		if (warning != null) {
			warning.setText(Boolean.TRUE.equals(value) ? (String) warning.getClientProperty("warning") : "");
			return;
		}
		if (texts.containsKey(fid)) {
			// a justification not asked for is published as null
			texts.get(fid).setEnabled(value != null);
		}
		// Figures and justification texts still go to the base class, after a text area's enabled
		// state has been set.
		super.update(fid, value);
	}
}
