package alma.obsprep.ot.persistence;

import alma.obsprep.util.ZipSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xml.dtm.ref.DTMNodeList;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Scan the local personal database
 * <p>
 * XPath queries into the files contained in the database are supported.
 * Scanning is implemented as an Iterator.
 * <ol>
 * <li>All operations use XPath.</li>
 * <li>XPath expressions are compiled separately ({@link #compile(String...)}) from the actual <i>query</i> operations.</li>
 * <li><i>query</i>ing returns a <code>Cursor</code> object, an <code>Iterator</code> implementation.</li>
 * <li>Results of the <code>Cursor</code> are <code>FileResult</code> objects.</li>
 * </ol>
 */
public class PersonalDb
{
    /**
     * Configured once here and then only used to create builders, one per parse call.
     */
    private DocumentBuilderFactory dfact;
    private XPathFactory    xfact;
    
    // these are used to recognize AOT xml files
    private XPathExpression xName, xPI, xCode;
    
    /**
     * Iterates over the given files, yielding a result for each file that
     * has matches or could not be scanned.
     * <p>
     * A Cursor object remembers its own state, but not the result of the last operation (since it cannot be fetched twice).
     *
     */
    public class Cursor implements Iterator<FileResult>
    {

        private List<File> files;
        private int index;
        private String aotEntry;
        private XPathExpression xPathExpression;
        /**
         * The next result to hand out, found ahead of time. Null means the scan is exhausted.
         */
        private FileResult lookahead;
        
        /**
         * Construction already scans files up to and including the first one that yields a result.
         */
        protected Cursor( List<File> files,
                          String aotEntry,
                          XPathExpression xPathExpression )
        {
            this.files = files;
            this.index = 0;
            this.aotEntry = aotEntry;
            this.xPathExpression = xPathExpression;
            lookahead();
        }
        
        public boolean hasNext()
        {   if (null!=lookahead)return true;
            return false;
        }

        /**
         * Files without matches are skipped, so a single call may scan several files.
         */
        public FileResult next()
        {
            // After taking the result, the cursor moves on, so each next() may read further files.
            if (!hasNext())throw new NoSuchElementException();
            FileResult ret = lookahead;
            lookahead();
            return ret;
        }

        private void lookahead()
        {   lookahead = null;
            File f;
            FileScanner scan;
            // Stops at the first file with matches or an error. The index moves past that file so
            // it is never scanned twice. An empty file list leaves lookahead null, so hasNext() is
            // false at once.
            while (null==lookahead&&index<files.size())
            {   f = files.get(index);
                scan = new FileScanner(f,aotEntry,xPathExpression);
                scan.scan();
                // Files scanned without error and without matches are dropped silently.
                if (scan.result.matches.size()>0||scan.result.error != null) lookahead = scan.result;
                index += 1;
            }
        }
        
        public void remove()
        {   throw new UnsupportedOperationException();
        }

    }

    public PersonalDb()
    {
        // External entities are switched off when the parser supports it. Otherwise parsing goes
        // on with the parser's defaults.
        dfact = DocumentBuilderFactory.newInstance();
        try
        {   dfact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {   // parser does not support these features; go on
        }
        
        // apparently, only DocumentBuilder.getImplementation() is thread safe.
        // according to API doc, DocumentBuilder.parse() is not thread-safe.
        // thus, in order to be thread safe, we must create a new DocumentBuilder each time.
        
        xfact = XPathFactory.newInstance();
        
        // If any of the three fails to compile, all are set to null. That disables the project
        // name, PI and code lookup in FileScanner.scan.
        try
        {   xName = compile("/ObsProject/projectName/text()");
            xPI   = compile("/ObsProject/pI/text()");
            xCode = compile("/ObsProject/code/text()");
        }
        catch (XPathExpressionException e)
        {   xName = xPI = xCode = null;
        }
    }
    
    
    /**
     * A new builder per call, so concurrent scans never share one.
     */
    Document parse(InputStream in) throws SAXException, IOException, ParserConfigurationException
    {   DocumentBuilder builder = dfact.newDocumentBuilder();
        return builder.parse(in);
    }
    
    
    
    /**
     * Compile an XPath expression.
     * <p>
     * Strings are just concattenated. 
     * <p>
     * There is no multi-stage compiling, i.e. no support yet 
     * for re-using any previous expression.
     */
    public XPathExpression compile(String...ss) throws XPathExpressionException
    {
        // Parts are joined with no separator, e.g. ("/ObsProject/", "code/text()") gives
        // "/ObsProject/code/text()".
        StringBuilder sb = new StringBuilder();
        for (String s:ss)
            sb.append(s);
        String x = sb.toString();
        // A fresh XPath for each compilation, so no namespace or variable state carries over
        // between calls.
        XPath xPath = xfact.newXPath();
        return xPath.compile(x);
    }
    
    /**
     * Initialize, return a cursor object.
     */
    public Cursor query(List<File> files,
                        String aotEntry,
                        XPathExpression expression)
    throws XPathExpressionException
    {   return new Cursor(files,aotEntry,expression);
    }

    /**
     * Describe the result of a query on a single AOT file.
     * This does not represent an XML result.
     */
    public class FileResult
    {
        public File file;
        /**
         * Error results keep this empty list, so Cursor can call size() on any result without a
         * null check.
         */
        private List<String> matches = Collections.EMPTY_LIST;
        private Exception error;
        /**
         * These stay null unless the file had matches, an ObsProject entry and all three
         * expressions compiled.
         */
        public String prjName;
        public String prjPI;
        public String prjCode;
        
        /**
         * The list is stored as given. The scanner does not add to it after building the result.
         */
        protected FileResult( File file,
                              List<String> results )
        {   this.file = file;
            this.matches = results;
        }
        
        protected FileResult( File file,
                              Exception error )
        {   this.file = file;
            this.error = error;
        }
        
        public boolean hasError()
        {   if (null!=error)return true;
            return false;
        }
        
        public String toString()
        {   String s = "File "+file.getName()+" - ";
            if (hasError())
            {   String e = error.getMessage() != null ? error.getMessage() : error.toString(); 
                return s+"error scanning file: "+e;
            }
            else return s+"found: "+matches.toString();
        }
        
    
    }

    
    /**
     * Scan a single AOT file.
     * This will dig into the zip, and evaluate the expression provided
     * on every entry whose name starts with the given entry name.
     * If there are matches, project name, code and PI are read from the ObsProject entry.
     */
    protected class FileScanner
    {   private File aotFile;
        private String aotEntry;
        private XPathExpression xPathExpression;
        private FileResult result;
        
        protected FileScanner( File aotFile,
                               String aotEntry,
                               XPathExpression xPathExpression )
        {   this.aotFile = aotFile;
            this.aotEntry = aotEntry;
            this.xPathExpression = xPathExpression;
        }
        
        protected void scan()
        {   
            // Collects matches from every entry whose name starts with aotEntry, in zip order.
            List<String> matches = new ArrayList<String>();
            // If several entries start with "ObsProject", the last one read wins.
            byte[] projectxml = null;

            FileInputStream in = null;
            ZipSupport.ZipReader zip = null;
            ZipSupport.ZipNtry entry;
            String name;
            Document xmlDocument;
            byte[] data;
            // Any exception from opening, unzipping, parsing or evaluating replaces the result
            // with an error result. Matches gathered so far are dropped.
            try
            {   
                in = new FileInputStream(aotFile);
                zip = new ZipSupport.ZipReader(in);
                // Ends when getZipEntry() returns null.
                while (true)
                {
                    entry = zip.getZipEntry();
                    if (null==entry)break;
                    name = entry.getName();
                    if (name.startsWith(aotEntry))
                    {   
                        data = entry.getData();
                        // we want to support XPath queries on all kinds of data - so we can't 
                        // assume to know anything about it, and build a DOM tree.
                        xmlDocument = parse(new ByteArrayInputStream(data));
                        // The cast below needs a DTMNodeList. Any other NodeList type throws
                        // ClassCastException, which becomes an error result. Per DOM,
                        // getNodeValue() is null for element nodes, so the matches list can hold
                        // nulls for expressions that select elements.
                        Object result = xPathExpression.evaluate(xmlDocument,XPathConstants.NODESET);
                        DTMNodeList nodes = (DTMNodeList)result;
                        for(int i = 0;i<nodes.getLength();i++)
                            matches.add(nodes.item(i).getNodeValue());
                    }
                    // Not an else: one entry can both match aotEntry and be the ObsProject entry.
                    if (name.startsWith("ObsProject"))
                        projectxml = entry.getData();
                }   
                // The result is built before the project lookup, so an XPath failure there still
                // keeps the matches.
                this.result = new FileResult(aotFile,matches);
                // Project details are read only for files with matches, since the cursor drops all
                // other files anyway.
                if (matches.size()>0&&null!=projectxml&&null!=xName&&null!=xCode&&null!=xPI)try
                {
                    // A parse failure here is not caught by the inner catch. It reaches the outer
                    // catch and turns the whole result into an error.
                    xmlDocument = parse(new ByteArrayInputStream(projectxml));
                    // we rely on it that for our ObsProject files, all expressions 
                    // return STRING type.
                    this.result.prjName = (String)xName.evaluate(xmlDocument,XPathConstants.STRING);
                    this.result.prjCode = (String)xCode.evaluate(xmlDocument,XPathConstants.STRING);
                    this.result.prjPI = (String)xPI.evaluate(xmlDocument,XPathConstants.STRING);
                }
                catch (XPathExpressionException e)
                {   // just ignore and proceed.
                }

            }
            catch (Exception exc)
            {   this.result = new FileResult(aotFile,exc);                
            }
            
            finally
            {   if (null!=zip)
                {
                    // The zip reader is closed first. The file stream is still closed even if that
                    // fails.
                    try
                    {   zip.close();
                    }
                    catch (IOException e)
                    {   // can't do anything. just go on and (try to) close
                        // the underlying input stream.
                    }
                }
                if (null!=in)
                {
                    try
                    {   in.close();
                    }
                    catch (IOException e)
                    {   // can't do anything.
                    }
                }
            }
            
        }
    }
}
