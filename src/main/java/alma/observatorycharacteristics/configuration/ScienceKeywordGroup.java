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
 * 
 * 
 * <p>Java class for ScienceKeywordGroup</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="ScienceKeywordGroup">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Keyword" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="group" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywordGroup", propOrder = {
    "keyword"
})
public class ScienceKeywordGroup {

    // The schema requires at least one Keyword element, with no upper bound. The field stays null
    // until it is unmarshalled or getKeyword is first called.
    @XmlElement(name = "Keyword", required = true)
    protected List<ScienceKeywords> keyword;
    // The schema restricts this value to positiveInteger, so 1 or more, and BigInteger holds any
    // size. The setter performs no range check, and the field is null until set.
    @XmlAttribute(name = "group", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger group;

    /**
     * Gets the value of the keyword property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keyword property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getKeyword().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ScienceKeywords }
     * </p>
     */
    public List<ScienceKeywords> getKeyword() {
        // The list is created lazily so callers never see null. The stored list itself is
        // returned, so adding to it changes this object.
        if (keyword == null) {
            keyword = new ArrayList<ScienceKeywords>();
        }
        return keyword;
    }

    /**
     * Gets the value of the group property.
     * 
     */
    public BigInteger getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     */
    public void setGroup(BigInteger value) {
        this.group = value;
    }

}
