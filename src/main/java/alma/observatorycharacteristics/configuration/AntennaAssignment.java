package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AntennaAssignment complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AntennaAssignment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AntennasAssignedToBand" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AntennaAssignment", propOrder = {
    "antennasAssignedToBand"
})
public class AntennaAssignment {

    // Holds one entry per AntennasAssignedToBand element in document order; duplicates of the same
    // band are kept, not merged. Callers get the live list, so there is no setter.
    @XmlElement(name = "AntennasAssignedToBand", required = true)
    protected List<AntennasAssignedToBand> antennasAssignedToBand;

    /**
     * Gets the value of the antennasAssignedToBand property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the antennasAssignedToBand property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAntennasAssignedToBand().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AntennasAssignedToBand }
     * 
     * 
     * @return
     *     The value of the antennasAssignedToBand property.
     */
    public List<AntennasAssignedToBand> getAntennasAssignedToBand() {
        // The list is created lazily on first access, so this getter never returns null, even when
        // no element was unmarshalled.
        if (antennasAssignedToBand == null) {
            antennasAssignedToBand = new ArrayList<AntennasAssignedToBand>();
        }
        return this.antennasAssignedToBand;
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
     *       &lt;attribute name="band" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
     *       &lt;attribute name="noAntennas" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
     *       &lt;attribute name="array" use="required" type="{}PrincipalALMAArrayType" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AntennasAssignedToBand {

        /**
         * A primitive int, so a missing attribute reads as 0 rather than null.
         */
        @XmlAttribute(name = "band", required = true)
        protected int band;
        /**
         * A BigInteger, so counts of any size survive and null means unset. The schema type is
         * nonNegativeInteger, but setNoAntennas accepts a negative value without checking.
         */
        @XmlAttribute(name = "noAntennas", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noAntennas;
        /**
         * Null until set; the schema requires it, but nothing here enforces that.
         */
        @XmlAttribute(name = "array", required = true)
        protected PrincipalALMAArrayType array;

        /**
         * Gets the value of the band property.
         * 
         */
        public int getBand() {
            return band;
        }

        /**
         * Sets the value of the band property.
         * 
         */
        public void setBand(int value) {
            this.band = value;
        }

        /**
         * Gets the value of the noAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoAntennas() {
            return noAntennas;
        }

        /**
         * Sets the value of the noAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoAntennas(BigInteger value) {
            this.noAntennas = value;
        }

        /**
         * Gets the value of the array property.
         * 
         * @return
         *     possible object is
         *     {@link PrincipalALMAArrayType }
         *     
         */
        public PrincipalALMAArrayType getArray() {
            return array;
        }

        /**
         * Sets the value of the array property.
         * 
         * @param value
         *     allowed object is
         *     {@link PrincipalALMAArrayType }
         *     
         */
        public void setArray(PrincipalALMAArrayType value) {
            this.array = value;
        }

    }

}
