/*
 * Edits a goal's spectral setup. It has three kinds of fields: the type, polarisation and Walsh
 * switching combo boxes, a representative frequency, and three groups of which only one is visible
 * at a time. The groups are four baseband editors, a continuum frequency with a button that sets
 * the windows from it, and a spectral scan editor. update shows the group matching the published
 * spectral type. A separate id decides only whether the Walsh checkbox can be changed.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.SpectralSetupParameters.SpectralSetupTypeChoice;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The spectral setup of a science goal: the type, polarisation, Walsh switching, the representative
 * frequency and, as the type asks, the windows of the four basebands, the continuum frequency or
 * the spectral scan.
 */
public class SpectralSetupEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	static final FieldID FID_SPECTRALTYPE = new FieldID("SfiSpectralSetup.SpectralType");
	static final FieldID FID_POLARIZATION = new FieldID("SfiSpectralSetup.Polarization");
	static final FieldID FID_WALSH_SWITCHING = new FieldID("SfiSpectralSetup.WalshSwitchingEnabled");
	/**
	 * No widget is bound to this id; its value only enables or disables the Walsh checkbox.
	 */
	static final FieldID FID_WALSH_SWITCHING_USER_CONTROLLABLE = new FieldID("SfiSpectralSetup.walshSwitchingUserControllable");

	/**
	 * lines, continuum and scan keep the three group panels so update can show one and hide the
	 * others.
	 */
	private JCheckBox walsh;
	private JComponent lines;
	private JComponent continuum;
	private JComponent scan;

	public SpectralSetupEditor(SpectralSetupParametersModel model) {
		super(model);
	}

	@Override
	protected void build() {
		SpectralSetupParametersModel m = (SpectralSetupParametersModel) getModel();
		GroupPanel g = group("Spectral Setup");
		// Each pair is the stored value first, the enum constant name, and the shown label second.
		// FID_SPECTRALTYPE therefore carries names such as SPECTRALSCAN.
		field(g, "Spectral type", combo(new String[] { SpectralSetupTypeChoice.SPECTRALLINE.name(), "Spectral Line" },
				new String[] { SpectralSetupTypeChoice.SINGLECONTINUUM.name(), "Single Continuum" },
				new String[] { SpectralSetupTypeChoice.SPECTRALSCAN.name(), "Spectral Scan" }), FID_SPECTRALTYPE);
		field(g, "Polarization products", combo(new String[] { CorrPolarization.SINGLE_X.name(), "XX" },
				new String[] { CorrPolarization.SINGLE_Y.name(), "YY" }, new String[] { CorrPolarization.DOUBLE.name(), "XX,YY (dual)" },
				new String[] { CorrPolarization.FULL.name(), "XX,XY,YX,YY (full)" }), FID_POLARIZATION);
		walsh = field(g, "Walsh switching (sideband separation)", new JCheckBox(), FID_WALSH_SWITCHING);
		ExtendedValueUnitPairEditor repFreq = new ExtendedValueUnitPairEditor(m.getRepFreqModel());
		subViews.add(repFreq);
		g.addRow("Representative frequency", repFreq);

		GroupPanel l = group("Spectral windows");
		lines = l;
		// Submodels 0 to 3 of the setup model each become one baseband editor, and each also
		// receives the setup model itself.
		for (int i = 0; i < 4; i++) {
			BasebandEditor bb = new BasebandEditor(m.getSubModel(i), m);
			subViews.add(bb);
			l.addWide(bb);
		}
		GroupPanel c = group("Single continuum");
		continuum = c;
		ExtendedValueUnitPairEditor cf = new ExtendedValueUnitPairEditor(m.getSingleContinuumModel().getFrequencyModel());
		subViews.add(cf);
		c.addRow("Continuum frequency", cf);
		// The button asks the model to set the spectral windows from the continuum frequency.
		c.addRow(null, button("Set the continuum windows", m::updateSpectralWindowsForContinuum));
		GroupPanel s = group("Spectral scan");
		scan = s;
		SpectralScanEditor se = new SpectralScanEditor(m.getSpectralScanModel());
		subViews.add(se);
		s.addWide(se);
	}

	@Override
	public void update(FieldID fid, Object value) {
		// This id is handled here in full and never reaches the base class. Only Boolean.TRUE
		// enables the checkbox; false and null both disable it.
		if (fid.equals(FID_WALSH_SWITCHING_USER_CONTROLLABLE)) {
			walsh.setEnabled(Boolean.TRUE.equals(value));
			return;
		}
		super.update(fid, value);
		// Visibility is switched after the base class has shown the new type. Example: the value
		// "SPECTRALSCAN" makes scan visible and hides lines and continuum. A null type leaves all
		// three groups as they were.
		if (fid.equals(FID_SPECTRALTYPE) && value != null) {
			String type = value.toString();
			lines.setVisible(type.equals(SpectralSetupTypeChoice.SPECTRALLINE.name()));
			continuum.setVisible(type.equals(SpectralSetupTypeChoice.SINGLECONTINUUM.name()));
			scan.setVisible(type.equals(SpectralSetupTypeChoice.SPECTRALSCAN.name()));
		}
	}
}
