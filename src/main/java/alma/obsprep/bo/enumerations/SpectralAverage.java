/*
 * Lists the allowed spectral averaging factors and gives each a data rate scaling and resolution
 * scaling factors per smoothing window function. The static block fills a table keyed first by
 * averaging factor and then by window function name. getResolutionScalingFactor reads that table
 * using this constant's own factor. Lookups by integer or by string map back to constants, and
 * getLabels returns the factors as text.
 */
package alma.obsprep.bo.enumerations;

import alma.entity.xmlbinding.obsproject.types.AdvancedWindowSetupTSmoothingFunctionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public enum SpectralAverage
{
    SPEC_AVERAGE_FACTOR_1(1, 1.0),
    SPEC_AVERAGE_FACTOR_2(2, 2.0),
    SPEC_AVERAGE_FACTOR_4(4, 4.0),
    SPEC_AVERAGE_FACTOR_8(8, 8.0),
    SPEC_AVERAGE_FACTOR_16(16, 16.0);

    /**
     * The outer key is an averaging factor, and each of the five constants has an entry, so the
     * outer lookup by a constant's own factor always finds a map.
     */
    private static HashMap<Integer, HashMap<String, Double>> spectralResolutionFactors = new HashMap<Integer, HashMap<String, Double>>();

    /**
     * Set equal to the averaging factor for every constant, for example 8.0 for
     * SPEC_AVERAGE_FACTOR_8.
     */
    private Double dataRateScalingFactor;
    private Integer spectralAveragingFactor;

    private static String[] labels;

    /**
     * An inner, non-static class, so each instance is tied to the enum constant that created it.
     */
    public class UnknownWindowingFunctionException extends Exception
    {
        UnknownWindowingFunctionException(String Message)
        {
            super(Message);
        }
    }

    static
    {
        // Available windowing functions
        String HANNING = AdvancedWindowSetupTSmoothingFunctionType.HANNING.toString();
        String UNIFORM = AdvancedWindowSetupTSmoothingFunctionType.UNIFORM.toString();
        String WELCH = AdvancedWindowSetupTSmoothingFunctionType.WELCH.toString();
        String HAMMING = AdvancedWindowSetupTSmoothingFunctionType.HAMMING.toString();
        String BARTLETT = AdvancedWindowSetupTSmoothingFunctionType.BARTLETT.toString();
        String BLACKMANN = AdvancedWindowSetupTSmoothingFunctionType.BLACKMANN.toString();
        String BLACKMANN_HARRIS = AdvancedWindowSetupTSmoothingFunctionType.BLACKMANN_HARRIS.toString();

        // Put the windowing function equivalence table in the HashMap

        spectralResolutionFactors.put(1, new HashMap<String, Double>()
                {{
                    // The keys are the window function names produced by the generated type's
                    // toString, so callers must pass those same strings.
                    put(HANNING, 2.0);
                    put(UNIFORM, 1.207);
                    put(WELCH, 1.59);
                    put(HAMMING, 1.815);
                    put(BARTLETT, 1.772);
                    put(BLACKMANN, 2.299);
                    put(BLACKMANN_HARRIS, 2.666);
                }});

        // Factors above 1 list only HANNING, UNIFORM and WELCH; any other window function at these
        // factors throws UnknownWindowingFunctionException.
        spectralResolutionFactors.put(2, new HashMap<String, Double>()
                {{
                    put(HANNING, 2.312);
                    put(UNIFORM, 1.639);
                    put(WELCH, 1.952);
                }});

        spectralResolutionFactors.put(4, new HashMap<String, Double>()
                {{
                    put(HANNING, 3.970);
                    put(UNIFORM, 4.063);
                    put(WELCH, 4.007);
                }});

        spectralResolutionFactors.put(8, new HashMap<String, Double>()
                {{
                    put(HANNING, 7.996);
                    put(UNIFORM, 8.033);
                    put(WELCH, 8.001);
                }});

        spectralResolutionFactors.put(16, new HashMap<String, Double>()
                {{
                    put(HANNING, 16.000);
                    put(UNIFORM, 16.017);
                    put(WELCH, 16.000);
                }});

        Collections.unmodifiableMap(spectralResolutionFactors);
    }


    SpectralAverage(Integer spectralAveragingFactor, Double dataRateScalingFactor)
    {
        this.spectralAveragingFactor = spectralAveragingFactor;
        this.dataRateScalingFactor = dataRateScalingFactor;
    }

    /**
     * Returns the resolution scaling factor for the current spectral averaging factor
     *
     * @param windowFunction - the windowing function
     * @return the resolution scaling factor
     * @throws UnknownWindowingFunctionException if the current windowing function is unknown
     */
    public Double getResolutionScalingFactor(String windowFunction) throws UnknownWindowingFunctionException
    {
        // A window name missing from this factor's map, or null, yields null here and so the
        // exception. For example, factor 2 with HAMMING throws, while factor 1 with HAMMING
        // returns 1.815.
        if (spectralResolutionFactors.get(spectralAveragingFactor).get(windowFunction) != null)
            return spectralResolutionFactors.get(spectralAveragingFactor).get(windowFunction);
        else
            throw new UnknownWindowingFunctionException("Unknown windowing function "+windowFunction);
    }

    public Double getDataRateScalingFactor()
    {
        return this.dataRateScalingFactor;
    }

    public String getLabel()
    {
        return getSpectralAveragingFactor().toString();
    }

    /**
     * Builds the array of factor strings, "1" through "16", on first use and returns the same
     * array afterwards.
     */
    public static String[] getLabels()
    {
        if (labels == null)
        {
            ArrayList<String> labelList = new ArrayList<String>();

            for (SpectralAverage spectralAverage : SpectralAverage.values())
            {
                labelList.add(spectralAverage.getSpectralAveragingFactor().toString());
            }

            labels = labelList.toArray(new String[labelList.size()]);
        }

        return labels;
    }

    public Integer getSpectralAveragingFactor()
    {
        return spectralAveragingFactor;
    }

    /**
     * Compares with equals, so a null argument or a factor not among the five, such as 3, gives
     * null.
     */
    public static SpectralAverage getValue(Integer averagingFactor)
    {
        for (SpectralAverage spectralAverage : SpectralAverage.values())
        {

            if (spectralAverage.spectralAveragingFactor.equals(averagingFactor))
            {
                return spectralAverage;
            }
        }

        return null;
    }

    /**
     * Non-numeric text, null included, makes parseInt throw, and the method then returns null;
     * numeric text goes on to the Integer lookup.
     */
    public static SpectralAverage getValue(String averagingFactor)
    {
        Integer factor = null;

        try
        {
            factor = Integer.parseInt(averagingFactor);
        } catch (NumberFormatException e)
        {
            return null;
        }

        return SpectralAverage.getValue(factor);
    }
}
