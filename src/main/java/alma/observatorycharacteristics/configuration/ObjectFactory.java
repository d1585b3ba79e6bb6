package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the OT configuration bindings; the other classes are reached from the root.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB calls this to create the root element object.
     */
    public OTConfiguration createOTConfiguration() {
        return new OTConfiguration();
    }

}
