package alma.obsprep.ot.services.network.sesame;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{}INFO"/>
 *         &lt;element ref="{}ERROR"/>
 *         &lt;element ref="{}jpos"/>
 *         &lt;element ref="{}jradeg"/>
 *         &lt;element ref="{}jdedeg"/>
 *         &lt;element ref="{}errRAmas"/>
 *         &lt;element ref="{}errDEmas"/>
 *         &lt;element ref="{}plx"/>
 *         &lt;element ref="{}pm"/>
 *         &lt;element ref="{}z"/>
 *         &lt;element ref="{}Vel"/>
 *         &lt;element ref="{}MType"/>
 *         &lt;element ref="{}oname"/>
 *         &lt;element ref="{}alias"/>
 *         &lt;element ref="{}spNum"/>
 *         &lt;element ref="{}mag"/>
 *         &lt;element ref="{}otype"/>
 *         &lt;element ref="{}spType"/>
 *         &lt;element ref="{}refPos"/>
 *         &lt;element ref="{}nrefs"/>
 *         &lt;element ref="{}oid"/>
 *       &lt;/choice>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="code" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infoOrERROROrOid"
})
@XmlRootElement(name = "Resolver")
public class Resolver {

    // All children of the choice land in this one list as JAXBElement wrappers, in document order.
    // Items are told apart by element name, not by position.
    @XmlElementRefs({
        // Every reference is optional because the choice allows zero occurrences.
        @XmlElementRef(name = "errRAmas", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "errDEmas", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "ERROR", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "jpos", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "jradeg", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "alias", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "oname", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "refPos", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "MType", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "jdedeg", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "nrefs", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "oid", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "pm", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "otype", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "z", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "Vel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "spType", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "INFO", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "plx", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "mag", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "spNum", type = JAXBElement.class, required = false)
    })
    private List<JAXBElement<?>> infoOrERROROrOid;
    // The schema requires name, but without validation a missing attribute just leaves it null.
    @XmlAttribute(name = "name", required = true)
    private String name;
    // code is optional and null when the attribute is absent.
    @XmlAttribute(name = "code")
    private String code;

    /**
     * Gets the value of the infoOrERROROrOid property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the infoOrERROROrOid property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getINFOOrERROROrOid().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link Veqr }{@code >}
     * {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link JAXBElement }{@code <}{@link Veqr }{@code >}
     * {@link JAXBElement }{@code <}{@link PmVector }{@code >}
     * {@link JAXBElement }{@code <}{@link BigDecimal }{@code >}
     * 
     * 
     */
    public List<JAXBElement<?>> getINFOOrERROROrOid() {
        // The list is created lazily, so this getter never returns null. It returns the same live
        // list each time, so changes made by callers (including ResolverAdapter reads of later
        // additions) affect this object.
        if (infoOrERROROrOid == null) {
            infoOrERROROrOid = new ArrayList<JAXBElement<?>>();
        }
        return this.infoOrERROROrOid;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

}
