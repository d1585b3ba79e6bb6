/*
 * Reads and writes observing projects as zip archives of XML entries, plus attached document files
 * and optional serialized editing state. Export turns the business-object project into XML and
 * writes it through the nested ImpPrj writer. Import may first convert an out-of-date archive to
 * the current data model. It then unmarshals each entry and adopts the result back into a
 * business-object project. A single static ImpPrj holds one WorkingPersistenceData, which each
 * read starts afresh and which import listeners receive after a successful import.
 */
package alma.obsprep.ot.persistence;

import alma.entity.xmlbinding.obsattachment.ObsAttachment;
import alma.entity.xmlbinding.obsproposal.ObsProposal;
import alma.entity.xmlbinding.obsreview.ObsReview;
import alma.entity.xmlbinding.schedblock.SchedBlock;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.hla.runtime.obsprep.util.XmlConversionException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController.MajorChangePersistence;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.persistence.Apdm_to_BO.BoBundle;
import alma.obsprep.ot.persistence.Apdm_to_BO.SoBundle;
import alma.obsprep.services.generator.refactored.StaleSBDetector;
import alma.obsprep.util.DatamodelInstanceChecker;
import alma.obsprep.util.FileUtilities;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.ZipSupport.ZipNtry;
import alma.obsprep.util.ZipSupport.ZipReader;
import alma.obsprep.util.ZipSupport.ZipWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.zip.ZipException;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.SerializationUtils;
import org.exolab.castor.xml.XMLException;

import uk.ac.roe.ukatc.xsltchain.ConvertZip;

/**
 * This is the factory class for import/export of aot projects
 */
public class ImpexFactory {
	
	/**
	 * Listeners that are notified when a project is imported, together with
	 * the persisted parameters read from the project file.
	 */
	private static List<ProjectResetListener> projectImportListeners = new LinkedList<>();
	/**
	 * Registers a listener at most once; a listener already in the list is ignored, so each import
	 * notifies it a single time.
	 */
	public static void addProjectImportListener(final ProjectResetListener listener){
		if (projectImportListeners.contains(listener))
			return;
		
		projectImportListeners.add(listener);
	}
	
	/**
	 * Removes the listener if present; an unknown listener leaves the list unchanged.
	 */
	public static void removeImportListener(final ProjectResetListener listener) {
		if (projectImportListeners.contains(listener))
			projectImportListeners.remove(listener);
	}
	
    /**
     * Dialog key shared by the conversion confirmation and the "converted OK" message in
     * checkAndConvert.
     */
    private static DialogId confirmConversionOnImport = new DialogId("Import.ConfirmConversion");
    private static Log.Logger logger = Log.logger(ImpexFactory.class);

	/**
	 * Most recent project returned by either import method; before a new one is recorded, the
	 * previous one is removed from the import listeners.
	 */
	private static Optional<ObsProject> lastProjectLoaded = Optional.empty();
	
    /**
     * Exports the specified ObsProject tree to the specified stream.
     * Expects and produces the ASDM transfer format.
     */
    public static void exportProject(ObsProject boProject, OutputStream out) throws XmlConversionException, IOException, UnknownEntityException {
    	// Delegates with the persistence files enabled, so edit-detection and SB staleness state
    	// are written when present.
    	exportProject(boProject, out, true);
	}
    
    /**
     * Exports the specified ObsProject tree to the specified stream.
     * Expects and produces the ASDM transfer format. 
     * isPersistenceFilesToBeStored controls if p2 additional state like major-edit-detection
     * or sb-stale-state need to be exported or not
     * */
    public static void exportProject(ObsProject boProject, OutputStream out, boolean isPersistenceFilesToBeStored) throws XmlConversionException, IOException, UnknownEntityException {
        // Decompose the bo to ASDMs. Note relies on having an 'ASDM-ready' object to decompose.
        BoBundle boBundle = Apdm_to_BO.decomposeIncludingFiles(boProject);
        // Turns the business-object bundle into schema objects; exportRaw then turns these into
        // XML strings for the zip writer.
        SoBundle soBundle = Apdm_to_BO.down(boBundle);

        // Just a raw export into the stream of ASDM wrapped objects
        // No checking, no massaging.
        exportRaw(soBundle, boBundle.documents, out, isPersistenceFilesToBeStored);
    }
    
