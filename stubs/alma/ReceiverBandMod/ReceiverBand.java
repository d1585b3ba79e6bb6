/*
 * Stand-in for the IDL enum alma.ReceiverBandMod.ReceiverBand of the observatory's common
 * interfaces (outside code, not served by any registry): the receiver bands by name.
 */
package alma.ReceiverBandMod;

/**
 * A Java enum in this stub, so values() and ordinal() work; the IDL-to-Java mapping turns an IDL
 * enum into a final class with value() and from_int() instead.
 */
public enum ReceiverBand {
    ALMA_RB_01, ALMA_RB_02, ALMA_RB_03, ALMA_RB_04, ALMA_RB_05,
    ALMA_RB_06, ALMA_RB_07, ALMA_RB_08, ALMA_RB_09, ALMA_RB_10
}
