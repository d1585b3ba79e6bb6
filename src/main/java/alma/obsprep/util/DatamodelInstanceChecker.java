package alma.obsprep.util;

import java.io.IOException;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/** Tells which data-model version a stored document was written in. */
public class DatamodelInstanceChecker {

    /**
     * @return the datamodelVersion attribute of the document's first element that has one, or ""
     *         if none has
     */
    public String getDatamodelVersion(Reader r) throws IOException {
        try {
            XMLInputFactory f = XMLInputFactory.newInstance();
            // With DTD support off, no DTD or external entity is read while looking for the
            // version.
            f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader x = f.createXMLStreamReader(r);
            try {
                while (x.hasNext()) {
                    // Elements without the attribute are passed over, so the version may sit on a
                    // nested element. Reading stops at the first one found.
                    if (x.next() == XMLStreamConstants.START_ELEMENT) {
                        String v = x.getAttributeValue(null, "datamodelVersion");
                        if (v != null) {
                            return v;
                        }
                    }
                }
                return "";
            } finally {
                // This frees the stream reader only. The Reader passed in stays open and remains
                // the caller's.
                x.close();
            }
        } catch (XMLStreamException e) {
            // Parse errors leave as IOException, with the cause kept.
            throw new IOException("cannot read the data model version: " + e.getMessage(), e);
        }
    }
}
