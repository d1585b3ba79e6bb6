/*
 * Holds a time amount as integer content plus a unit string, both serialised as child elements in
 * that order.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeType", propOrder = {
    "content",
    "unit"
})
public class TimeType {
    // Whole numbers only; a missing Content element leaves 0.
    @XmlElement(name = "Content")
    protected int content;
    // Free text; this class checks no unit names.
    @XmlElement(name = "Unit", required = true)
    protected String unit;

    public int getContent() {
        return content;
    }
    public void setContent(int value) {
        this.content = value;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String value) {
        this.unit = value;
    }
}
