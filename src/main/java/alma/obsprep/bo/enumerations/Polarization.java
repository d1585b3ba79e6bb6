/*
 * Lists single and dual polarization, each with a label and a count of 1 or 2, and finds constants
 * by label, name or count.
 */
package alma.obsprep.bo.enumerations;

public enum Polarization {

    SINGLE("Single", 1),
    DUAL("Dual", 2);


    public final String label;
    public final int count;
    private static String[] labels;

    Polarization(String label, int count)
    {
        this.label = label;
        this.count = count;
    }

    public String getLabel()
    {
        return this.label;
    }

    @Deprecated
    public int getCount()
    {
        return this.count;
    }

    /**
     * Builds the label array once under the class lock and then returns that same shared array on
     * every call.
     */
    public static synchronized String[] getLabels()
    {
        if (labels == null)
        {
            labels = new String[values().length];

            for (int i = 0; i < labels.length; i++)
            {
                labels[i] = values()[i].getLabel();
            }
        }

        return labels;
    }

    /**
     * Accepts the label or the constant name, for example "Dual" or "DUAL"; anything else, null
     * included, gives null.
     */
    public static Polarization getPolarization(String text)
    {
        for (Polarization poln : values())
        {
            if (poln.getLabel().equals(text) || poln.name().equals(text))
            {
                return poln;
            }
        }

        return null;
    }

    /**
     * Returns the constant whose count matches, so 2 gives DUAL; any other count gives null.
     */
    public static Polarization getPolarization(int count)
    {
        for (Polarization poln : values())
        {
            if (poln.count == count)
            {
                return poln;
            }
        }

        return null;
    }
}
