/*
 * Converts between configuration binding objects and value types. The two mapPrincipalArray
 * overloads translate array enums in each direction. The get methods turn a bound value plus its
 * unit string into an Angle, Frequency or Time, or a whole FrequencyList into a list of Frequency.
 * getFrequencyListAsStr goes the other way and renders frequencies as numbers in a chosen unit.
 * Every method is static and keeps no state.
 */
package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.FrequencyList;
import alma.observatorycharacteristics.configuration.OTTime;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.obsprep.bo.enumerations.Array;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class OTConfigurationHelper {

	
	public static PrincipalALMAArrayType mapPrincipalArray(final Array array){
		// A null array makes the switch throw NullPointerException, and any constant not listed
		// falls to default and throws IllegalArgumentException.
		switch (array) {
		case ARRAY_12M:
			return PrincipalALMAArrayType.TWELVE_M;
		case ARRAY_7M:
			return PrincipalALMAArrayType.ACA_7_M;
		case ARRAY_TP:
			return PrincipalALMAArrayType.TP;
		default:
			throw new IllegalArgumentException("Unknown array type " + array);
		}
	}
	
	public static Array mapPrincipalArray(final PrincipalALMAArrayType array){
		switch (array) {
		case ACA_7_M:
			return Array.ARRAY_7M;
		case TWELVE_M:
			return Array.ARRAY_12M;
		case TP:
			return Array.ARRAY_TP;
		default:
			throw new IllegalArgumentException("Unknown array type " + array);
		}
	}
	
	public static List<Frequency> getFrequencyList(final FrequencyList frequencyList){
		 if(frequencyList == null){
	        	throw new NullPointerException("Illegal argument. The argument cannot be null: frequencyList");
	        }
	        // Each entry is converted with the same value-and-unit call as getFrequency, and the
	        // resulting list keeps the binding list's order.
	        return frequencyList.getFrequency().stream().
	        		map(f -> Frequency.createFrequency(f.getValue(), f.getUnit().value())).
	                collect(Collectors.toList());
	}
	
	public static Angle getAngle(final alma.observatorycharacteristics.configuration.Angle angle){
		  if(angle == null){
	        	throw new NullPointerException("Illegal argument. The argument cannot be null: angle");
	        }
	        return Angle.createAngle(angle.getValue(),angle.getUnit().value());
	}
	
	 public static Frequency getFrequency(final alma.observatorycharacteristics.configuration.Frequency frequency){
         if(frequency == null){
             throw new NullPointerException("Illegal argument. The argument cannot be null: frequency");
         }
         return Frequency.createFrequency(frequency.getValue(),frequency.getUnit().value());
    }

    public static Time getTime(final OTTime time){
        if(time == null){
            throw new NullPointerException("Illegal argument. The argument cannot be null: time");
        }
        return Time.createTime(time.getValue(),time.getUnit().value());
    }
	
	public static String[] getFrequencyListAsStr(final List<Frequency> frequencyList, final String unit){
		// Each frequency is expressed in the given unit and printed with Double.toString, so
		// values of 1e7 or more appear in E notation, e.g. 1.0E11. A null list fails at stream()
		// with NullPointerException.
		final Function<Frequency, String> mapper = f -> Double.toString(f.getContentInUnits(unit));
		return frequencyList.stream().map(mapper).toArray(i -> new String[i]);
	}
	
}
