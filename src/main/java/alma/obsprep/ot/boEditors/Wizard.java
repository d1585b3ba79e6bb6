package alma.obsprep.ot.boEditors;

/** The guided set-up of a science goal, which knows how to turn the goal into SchedBlocks. */
public abstract class Wizard {
}
