/*
 * Binding enum whose XML text equals the constant name; fromValue rejects anything else through
 * valueOf.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SpectralMode")
@XmlEnum
public enum SpectralMode {

    TDM,
    FDM;

    public String value() {
        return name();
    }

    public static SpectralMode fromValue(String v) {
        return valueOf(v);
    }
}
