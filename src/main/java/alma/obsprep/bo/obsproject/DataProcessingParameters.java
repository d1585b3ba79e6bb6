package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.obsprep.bo.obsproject.data.DataProcessingParametersData;

/** What the data processing of an observing unit set aims at. */
public class DataProcessingParameters extends DataProcessingParametersData {

	/**
	 * Only wraps the castor object; all fields come from the generated data class.
	 */
	public DataProcessingParameters(DataProcessingParametersT castorObject) {
		super(castorObject);
	}
}
