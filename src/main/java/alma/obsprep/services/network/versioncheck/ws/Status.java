/*
 * Wire form of the update status; the XML value of each constant is its name.
 */
package alma.obsprep.services.network.versioncheck.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "status")
@XmlEnum
public enum Status {

    CRITICAL,
    RECOMMENDED,
    MINOR,
    CURRENT,
    LATEST;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so an unknown name throws IllegalArgumentException.
     */
    public static Status fromValue(String v) {
        return valueOf(v);
    }

}
