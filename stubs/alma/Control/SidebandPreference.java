/*
 * Stand-in for the Control subsystem's IDL enum alma.Control.SidebandPreference (outside code,
 * not served by any registry): on which side of the first LO a baseband should lie.
 */
package alma.Control;

/**
 * A Java enum in this stub; the IDL-to-Java mapping turns an IDL enum into a final class with
 * value() and from_int(), without values() or ordinal().
 */
public enum SidebandPreference {
    Lower, Upper, NoPreference
}
