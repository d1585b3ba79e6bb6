package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeRatioType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TimeRatioType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TotalToScience"/>
 *     &lt;enumeration value="TotalToScienceWithMultipleTunings"/>
 *     &lt;enumeration value="TotalToScienceWithFullPolarisation"/>
 *     &lt;enumeration value="TotalToScienceForACA7m"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TimeRatioType")
@XmlEnum
public enum TimeRatioType {

    /**
     * The Java names are upper-snake forms of the XML tokens. value() returns the token, not
     * name(), so TOTAL_TO_SCIENCE_FOR_ACA_7_M.value() is "TotalToScienceForACA7m".
     */
    @XmlEnumValue("TotalToScience")
    TOTAL_TO_SCIENCE("TotalToScience"),
    @XmlEnumValue("TotalToScienceWithMultipleTunings")
    TOTAL_TO_SCIENCE_WITH_MULTIPLE_TUNINGS("TotalToScienceWithMultipleTunings"),
    @XmlEnumValue("TotalToScienceWithFullPolarisation")
    TOTAL_TO_SCIENCE_WITH_FULL_POLARISATION("TotalToScienceWithFullPolarisation"),
    @XmlEnumValue("TotalToScienceForACA7m")
    TOTAL_TO_SCIENCE_FOR_ACA_7_M("TotalToScienceForACA7m");
    private final String value;

    TimeRatioType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is linear and case-sensitive. An unknown token or null throws
     * IllegalArgumentException, with the token as the message.
     */
    public static TimeRatioType fromValue(String v) {
        for (TimeRatioType c: TimeRatioType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
