/*
 * Checked exception signalling a source is never visible; getCalibrationExecutionTimeStats
 * declares it.
 */
package alma.obsprep.services.etc;

public class SourceNeverVisibleException extends Exception {

	private static final long serialVersionUID = 1667320560948434329L;

	public SourceNeverVisibleException() {     
    }
		     
   	public SourceNeverVisibleException(String message) {     
   		super(message);
   	}
}
