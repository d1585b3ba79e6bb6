package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayMultiplierType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayMultiplierType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MultiplierType" type="{}MultiplierType"/>
 *         &lt;element name="MultiplierValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayMultiplierType", propOrder = {
    "multiplierType",
    "multiplierValue"
})
public class ArrayMultiplierType {

    // A required element, yet the field stays null until set. It is written as a plain string
    // through MultiplierType's XML values.
    @XmlElement(name = "MultiplierType", required = true)
    @XmlSchemaType(name = "string")
    protected MultiplierType multiplierType;
    // A primitive double with no required flag, so an absent element leaves 0.0. That would zero
    // out any quantity it multiplies, so check for it where it matters.
    @XmlElement(name = "MultiplierValue")
    protected double multiplierValue;

    /**
     * Gets the value of the multiplierType property.
     * 
     * @return
     *     possible object is
     *     {@link MultiplierType }
     *     
     */
    public MultiplierType getMultiplierType() {
        return multiplierType;
    }

    /**
     * Sets the value of the multiplierType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MultiplierType }
     *     
     */
    public void setMultiplierType(MultiplierType value) {
        this.multiplierType = value;
    }

    /**
     * Gets the value of the multiplierValue property.
     * 
     */
    public double getMultiplierValue() {
        return multiplierValue;
    }

    /**
     * Sets the value of the multiplierValue property.
     * 
     */
    public void setMultiplierValue(double value) {
        this.multiplierValue = value;
    }

}
