/*
 * Builds the project node form from five labelled rows, each widget tied to its field ID, then
 * lays them out once after all rows are added. Only the name field and the commissioning box take
 * input; code, status and creation time are shown in labels.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.obsproject.ObsProjectModel;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** The form of a project node. */
public class ObsProjectEditor extends Editor {

    private static final long serialVersionUID = 1L;

    public ObsProjectEditor() {
        super(new ObsProjectModel());
        setName("ObsProjectEditor");
    }

    @Override
    protected void build() {
        row("Project name", new JTextField(30), FieldIDs.projectNameFID);
        row("Project code", new JLabel(), ObsProjectModel.codeFID);
        row("Status", new JLabel(), ObsProjectModel.statusFID);
        row("Created", new JLabel(), ObsProjectModel.timeOfCreationFID);
        row("Commissioning", new JCheckBox(), FieldIDs.isCommissioningFID);
        // Rows are placed in the order the row calls are made, so reordering those calls reorders
        // the form.
        layoutLabeledWidgets();
    }

    private void row(String label, JComponent widget, FieldID fid) {
        // Names each widget after its field key, as "ObsProjectEditor." followed by the key.
        widget.setName("ObsProjectEditor." + fid.getKey());
        initEvents(widget, fid);
        addLabeledWidget(new JLabel(label), widget);
    }
}
