package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayConfigurationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ArrayConfigurationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ACA7m"/>
 *     &lt;enumeration value="TwelveM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ArrayConfigurationType")
@XmlEnum
public enum ArrayConfigurationType {

    /**
     * The XML text "ACA7m" is also used by MultiplierType, but the two enums are distinct types
     * and cannot be compared directly.
     */
    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"),
    @XmlEnumValue("TwelveM")
    TWELVE_M("TwelveM");
    private final String value;

    ArrayConfigurationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text. "ACA7m" maps to ACA_7_M, and an unknown string
     * or null throws IllegalArgumentException.
     */
    public static ArrayConfigurationType fromValue(String v) {
        for (ArrayConfigurationType c : ArrayConfigurationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
