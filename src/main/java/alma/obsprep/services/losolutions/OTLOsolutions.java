/*
 * Drives the external LO solution calculator: rest-frame baseband centre frequencies and a
 * velocity are turned into sky frequencies, stored as DSB or SSB baseband specs in an
 * LOToolParameters, and handed to the calculator for tuning parameters. The usual order is
 * setBasebandCenterFrequencies, then computeSolutions, then the getters. The last result is kept
 * on the instance, and getPreferredLO1FrequencySky returns null until computeSolutions has
 * produced one. The remaining methods pass straight through to the calculator.
 */
package alma.obsprep.services.losolutions;

import alma.Control.DSBbasebandSpec;
import alma.Control.LO2Parameters;
import alma.Control.LOSolutions.LOSolutions;
import alma.Control.LOSolutions.LOSolutionsInterface;
import alma.Control.SSBbasebandSpec;
import alma.Control.TuningParameters;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class OTLOsolutions {
    /**
     * computeSolutions compares the bands of the SSB sky frequencies with this set to spot
     * frequencies that map to exactly bands 2 and 3.
     */
    private Set<ReceiverBand> band2and3 = new HashSet<>(ReceiverBand.getReceiverBands(Integer.valueOf(3), Integer.valueOf(2)));
    private LOSolutionsInterface loSolutions;
    private LOToolParameters loToolParameters;
    // 2 GHz
    private final static double BasebandBW = 2.0e9;
    // 0.9999999999 GHz
    private final static double BandOffset = 9.999999999e8;
    // 4.0 GHz
    private final static double DigitizerFreq = 4.0e9;

    private TuningParameters tuningParameters;


    private OTLOsolutions(Logger logger) {
        loSolutions = new LOSolutions(logger);
        loToolParameters = new LOToolParameters();
    }

    private OTLOsolutions() {
        this(Log.logger(OTLOsolutions.class));
    }

    public static OTLOsolutions createOTLOsolutions() {
        return new OTLOsolutions();
    }

    public static OTLOsolutions createOTLOsolutions(Logger logger) {
        return new OTLOsolutions(logger);
    }

    public void setBasebandCenterFrequencies(Frequency[] centerRest, Velocity v) throws LOSolutionException {
        if ((centerRest == null) || (centerRest.length == 0))
            throw new LOSolutionException("At least one frequency is needed.");

        // Each rest frequency is Doppler shifted by v; the receiver band, and so the wrapper type
        // for every baseband, comes from the first sky frequency only.
        Frequency[] centerSky = new Frequency[centerRest.length];
        for (int i = 0; i < centerRest.length; i++) {
            centerSky[i] = centerRest[i].dopplerShifted(v);
        }

        ReceiverBand rx;
        try {
            // An unrecognised frequency arrives as IllegalArgumentException and is rethrown as the
            // checked LOSolutionException.
            rx = ReceiverBand.getReceiverBand(centerSky[0]);
        } catch(IllegalArgumentException e) {
            throw new LOSolutionException("Invalid Frequency : " + centerSky[0]);
        }

        // remove all BB before adding new ones
        loToolParameters.clearBasebandParameters();
        // The clear above is needed because setDsbReceiver empties the list only when the mode
        // changes; otherwise earlier basebands would stay ahead of the new ones.
        loToolParameters.setDsbReceiver(ReceiverType.getReceiverType(rx.getType()) == ReceiverType.DSB);

        for (Frequency f : centerSky) {
            // Appended at the end, so basebands keep the order of centerRest.
            AbstractBasebandSpecWrapper spec = loToolParameters.addNewBasebandParameters();
            spec.setOneSkyFrequency(f);
        }
    }

    public TuningParameters computeSolutions() throws LOSolutionException {
        List<AbstractBasebandSpecWrapper> basebandList;
        basebandList = loToolParameters.getLOSBasebandSpecList();
        return computeSolutions(basebandList);
    }

    public TuningParameters computeSolutions(List<AbstractBasebandSpecWrapper> basebands) throws LOSolutionException {

        // First pass: a baseband, or a DSB sub-band, whose sky frequency is negative or zero
        // within the 0.1 tolerance gets weight 0 and stays in the list. The caller's wrapper
        // objects are changed in place. Any other wrapper class stops the run with a
        // RuntimeException.
        for (AbstractBasebandSpecWrapper abstractBasebandSpecWrapper : basebands) {
            Frequency ZERO_GHZ = Frequency.createFrequencyGHZ(0.0);
            double comparisonTolerance = 0.1;

            if (abstractBasebandSpecWrapper instanceof DSBbasebandSpecWrapper) {
                DSBbasebandSpecWrapper dsbBasebandSpecWrapper = (DSBbasebandSpecWrapper) abstractBasebandSpecWrapper;
                // first subband present ?
                Frequency skyFrequency = dsbBasebandSpecWrapper.getPrimarySpec().getSkyFrequency();
                if ( skyFrequency.isLessThan(ZERO_GHZ) || skyFrequency.isZero(comparisonTolerance)) {
                    dsbBasebandSpecWrapper.getPrimarySpec().setWeight(0.0);
                }
                // second subband present ?
                skyFrequency = dsbBasebandSpecWrapper.getSubSpec().getSkyFrequency();
                if ( skyFrequency.isLessThan(ZERO_GHZ) || skyFrequency.isZero(comparisonTolerance)) {
                    dsbBasebandSpecWrapper.getSubSpec().setWeight(0.0);
                }

            } else if (abstractBasebandSpecWrapper instanceof SSBbasebandSpecWrapper) {
                SSBbasebandSpecWrapper ssbBasebandSpecWrapper = (SSBbasebandSpecWrapper) abstractBasebandSpecWrapper;
                Frequency skyFrequency = ssbBasebandSpecWrapper.getSkyFrequency();
                if (skyFrequency.isLessThan(ZERO_GHZ) || skyFrequency.isZero(comparisonTolerance)) {
                    ssbBasebandSpecWrapper.setWeight(0.0);
                }

            } else {
                throw new RuntimeException("Unknown type of BB wrapper defined : "
                        + abstractBasebandSpecWrapper.getClass().getName());
            }
        }

        // Reset first, so a failed calculation leaves no stale result for
        // getPreferredLO1FrequencySky.
        tuningParameters = null;

        // The mode comes from the first element only, and an empty list takes the SSB path. A list
        // mixing both wrapper types fails on the casts below with a ClassCastException.
        if ((basebands.size() == 0) || (basebands.get(0) instanceof SSBbasebandSpecWrapper)) { // SSB
            // compute for SSB
            Set<ReceiverBand> receiverBands = ReceiverBand.getReceiverBands(basebands.stream().map(b -> ((SSBbasebandSpecWrapper)b).getSkyFrequency()).collect(Collectors.toList()));
            // When the bands are exactly 2 and 3, the calculator is called with ALMA_RB_03; any
            // other combination leaves the band choice to the calculator.
            boolean isB2B3Overlap = receiverBands.equals(band2and3);

            List<SSBbasebandSpec> ssbBasebandSpecList = new ArrayList<>();
            for (AbstractBasebandSpecWrapper spec : basebands) {
                SSBbasebandSpecWrapper specWrappers = (SSBbasebandSpecWrapper) spec;
                ssbBasebandSpecList.add(specWrappers.exportNativeBasebandSpec());
            }

            try {
                if (isB2B3Overlap) {
                    tuningParameters = loSolutions.computeSSBSolution(ssbBasebandSpecList,
                            alma.ReceiverBandMod.ReceiverBand.ALMA_RB_03);
                } else {
                    tuningParameters = loSolutions.computeSSBSolution(ssbBasebandSpecList);
                }
            } catch (Exception e) {
                // Any calculator failure, checked or unchecked, becomes an LOSolutionException
                // that keeps the message and cause.
                throw new LOSolutionException(e.getMessage(), e);
            }

        } else { // DSB
            List<DSBbasebandSpec> specWrappers = new ArrayList<>();

            for (AbstractBasebandSpecWrapper spec : basebands) {
                DSBbasebandSpecWrapper s = (DSBbasebandSpecWrapper) spec;
                specWrappers.add(s.exportNativeBasebandSpec());
            }
            try {
                tuningParameters = loSolutions.computeDSBSolution(specWrappers);
            } catch (Exception e) {
                throw new LOSolutionException(e.getMessage(), e);
            }
        }
        return tuningParameters;
    }

    public Frequency getPreferredLO1FrequencySky() {
        // The calculator's LO1 value is divided by 1e9 for GHz, so 1.0e11 becomes 100 GHz.
        return tuningParameters != null ? Frequency.createFrequencyGHZ(LO1Freq(tuningParameters) / 1.0e9) : null;
    }

    //-------------------------------------
    // Wrappers for LOSolutions methods
    //-------------------------------------

    public double LO1Freq(TuningParameters parameters) {
        return loSolutions.LO1Freq(parameters);
    }

    public double getLO2Freq(LO2Parameters parameters) {
        return LOSolutions.getLO2Freq(parameters);
    }

    public double IFfrequency(LO2Parameters lo2p) {
        double lo2 = getLO2Freq(lo2p);
        // Example: an LO2 of 10e9 gives 10e9 - 4.0e9 + 9.999999999e8 = 6.9999999999e9.
        return lo2 - DigitizerFreq + BandOffset;
    }

    public double actualSkyFreq(TuningParameters t, int bbIndex, SidebandSelectWrapper sb) throws Exception {
        return LOSolutions.actualSkyFreq(t, bbIndex, sb.getNativeSidebandSelect());
    }

    public String getHardwareParameters() throws Exception {
        return loSolutions.getHardwareParameters();
    }
}
