package alma.obsprep.bo.obsattachment;

import alma.obsprep.bo.obsattachment.data.ObsAttachmentData;
import alma.obsprep.util.GUIUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Business object used to link obs attachments to obs project
 */
public class ObsAttachment extends ObsAttachmentData
{  
    private int attachmentIndex = 1;
    
    /**
     * Constructor. This creates the business object with a castor object
     * @param castorObject castor object
     */
    public ObsAttachment(alma.entity.xmlbinding.obsattachment.ObsAttachment castorObject)
    {
        super(castorObject);
    }

    /**
     * Finds the document link for the document class and attaches the given file
     * @param file file to be attached
     * @param documentClass document class used to get/create the doc link
     * @return the doc link the file was attached to
     */
    public DocumentLink attachDocument(File file, String documentClass) {
        DocumentLink link = getDocumentLink( documentClass);
        try {
            link.setFile(file);
            link.setDocumentClass(documentClass);
        }
        catch (IOException e) {
            // The link is returned and stays attached even when copying fails. Its name, type and
            // size may already be set.
            GUIUtilities.warning(null, "Could not attach the file " + file + " : " + e.getMessage());
        }
        return link;
    }
    
    /**
     * Finds the document link and remove it from obsattachment
     * @param property document class of the link
     */
    public void detachDocument(String property) {
        DocumentLink link = gettrueDocumentLink(property);
        if (link != null) {
            removeDocumentLink(link);
        }
    }
    
    /**
     * Finds a specific doc link
     * @param property document class
     * @return the doc link with the given document class, or null
     */
    public DocumentLink gettrueDocumentLink( String property) {
        for (DocumentLink link : getDocumentLink() ) {
            // Only the first link with the class is returned, so detachDocument removes just that
            // one.
            if (link.getDocumentClass().equals(property))
                return link;
        }
        return null;
    }
    
    /**
     * Finds the doc link for the given document class, creating and adding it if missing
     * @param property document class
     * @return the doc link
     */
    public DocumentLink getDocumentLink(String property) {
        DocumentLink link = gettrueDocumentLink(property);
        if (link == null)
        {
            link = DocumentLink.createDocumentLink();
            // An unknown class throws IllegalArgumentException here, before the new link is added.
            link.setDocumentClass(property);
            addDocumentLink(link);
        }
        return link;
    }
    
    /**
     * Adds a given doc link and update the href with cid:EntityID#index
     */
    @Override
    public void addDocumentLink(int index, DocumentLink bo) throws IndexOutOfBoundsException {
        // Numbering belongs to this object, starts at 1, or after the highest number of the links
        // it already holds, and is never reused. With entity ID E, the first two links added to a
        // new attachment get "cid:E#1" and "cid:E#2".
        for (DocumentLink link : getDocumentLink()) {
            String href = link.gettrueHref();
            int hash = href == null ? -1 : href.lastIndexOf('#');
            if (hash >= 0) {
                try {
                    attachmentIndex = Math.max(attachmentIndex, Integer.parseInt(href.substring(hash + 1)) + 1);
                } catch (NumberFormatException e) {
                    // not a numbered link, nothing to skip
                }
            }
        }
        bo.setHref("cid:" +getEntityID()+"#" + attachmentIndex++);
        super.addDocumentLink(index, bo);
    }
}
