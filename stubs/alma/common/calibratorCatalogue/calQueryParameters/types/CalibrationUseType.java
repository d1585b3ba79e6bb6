/*
 * Stand-in for the calibrator catalogue's query type
 * alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType (outside code):
 * what a calibrator is wanted for.
 */
package alma.common.calibratorCatalogue.calQueryParameters.types;

public enum CalibrationUseType {
    UNDEFINED, AMPLITUDE, BANDPASS, PHASE, POINTING, POLARIZATION
}
