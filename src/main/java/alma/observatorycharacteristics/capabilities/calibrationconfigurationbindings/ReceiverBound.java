/*
 * JAXB binding giving a scan time and cycle time for one receiver band. The band is serialised as
 * an attribute and the two times as optional elements in schema order.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverBound", propOrder = {
    "scanTime",
    "cycleTime"
})
public class ReceiverBound {

    @XmlElement(name = "ScanTime")
    protected TimeType scanTime;
    @XmlElement(name = "CycleTime")
    protected TimeType cycleTime;
    // A primitive int, so an instance that is never set or read reports band 0 rather than null.
    @XmlAttribute(name = "receiverband", required = true)
    protected int receiverband;

 
    // Null when no ScanTime element was present.
    public TimeType getScanTime() {
        return scanTime;
    }
    public void setScanTime(TimeType value) {
        this.scanTime = value;
    }

    public TimeType getCycleTime() {
        return cycleTime;
    }
    public void setCycleTime(TimeType value) {
        this.cycleTime = value;
    }
    public int getReceiverband() {
        return receiverband;
    }
    public void setReceiverband(int value) {
        this.receiverband = value;
    }
}