    /** Just convert AOT XML to ASDM XML and store in output stream.
     */
    public static void exportRaw(Apdm_to_BO.SoBundle bundle, List<File> docfiles, OutputStream out) throws IOException {
    	exportRaw(bundle, docfiles, out, true);
    }

    /** Just convert AOT XML to ASDM XML and store in output stream with apdm state doc to be persisted or not
     */
    public static void exportRaw(Apdm_to_BO.SoBundle bundle, List<File> docfiles, OutputStream out, boolean isPersistenceFileToBeStored) throws IOException {
    	// Turns the schema objects into XML strings, one per project, proposal, attachment, review
    	// and scheduling block, before they are zipped.
    	Apdm_to_BO.XmlBundle xml = Apdm_to_BO.down(bundle);
        impPrj.writeAot(xml,docfiles, out, isPersistenceFileToBeStored);
    }

    /** Imports an ASDM from the URL. Accepts the ASDM transfer format only
     *  @throws PersistenceException 
     */
    public static ObsProject importObsProject(URL url, boolean confirms) throws XMLException, IOException, PersistenceException {
		// if data is not up to level this will create an up to date temporary file
		// a ConfirmConversion dialogue is issued -- confirmed the converted file is imported
		// otherwise the original is imported.
		// On success a 'Project Converted OK' message is displayed
		// on failure a report is logged -- and possibly a 'Could Not Convert' dialogue
		// produced -- either way the original is imported.

        MiscUtils.resetJCSCache();
		// Returns either the original URL or the URL of a converted temporary copy, so the read
		// below always uses whichever file the user accepted.
		URL urlToImport = impPrj.checkAndConvert(url,confirms);


    	// This stream is closed by readAot once every entry has been read.
    	InputStream in = urlToImport.openStream();
        SoBundle bundle = impPrj.readAot(in);
        BoBundle boBundle = Apdm_to_BO.getInstance().adopt(bundle);
        // An archive with no project entry adopts to a null project; it is rejected here, before
        // listeners or the stale-SB detector ever see it.
        if (boBundle.boProject == null) {
        	throw new ZipException("no project found in input");
        }
        
        
        // Listeners get the shared WorkingPersistenceData instance. The next readAot starts new
        // collections in it, so the ones a listener took stay as they were read.
        projectImportListeners.stream().forEach(l->l.projectDocumentReset(boBundle.boProject,impPrj.workingPersistenceData));
        // At this point the shared data holds whatever the readAot above found in the archive.
        WorkingPersistenceData workingPersistenceData = impPrj.workingPersistenceData;
		// When the archive carried no staleness map, the detector's map is rebuilt from the
		// project. Otherwise the persisted map, already handed to listeners, is left in use.
		if ( workingPersistenceData == null || workingPersistenceData.schedBlockFreshnessMap.isEmpty() /*no persisted SB staleness information*/) {
        	StaleSBDetector.getInstance().resetSBFreshnessMap(boBundle.boProject);
        }
        try {
	        // Phase 1 projects get their individual pointing patterns set to custom mosaic
	        if (boBundle.boProject.getStatus().equals(ObsProject.STATUS_NEWPHASE1) || boBundle.boProject.getStatus().equals(ObsProject.STATUS_PHASE1SUBMITTED)) {
	        	MendMyStruct.setIndividualPointingPatternsToCustomMosaic(boBundle.boProject.getObsProposal());
	        }
        }
        catch (UnknownEntityException e) {
			Log.logger(ImpexFactory.class).info("Unable to change pointing patterns to mosaic : " + e.getMessage());
		}
        // The previous project is removed from the import listeners, so only the latest loaded
        // project stays registered through this path.
        lastProjectLoaded.ifPresent(p->removeImportListener(p));
        lastProjectLoaded = Optional.of(boBundle.boProject);
        return boBundle.boProject;
    }
    
    /**
     * Same as the two-argument form with confirmation enabled, so an upgrade asks the user before
     * converting.
     */
    public static ObsProject importObsProject(URL url) throws XMLException, IOException, PersistenceException {
    	return importObsProject(url, true);
    }

