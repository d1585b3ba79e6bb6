/*
 * Concrete ACA correlator configuration that reports its type as ACA and supplies the target used
 * when copying. createACACorrelatorConfiguration calls initAsNew on a fresh object, while the copy
 * path builds the empty target through invokeCreateUnitialized without that call.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.data.ACACorrelatorConfigurationData;

/**
 * The configuration of the ACA correlator (7-m array and total power).
 */
public class ACACorrelatorConfiguration extends ACACorrelatorConfigurationData {

	public ACACorrelatorConfiguration(ACACorrelatorConfigurationT castorObject) {
		super(castorObject);
	}

	public static ACACorrelatorConfiguration createACACorrelatorConfiguration() {
		ACACorrelatorConfiguration ret = new ACACorrelatorConfiguration(new ACACorrelatorConfigurationT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public CorrelatorType getCorrelatorType() {
		// The type is fixed rather than stored, so it is the same for every object of this class.
		return CorrelatorType.ACA;
	}

	@Override
	protected ACACorrelatorConfiguration invokeCreateUnitialized() throws CopyException {
		return new ACACorrelatorConfiguration(new ACACorrelatorConfigurationT());
	}
}
