/*
 * Enumerates the calibration types allowed in the XML binding; each constant carries the
 * lower-case text used in the document.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CalibrationType")
@XmlEnum
public enum CalibrationType {
    @XmlEnumValue("phase")
    PHASE("phase"),
    @XmlEnumValue("bandpass")
    BANDPASS("bandpass"),
    @XmlEnumValue("atmospheric")
    ATMOSPHERIC("atmospheric"),
    @XmlEnumValue("amplitude")
    AMPLITUDE("amplitude"),
    @XmlEnumValue("focus")
    FOCUS("focus"),
    @XmlEnumValue("delay")
    DELAY("delay"),
    @XmlEnumValue("pointing")
    POINTING("pointing");
    private final String value;

    CalibrationType(String v) {
        value = v;
    }
    public String value() {
        return value;
    }
    /**
     * Searches values linearly, comparing the stored text exactly, so "Phase" or null matches
     * nothing and throws IllegalArgumentException with the input as its message.
     */
    public static CalibrationType fromValue(String v) {
        for (CalibrationType c: values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
