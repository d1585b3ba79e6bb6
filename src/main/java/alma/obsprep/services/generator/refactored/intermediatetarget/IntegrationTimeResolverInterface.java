package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Time;

/**
 * Every getter here may throw the checked IntegrationTimeUndeterminedException, so callers must
 * handle the case where no time can be determined. The check source implementation turns an
 * undeterminable time into this exception instead of returning null.
 */
public interface IntegrationTimeResolverInterface {

	Time determineIntegrationTimes(Boolean isMultiBeam, SpectralSetupParameters ssp, RequestedArray array) throws IntegrationTimeUndeterminedException;

	Time determineFDMIntegrationTimes(SpectralSetupParameters ssp, RequestedArray array)
												throws IntegrationTimeUndeterminedException;

	Time determineTDMIntegrationTimes(SpectralSetupParameters ssp, RequestedArray array) throws IntegrationTimeUndeterminedException;

	/**
	 * Returns the TP FDM integration time required for the IntermediateTarget.
	 * For certain ObsTypes, the value could be fixed and this method will need to be overridden.
	 * @throws IntegrationTimeUndeterminedException 
	 */
	Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

	/**
	 * Returns the 7m FDM integration time required for the IntermediateTarget.
	 * For certain ObsTypes, the value could be fixed and this method will need to be overridden.
	 * @throws IntegrationTimeUndeterminedException 
	 */
	Time get7mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

	/**
	 * Returns the 12m FDM integration time required for the IntermediateTarget.
	 * For certain ObsTypes, the value could be fixed and this method will need to be overridden.
	 * @throws IntegrationTimeUndeterminedException 
	 */
	Time get12mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

	/**
	 * Returns the TP TDM integration time required for the IntermediateTarget.
	 * For certain ObsTypes, the value could be fixed and this method will need to be overridden.
	 * @throws IntegrationTimeUndeterminedException 
	 */
	Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

	/**
	 * Returns the 7m TDM integration time required for the IntermediateTarget.
	 * For certain ObsTypes, the value could be fixed and this method will need to be overridden.
	 * @throws IntegrationTimeUndeterminedException 
	 */
	Time get7mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

	/**
	 * Returns the 12m TDM integration time required for the IntermediateTarget.
	 * For certain ObsTypes, the value could be fixed and this method will need to be overridden.
	 * @throws IntegrationTimeUndeterminedException 
	 */
	Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

	/**
	 * A class declared inside an interface is implicitly public and static, so it is used as
	 * IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException without any enclosing
	 * instance.
	 */
	public class IntegrationTimeUndeterminedException extends Exception {
		/**
		 * Fixed serialVersionUID; changing it makes previously serialized instances fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = -2365604120701831294L;
	
		/**
		 * Only a message constructor exists, so no cause can be chained to this exception.
		 */
		public IntegrationTimeUndeterminedException(String string) {
			super(string);
		}
	
	}

}
