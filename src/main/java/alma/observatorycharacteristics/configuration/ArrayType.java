package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MainArray" type="{}PrincipalALMAArrayType"/>
 *         &lt;element name="ArraySubType" type="{}ALMASubArrayType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayType", propOrder = {
    "mainArray",
    "arraySubType"
})
public class ArrayType {

    // Required by the schema, but null until set. propOrder fixes MainArray before ArraySubType in
    // the output.
    @XmlElement(name = "MainArray", required = true)
    @XmlSchemaType(name = "string")
    protected PrincipalALMAArrayType mainArray;
    // Optional (minOccurs 0), so null is the normal "no sub-array" case and must be handled by
    // readers.
    @XmlElement(name = "ArraySubType")
    @XmlSchemaType(name = "string")
    protected ALMASubArrayType arraySubType;

    /**
     * Gets the value of the mainArray property.
     * 
     * @return
     *     possible object is
     *     {@link PrincipalALMAArrayType }
     *     
     */
    public PrincipalALMAArrayType getMainArray() {
        return mainArray;
    }

    /**
     * Sets the value of the mainArray property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrincipalALMAArrayType }
     *     
     */
    public void setMainArray(PrincipalALMAArrayType value) {
        this.mainArray = value;
    }

    /**
     * Gets the value of the arraySubType property.
     * 
     * @return
     *     possible object is
     *     {@link ALMASubArrayType }
     *     
     */
    public ALMASubArrayType getArraySubType() {
        return arraySubType;
    }

    /**
     * Sets the value of the arraySubType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ALMASubArrayType }
     *     
     */
    public void setArraySubType(ALMASubArrayType value) {
        this.arraySubType = value;
    }

}
