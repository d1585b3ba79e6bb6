/*
 * Edits a spectral scan. Four value-unit editors hold the start and end frequency, the bandwidth
 * and the resolution. Combo boxes hold the correlator mode and the spectral averaging, and labels
 * show the realised range, above a table of tunings. The correlator mode list is not fixed at
 * build time. It is rebuilt from the configuration-mode decoder each time the mode field is
 * updated, and it depends on the polarisation of the scan's parent spectral setup. Every value is
 * converted to text before the base class shows it.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;
import alma.valuetypes.Frequency;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A spectral scan: its range, correlator mode, averaging, the range realised and the tunings. */
public class SpectralScanEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * No widget is bound to these ids outside this editor; update reacts to FID_MODE and
	 * FID_REALISED_RANGE before the base class sees them.
	 */
	static final FieldID FID_MODE = new FieldID("SpectralScanSetupParameters.bandwidth");
	static final FieldID FID_AVERAGING = new FieldID("SpectralScanSetupParameters.SpectralAveraging");
	static final FieldID FID_REALISED_RANGE = new FieldID("SpectralScanSetupParameters.RealisedScanRange");

	private JComboBox<String> mode;

	public SpectralScanEditor(SfiScanSetupModel model) {
		super(model);
	}

	@Override
	protected void build() {
		SfiScanSetupModel m = (SfiScanSetupModel) getModel();
		GroupPanel g = group("Scan");
		// Each row is a label and a value-unit submodel; the cast assumes all four getters return
		// a ValueUnitPairModel.
		for (Object[] row : new Object[][] { { "Start frequency", m.getStartFrequencyModel() }, { "End frequency", m.getEndFrequencyModel() },
				{ "Bandwidth", m.getBandwidthModel() }, { "Resolution", m.getSpectralResolutionModel() } }) {
			ExtendedValueUnitPairEditor e = new ExtendedValueUnitPairEditor((alma.obsprep.ot.models.valuetypes.ValueUnitPairModel) row[1]);
			subViews.add(e);
			g.addRow((String) row[0], e);
		}
		// Left empty here and filled in update whenever the model publishes FID_MODE.
		mode = field(g, "Correlator mode", new JComboBox<String>(), FID_MODE);
		// The averaging choices are fixed strings, and the model's value is compared with them as
		// text.
		field(g, "Spectral averaging", new JComboBox<String>(new String[] { "1", "2", "4", "8", "16" }), FID_AVERAGING);
		field(g, "Realised scan range", new JLabel(), FID_REALISED_RANGE);
		g.addWide(new JScrollPane(new JTable(m.getSpectralScanTuningTableModel())));
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(FID_MODE)) {
			// the modes a scan can use: full correlator, 0.45 to 2 GHz wide, in the setup's polarisation
			SfiScanSetupModel m = (SfiScanSetupModel) getModel();
			// The items are rebuilt before super.update runs, so the published mode can be found
			// among them and selected.
			quietly(() -> {
				mode.removeAllItems();
				// If the scan is missing or its parent is not a SpectralSetupParameters, the combo
				// stays empty.
				if (m.getSpectralScan() != null && m.getSpectralScan().getParent() instanceof SpectralSetupParameters) {
					OTConfigModeDecoder d = OTConfigModeDecoder.getInstance();
					SpectralSetupParameters ssp = (SpectralSetupParameters) m.getSpectralScan().getParent();
					// The inner findMode picks the modes for the setup's polarisation, the outer
					// one narrows them by CorrFraction.FULL and the false flag, and the range call
					// filters those by the two bandwidths.
					for (CorrConfigMode c : d.findModeInBandwidthRange(Frequency.createFrequencyGHZ(2.0), Frequency.createFrequencyGHZ(0.45),
							d.findMode(CorrFraction.FULL, false, d.findMode(ssp.getCorrPolarization())))) {
						mode.addItem(c.toString());
					}
				}
			});
		}
		if (fid.equals(FID_REALISED_RANGE)) {
			// new limits, new tunings
			((SfiScanSetupModel) getModel()).getSpectralScanTuningTableModel().fireTableDataChanged();
		}
		// A non-null value reaches the base class as its toString(), so a mode object is matched
		// against combo items by text; null is passed on unchanged.
		super.update(fid, value == null ? null : value.toString());
	}
}
