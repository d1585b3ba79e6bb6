package alma.obsprep.ot.actions;

/** The user side of an action: what a Performer asks and tells while it runs. */
public interface Interactor {
}
