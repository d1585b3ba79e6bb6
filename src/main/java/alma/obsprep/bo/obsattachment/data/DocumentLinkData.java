package alma.obsprep.bo.obsattachment.data;

import alma.entity.xmlbinding.obsattachment.DocumentLinkT;
import alma.entity.xmlbinding.obsattachment.types.DocumentLinkTDocumentClassType;
import alma.entity.xmlbinding.obsattachment.types.DocumentLinkTFileTypeType;
import alma.entity.xmlbinding.valuetypes.StorageVolumeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.valuetypes.StorageVolume;

import java.util.Arrays;
import java.util.List;

/**
 * Handles actions for a document link
 */
public abstract class DocumentLinkData extends BusinessObject implements IBusinessObject, CompositionChild
{
    public final static String FILETYPE_APPLICATION_PDF = DocumentLinkTFileTypeType.APPLICATION_PDF.toString();
    public final static String FILETYPE_TEXT_XML = DocumentLinkTFileTypeType.TEXT_XML.toString();
    public final static String FILETYPE_APPLICATION_FITS = DocumentLinkTFileTypeType.APPLICATION_FITS.toString();
    public final static String FILETYPE_APPLICATION_JPG = DocumentLinkTFileTypeType.APPLICATION_JPG.toString();
    public final static String FILETYPE_APPLICATION_PNG = DocumentLinkTFileTypeType.APPLICATION_PNG.toString();
    public final static String DOCUMENTCLASS_SCIENCE_CASE = DocumentLinkTDocumentClassType.SCIENCE_CASE.toString();
    public final static String DOCUMENTCLASS_FIGURES = DocumentLinkTDocumentClassType.FIGURES.toString();
    public final static String DOCUMENTCLASS_TECHNICAL_CASE = DocumentLinkTDocumentClassType.TECHNICAL_CASE.toString();
    public final static String DOCUMENTCLASS_DATAPLANS = DocumentLinkTDocumentClassType.DATAPLANS.toString();
    public final static String DOCUMENTCLASS_OTHER = DocumentLinkTDocumentClassType.OTHER.toString();
    public final static String DOCUMENTCLASS_TA_COVERPAGE = DocumentLinkTDocumentClassType.TA_COVERPAGE.toString();
    public final static String DOCUMENTCLASS_TA_SCIENCEGOALS = DocumentLinkTDocumentClassType.TA_SCIENCEGOALS.toString();
    public final static String DOCUMENTCLASS_TABLES = DocumentLinkTDocumentClassType.TABLES.toString();
    public final static String DOCUMENTCLASS_TA_FLAGSHEET = DocumentLinkTDocumentClassType.TA_FLAGSHEET.toString();
    public final static String DOCUMENTCLASS_FITSFILE = DocumentLinkTDocumentClassType.FITSFILE.toString();
    protected static String[] knownFileTypeList = { FILETYPE_APPLICATION_PDF, FILETYPE_TEXT_XML, FILETYPE_APPLICATION_FITS, FILETYPE_APPLICATION_JPG, FILETYPE_APPLICATION_PNG };
    protected static String[] knownDocumentClassList = {
        DOCUMENTCLASS_SCIENCE_CASE, DOCUMENTCLASS_FIGURES, DOCUMENTCLASS_TECHNICAL_CASE, DOCUMENTCLASS_DATAPLANS, DOCUMENTCLASS_OTHER,
        DOCUMENTCLASS_TA_COVERPAGE, DOCUMENTCLASS_TA_SCIENCEGOALS, DOCUMENTCLASS_TABLES, DOCUMENTCLASS_TA_FLAGSHEET,
        DOCUMENTCLASS_FITSFILE};

    /**
     * The only parent type. addToParent and removeFromParent handle exactly this class.
     */
    private static List<Class> parentTypes = Arrays.asList(new Class[] {ObsAttachment.class});
    
    /**
     * Constructor. This creates the business object with a castor object
     * @param castorObject castor object
     */
    protected DocumentLinkData(DocumentLinkT castorObject)
    {
        super(castorObject);
    }
    
