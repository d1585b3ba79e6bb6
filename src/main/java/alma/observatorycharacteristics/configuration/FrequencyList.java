package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FrequencyList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FrequencyList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Frequency" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *                 &lt;attribute name="unit" use="required" type="{}FrequencyUnits" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrequencyList", propOrder = {
    "frequency"
})
public class FrequencyList {

    // The element type is the nested FrequencyList.Frequency, not the top-level Frequency class.
    // The two have the same fields but are not interchangeable.
    @XmlElement(name = "Frequency", required = true)
    protected List<Frequency> frequency;

    /**
     * Gets the value of the frequency property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the frequency property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFrequency().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Frequency }
     * 
     * 
     * @return
     *     The value of the frequency property.
     */
    public List<Frequency> getFrequency() {
        // Lazy creation means an empty list rather than null when no Frequency element was
        // present. The returned list is live and shared with this object.
        if (frequency == null) {
            frequency = new ArrayList<Frequency>();
        }
        return this.frequency;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
     *       &lt;attribute name="unit" use="required" type="{}FrequencyUnits" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Frequency {

        /**
         * A missing value reads as 0.0; entries in the list are kept in document order, including
         * duplicates.
         */
        @XmlAttribute(name = "value", required = true)
        protected double value;
        /**
         * May be null until set. Entries in one list can carry different units, e.g. 100 MHz and
         * 0.1 GHz, so compare only after converting.
         */
        @XmlAttribute(name = "unit", required = true)
        protected FrequencyUnits unit;

        /**
         * Gets the value of the value property.
         * 
         */
        public double getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         */
        public void setValue(double value) {
            this.value = value;
        }

        /**
         * Gets the value of the unit property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyUnits }
         *     
         */
        public FrequencyUnits getUnit() {
            return unit;
        }

        /**
         * Sets the value of the unit property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyUnits }
         *     
         */
        public void setUnit(FrequencyUnits value) {
            this.unit = value;
        }

    }

}
