/*
 * The callback interface for DataRateChangeEvent notices when a data rate changes.
 */
package alma.obsprep.bo.schedblock;

import java.util.EventListener;

public interface DataRateChangeListener extends EventListener {
	void dataRateChanged(DataRateChangeEvent e);
}
