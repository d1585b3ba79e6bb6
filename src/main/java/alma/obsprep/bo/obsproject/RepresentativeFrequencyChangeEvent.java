package alma.obsprep.bo.obsproject;

import java.util.EventObject;

/**
 * The event signaling the update of representative frequencies.
 */
public class RepresentativeFrequencyChangeEvent extends EventObject {

	private static final long serialVersionUID = -5742540281994903435L;

	/**
	 * The source is the Frequency that was being listened to.
	 */
	public RepresentativeFrequencyChangeEvent(Object source) {
		super(source);
	}

}
