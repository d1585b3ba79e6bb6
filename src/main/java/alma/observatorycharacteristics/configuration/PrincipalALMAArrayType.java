package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrincipalALMAArrayType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PrincipalALMAArrayType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ACA7m"/>
 *     &lt;enumeration value="TwelveM"/>
 *     &lt;enumeration value="TP"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PrincipalALMAArrayType")
@XmlEnum
public enum PrincipalALMAArrayType {

    /**
     * Each constant carries its exact XML token. fromValue matches that token case-sensitively and
     * throws IllegalArgumentException when nothing matches, including for null.
     */
    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"),
    @XmlEnumValue("TwelveM")
    TWELVE_M("TwelveM"),
    TP("TP");
    private final String value;

    PrincipalALMAArrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static PrincipalALMAArrayType fromValue(String v) {
        for (PrincipalALMAArrayType c: PrincipalALMAArrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