    /**
     * Creates the castor object, fills all members in a valid manner BUT DO NOT call
     * any setter (event if it is not public).
     * @return castor object, complete (all members) but dont look inside, look the BO
     */
    public static DocumentLinkT testsupport_createDocumentLinkT()
    {
        return DocumentLink.createDocumentLinkT();
    }
    
    final static protected DocumentLinkT createDocumentLinkT()
    {
        DocumentLinkT ret = new DocumentLinkT();
        DocumentLink.patchDocumentLinkT( ret );
        return ret;
    }

    /**
     * Leaves the castor object exactly as constructed.
     */
    protected static final void patchDocumentLinkT(DocumentLinkT castorObject)
    {
    }

    /**
     * Skips initAsNew. It only provides an empty target that the copier then fills from the
     * original.
     */
    static private final DocumentLink createUnitializedDocumentLink()
    {
        DocumentLinkT so = DocumentLink.createDocumentLinkT();
        DocumentLink ret = new DocumentLink(so);
        return ret;
    }

    static public DocumentLink createDocumentLink()
    {
        DocumentLinkT so = DocumentLink.createDocumentLinkT();
        DocumentLink ret = new DocumentLink(so);
        // Unlike the uninitialized variant, this prepares the object as a new one.
        ret.initAsNew();
        return ret;
    }

    /**
     * Sets FileName
     * @param newValue     */
    public void setFileName(String newValue)
    {
         DocumentLinkT castorObject = getCastorObject();
         castorObject.setFileName(newValue);

        String propName = "alma.obsprep.bo.obsattachment.DocumentLink.fileName";
        Object propValue = newValue;
        super.firePropertyChangeEvent( this, propName, propValue);
    }

    /**
     * @return FileName as is (could be null)
     */
    public String gettrueFileName()
    {
         DocumentLinkT castorObject = getCastorObject();

        String ret = castorObject.getFileName();
        return ret;
    }

    /**
     * @return FileName checked (if null is returned from storage, create and good as new)
     */
    public String getFileName()
    {
        String ret = this.gettrueFileName();
        // Reading an absent name stores "" and fires a change event, so this getter writes to the
        // castor object. Use gettrueFileName to read without side effects.
        if (ret == null)
        {
            ret = "";
            this.setFileName(ret);
        }
        return ret;
    }

    /**
     * Sets FileType
     * @param newValue File Type of the document     * @throws IllegalArgumentException when the given string does not
     *         correspond to a valid castor enum value
     */
    public void setFileType(String newValue) throws IllegalArgumentException
    {
         DocumentLinkT castorObject = getCastorObject();
         // Only names of DocumentLinkTFileTypeType values are accepted, such as
         // FILETYPE_APPLICATION_PDF. Anything else throws before the castor object is changed or
         // an event fires.
         DocumentLinkTFileTypeType castorEnumElement = DocumentLinkTFileTypeType.valueOf(newValue);
         castorObject.setFileType(castorEnumElement);

        String propName = "alma.obsprep.bo.obsattachment.DocumentLink.fileType";
        // The event carries the string as given, not the enum value.
        Object propValue = newValue;
        super.firePropertyChangeEvent( this, propName, propValue);
    }

    /**
     * @return FileType as is (could be null)
     */
    public String getFileType()
    {
         DocumentLinkT castorObject = getCastorObject();

         DocumentLinkTFileTypeType value = castorObject.getFileType();
    
         // Null when no type has been set. Otherwise it is the enum's string form, which matches
         // the FILETYPE_ constants.
         String ret = (value == null) ? null : value.toString();
        return ret;
    }
    /**
     * Return the known file types
     * @return The list of known file types
     */
    public static String[] getKnownFileTypeList(){
        // Returns the shared static array, not a copy, so changes made by a caller are seen
        // everywhere.
        return knownFileTypeList;
    }

