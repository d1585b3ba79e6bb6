package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ALMASubArrayType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ALMASubArrayType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Extended"/>
 *     &lt;enumeration value="Compact"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ALMASubArrayType")
@XmlEnum
public enum ALMASubArrayType {

    @XmlEnumValue("Extended")
    EXTENDED("Extended"),
    @XmlEnumValue("Compact")
    COMPACT("Compact");
    private final String value;

    ALMASubArrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the constant whose XML text equals v exactly, with case significant; any other text,
     * including null, throws IllegalArgumentException carrying v.
     */
    public static ALMASubArrayType fromValue(String v) {
        for (ALMASubArrayType c : ALMASubArrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
