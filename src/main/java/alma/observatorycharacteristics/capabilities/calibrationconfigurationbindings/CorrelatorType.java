/*
 * Binding enum whose value and fromValue use the constant names, so fromValue throws
 * IllegalArgumentException for any other text.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CorrelatorType")
@XmlEnum
public enum CorrelatorType {
    BL,
    ACA;

    public String value() {
        return name();
    }

    public static CorrelatorType fromValue(String v) {
        return valueOf(v);
    }

}
