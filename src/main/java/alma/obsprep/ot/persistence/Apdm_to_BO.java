package alma.obsprep.ot.persistence;

import alma.entity.xmlbinding.commonentity.EntityT;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsreview.ObsReview;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * The join between a project's business objects and its stored documents (APDM): the project
 * is decomposed into its documents (BoBundle), their Castor objects (SoBundle) and their XML
 * (XmlBundle); read documents are adopted back into business objects.
 */
public class Apdm_to_BO {

    /**
     * A single shared instance; adopt is the only method that uses instance state, which is the
     * logger.
     */
    private static final Apdm_to_BO instance = new Apdm_to_BO();
    private final Log.Logger logger = Log.logger(Apdm_to_BO.class);

    public static Apdm_to_BO getInstance() {
        return instance;
    }

    /** The documents of a project as business objects, and the files attached to it. */
    public static class BoBundle {
        public ObsProject boProject;
        public ObsProposal boProposal;
        public ObsAttachment boDocuments;
        public ObsReview boReview;
        /**
         * Never null; it stays empty when the project has no program or plan.
         */
        public List<SchedBlock> boSchedblocks = new ArrayList<>();
        public List<File> documents = new ArrayList<>();

        /** @return the documents that are there, the project first */
        public List<Entity> entities() {
            List<Entity> ret = new ArrayList<>();
            // The order is project, proposal, attachments and review, then the SBs; missing
            // documents are skipped.
            for (Entity e : new Entity[] { boProject, boProposal, boDocuments, boReview })
                if (e != null)
                    ret.add(e);
            ret.addAll(boSchedblocks);
            return ret;
        }
    }

    /** The documents of a project as Castor objects. */
    public static class SoBundle {
        public alma.entity.xmlbinding.obsproject.ObsProject soProject;
        public alma.entity.xmlbinding.obsproposal.ObsProposal soProposal;
        public alma.entity.xmlbinding.obsattachment.ObsAttachment soDocuments;
        public alma.entity.xmlbinding.obsreview.ObsReview soReview;
        public List<alma.entity.xmlbinding.schedblock.SchedBlock> soSchedblocks = new ArrayList<>();
    }

    /** The documents of a project as XML texts; null where there is no such document. */
    public static class XmlBundle {
        public String xmlProj, xmlProp, xmlDocs, xmlReview;
        public List<String> xmlSBs = new ArrayList<>();
    }

    /** @return the project's documents: project, proposal, attachments, review and the SBs of its program */
    public static BoBundle decompose(ObsProject project) throws UnknownEntityException {
        BoBundle ret = new BoBundle();
        ret.boProject = project;
        // project must not be null.
        ret.boProposal = project.getObsProposal();
        ret.boDocuments = project.getObsAttachment();
        ret.boReview = project.getObsReview();
        ObsProgram program = project.gettrueObsProgram();
        // SBs come only from the program's plan; without a program or plan none are listed.
        if (program != null && program.gettrueObsPlan() != null)
            ret.boSchedblocks.addAll(program.gettrueObsPlan().findSchedBlocks());
        return ret;
    }

    /** As decompose, with the cached files of the attached documents. */
    public static BoBundle decomposeIncludingFiles(ObsProject project) throws UnknownEntityException, IOException {
        BoBundle ret = decompose(project);
        // A link is listed only when it has a file name and its cache file exists; other links are
        // skipped without notice.
        if (ret.boDocuments != null)
            for (DocumentLink link : ret.boDocuments.getDocumentLink())
                if (link.gettrueFileName() != null && link.getCacheFile().isFile())
                    ret.documents.add(link.getCacheFile());
        return ret;
    }

