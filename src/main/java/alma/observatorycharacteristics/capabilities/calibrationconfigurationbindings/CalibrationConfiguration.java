package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds fields directly, so the element order in propOrder must match the schema sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "calibration"
})
@XmlRootElement(name = "CalibrationConfiguration")
public class CalibrationConfiguration {

    // Left null until first read; getCalibration creates it on demand, so an empty document and an
    // untouched object both appear as an empty list.
    @XmlElement(name = "Calibration")
    protected List<CalibrationConfiguration.Calibration> calibration;

    /**
     * Gets the value of the calibration property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the calibration property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCalibration().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CalibrationConfiguration.Calibration }
     */
    public List<CalibrationConfiguration.Calibration> getCalibration() {
        // Creating the list here means callers always get a live, modifiable list they can add to,
        // never null.
        if (calibration == null) {
            calibration = new ArrayList<>();
        }
        return this.calibration;
    }

    /**
     * <p>Mapping for an entry in the Calibration list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "configurationBound",
        "receiverBound"
    })
    public static class Calibration {

        // Both lists are filled by JAXB through the field and lazily created by their getters, so
        // neither getter returns null.
        @XmlElement(name = "ConfigurationBound")
        protected List<ConfigurationBound> configurationBound;
        @XmlElement(name = "ReceiverBound")
        protected List<ReceiverBound> receiverBound;
        // type and correlator are required attributes in the schema, but the setters accept null;
        // nothing here enforces them.
        @XmlAttribute(name = "type", required = true)
        protected CalibrationType type;
        @XmlAttribute(name = "correlator", required = true)
        protected CorrelatorType correlator;
       
        public List<ConfigurationBound> getConfigurationBound() {
            if (configurationBound == null) {
                configurationBound = new ArrayList<>();
            }
            return this.configurationBound;
        }
        public List<ReceiverBound> getReceiverBound() {
            if (receiverBound == null) {
                receiverBound = new ArrayList<>();
            }
            return this.receiverBound;
        }
        public CalibrationType getType() {
            return type;
        }
        public void setType(CalibrationType value) {
            this.type = value;
        }
        public CorrelatorType getCorrelator() {
            return correlator;
        }
        public void setCorrelator(CorrelatorType value) {
            this.correlator = value;
        }

    }

}
