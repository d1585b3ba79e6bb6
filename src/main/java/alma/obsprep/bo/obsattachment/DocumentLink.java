package alma.obsprep.bo.obsattachment;

import alma.entity.xmlbinding.obsattachment.DocumentLinkT;
import alma.obsprep.bo.obsattachment.data.DocumentLinkData;
import alma.obsprep.util.FileUtilities;
import alma.valuetypes.StorageVolume;

import com.cosylab.util.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Handles actions for a document link
 */
public class DocumentLink extends DocumentLinkData
{
    public final static String DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE = "DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE";
    /**
     * Constructor. This creates the business object with a castor object
     * @param castorObject castor object
     */
    public DocumentLink(DocumentLinkT castorObject)
    {
        super(castorObject);
    }

    /**
     * Sets an attached file in the cache dir and stores its properties
     * @param file attached file
     * @throws IOException on IO error
     */
    public void setFile(File file) throws IOException {
        setFile(file, guessFileType(file));
        
    }
    /**
     * Returns the file type for the given file; currently always PDF
     * @param file attached file
     * @return the file type
     */
    private String guessFileType(File file)
    {
        return FILETYPE_APPLICATION_PDF;
    }
    
    /**
     * Sets an attached file in the cache dir and stores its properties
     * @param file attached file
     * @param type file type
     * @throws IOException on IO error
     */
    public void setFile(File file, String type) throws IOException {
        // Name, type and size are recorded before the copy, so they stay set if the copy throws.
        super.setFileName(file.getName());
        super.setFileType(type);
        StorageVolume size = StorageVolume.createStorageVolume(file.length(), StorageVolume.UNIT_B);
        super.setFileSize(size);
        // Files already in the tmp dir are not copied onto themselves. Any other source, including
        // a file with no parent, is copied to the cache file named after it.
        if (!FileUtilities.getTmpDir().getAbsolutePath().equals(file.getParent())) {
            File tmpfile = getCacheFile();
            tmpfile.deleteOnExit();
            FileHelper.copy(file, tmpfile, false);
        }
    }
    
    /**
     * Retrieves the file stored in the tmp dir
     * @return the cached file
     * @throws IOException on IO error
     */
    public File getCacheFile() throws IOException
    {
        File tmpdir = FileUtilities.getTmpDir();
        // The cache file is keyed by the link's href and the file name, so links with equal file
        // names keep their own files. A file cached under the file name alone (a project file
        // whose documents are named so) is taken over.
        String key = gettrueHref() == null ? "" : gettrueHref().replaceAll("\\W", "_") + "_";
        File tmpfile = new File(tmpdir.getAbsolutePath(), key + getFileName());
        File unkeyed = new File(tmpdir.getAbsolutePath(), getFileName());
        if (!tmpfile.exists() && unkeyed.isFile())
            FileHelper.copy(unkeyed, tmpfile, false);
        tmpfile.deleteOnExit();
        return tmpfile;
    }
    
    /**
     * Gets a temporary file with the same file extension
     * @return temp file based on the file name
     */
    public File getTemporaryFileToView() throws IOException
    {
        File cache = getCacheFile();
        String prefix = FileUtilities.getBasename(cache);
        // File.createTempFile rejects prefixes shorter than three characters, so "ab.pdf" gives
        // the prefix "ab_tmp". A prefix of exactly three characters is padded too.
        if (prefix.length() <= 3)
        {
            prefix = prefix + "_tmp";
        }
        String suffix = "." + FileUtilities.getExtension(cache);
        File tmpfile = File.createTempFile(prefix, suffix);
        FileHelper.copy(cache, tmpfile, false);
        tmpfile.deleteOnExit();
        return tmpfile;
    }
}
