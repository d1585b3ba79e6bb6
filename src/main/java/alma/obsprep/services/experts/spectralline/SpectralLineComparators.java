/*
 * Holds shared, stateless comparators that order SpectralLine objects by one property each: two
 * numeric ones and three case-insensitive text ones. SpectralLineCatalogue uses
 * FREQUENCY_COMPARATOR to keep its sorted view in order. The numeric comparators unbox Double
 * getters, so a null value throws NullPointerException, and so does a null string in the text
 * comparators.
 */
package alma.obsprep.services.experts.spectralline;

import java.util.Comparator;

/**
 * Comparators for sorting collections of SpectralLine.
 *
 */
public class SpectralLineComparators
{

    /**
     * Orders by the sign of the difference rather than its size, so the int result can't overflow.
     * For example, 230.5 GHz against 115.3 GHz gives a difference of 115.2 and returns 1, and
     * equal frequencies return 0.
     */
    public static final Comparator<SpectralLine> FREQUENCY_COMPARATOR =
            new Comparator<SpectralLine>()
            {                
                public int compare(SpectralLine lineA, SpectralLine lineB)
                {                           
                    final Double frequencyA = lineA.getFrequencyInGHz();
                    final Double frequencyB = lineB.getFrequencyInGHz();
                    Double diff = frequencyA - frequencyB;
                    if (diff == 0.0) {
                        return 0;
                    } else {
                        if (diff < 0.0) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            };
            
    /**
     * compareToIgnoreCase treats "CO" and "co" as equal, returning 0.
     */
    public static final Comparator<SpectralLine> DESCRIPTION_COMPARATOR =
            new Comparator<SpectralLine>()
            {                
                public int compare(SpectralLine lineA, SpectralLine lineB)
                {
                    String descriptionA = lineA.getDescription();
                    String descriptionB = lineB.getDescription();
                    return descriptionA.compareToIgnoreCase(descriptionB);
                } 
            };
            
    public static final Comparator<SpectralLine> TITLE_COMPARATOR =
        new Comparator<SpectralLine>()
        {                
            public int compare(SpectralLine lineA, SpectralLine lineB)
            {
                String titleA = lineA.getTitle();
                String titleB = lineB.getTitle();
                return titleA.compareToIgnoreCase(titleB);
            } 
        };
        
    public static final Comparator<SpectralLine> SPECIES_COMPARATOR =
        new Comparator<SpectralLine>()
        {                
            public int compare(SpectralLine lineA, SpectralLine lineB)
            {
                String speciesA = lineA.getSpecies();
                String speciesB = lineB.getSpecies();
                return speciesA.compareToIgnoreCase(speciesB);
            } 
        };

    /**
     * Uses the same sign-of-difference rule as FREQUENCY_COMPARATOR, applied to upper state
     * energy, so lower energies sort first.
     */
    public static final Comparator<SpectralLine> UPPER_STATE_ENERGY_COMPARATOR =
            new Comparator<SpectralLine>()
            {                
                public int compare(SpectralLine lineA, SpectralLine lineB)
                {                           
                    final Double frequencyA = lineA.getUpperStateEnergy();
                    final Double frequencyB = lineB.getUpperStateEnergy();
                    Double diff = frequencyA - frequencyB;
                    if (diff == 0.0) {
                        return 0;
                    } else {
                        if (diff < 0.0) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            };
    
    
}
