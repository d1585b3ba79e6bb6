package alma.obsprep.ot.actions;

/** Carries out one user action, asking its Interactor for the details. */
public abstract class Performer {

    private final Interactor gui;

    protected Performer(Interactor gui) {
        this.gui = gui;
    }

    /**
     * Subclasses cast this back to the Interactor kind they were constructed with.
     */
    public Interactor getGui() {
        return gui;
    }

    public abstract void perform();
}
