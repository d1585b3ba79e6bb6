package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MultiplierType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MultiplierType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ACA7m"/>
 *     &lt;enumeration value="Simultaneous7mAnd12m"/>
 *     &lt;enumeration value="ACATP"/>
 *     &lt;enumeration value="Compact12m"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "MultiplierType")
@XmlEnum
public enum MultiplierType {

    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"),
    @XmlEnumValue("Simultaneous7mAnd12m")
    SIMULTANEOUS_7_M_AND_12_M("Simultaneous7mAnd12m"),
    ACATP("ACATP"),
    @XmlEnumValue("Compact12m")
    COMPACT_12_M("Compact12m");
    private final String value;

    MultiplierType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive match against the XML text. Unknown text or null throws
     * IllegalArgumentException.
     */
    public static MultiplierType fromValue(String v) {
        for (MultiplierType c : MultiplierType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
