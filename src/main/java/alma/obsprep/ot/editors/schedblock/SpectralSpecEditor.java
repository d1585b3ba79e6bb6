/*
 * Builds the spectral spec form in four groups: frequency setup, square-law detector, correlator
 * and basebands. Value-with-unit fields, the used-by-target list and the baseband parts are nested
 * editors, and each of them is added to subViews; vup does this for every value editor. The
 * catalogue button loses the listeners it was given and instead opens a line chooser that
 * publishes its result under LINE_CATALOG_FID. The baseband part pairs an index combo, filled by
 * an overridden update, with a second editor on the tabbed model's sub-model that shows the
 * selected baseband.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.models.schedblock.BaseBandConfigModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.schedblock.SquareLawSetupModel;
import alma.obsprep.ot.models.schedblock.UsedByTargetModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.spectralline.SpectralLineChooserImpl;
import alma.valuetypes.Velocity;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** The form of a spectral spec: frequency setup, square-law detector, correlator and basebands. */
public class SpectralSpecEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * Every key below shares this prefix, giving for example
	 * "SpectralSpecBaseEditor.receiverBand".
	 */
	private static final String P = "SpectralSpecBaseEditor.";
	static final FieldID NAME_FID = new FieldID(P + "spectralSpecName");
	static final FieldID BAND_FID = new FieldID(P + "receiverBand");
	static final FieldID TRANSITION_FID = new FieldID(P + "transitionName");
	static final FieldID SQUARELAW_FID = new FieldID(P + "useSquareLawFID");
	static final FieldID CAM_FID = new FieldID(P + "CAM");
	static final FieldID LOOFFSETTING_FID = new FieldID(P + "LOOffsetting");
	static final FieldID APC_FID = new FieldID(P + "apcDataSetsFID");
	static final FieldID WALSH180_FID = new FieldID(P + "180degWalshFunction");
	static final FieldID WALSH90_FID = new FieldID(P + "90degWalshFunction");
	static final FieldID LINE_CATALOG_FID = new FieldID(P + "line catalogue");
	/**
	 * Kept in the same order as the durations and names arrays in build, because index i ties a
	 * duration row to its Adjust button.
	 */
	static final FieldID[] ADJUST_FIDS = { new FieldID(P + "adjustIntegrationDuration"), new FieldID(P + "adjustChanAvDuration"),
			new FieldID(P + "adjustDumpDuration") };

	public SpectralSpecEditor() {
		// The model starts with no spectral spec, which is why the chooser code below checks
		// getSpectralSpec for null.
		super(new SpectralSpecModel(null));
		setName("SpectralSpecEditor");
	}

	/**
	 * Creates the value editor, registers it in subViews and returns it to be placed in a row.
	 */
	private ExtendedValueUnitPairEditor vup(ValueUnitPairModel m) {
		ExtendedValueUnitPairEditor e = new ExtendedValueUnitPairEditor(m);
		subViews.add(e);
		return e;
	}

	@Override
	protected void build() {
		SpectralSpecModel m = (SpectralSpecModel) getModel();
		GroupPanel f = group("Frequency setup");
		field(f, "Name", new JTextField(20), NAME_FID);
		field(f, "Receiver band", new JComboBox<String>(ReceiverBand.getKnownReceiverBandNames()), BAND_FID);
		field(f, "Receiver type", new JLabel(), SpectralSpecModel.RECEIVERTYPE_FID);
		f.addRow("Rest frequency", vup(m.getRestFrequencyModel()));
		field(f, "Transition", new JTextField(20), TRANSITION_FID);
		// field returns the widget with the type it was given, so the button can be kept as a
		// JButton.
		JButton lines = field(f, null, new JButton("Pick a line from the catalogue..."), LINE_CATALOG_FID);
		// the chosen line comes back as the button's field value
		for (java.awt.event.ActionListener l : lines.getActionListeners()) {
			// Removes every listener attached so far, including any added by field, so a click
			// only opens the chooser.
			lines.removeActionListener(l);
		}
		lines.addActionListener(e -> {
			SpectralLineChooserImpl chooser = new SpectralLineChooserImpl();
			// When no spectral spec is loaded, a fresh velocity from createVelocity is used
			// instead of the model's source velocity.
			Velocity v = m.getSpectralSpec() == null ? Velocity.createVelocity() : m.getSourceVelocity();
			chooser.chooseSingleLine(chooser.createPublisher(this, LINE_CATALOG_FID, lines), v);
		});
		// A plain EditorWithGridBagLayout on the used-by-target model, filled from outside through
		// its group and field methods.
		EditorWithGridBagLayout used = new EditorWithGridBagLayout(m.getUsedByTargetModel());
		used.field(used.group("Targets"), "Used by", new JLabel(), UsedByTargetModel.FID_USED_BY);
		subViews.add(used);
		f.addRow(null, used);

		GroupPanel s = group("Square-law detector");
		field(s, "Use the square-law detector", new JCheckBox(), SQUARELAW_FID);
		SquareLawSetupModel slm = m.getSquareLawSetupModel();
		s.addRow("Integration duration", vup(slm.getIntegrationDurationModel()));

		GroupPanel c = group("Correlator");
		field(c, "CAM", new JComboBox<String>(AbstractCorrelatorConfiguration.getKnownCAMList()), CAM_FID);
		// The list mixes a constant with the literals "NONE" and "THREE_LOS", which must match the
		// values the model uses.
		field(c, "LO offsetting", new JComboBox<String>(new String[] { "NONE", AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_TWO_LOS, "THREE_LOS" }),
				LOOFFSETTING_FID);
		field(c, "APC data sets", new JComboBox<String>(AbstractCorrelatorConfiguration.getKnownAPCDataSetsList()), APC_FID);
		field(c, "180 degree Walsh function", new JCheckBox(), WALSH180_FID);
		field(c, "90 degree Walsh function", new JCheckBox(), WALSH90_FID);
		ValueUnitPairModel[] durations = { m.getIntegrationDurationModel(), m.getChannelAverageDurationModel(), m.getDumpDurationModel() };
		String[] names = { "Integration duration", "Channel average duration", "Dump duration" };
		// The bound 3 matches durations, names and ADJUST_FIDS; adding a duration means extending
		// all four.
		for (int i = 0; i < 3; i++) {
			c.addRow(names[i], vup(durations[i]));
			// The label lowercases the name, giving for example "Adjust integration duration".
			field(c, null, new JButton("Adjust " + names[i].toLowerCase()), ADJUST_FIDS[i]);
		}

		BaseBandConfigTabbedModel tm = m.getBaseBandConfigTabbedModel();
		// An anonymous subclass so the baseband combo holds indices instead of the names the model
		// publishes.
		EditorWithGridBagLayout tabs = new EditorWithGridBagLayout(tm) {
			private static final long serialVersionUID = 1L;

			@Override
			@SuppressWarnings("unchecked")
			public void update(FieldID fid, Object value) {
				// Only the size of the names list is used: four names fill the combo with 0, 1, 2
				// and 3. removeAllItems and addItem fire JComboBox events, and they run inside
				// quietly.
				if (fid.equals(BaseBandConfigTabbedModel.FID_BASEBAND_NAMES)) {
					JComboBox<Object> box = (JComboBox<Object>) retrieve(BaseBandConfigTabbedModel.FID_SELECTED_BASEBAND);
					quietly(() -> {
						box.removeAllItems();
						for (int i = 0; i < ((List<?>) value).size(); i++) {
							box.addItem(i);
						}
					});
				} else if (fid.equals(BaseBandConfigTabbedModel.FID_SELECTED_BASEBAND)) {
					// The published selection is an index and is matched against the Integer items
					// added above.
					quietly(() -> ((JComboBox<?>) retrieve(fid)).setSelectedItem(value));
				}
			}

			@Override
			public Object widgetUpdated(FieldID fid, Object value) {
				// Ignores value and reports the combo's selected index, which is null when the
				// combo is empty.
				return ((JComboBox<?>) retrieve(fid)).getSelectedItem();
			}
		};
		GroupPanel b = tabs.group("Basebands");
		tabs.field(b, "Baseband (index)", new JComboBox<Object>(), BaseBandConfigTabbedModel.FID_SELECTED_BASEBAND);
		// bb edits the tabbed model's sub-model and shows it under "Selected baseband".
		BaseBandConfigModel bm = tm.getSubModel();
		EditorWithGridBagLayout bb = new EditorWithGridBagLayout(bm);
		GroupPanel bg = bb.group("Selected baseband");
		bb.field(bg, "Name", new JLabel(), SpectralSpecModel.BASEBANDNAME_TF_FID);
		bb.field(bg, "Centre frequency (rest)", new JLabel(), SpectralSpecModel.ACTUALCNTRFREQREST_FID);
		bb.field(bg, "Centre frequency (sky)", new JLabel(), SpectralSpecModel.ACTUALCNTRFREQSKY_FID);
		bb.field(bg, "Data products", new JComboBox<String>(new String[] { AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO,
				AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY }), BaseBandConfigModel.PRODUCTS_FID);
		bb.field(bg, "Data rate", new JLabel(), SpectralSpecModel.DATARATE_VALUE_FID);
		bb.field(bg, "Data rate unit", new JLabel(), SpectralSpecModel.DATARATE_UNIT_FID);
		// Both baseband editors are registered in subViews and then stacked in the outer group.
		subViews.add(tabs);
		subViews.add(bb);
		// The title "Basebands" is used twice: once for this outer group and once for the inner
		// group of tabs.
		GroupPanel bands = group("Basebands");
		bands.addRow(null, tabs);
		bands.addRow(null, bb);
	}
}