    /**
     * Sets Href
     * @param newValue     */
    public void setHref(String newValue)
    {
         DocumentLinkT castorObject = getCastorObject();
         castorObject.setHref(newValue);

        String propName = "alma.obsprep.bo.obsattachment.DocumentLink.href";
        Object propValue = newValue;
        super.firePropertyChangeEvent( this, propName, propValue);
    }

    /**
     * @return Href as is (could be null)
     */
    public String gettrueHref()
    {
         DocumentLinkT castorObject = getCastorObject();

        String ret = castorObject.getHref();
        return ret;
    }

    /**
     * @return Href checked (if null is returned from storage, create and good as new)
     */
    public String getHref()
    {
        String ret = this.gettrueHref();
        // As with the file name, an absent href is stored as "" and announced.
        if (ret == null)
        {
            ret = "";
            this.setHref(ret);
        }
        return ret;
    }

    /**
     * Cached wrapper of the castor file size. gettrueFileSize reads only this field, so it stays
     * null until setFileSize or wrapObjects runs, even if the castor object already holds a size.
     */
    private StorageVolume boFileSize = null;/**
     * Wraps the castor object of the subelement in an adhoc BO
     */
    private void wrapFileSize()
    {
         StorageVolumeT subSo = this.getCastorObject().getFileSize();
        // With no size in the castor object, the previous wrapper is kept.
        if (subSo != null)
        {
            StorageVolume subBo = new StorageVolume(subSo);
            this.boFileSize = subBo;
        }
    }

    /**
     * Sets FileSize
     * @param newValue File Size     */
    public void setFileSize(StorageVolume newValue)
    {
         DocumentLinkT castorObject = getCastorObject();
         // newValue must not be null, since its castor object is read. The castor object and the
         // wrapper are updated together, so both report the same size.
         StorageVolumeT subCastorObject = newValue.getCastorObject();
         castorObject.setFileSize(subCastorObject);
         this.boFileSize = newValue;

        String propName = "alma.obsprep.bo.obsattachment.DocumentLink.fileSize";
        Object propValue = newValue;
        super.firePropertyChangeEvent( this, propName, propValue);
    }

    /**
     * @return FileSize as is (could be null)
     */
    public StorageVolume gettrueFileSize()
    {
         StorageVolume ret = this.boFileSize;
        return ret;
    }

    /**
     * @return FileSize checked (if null is returned from storage, create and good as new)
     */
    public StorageVolume getFileSize()
    {
        StorageVolume ret = this.gettrueFileSize();
        // An absent size is replaced by a new default StorageVolume, which is stored and
        // announced.
        if (ret == null)
        {
            ret = StorageVolume.createStorageVolume();
            this.setFileSize(ret);
        }
        return ret;
    }

    /**
     * Sets Document Class
     * @param newValue document class     * @throws IllegalArgumentException when the given string does not
     *         correspond to a valid castor enum value
     */
    public void setDocumentClass(String newValue) throws IllegalArgumentException
    {
         DocumentLinkT castorObject = getCastorObject();
         // Same rule as setFileType, checked against DocumentLinkTDocumentClassType values.
         DocumentLinkTDocumentClassType castorEnumElement = DocumentLinkTDocumentClassType.valueOf(newValue);
         castorObject.setDocumentClass(castorEnumElement);

        String propName = "alma.obsprep.bo.obsattachment.DocumentLink.documentClass";
        Object propValue = newValue;
        super.firePropertyChangeEvent( this, propName, propValue);
    }

    /**
     * @return DocumentClass as is (could be null)
     */
    public String getDocumentClass()
    {
         DocumentLinkT castorObject = getCastorObject();

         DocumentLinkTDocumentClassType value = castorObject.getDocumentClass();
    
         String ret = (value == null) ? null : value.toString();
        return ret;
    }
    
    /**
     * Return known doc class of obs attachment
     * @return the list of known document classes
     */
    public static String[] getKnownDocumentClassList(){
        // Returns the shared static array, not a copy, so changes made by a caller are seen
        // everywhere.
        return knownDocumentClassList;
    }
    /**
     * @return The cast object as a DocumentLinkT
     */
    @Override
    public DocumentLinkT getCastorObject()
    {        return (DocumentLinkT) storageObject; 
    }

