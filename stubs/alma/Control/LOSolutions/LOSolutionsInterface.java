/*
 * Stand-in for alma.Control.LOSolutions.LOSolutionsInterface of the Control subsystem's tuning
 * library (outside code, not served by any registry).
 */
package alma.Control.LOSolutions;

import alma.Control.DSBbasebandSpec;
import alma.Control.SSBbasebandSpec;
import alma.Control.TuningParameters;
import alma.ReceiverBandMod.ReceiverBand;

import java.util.List;

public interface LOSolutionsInterface {
    TuningParameters computeSSBSolution(List<SSBbasebandSpec> basebands) throws Exception;

    TuningParameters computeSSBSolution(List<SSBbasebandSpec> basebands, ReceiverBand band) throws Exception;

    TuningParameters computeDSBSolution(List<DSBbasebandSpec> basebands) throws Exception;

    double LO1Freq(TuningParameters parameters);

    String getHardwareParameters() throws Exception;
}
