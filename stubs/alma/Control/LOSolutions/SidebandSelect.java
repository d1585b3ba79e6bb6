/*
 * Stand-in for alma.Control.LOSolutions.SidebandSelect of the Control subsystem's tuning library
 * (outside code, not served by any registry): which sideband of a baseband is meant.
 */
package alma.Control.LOSolutions;

public enum SidebandSelect {
    Both, Lower, Upper, Either
}
