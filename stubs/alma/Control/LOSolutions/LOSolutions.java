/*
 * Stand-in for alma.Control.LOSolutions.LOSolutions, the Control subsystem's tuning library
 * (outside code, not served by any registry). A small solver of its own: it scans the band's first
 * LO range in 1 MHz steps for the LO1 that puts every wanted baseband centre (weight > 0) on an
 * allowed side of LO1 with its whole baseband inside the band's IF range, the weighted IFs as
 * close as possible to the wanted IF (or the middle of the IF range); it refuses when no LO1 does.
 * The second LO of a baseband is its IF + 3 GHz (the baseband centre sits 1 GHz below the 4 GHz
 * digitizer edge of the second IF).
 */
package alma.Control.LOSolutions;

import alma.Control.BasebandSpec;
import alma.Control.DSBbasebandSpec;
import alma.Control.LO2Parameters;
import alma.Control.SSBbasebandSpec;
import alma.Control.SidebandPreference;
import alma.Control.TuningParameters;
import alma.ReceiverBandMod.ReceiverBand;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class LOSolutions implements LOSolutionsInterface {

    private static final double GHZ = 1.0e9;
    private static final double STEP = 1.0e6;
    private static final double HALF_BASEBAND = 1.0 * GHZ;
    private static final double LO2_MINUS_IF = 3.0 * GHZ;
    private static final int LOWER = -1, EITHER = 0, UPPER = 1;

    /** Per band (GHz): sky range, first LO range, IF range, sides allowed (LOWER, UPPER or EITHER). */
    private static final double[][] BANDS = {
        { 35, 50, 31, 38, 4, 12, UPPER },
        { 67, 90, 79, 94, 4, 12, LOWER },
        { 84, 116, 92, 108, 4, 8, EITHER },
        { 125, 163, 133, 155, 4, 8, EITHER },
        { 163, 211, 171, 203, 4, 8, EITHER },
        { 211, 275, 221, 265, 4.5, 10, EITHER },
        { 275, 373, 283, 365, 4, 8, EITHER },
        { 385, 500, 393, 492, 4, 8, EITHER },
        { 602, 720, 610, 712, 4, 12, EITHER },
        { 787, 950, 795, 942, 4, 12, EITHER },
    };

    private final Logger logger;
    private TuningParameters last;

    public LOSolutions(Logger logger) {
        this.logger = logger;
    }

    /** A wanted sky frequency of a baseband and the side(s) of LO1 it may lie on. */
    private static final class Wish {
        final double sky, weight, ifWanted;
        final int side;

        Wish(double sky, double weight, double ifWanted, int side) {
            this.sky = sky;
            this.weight = weight;
            this.ifWanted = ifWanted;
            this.side = side;
        }
    }

    private static boolean used(double sky, double weight) {
        return weight > 0 && sky > 0;
    }

    @Override
    public TuningParameters computeSSBSolution(List<SSBbasebandSpec> basebands) {
        return computeSSBSolution(basebands, null);
    }

    @Override
    public TuningParameters computeSSBSolution(List<SSBbasebandSpec> basebands, ReceiverBand band) {
        List<List<Wish>> wishes = new ArrayList<List<Wish>>();
        for (SSBbasebandSpec s : basebands) {
            List<Wish> w = new ArrayList<Wish>();
            if (used(s.skyFreqHz, s.weight)) {
                int side = (s.sidebandPref == SidebandPreference.Lower) ? LOWER
                        : (s.sidebandPref == SidebandPreference.Upper) ? UPPER : EITHER;
                w.add(new Wish(s.skyFreqHz, s.weight, s.ifFreqHz, side));
            }
            wishes.add(w);
        }
        return solve(wishes, band);
    }

    @Override
    public TuningParameters computeDSBSolution(List<DSBbasebandSpec> basebands) {
        List<List<Wish>> wishes = new ArrayList<List<Wish>>();
        for (DSBbasebandSpec s : basebands) {
            List<Wish> w = new ArrayList<Wish>();
            BasebandSpec l = s.LSB, u = s.USB;
            boolean lUsed = l != null && used(l.skyFreqHz, l.weight);
            boolean uUsed = u != null && used(u.skyFreqHz, u.weight);
            if (lUsed && uUsed && l.skyFreqHz == u.skyFreqHz) {
                w.add(new Wish(l.skyFreqHz, l.weight, l.ifFreqHz, EITHER));
            } else {
                if (lUsed) {
                    w.add(new Wish(l.skyFreqHz, l.weight, l.ifFreqHz, LOWER));
                }
                if (uUsed) {
                    w.add(new Wish(u.skyFreqHz, u.weight, u.ifFreqHz, UPPER));
                }
            }
            wishes.add(w);
        }
        return solve(wishes, null);
    }

    /** @return the lowest band whose sky range holds all wished frequencies */
    private static ReceiverBand bandOf(List<List<Wish>> wishes) {
        for (ReceiverBand b : ReceiverBand.values()) {
            boolean all = true;
            for (List<Wish> ws : wishes) {
                for (Wish w : ws) {
                    all &= w.sky >= BANDS[b.ordinal()][0] * GHZ && w.sky <= BANDS[b.ordinal()][1] * GHZ;
                }
            }
            if (all) {
                return b;
            }
        }
        throw new IllegalArgumentException("No receiver band covers all the baseband frequencies");
    }

    private TuningParameters solve(List<List<Wish>> wishes, ReceiverBand band) {
        if (wishes.stream().allMatch(List::isEmpty)) {
            throw new IllegalArgumentException("No baseband has a frequency to tune to");
        }
        if (band == null) {
            band = bandOf(wishes);
        }
        double[] t = BANDS[band.ordinal()];
        double ifLo = t[4] * GHZ + HALF_BASEBAND, ifHi = t[5] * GHZ - HALF_BASEBAND;
        int bandSides = (int) t[6];
        double bestCost = Double.POSITIVE_INFINITY, bestLo1 = 0;
        long steps = Math.round((t[3] - t[2]) * GHZ / STEP);
        for (long k = 0; k <= steps; k++) {
            double lo1 = t[2] * GHZ + k * STEP;
            double cost = 0;
            for (List<Wish> ws : wishes) {
                double[] ifs = intermediateFrequencies(ws, lo1, ifLo, ifHi, bandSides, t);
                if (ifs == null) {
                    cost = Double.POSITIVE_INFINITY;
                    break;
                }
                for (int i = 0; i < ws.size(); i++) {
                    double d = Math.abs(ifs[i]) - preferredIF(ws.get(i), t);
                    cost += ws.get(i).weight * d * d;
                }
            }
            if (cost < bestCost) {
                bestCost = cost;
                bestLo1 = lo1;
            }
        }
        if (bestCost == Double.POSITIVE_INFINITY) {
            throw new IllegalArgumentException("No first LO of " + band + " tunes all the basebands");
        }
        TuningParameters ret = new TuningParameters();
        ret.receiverBand = band;
        ret.LO1FreqHz = bestLo1;
        ret.LO2 = new LO2Parameters[wishes.size()];
        for (int b = 0; b < wishes.size(); b++) {
            List<Wish> ws = wishes.get(b);
            double[] ifs = intermediateFrequencies(ws, bestLo1, ifLo, ifHi, bandSides, t);
            LO2Parameters lo2 = new LO2Parameters();
            double ifCentre = (t[4] + t[5]) / 2 * GHZ;
            if (!ws.isEmpty()) {
                ifCentre = 0;
                for (double f : ifs) {
                    ifCentre += Math.abs(f) / ifs.length;
                }
                lo2.upperSideband = ifs[0] > 0;
            }
            lo2.freqHz = ifCentre + LO2_MINUS_IF;
            ret.LO2[b] = lo2;
        }
        logger.fine("LO solution: " + describe(ret));
        last = ret;
        return ret;
    }

    private static double preferredIF(Wish w, double[] t) {
        return (w.ifWanted > 0) ? w.ifWanted : (t[4] + t[5]) / 2 * GHZ;
    }

    /**
     * @return the IF of each wish of a baseband at this LO1, negative below LO1, or null when a
     *         wish cannot be tuned there (or two of one baseband are further apart than a baseband)
     */
    private static double[] intermediateFrequencies(List<Wish> ws, double lo1, double ifLo, double ifHi, int bandSides, double[] t) {
        double[] ret = new double[ws.size()];
        for (int i = 0; i < ws.size(); i++) {
            Wish w = ws.get(i);
            double best = Double.NaN;
            for (int side : new int[] { LOWER, UPPER }) {
                double f = side * (w.sky - lo1);
                boolean allowed = (w.side == EITHER || w.side == side) && (bandSides == EITHER || bandSides == side);
                if (allowed && f >= ifLo && f <= ifHi
                        && (Double.isNaN(best) || Math.abs(f - preferredIF(w, t)) < Math.abs(Math.abs(best) - preferredIF(w, t)))) {
                    best = side * f;
                }
            }
            if (Double.isNaN(best)) {
                return null;
            }
            ret[i] = best;
        }
        if (ret.length == 2 && Math.abs(Math.abs(ret[0]) - Math.abs(ret[1])) > 2 * HALF_BASEBAND) {
            return null;
        }
        return ret;
    }

    private static String describe(TuningParameters t) {
        StringBuilder b = new StringBuilder(t.receiverBand + ", LO1 = " + t.LO1FreqHz / GHZ + " GHz, LO2 =");
        for (LO2Parameters p : t.LO2) {
            b.append(' ').append(p.freqHz / GHZ).append(p.upperSideband ? " (USB)" : " (LSB)");
        }
        return b.toString();
    }

    @Override
    public double LO1Freq(TuningParameters parameters) {
        return parameters.LO1FreqHz;
    }

    public static double getLO2Freq(LO2Parameters parameters) {
        return parameters.freqHz;
    }

    /** @return the sky frequency of the centre of baseband bbIndex in the selected sideband, in Hz */
    public static double actualSkyFreq(TuningParameters t, int bbIndex, SidebandSelect select) {
        LO2Parameters lo2 = t.LO2[bbIndex];
        double intermediate = lo2.freqHz - LO2_MINUS_IF;
        boolean upper = (select == SidebandSelect.Upper)
                || (select != SidebandSelect.Lower && lo2.upperSideband);
        return upper ? t.LO1FreqHz + intermediate : t.LO1FreqHz - intermediate;
    }

    @Override
    public String getHardwareParameters() {
        if (last == null) {
            throw new IllegalStateException("No LO solution has been computed");
        }
        return describe(last);
    }
}
