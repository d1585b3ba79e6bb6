/*
 * Converts between the receiver band identifiers defined by ReceiverTimeData and the short labels
 * shown in the interface, in both directions, through one shared map. The map is filled once, when
 * the class is loaded. Before any entry is stored, a static initializer checks that there are as
 * many labels as ReceiverTimeData.getKnownReceiverBandList() has bands. It then stores eleven
 * identifier-to-label pairs followed by eleven label-to-identifier pairs. Because both directions
 * live in the same map, convert needs no flag to say which way to translate. The labels only stay
 * correct while no identifier has the same text as another band's label, since a later put would
 * replace the earlier entry.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproposal.data.ReceiverTimeData;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which holds two static methods in order to convert a Receiver Band identifier
 * into the label shown in the OT user interface, and a label back into its identifier.
 */
class ReceiverBandLabelConverter {
	/**
	 * Holds both directions in a single HashMap, so a key not stored by the static block gives
	 * null from convert.
	 */
	private static Map <String, String> receiverBandLabelMap = new HashMap<String, String>();
	
	// Static final String objects which identifies each item in the list displayed
	private final static String LABEL_RECEIVERBAND_ALMA_RB_01 = "1";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_02 = "2";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_03 = "3";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_04 = "4";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_05 = "5";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_06 = "6";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_07 = "7";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_08 = "8";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_09 = "9";
	private final static String LABEL_RECEIVERBAND_ALMA_RB_10 = "10";
	/**
	 * Public because callers compare against it directly. It maps to
	 * ReceiverTimeData.RECEIVERBAND_UNDEFINED and back.
	 */
	public final static String LABEL_RECEIVERBAND_UNDEFINED = "undefined";
	
	/**
	 * The order here is the order returned by getKnownFieldTypeLabelList. Its length must match
	 * the band list in ReceiverTimeData, or loading fails.
	 */
	private final static String[] myKnownReceiverBandLabelList = {
		LABEL_RECEIVERBAND_ALMA_RB_01,
		LABEL_RECEIVERBAND_ALMA_RB_02,
		LABEL_RECEIVERBAND_ALMA_RB_03,
		LABEL_RECEIVERBAND_ALMA_RB_04,
		LABEL_RECEIVERBAND_ALMA_RB_05,
		LABEL_RECEIVERBAND_ALMA_RB_06,
		LABEL_RECEIVERBAND_ALMA_RB_07,
		LABEL_RECEIVERBAND_ALMA_RB_08,
		LABEL_RECEIVERBAND_ALMA_RB_09,
		LABEL_RECEIVERBAND_ALMA_RB_10,
		LABEL_RECEIVERBAND_UNDEFINED};

	// Fill the map in both directions: identifier to label and label to identifier
	static
	{
		// If the sizes differ, for example 11 labels against 12 known bands, the exception thrown
		// here makes loading the class fail, so no half-filled map is ever used.
		if (myKnownReceiverBandLabelList.length !=
			ReceiverTimeData.getKnownReceiverBandList().length) {
			throw new RuntimeException(
					"Invalid number of items of field type labels");
		}

		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_01,
				LABEL_RECEIVERBAND_ALMA_RB_01);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_02,
				LABEL_RECEIVERBAND_ALMA_RB_02);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_03,
				LABEL_RECEIVERBAND_ALMA_RB_03);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_04,
				LABEL_RECEIVERBAND_ALMA_RB_04);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_05,
				LABEL_RECEIVERBAND_ALMA_RB_05);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_06,
				LABEL_RECEIVERBAND_ALMA_RB_06);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_07,
				LABEL_RECEIVERBAND_ALMA_RB_07);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_08,
				LABEL_RECEIVERBAND_ALMA_RB_08);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_09,
				LABEL_RECEIVERBAND_ALMA_RB_09);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_ALMA_RB_10,
				LABEL_RECEIVERBAND_ALMA_RB_10);
		receiverBandLabelMap.put(ReceiverTimeData.RECEIVERBAND_UNDEFINED,
				LABEL_RECEIVERBAND_UNDEFINED);

		// Reverse entries, label to identifier, put after the forward ones. Any key text shared
		// with a forward entry would overwrite that entry.
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_01,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_01);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_02,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_02);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_03,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_03);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_04,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_04);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_05,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_05);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_06,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_06);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_07,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_07);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_08,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_08);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_09,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_09);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_ALMA_RB_10,
				ReceiverTimeData.RECEIVERBAND_ALMA_RB_10);
		receiverBandLabelMap.put(LABEL_RECEIVERBAND_UNDEFINED, 
				ReceiverTimeData.RECEIVERBAND_UNDEFINED);
	}
	
	/**
	 * Convert a Receiver Band identifier to its label, or a label to its identifier
	 */
	protected static String convert(String key) {
		// For example, passing ReceiverTimeData.RECEIVERBAND_ALMA_RB_03 gives "3", and passing "3"
		// gives ReceiverTimeData.RECEIVERBAND_ALMA_RB_03. An unknown string gives null.
		return receiverBandLabelMap.get(key);
	}

	protected static String[] getKnownFieldTypeLabelList() {
		// Returns the static array itself, so a caller that writes into it changes the list every
		// other caller sees.
		return myKnownReceiverBandLabelList;
	}
}
