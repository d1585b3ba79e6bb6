package alma.obsprep.bo.schedblock;

import java.util.EventObject;

/**
 * Tells that the data rate of the source (a spectral spec or one of its parts) has changed.
 */
public class DataRateChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The source is the object whose data rate changed.
	 */
	public DataRateChangeEvent(Object source) {
		super(source);
	}
}
