package alma.obsprep.guiutil.mvc;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A view of a model, as a Swing panel: its widgets by field, and the views inside it. */
public abstract class View extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Editor implements these from its model, its widget map and its subViews list.
     */
    public abstract Model getModel();

    public abstract Controller getController();

    public abstract boolean isSubViewsEmpty();

    public abstract List<View> getSubViews();

    /** @return the widget showing the field, or null */
    public abstract JComponent retrieve(FieldID fid);
}
