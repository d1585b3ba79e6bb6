/*
 * Exposes the receiver band identifiers of the stored enumeration as string constants and as one
 * list. Each constant is the string form of an enumeration value, so it matches what storage
 * holds. knownReceiverBandList gathers all eleven constants, with the ten bands in order and
 * UNDEFINED last.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.types.ReceiverTimeTReceiverBandType;

/**
 * The receiver bands a time can be given for (identifiers as stored in the proposal).
 */
public abstract class ReceiverTimeData
{
    public final static String RECEIVERBAND_ALMA_RB_01 = ReceiverTimeTReceiverBandType.ALMA_RB_01.toString();
    public final static String RECEIVERBAND_ALMA_RB_02 = ReceiverTimeTReceiverBandType.ALMA_RB_02.toString();
    public final static String RECEIVERBAND_ALMA_RB_03 = ReceiverTimeTReceiverBandType.ALMA_RB_03.toString();
    public final static String RECEIVERBAND_ALMA_RB_04 = ReceiverTimeTReceiverBandType.ALMA_RB_04.toString();
    public final static String RECEIVERBAND_ALMA_RB_05 = ReceiverTimeTReceiverBandType.ALMA_RB_05.toString();
    public final static String RECEIVERBAND_ALMA_RB_06 = ReceiverTimeTReceiverBandType.ALMA_RB_06.toString();
    public final static String RECEIVERBAND_ALMA_RB_07 = ReceiverTimeTReceiverBandType.ALMA_RB_07.toString();
    public final static String RECEIVERBAND_ALMA_RB_08 = ReceiverTimeTReceiverBandType.ALMA_RB_08.toString();
    public final static String RECEIVERBAND_ALMA_RB_09 = ReceiverTimeTReceiverBandType.ALMA_RB_09.toString();
    public final static String RECEIVERBAND_ALMA_RB_10 = ReceiverTimeTReceiverBandType.ALMA_RB_10.toString();
    /**
     * UNDEFINED is a value of the same enumeration, and the list holds it alongside the ten bands.
     */
    public final static String RECEIVERBAND_UNDEFINED = ReceiverTimeTReceiverBandType.UNDEFINED.toString();
    protected static String[] knownReceiverBandList = {
        RECEIVERBAND_ALMA_RB_01, RECEIVERBAND_ALMA_RB_02, RECEIVERBAND_ALMA_RB_03, RECEIVERBAND_ALMA_RB_04,
        RECEIVERBAND_ALMA_RB_05, RECEIVERBAND_ALMA_RB_06, RECEIVERBAND_ALMA_RB_07, RECEIVERBAND_ALMA_RB_08,
        RECEIVERBAND_ALMA_RB_09, RECEIVERBAND_ALMA_RB_10, RECEIVERBAND_UNDEFINED };

    public static String[] getKnownReceiverBandList()
    {
        // The shared array itself is returned, not a copy.
        return knownReceiverBandList;
    }
}