    /** @return the Castor objects of the business objects */
    public static SoBundle down(BoBundle bo) {
        SoBundle ret = new SoBundle();
        ret.soProject = bo.boProject == null ? null : bo.boProject.getCastorObject();
        ret.soProposal = bo.boProposal == null ? null : bo.boProposal.getCastorObject();
        ret.soDocuments = bo.boDocuments == null ? null : bo.boDocuments.getCastorObject();
        ret.soReview = bo.boReview == null ? null : bo.boReview.getCastorObject();
        for (SchedBlock sb : bo.boSchedblocks) {
            // an SB added to its set before the set was in the project has no reference to the set yet
            if (sb.gettrueObsUnitSet() != null)
                sb.getCastorObject().setObsUnitSetRef(sb.gettrueObsUnitSet().getReference());
            // The Castor object is added even when it has no set reference.
            ret.soSchedblocks.add(sb.getCastorObject());
        }
        return ret;
    }

    /** @return the XML of the documents, each marked with the data model version this program writes */
    public static XmlBundle down(SoBundle so) throws IOException {
        XmlBundle ret = new XmlBundle();
        // The project, proposal, attachment and review objects serve as their own entity; for an
        // SB the entity is its SchedBlockEntity.
        ret.xmlProj = xml(so.soProject, so.soProject);
        ret.xmlProp = xml(so.soProposal, so.soProposal);
        ret.xmlDocs = xml(so.soDocuments, so.soDocuments);
        ret.xmlReview = xml(so.soReview, so.soReview);
        for (alma.entity.xmlbinding.schedblock.SchedBlock sb : so.soSchedblocks)
            ret.xmlSBs.add(xml(sb, sb.getSchedBlockEntity()));
        return ret;
    }

    private static String xml(Object castor, EntityT entity) throws IOException {
        // A missing document gives null XML, and its entity is not touched.
        if (castor == null)
            return null;
        // The version is set on the Castor object itself, so it stays set after writing; when the
        // property is unset, the entity keeps the version it had.
        String version = System.getProperty("OTDataModelVersion");
        if (version != null)
            entity.setDatamodelVersion(version);
        StringWriter w = new StringWriter();
        try {
            new Marshaller(w).marshal(castor);
        } catch (MarshalException | ValidationException e) {
            // Castor failures become an IOException naming the document's type and id.
            throw new IOException("Cannot write " + entity.getEntityTypeName() + " " + entity.getEntityId() + ": "
                    + e.getMessage(), e);
        }
        return w.toString();
    }

    /**
     * Wraps the read documents into business objects and joins their references. A reference
     * to a document or part that was not read is logged and left unresolved.
     */
    public BoBundle adopt(SoBundle so) {
        BoBundle ret = new BoBundle();
        // Every document fills the same map and list before any proxy resolves, so references
        // between documents, such as an SB's reference to its set, can resolve.
        ReferenceablesMap map = new ReferenceablesMap();
        List<ReferenceableProxy<? extends IBusinessObject>> referrers = new ArrayList<>();
        if (so.soProject != null)
            ret.boProject = new ObsProject(so.soProject);
        if (so.soProposal != null)
            ret.boProposal = new ObsProposal(so.soProposal);
        if (so.soDocuments != null)
            ret.boDocuments = new ObsAttachment(so.soDocuments);
        if (so.soReview != null)
            ret.boReview = new ObsReview(so.soReview);
        for (alma.entity.xmlbinding.schedblock.SchedBlock sb : so.soSchedblocks)
            ret.boSchedblocks.add(new SchedBlock(sb));
        for (Entity e : ret.entities())
            e.wrapObjects(map, referrers);
        // All documents are wrapped before this loop.
        for (ReferenceableProxy<? extends IBusinessObject> p : referrers) {
            try {
                p.resolve(map);
            } catch (UnknownEntityException e) {
                // A reference that does not resolve is only logged; the remaining ones still
                // resolve and the bundle is still returned.
                logger.warning(e.getMessage());
            }
        }
        if (ret.boProject != null) {
            // Attachments and review are set on the project directly, not through references.
            if (ret.boDocuments != null)
                ret.boProject.setObsAttachment(ret.boDocuments);
            if (ret.boReview != null)
                ret.boProject.setObsReview(ret.boReview);
        }
        return ret;
    }
}
