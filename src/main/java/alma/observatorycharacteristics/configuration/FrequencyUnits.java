package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FrequencyUnits.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="FrequencyUnits">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="GHz"/>
 *     &lt;enumeration value="MHz"/>
 *     &lt;enumeration value="kHz"/>
 *     &lt;enumeration value="Hz"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "FrequencyUnits")
@XmlEnum
public enum FrequencyUnits {

    /**
     * The constant names differ from the XML text ("kHz" is K_HZ); always use value() or fromValue
     * to convert, not name().
     */
    @XmlEnumValue("GHz")
    G_HZ("GHz"),
    @XmlEnumValue("MHz")
    M_HZ("MHz"),
    @XmlEnumValue("kHz")
    K_HZ("kHz"),
    @XmlEnumValue("Hz")
    HZ("Hz");
    private final String value;

    FrequencyUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive text match. "ghz" or "khz" fail and throw IllegalArgumentException, as
     * does null.
     */
    public static FrequencyUnits fromValue(String v) {
        for (FrequencyUnits c : FrequencyUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
