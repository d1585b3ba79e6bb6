/*
 * Holds a time read by JAXB, which fills both fields directly through field access, as there are
 * no setters. The unit is one of the TimeUnits constants, whose value() gives its unit string.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A time in the OT configuration: &lt;X value="..." unit="s|min|h|d"/&gt;, like {@link Angle}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OTTime")
public class OTTime {

    @XmlAttribute(name = "value", required = true)
    protected double value;
    @XmlAttribute(name = "unit", required = true)
    protected TimeUnits unit;

    public double getValue() {
        return value;
    }

    public TimeUnits getUnit() {
        return unit;
    }

}