    /**
     * Reads the stream directly, with no version check or conversion. Listeners are not notified,
     * no stale-SB reset happens and no pointing patterns change; only the last-loaded project is
     * updated.
     */
    public static ObsProject importProject(InputStream in) throws XMLException, IOException {
        SoBundle bundle = impPrj.readAot(in);
        BoBundle boBundle = Apdm_to_BO.getInstance().adopt(bundle);
        if (boBundle.boProject == null)
        	throw new ZipException("no project found in input");
        lastProjectLoaded.ifPresent(p->removeImportListener(p));
        lastProjectLoaded = Optional.of(boBundle.boProject);
        return boBundle.boProject;
    }
    
	/**
	 * Holds the editing state read from an archive: the major-change records and the per-SB
	 * freshness map. One instance lives in ImpPrj and is filled by readAot.
	 */
	public static class WorkingPersistenceData {
		
		public ArrayList<MajorChangePersistence> getMajorChangePersistenceData() {
			return majorChangePersistenceData;
		}
		public void setMajorChangePersistenceData(ArrayList<MajorChangePersistence> majorChangePersistenceData) {
			this.majorChangePersistenceData = majorChangePersistenceData;
		}
		public ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
			return schedBlockFreshnessMap;
		}
		public void setSchedBlockFreshnessMap(ConcurrentHashMap<String, Integer> schedBlockFreshnessMap) {
			this.schedBlockFreshnessMap = schedBlockFreshnessMap;
		}

		/**
		 * Replaced wholesale by the setter when an archive has a user-change entry; otherwise
		 * stays as the empty list made by clear.
		 */
		private ArrayList<MajorChangePersistence> majorChangePersistenceData = new ArrayList<>();
		private ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = new ConcurrentHashMap<>(50);
		
