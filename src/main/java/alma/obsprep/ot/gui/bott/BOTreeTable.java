package alma.obsprep.ot.gui.bott;

/** The tree table of a business object (see BOTTModel). */
public class BOTreeTable extends JTreeTable {

    private static final long serialVersionUID = 1L;

    public BOTreeTable(BOLargeTTModel model) {
        super(model);
        // The table fills the whole viewport, even when there are few rows.
        setFillsViewportHeight(true);
    }
}
