/*
 * Holds a proposal type read by JAXB through field access: a code and its description, both marked
 * required. There are no setters, so the values only change when XML is read.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A proposal type of the telescope policies: &lt;ProposalType code="S" description="Regular"/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalType")
public class ProposalType {

    @XmlAttribute(name = "code", required = true)
    protected String code;
    @XmlAttribute(name = "description", required = true)
    protected String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
