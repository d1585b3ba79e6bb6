package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AngleUnits.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="AngleUnits">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="arcsec"/>
 *     &lt;enumeration value="arcmin"/>
 *     &lt;enumeration value="deg"/>
 *     &lt;enumeration value="mas"/>
 *     &lt;enumeration value="rad"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "AngleUnits")
@XmlEnum
public enum AngleUnits {

    /**
     * Constant order is the order values() returns and fromValue scans; reordering changes
     * ordinal() but not the XML text.
     */
    @XmlEnumValue("arcsec")
    ARCSEC("arcsec"),
    @XmlEnumValue("arcmin")
    ARCMIN("arcmin"),
    @XmlEnumValue("deg")
    DEG("deg"),
    @XmlEnumValue("mas")
    MAS("mas"),
    @XmlEnumValue("rad")
    RAD("rad");
    private final String value;

    AngleUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Deg" or "ARCSEC" throw IllegalArgumentException,
     * as does null.
     */
    public static AngleUnits fromValue(String v) {
        for (AngleUnits c : AngleUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