		/**
		 * Starts new empty collections; the previous ones stay with the listeners that took them.
		 */
		public void clear() {
			// Fresh instances are made rather than clearing the old ones in place, so collections
			// already passed to listeners keep their contents.
			schedBlockFreshnessMap = new ConcurrentHashMap<>(50);
			majorChangePersistenceData = new ArrayList<>();
		}
	}

    /**
     * Single shared reader/writer; its WorkingPersistenceData is the instance that listeners
     * receive after each import.
     */
    private static ImpPrj impPrj = new ImpPrj();

    /**
     * Maps zip entry names to project parts. Reading matches names by prefix, so a written name
     * like SchedBlock3.xml and a plain name like SBStalenessPersistence are both recognised.
     */
    static class ImpPrj {

        static final String PROJECT = "ObsProject";
        static final String PROPOSAL = "ObsProposal";
        static final String SCHEDBLOCK = "SchedBlock";
        private static final String STATUS = "ProjectStatus";
        private static final String REVIEW = "ObsReview";
        private static final String ATTACHMENT = "ObsAttachment";
        private static final String DOCUMENT = "Document_";
        private static final String EXT = ".xml";
        /**
         * The two persistence entries are written without the .xml extension and hold
         * Java-serialized objects, not XML.
         */
        private static final String P2USERCHANGEPERSISTENCEFILE = "UserChangePersistence";
        private static final String SBSTALENESSPERSISTENCEFILE = "SBStalenessPersistence";
        /**
         * Accepts java.lang classes and anything under java.util or alma, and rejects every other
         * class. Data naming a rejected class fails to read.
         */
        private static final ObjectInputFilter PERSISTENCE_FILTER =
                ObjectInputFilter.Config.createFilter("java.lang.*;java.util.**;alma.**;!*");

        private final WorkingPersistenceData workingPersistenceData;

        /**
         * Reads one Java object under the filter and casts it to the caller's type. Stream or
         * class errors, including filter rejections, are rethrown as SerializationException; a
         * wrong type shows up as ClassCastException at the caller.
         */
        @SuppressWarnings("unchecked")
        private static <T> T deserialize(byte[] data) {
            try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
                ois.setObjectInputFilter(PERSISTENCE_FILTER);
                return (T) ois.readObject();
            } catch (ClassNotFoundException | IOException e) {
                throw new SerializationException(e);
            }
        }
        
        ImpPrj() {
        	workingPersistenceData = new WorkingPersistenceData();
        }
        
        /**
         * Scans every entry's data-model version against the versions this tool supports and
         * produces. When an upgrade is needed, it may ask the user and then converts to a
         * temporary .aot file. Any refusal or conversion failure returns the original URL.
         */
        URL checkAndConvert(URL url,boolean confirms) throws IOException {
		// should return the url of the converted file, or the original url if the original is usable or
		// conversion is not wanted.

		StringBuilder report = new StringBuilder("Checking data model versions...");
		String dialogmsg="This message should never be seen! Please report this";
		String currvers;
		try {
			// Both version values come from system properties. The list of readable versions falls
			// back to the produced version when it is absent.
			currvers = System.getProperty("OTDataModelVersion");
			//The data model versions that this OT can read.
			String supportedversions=System.getProperty("SupportedDataModelVersions");
			if (supportedversions == null) supportedversions=currvers;
			report.append(" This OT produces version ").append(currvers);
			report.append(". It can read version(s) ").append(supportedversions).append(". ");
			// Null here only when both properties are missing. An error dialog is shown and
			// IOException aborts the import, while the finally block still logs the report.
			if (supportedversions == null) {
				logger.severe("Failed to find OT version info");
				String msg="Failed to find OT version. Update or remove your ObservingTool.properties";
				report.append(msg).append("Failed to find OT data model version!");
				GUIUtilities.error(null, msg);
				throw new IOException(msg);
			}
			report.append("Processed data contains:");
			InputStream inis = url.openStream();
			ZipReader zip = new ZipReader(inis);
			ZipNtry entry = null;
			boolean upgraderequired = false;
			boolean upgraderecommended = false;
			
			// Entries whose names match none of the known prefixes, such as documents and
			// persistence files, are skipped without a version check.
			while ( (entry = zip.getZipEntry()) != null ) {
				String name = entry.getName();
				byte[] data = entry.getData();
				String s;
				// Each entry is decoded with the platform default charset, whereas readAot decodes
				// with UTF-8.
				s=new String(data);
				StringReader r=null;
				r=new StringReader(s);
				DatamodelInstanceChecker dmic = new DatamodelInstanceChecker();
				if (name.startsWith(PROJECT)) {
		            String dmvers = dmic.getDatamodelVersion(r);
					report.append(" Project=").append(dmvers); 
					// The checks are substring tests. With supported "10,11", current "11" and an
					// entry at "10", upgrade is not required but is recommended, so the dialog
					// still appears.
					upgraderequired |= (!supportedversions.contains(dmvers));
					upgraderecommended |= (!currvers.contains(dmvers));
				} else if (name.startsWith(PROPOSAL)) {
		            String dmvers = dmic.getDatamodelVersion(r);
					report.append(" Proposal=").append(dmvers); 
					upgraderequired |= (!supportedversions.contains(dmvers));
					upgraderecommended |= (!currvers.contains(dmvers));
				} else if (name.startsWith(ATTACHMENT)) {
		            String dmvers = dmic.getDatamodelVersion(r);
					report.append(" Documents=").append(dmvers); 
					upgraderequired |= (!supportedversions.contains(dmvers));
					upgraderecommended |= (!currvers.contains(dmvers));
				} else if (name.startsWith(REVIEW)) {
		            String dmvers = dmic.getDatamodelVersion(r);
					report.append(" Review=").append(dmvers); 
					upgraderequired |= (!supportedversions.contains(dmvers));
					upgraderecommended |= (!currvers.contains(dmvers));
				} else if (name.startsWith(STATUS)) {
		            String dmvers = dmic.getDatamodelVersion(r);
					report.append(" ProjectStatus=").append(dmvers);
					upgraderequired |= (!supportedversions.contains(dmvers));
					upgraderecommended |= (!currvers.contains(dmvers));
				} else if (name.startsWith(SCHEDBLOCK)) {
		            String dmvers = dmic.getDatamodelVersion(r);
					report.append(" SB=").append(dmvers);
					upgraderequired |= (!supportedversions.contains(dmvers));
					upgraderecommended |= (!currvers.contains(dmvers));
				}
			}
			zip.close();
			inis.close();
			
			// Every checked entry matched the current version, so the file is imported as it is,
			// with no dialog.
			if (! (upgraderequired || upgraderecommended))  return url;
			
			if (upgraderequired) {
				report.append(" Project requires upgrade.\n");
				dialogmsg="This is a project for which upgrading is required.\nYes to upgrade and import, no to ignore and attempt input (may fail)"; 
			} else if (upgraderecommended) {
				report.append(" Upgrade is recommended.\n");
				dialogmsg="This is a project for which upgrading is strongly recommended, but not required.\nYes to upgrade and import, no to ignore and attempt input";
			}
		} finally {
			logger.info(report.toString());
		}

		// Declining the dialog imports the original. When confirms is false, conversion goes ahead
		// without asking.
		if (confirms && ! GUIUtilities.confirm(confirmConversionOnImport, dialogmsg) )
			return url;
		String inpath=URI.create(url.toString()).getSchemeSpecificPart();
		// Takes the file name between the last slash and ".aot". For example, ".../proj.aot" gives
		// "proj", so the path must contain ".aot" after its last slash.
		String prefix = inpath.substring(inpath.lastIndexOf("/")+1,inpath.lastIndexOf(".aot"));
		// File.createTempFile needs a prefix of at least three characters. Appending "000" keeps
		// short names such as "a" usable without altering them.
		prefix  = prefix + "000"; // min length allowed -- so we can keep the prefix intact
		ConvertZip.load_defaults();
		ConvertZip.setBaseURL(System.getProperty("ConverterBaseUrl"));
		try {
			File outfile = File.createTempFile(prefix, ".aot");
			String outpath=outfile.getPath();
			// Converts the input path to the current version, using the named version map and
			// table. Output goes to the temporary file, whose URL is returned on success.
			ConvertZip.Converter(inpath, "versionmap.txt", "versiontable.txt", currvers, outpath);
			GUIUtilities.info(confirmConversionOnImport, "Project converted OK");
			return outfile.toURI().toURL();
		} catch (Exception e) {
			logger.log(Level.INFO,"Could not convert project",e);
			GUIUtilities.error(null, "Could not convert Project - will try original, but expect problems", e);
		}
		// Reached only after a conversion failure, which has been logged and shown to the user;
		// the original file is imported anyway.
		return url;
        }
        

        /**
         * Fills a new bundle from the zip. Single-part entries overwrite earlier ones with the
         * same prefix, while scheduling blocks accumulate. Any unrecognised entry throws
         * ZipException partway through the read.
         */
        SoBundle readAot(InputStream in) throws XMLException, IOException {
            SoBundle ret = new SoBundle();
            //reset the persistence data
            impPrj.workingPersistenceData.clear();
            ZipReader zip = new ZipReader(in);
            ZipNtry entry = null;
            while ( (entry = zip.getZipEntry()) != null ) {
                String name = entry.getName();
                byte[] data = entry.getData();

                // Order of prefix checks matters only when one prefix starts another; here none
                // does, so each entry name matches at most one branch.
                if (name.startsWith(PROJECT)) {
                    StringReader r = new StringReader(new String(data,"UTF-8"));
                    ret.soProject = alma.entity.xmlbinding.obsproject.ObsProject.unmarshalObsProject(r);
                } else if (name.startsWith(PROPOSAL)) {
                    StringReader r = new StringReader(new String(data,"UTF-8"));
                    ret.soProposal = ObsProposal.unmarshalObsProposal(r);
                } else if (name.startsWith(ATTACHMENT)) {
                    StringReader r = new StringReader(new String(data,"UTF-8"));
                    ret.soDocuments = ObsAttachment.unmarshalObsAttachment(r);
                } else if (name.startsWith(REVIEW)) {
                    StringReader r = new StringReader(new String(data,"UTF-8"));
                    ret.soReview = ObsReview.unmarshalObsReview(r);
                } else if (name.startsWith(STATUS)) {
                	// project status entries are ignored
                	continue;
                } else if (name.startsWith(SCHEDBLOCK)) {
                    StringReader r = new StringReader(new String(data,"UTF-8"));
                    ret.soSchedblocks.add(SchedBlock.unmarshalSchedBlock(r));
                } else if (name.startsWith(DOCUMENT)) {
                    // keep only the file name so entries cannot escape the temporary folder
                    String fname = new File(name.substring(DOCUMENT.length())).getName();
                    // A document replaces one of the same entry name in the temporary folder.
                    // They are removed when the JVM exits.
                    File folder = FileUtilities.getTmpDir();
                    File f = new File(folder,fname);
                    f.deleteOnExit();
                    FileUtilities.bytesToFile(data,f);
                } else if (name.startsWith(P2USERCHANGEPERSISTENCEFILE)) {
                    // A failing user-change entry ends the whole read with SerializationException,
                    // unlike the staleness entry below, which only logs.
                    workingPersistenceData.setMajorChangePersistenceData(deserialize(data));
                }else if(name.startsWith(SBSTALENESSPERSISTENCEFILE)) {
                	// Unreadable staleness data is logged and skipped. The map stays empty, so the
                	// importer recomputes freshness from the project.
                	try {
                		ConcurrentHashMap<String, Integer> sbStatus = deserialize(data);
                		workingPersistenceData.setSchedBlockFreshnessMap(sbStatus);
                	}
                	catch (SerializationException e) {
                		Log.logger(ImpPrj.class).info("Unable to deserialize SB stale information : "+e.getMessage());
                	}
                }else {
                    // Neither the zip reader nor the input stream is closed on this path.
                    throw new ZipException("Unknown entry in Zip file: "+name);
                }
            }
            zip.close();
            // Closing here also closes the URL stream opened by importObsProject.
            in.close();
            return ret;
        }

        /**
         * Writes the four single XML parts when present, then numbered scheduling blocks and
         * attached files. It then writes the live editing state from the edit controller and
         * stale-SB detector, not from WorkingPersistenceData.
         */
        void writeAot(Apdm_to_BO.XmlBundle bundle,List<File> docfiles, OutputStream out, boolean isPersistenceFilesToBeStored) throws IOException {
            ZipWriter zip = new ZipWriter(out);
            if (bundle.xmlProj != null) zip.putZipEntry(PROJECT+EXT,bundle.xmlProj.getBytes("UTF-8"));
            if (bundle.xmlProp != null) zip.putZipEntry(PROPOSAL+EXT,bundle.xmlProp.getBytes("UTF-8"));
            if (bundle.xmlDocs != null) zip.putZipEntry(ATTACHMENT+EXT,bundle.xmlDocs.getBytes("UTF-8"));
            if (bundle.xmlReview != null) zip.putZipEntry(REVIEW+EXT,bundle.xmlReview.getBytes("UTF-8"));
            for (int i=0; i<bundle.xmlSBs.size(); ++i) {
                // Names are SchedBlock0.xml, SchedBlock1.xml and so on, in list order; readAot
                // adds them to its list in zip order.
                zip.putZipEntry(SCHEDBLOCK+i+EXT,bundle.xmlSBs.get(i).getBytes("UTF-8"));
            }            
            for (File f : docfiles) {
                byte[] data = FileUtilities.fileToBytes(f);
                // Only the file's own name is stored after the prefix; on reading it is written
                // into the temporary folder under that name.
                zip.putZipEntry(DOCUMENT+f.getName(),data);
            }
            ArrayList<MajorChangePersistence> majorChangePersistenceData = UserEditRestrictionController.getInstance().getMajorChangePersistenceData();
            // An empty list or a cleared flag omits the entry, and reading then starts with an
            // empty list.
            if (! majorChangePersistenceData.isEmpty() && isPersistenceFilesToBeStored){
            	zip.putZipEntry(P2USERCHANGEPERSISTENCEFILE, SerializationUtils.serialize(majorChangePersistenceData));
            }
            ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = StaleSBDetector.getInstance().getSchedBlockFreshnessMap();
            // With the flag off, or no freshness entries, the archive carries no staleness data.
            // Importing it makes the detector rebuild its map from the project.
            if (!schedBlockFreshnessMap.isEmpty()&& isPersistenceFilesToBeStored){
            	zip.putZipEntry(SBSTALENESSPERSISTENCEFILE, SerializationUtils.serialize(schedBlockFreshnessMap));
            }
            zip.close();
        }
    }

}
