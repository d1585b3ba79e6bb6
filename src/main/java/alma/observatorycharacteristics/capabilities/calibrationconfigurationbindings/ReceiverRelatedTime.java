/*
 * Pairs a receiver band number with a time; ConfigurationBound keeps lists of these for default
 * integration and cycle times.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverRelatedTime", propOrder = {
    "receiverBand",
    "time"
})
public class ReceiverRelatedTime {
    // Written as an XML integer element; being a primitive int, it defaults to 0 when absent.
    @XmlElement(name = "ReceiverBand")
    @XmlSchemaType(name = "integer")
    protected int receiverBand;
    // Required element, but null until set.
    @XmlElement(name = "Time", required = true)
    protected TimeType time;

    public int getReceiverBand() {
        return receiverBand;
    }
    public void setReceiverBand(int value) {
        this.receiverBand = value;
    }
    public TimeType getTime() {
        return time;
    }

    public void setTime(TimeType value) {
        this.time = value;
    }

}
