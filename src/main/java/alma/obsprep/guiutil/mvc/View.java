package alma.obsprep.guiutil.mvc;

import java.util.List;

import javax.swing.JComponent;

/** A view of a model: its widgets by field, and the views inside it. */
public interface View {
    Model getModel();

    Controller getController();

    boolean isSubViewsEmpty();

    List<View> getSubViews();

    /** @return the widget showing the field, or null */
    JComponent retrieve(FieldID fid);
}
