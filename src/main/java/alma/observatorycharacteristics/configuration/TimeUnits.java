/*
 * Maps the four time unit strings of the XML to constants. The string given to each constructor
 * equals its XmlEnumValue, so value() returns the XML text, such as "min" for MIN.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Units of {@link OTTime}; value() is the unit string of alma.valuetypes.Time.
 */
@XmlType(name = "TimeUnits")
@XmlEnum
public enum TimeUnits {

    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("min")
    MIN("min"),
    @XmlEnumValue("h")
    H("h"),
    @XmlEnumValue("d")
    D("d");
    private final String value;

    TimeUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