    /**
     * polymorphic deep copy (try avoid instanceOf and explicit casts) of DocumentLink
     * (except for the part of the clone method coming from Object)
     * @throws CopyException when somethning goes wrong
     * @return DocumentLink a clone of this
     */
    @Override
    public DocumentLink deepCopy() throws CopyException
    {
        return (DocumentLink) super.deepCopy();
    }

    /**
     * @return DocumentLink a new BO, not filled for castor object of the right type
     */
    @Override
    protected DocumentLink invokeCreateUnitialized() throws CopyException
    {
        return DocumentLinkData.createUnitializedDocumentLink();
    }

    /**
     * Initialize the attributes and parts of a DocumentLink object from another DocumentLink object
     */
    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier)
        throws CopyException
    {
         super.initAttribsAndPartsFrom(original,copier);
         DocumentLinkData orig = (DocumentLinkData) original;

        // The copy reads through the "as is" getters, so copying never writes defaults into the
        // original, and absent fields stay absent in the copy. Each setter fires its own change
        // event.
        if (orig.gettrueFileName() != null)
            this.setFileName(orig.gettrueFileName());

        if (orig.getFileType() != null)
            this.setFileType(orig.getFileType());

        if (orig.gettrueHref() != null)
            this.setHref(orig.gettrueHref());

        if ((orig.gettrueFileSize() != null))
        {
            // The size goes through the copier rather than being shared, so changing one link's
            // size leaves the other's unchanged.
            StorageVolume copy = (StorageVolume) copier.cpAttr( orig.gettrueFileSize());
            this.setFileSize(copy);
        }

        if (orig.getDocumentClass() != null)
            this.setDocumentClass(orig.getDocumentClass());

    }

    /**
     * Initialize entity references of a DocumentLink object from another DocumentLink object
     * This implementation just calls initEntityReferencesFrom on the superclass.
     */
    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier)
        throws CopyException
    {
         super.initEntityReferencesFrom(original,copier);
         DocumentLinkData orig = (DocumentLinkData) original;

    }

    @Override
    public void wrapObjects(
        ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects,referrers);
        // Runs after the superclass step. Without it, gettrueFileSize stays null even when the
        // castor object holds a size.
        this.wrapFileSize();
    }

    /**
     * Collects all business objects referenced by (all parts of) this object
     * @return List of referenced business objects
     */
    @Override
    public List<IBusinessObject> referencedBOs( Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);

        for (Referring.By by : bys)
            switch ( by)
            {
                // The file size is reported only for UmlAttribution. Other kinds add nothing here.
                case UmlAttribution:
                    addToCollection( r, this.gettrueFileSize());
                    break;
                default:
                    // nothing based on ordinary attributes
                    break;                
            }
        return r;
    }

    @Override
    public List<Class> getParentTypes() 
    {
        return parentTypes;
    }
    
    @Override
    public void addToParent(IBusinessObject newParent)
    {
        // A null parent is ignored. ObsAttachment is the only parent type, matching parentTypes,
        // and any other type throws ClassCastException.
        if (newParent == null)
            return;
        if (newParent instanceof ObsAttachment)
        {
            ObsAttachment p = (ObsAttachment) newParent;
            p.addDocumentLink( (DocumentLink) this);
            return;
        }
        
        // We should never get here.
        throw new ClassCastException("not a legal parent type: " + newParent.getClass());
    }   
    
    
    @Override
    public void removeFromParent()
    {
        IBusinessObject oldParent = getParent();
        if ( oldParent == null)
            return;        
        
        // For any parent other than ObsAttachment, nothing is removed.
        if (oldParent instanceof ObsAttachment)
        {
            ObsAttachment p = (ObsAttachment) oldParent;
            p.removeDocumentLink( (DocumentLink) this);
        }
    }
    
    // End of CompositionChild implmentation - - - - - - - - - - - - - - - - - - - - -
    
}
