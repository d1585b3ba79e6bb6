package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataRateLimitType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DataRateLimitType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Warning"/>
 *     &lt;enumeration value="Absolute"/>
 *     &lt;enumeration value="Instantaneous"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DataRateLimitType")
@XmlEnum
public enum DataRateLimitType {

    /**
     * Declaration order defines ordinal() and values(); code that relies on ordinal comparisons
     * would change if these are reordered.
     */
    @XmlEnumValue("Warning")
    WARNING("Warning"),
    @XmlEnumValue("Absolute")
    ABSOLUTE("Absolute"),
    @XmlEnumValue("Instantaneous")
    INSTANTANEOUS("Instantaneous");
    private final String value;

    DataRateLimitType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive lookup by XML text. "warning" or null throws IllegalArgumentException rather
     * than returning a default.
     */
    public static DataRateLimitType fromValue(String v) {
        for (DataRateLimitType c : DataRateLimitType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
