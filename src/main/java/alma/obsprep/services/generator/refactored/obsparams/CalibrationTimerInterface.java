package alma.obsprep.services.generator.refactored.obsparams;

import alma.valuetypes.Time;

/** Times of one calibration: its integration, its subscan and how often it is repeated. */
public interface CalibrationTimerInterface {

	/**
	 * In CalibrationTimer, zero means the configuration gives no time for the band.
	 */
	Time getDefaultIntegrationTime();

	/** @return the subscan duration for the integration time, aligned to the correlator integration */
	Time getScanDuration(Time integrationTime);

	/** @return the repeat interval, zero when the calibration is not repeated */
	Time getCycleTime();
}
