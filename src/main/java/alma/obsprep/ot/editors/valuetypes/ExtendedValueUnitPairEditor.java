/*
 * Edits a value with a unit through a text field and a unit combo box bound to an
 * AbstractValueUnitPairModel. build creates both widgets and binds them to the model's value and
 * unit field ids. The first time a unit arrives with a document, update fills the combo box from
 * the document's unit map; every unit update then selects the matching label. When the user picks
 * a unit, updateField maps the label back to the model's unit name and sends it through
 * widgetModified. The eventsSuspended flag keeps the combo box changes the editor makes itself
 * from being sent back to the model.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.ot.boEditors.ValueUnitPairVerifier;
import alma.obsprep.ot.models.valuetypes.AbstractValueUnitPairModel;

import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * A value field and a unit combo box for a value-with-unit model. A unit choice goes to the model
 * through widgetModified, so subclasses may convert the value first.
 */
public class ExtendedValueUnitPairEditor extends Editor {
	private static final long serialVersionUID = 1L;

	private JTextField valueField;
	private JComboBox<String> unitCombo;
	private boolean eventsSuspended;

	public ExtendedValueUnitPairEditor(AbstractValueUnitPairModel model) {
		super(model);
	}

	/** @param UItoBOUnitMapping unit labels shown (keys) for the model's unit names (values) */
	public ExtendedValueUnitPairEditor(AbstractValueUnitPairModel model, Map<String, String> UItoBOUnitMapping) {
		super(model);
		// Registers the shown label for each model unit name; filling, selecting and reading the
		// combo box all translate through these pairs.
		for (Map.Entry<String, String> e : UItoBOUnitMapping.entrySet()) {
			createUILabelMapping(unitCombo, e.getValue(), e.getKey());
		}
	}

	public ExtendedValueUnitPairEditor(AbstractValueUnitPairModel model, final ValueUnitPairVerifier verifier) {
		super(model);
		// The check runs when the value field loses focus.
		setVerifier(valueField, FOCUSLOST_VERIFIER, new Verifier(this, valueField) {
			@Override
			protected String check(String text) {
				// The number is judged against the document's current unit, not against the label
				// shown.
				ValueUnitPair<?> vup = (ValueUnitPair<?>) getModel().getDocument();
				try {
					// Without a document there is nothing to check against, so no message is
					// returned.
					return vup == null ? null : verifier.check(Double.parseDouble(text), vup.getUnit(), vup);
				} catch (NumberFormatException e) {
					// Text that is not a number gets this message, and the verifier is never
					// called for it.
					return "A number is expected";
				}
			}
		});
	}

	@Override
	protected void build() {
		valueField = new JTextField(8);
		unitCombo = new JComboBox<String>();
		// Binds each widget to its model field id, so edits and updates are routed by these ids.
		initEvents(valueField, getValueFID());
		initEvents(unitCombo, getUnitFID());
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(valueField);
		add(unitCombo);
	}

	public FieldID getValueFID() {
		return ((AbstractValueUnitPairModel) getModel()).getValueFID();
	}

	public FieldID getUnitFID() {
		return ((AbstractValueUnitPairModel) getModel()).getUnitFID();
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Fills the combo box only once, while it is empty and a document exists; later unit
		// updates only change the selection.
		if (fid.equals(getUnitFID()) && unitCombo.getItemCount() == 0 && getModel().getDocument() != null) {
			// Suspends events so that the selection changes made by addItem do not reach the model
			// through updateField.
			suspendEvents(unitCombo);
			for (Object u : ((ValueUnitPair<?>) getModel().getDocument()).unitMap().getUnitsSorted()) {
				unitCombo.addItem(getBOMappingToUILabel(unitCombo, (String) u));
			}
			resumeEvents(unitCombo);
		}
		// A unit update selects its label without telling the model; the value and other ids get
		// the default handling.
		if (fid.equals(getUnitFID())) {
			set(unitCombo, (String) value);
		} else {
			super.update(fid, value);
		}
	}

	@Override
	public void updateField(FieldID fid) {
		// Ignores widget events while the editor itself is changing the combo box.
		if (eventsSuspended) {
			return;
		}
		if (fid.equals(getUnitFID())) {
			Object label = unitCombo.getSelectedItem();
			if (label != null) {
				// The label is translated back to the model's unit name before the controller sees
				// it; no selection means nothing is sent.
				getController().widgetModified(this, fid, getUILabelToBOMapping(unitCombo, label.toString()));
			}
		} else {
			super.updateField(fid);
		}
	}

	protected void suspendEvents(JComboBox<?> combo) {
		eventsSuspended = true;
	}

	protected void resumeEvents(JComboBox<?> combo) {
		eventsSuspended = false;
	}

	/** Selects the label of the model unit boValue, without telling the model. */
	protected void set(JComboBox<?> combo, String boValue) {
		// Restores the earlier state instead of clearing it, so a call made inside a suspended
		// block leaves that block suspended.
		boolean was = eventsSuspended;
		eventsSuspended = true;
		combo.setSelectedItem(getBOMappingToUILabel(combo, boValue));
		eventsSuspended = was;
	}
}
