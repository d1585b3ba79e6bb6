/*
 * JAXB binding for a named configuration with a spectral mode, holding per-receiver-band default
 * integration times and cycle times. Both lists are created lazily and handed back live, so
 * callers add entries directly rather than through a setter.
 */
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationBound", propOrder = {
    "defaultIntegrationTime",
    "cycleTime"
})
public class ConfigurationBound {
    @XmlElement(name = "DefaultIntegrationTime")
    protected List<ReceiverRelatedTime> defaultIntegrationTime;
    @XmlElement(name = "CycleTime")
    protected List<ReceiverRelatedTime> cycleTime;
    // Required in the schema, yet the field stays null until it is set or unmarshalled.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "spectralMode", required = true)
    protected SpectralMode spectralMode;

    // Returns the same list on every call and creates an empty one if none exists, so changes made
    // to it are what marshalling writes out.
    public List<ReceiverRelatedTime> getDefaultIntegrationTime() {
        if (defaultIntegrationTime == null) {
            defaultIntegrationTime = new ArrayList<>();
        }
        return this.defaultIntegrationTime;
    }

    public List<ReceiverRelatedTime> getCycleTime() {
        if (cycleTime == null) {
            cycleTime = new ArrayList<>();
        }
        return this.cycleTime;
    }
    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }
    public SpectralMode getSpectralMode() {
        return spectralMode;
    }
    public void setSpectralMode(SpectralMode value) {
        this.spectralMode = value;
    }
}
