package alma.obsprep.ot.services.network.sesame;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for pmVector complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="pmVector">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="v" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="e" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="q" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *         &lt;element name="r" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pa" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="pmRA" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="epmRA" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="pmDE" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="epmDE" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pmVector", propOrder = {
    "v",
    "e",
    "q",
    "r",
    "pa",
    "pmRA",
    "epmRA",
    "pmDE",
    "epmDE"
})
public class PmVector {

    // FIELD access makes JAXB read and write these fields directly, bypassing the setters. Element
    // order in the XML follows propOrder, not the order of the fields.
    @XmlElement(required = true)
    private BigDecimal v;
    // e, epmRA and epmDE are optional (minOccurs 0) and stay null when their element is absent.
    private BigDecimal e;
    // xs:token value. The adapter trims leading and trailing whitespace and reduces inner runs to
    // one space, so "  A   B " becomes "A B".
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String q;
    // r is a plain xs:string, so its whitespace is kept as received.
    protected String r;
    // pa, pmRA and pmDE are mandatory in the schema, like v. They stay null if the element is
    // missing and the input is not validated.
    @XmlElement(required = true)
    private BigDecimal pa;
    @XmlElement(required = true)
    private BigDecimal pmRA;
    private BigDecimal epmRA;
    @XmlElement(required = true)
    private BigDecimal pmDE;
    private BigDecimal epmDE;

    /**
     * Gets the value of the v property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getV() {
        // Returns null when v was never set or was missing from the unmarshalled XML.
        return v;
    }

    /**
     * Sets the value of the v property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setV(BigDecimal value) {
        // Accepts null. A null field is omitted when marshalled, which yields output that the
        // schema's required rule does not accept.
        this.v = value;
    }

    /**
     * Gets the value of the e property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getE() {
        return e;
    }

    /**
     * Sets the value of the e property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setE(BigDecimal value) {
        this.e = value;
    }

    /**
     * Gets the value of the q property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQ() {
        return q;
    }

    /**
     * Sets the value of the q property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQ(String value) {
        this.q = value;
    }

    /**
     * Gets the value of the r property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getR() {
        return r;
    }

    /**
     * Sets the value of the r property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setR(String value) {
        this.r = value;
    }

    /**
     * Gets the value of the pa property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getPa() {
        return pa;
    }

    /**
     * Sets the value of the pa property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setPa(BigDecimal value) {
        this.pa = value;
    }

    /**
     * Gets the value of the pmRA property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getPmRA() {
        return pmRA;
    }

    /**
     * Sets the value of the pmRA property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setPmRA(BigDecimal value) {
        this.pmRA = value;
    }

    /**
     * Gets the value of the epmRA property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getEpmRA() {
        return epmRA;
    }

    /**
     * Sets the value of the epmRA property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setEpmRA(BigDecimal value) {
        this.epmRA = value;
    }

    /**
     * Gets the value of the pmDE property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getPmDE() {
        return pmDE;
    }

    /**
     * Sets the value of the pmDE property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setPmDE(BigDecimal value) {
        this.pmDE = value;
    }

    /**
     * Gets the value of the epmDE property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getEpmDE() {
        return epmDE;
    }

    /**
     * Sets the value of the epmDE property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setEpmDE(BigDecimal value) {
        this.epmDE = value;
    }

}
