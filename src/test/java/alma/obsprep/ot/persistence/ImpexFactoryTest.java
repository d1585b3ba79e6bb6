/*
 * Tests that an observing project written by ImpexFactory.exportProject reads back through
 * importObsProject or importProject. Helpers build a project with test utilities, export it into
 * memory, write it to a temporary file, and turn a project into XML with Apdm_to_BO so two
 * projects can be compared as text. settings() runs before each test and sets data model version
 * 1, so a test that clears or changes the version properties does not affect the next one. Other
 * tests cover attachments, extra zip entries, version conversion through stylesheets, Castor value
 * types, SB references and the shared staleness detector.
 */
package alma.obsprep.ot.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.refactored.StaleSBDetector;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.PropertyHandler;
import alma.obsprep.util.UnitMapConfigurator;
import alma.obsprep.util.ZipSupport;
import alma.valuetypes.UserAngle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipException;

import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImpexFactoryTest {

    /**
     * Each test gets a fresh folder, deleted afterwards, so saved files and documents do not carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The factory settings (data folder, telescope), units, no dialogs, data model version 1. */
    @Before
    public void settings() throws IOException {
        new PropertyHandler(new File(System.getProperty("java.io.tmpdir"))).loadSystemProperties();
        UnitMapConfigurator.configureUnitMaps();
        // Keeps an import that would show a dialog from waiting for a user.
        GUIUtilities.suppressAllMessageBoxes = true;
        // Current and supported versions are equal, so a file saved in the same test needs no
        // conversion; versionPropertiesAreNeeded shows import fails without them.
        System.setProperty("OTDataModelVersion", "1");
        System.setProperty("SupportedDataModelVersions", "1");
    }

    /** A proposal goal, two sets of generated SBs in the plan and an attached document. */
    static ObsProject project(File attached) throws Exception {
        ObsProject p = TestUtilities.makeObsProject();
        p.setProjectName("Round trip");
        ScienceGoal goal = TestUtilities.generateSFW(1, 1, 0);
        goal.setKeyTargetParameters(0); // as a goal read from storage gets it
        p.getObsProposal().addAbstractScienceGoal(goal);
        ObsUnitSet plan = p.getObsProgram().getObsPlan();
        // The two sets give the four SBs that savedProjectReopensEqual counts; the second SB of
        // set "a" is the one it checks by name and target count.
        plan.addObsUnitSet(TestUtilities.generateOUS("a", Arrays.asList(2, 1000000, 1100011), p));
        plan.addObsUnitSet(TestUtilities.generateOUS("b", Arrays.asList(1, 11, Arrays.asList(1, 1)), p));
        // A null file leaves the project without an ObsAttachment.
        if (attached != null) {
            ObsAttachment att = ObsAttachment.createObsAttachment();
            att.attachDocument(attached, DocumentLink.DOCUMENTCLASS_SCIENCE_CASE);
            p.setObsAttachment(att);
        }
        return p;
    }

    /**
     * Exports into memory first and writes the bytes in one step, then returns the same file so
     * callers can import it directly.
     */
    static File save(ObsProject p, File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImpexFactory.exportProject(p, out);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /**
     * The project's parts become strings, so two projects compare with assertEquals and a failure
     * shows the differing XML.
     */
    static Apdm_to_BO.XmlBundle xml(ObsProject p) throws Exception {
        return Apdm_to_BO.down(Apdm_to_BO.down(Apdm_to_BO.decompose(p)));
    }

    @Test
    public void savedProjectReopensEqual() throws Exception {
        File pdf = tmp.newFile("case.pdf");
        // A tiny file that starts with the PDF signature followed by arbitrary bytes.
        Files.write(pdf.toPath(), new byte[] { '%', 'P', 'D', 'F', 1, 2 });
        ObsProject p = project(pdf);
        File f = save(p, tmp.newFile("rt.aot"));
        File cached = p.getObsAttachment().getDocumentLink()[0].getCacheFile();
        // Deleting the cached copy means the content checked at the end can only come from the
        // saved zip.
        assertTrue(cached.delete());

        ObsProject q = ImpexFactory.importObsProject(f.toURI().toURL(), false);
        // Equal XML for project, proposal, documents and SBs means the round trip lost nothing.
        Apdm_to_BO.XmlBundle a = xml(p), b = xml(q);
        assertEquals(a.xmlProj, b.xmlProj);
        assertEquals(a.xmlProp, b.xmlProp);
        assertEquals(a.xmlDocs, b.xmlDocs);
        assertEquals(a.xmlSBs, b.xmlSBs);
        assertEquals(4, a.xmlSBs.size());
        SchedBlock[] sbs = q.getObsProgram().getObsPlan().getObsUnitSet(0).getSchedBlock();
        assertEquals("SB a_2", sbs[1].getName());
        assertEquals(4, sbs[1].getTarget().length);
        assertEquals(1, q.getObsProposal().getAbstractScienceGoalCount());
        // The import writes the document back to the same cache path with the original bytes.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void documentsOfOneFileNameKeepTheirOwnContent() throws Exception {
        // Both files are named case.pdf but sit in separate folders, so storage keyed only by file
        // name would let one overwrite the other.
        File first = new File(tmp.newFolder("one"), "case.pdf"), second = new File(tmp.newFolder("two"), "case.pdf");
        Files.write(first.toPath(), "first".getBytes());
        Files.write(second.toPath(), "second".getBytes());
        ObsProject p = project(first);
        p.getObsAttachment().attachDocument(second, DocumentLink.DOCUMENTCLASS_TECHNICAL_CASE);
        File f = save(p, tmp.newFile("two.aot"));
        // Removes every cached copy so both documents must be restored from the zip.
        for (DocumentLink link : p.getObsAttachment().getDocumentLink())
            assertTrue(link.getCacheFile().delete());

        DocumentLink[] links = ImpexFactory.importObsProject(f.toURI().toURL(), false).getObsAttachment().getDocumentLink();
        // Links come back in attach order: the science case first, then the technical case.
        assertEquals("first", new String(Files.readAllBytes(links[0].getCacheFile().toPath())));
        assertEquals("second", new String(Files.readAllBytes(links[1].getCacheFile().toPath())));
    }

    @Test
    public void unknownEntryIsRefused() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImpexFactory.exportProject(TestUtilities.makeObsProject(), out);
        File f = tmp.newFile("extra.aot");
        try (java.io.OutputStream o = Files.newOutputStream(f.toPath())) {
            ZipSupport.ZipWriter z = new ZipSupport.ZipWriter(o);
            ZipSupport.ZipReader r = new ZipSupport.ZipReader(new ByteArrayInputStream(out.toByteArray()));
            // Copies each entry of a valid export until the reader returns null, so the only
            // difference is the added entry.
            for (ZipSupport.ZipNtry e; (e = r.getZipEntry()) != null;)
                z.putZipEntry(e.getName(), e.getData());
            z.putZipEntry("README.txt", "hello".getBytes());
            z.close();
        }
        // The import must stop with a ZipException that names the unexpected entry.
        try {
            ImpexFactory.importObsProject(f.toURI().toURL(), false);
            fail();
        } catch (ZipException e) {
            assertEquals("Unknown entry in Zip file: README.txt", e.getMessage());
        }
    }

    @Test
    public void versionPropertiesAreNeeded() throws Exception {
        File f = save(TestUtilities.makeObsProject(), tmp.newFile("p.aot"));
        // Left cleared; the next test's settings() sets them again.
        System.clearProperty("OTDataModelVersion");
        System.clearProperty("SupportedDataModelVersions");
        try {
            ImpexFactory.importObsProject(f.toURI().toURL(), false);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Failed to find OT version"));
        }
    }

    /** An old file in a folder whose name has a space is converted by the stylesheet chain. */
    @Test
    public void oldVersionIsConverted() throws Exception {
        // toURI percent-encodes the space, so the converter must resolve a base URL with an
        // escaped character.
        File dir = tmp.newFolder("my projects");
        ObsProject p = TestUtilities.makeObsProject();
        p.setProjectName("Old name");
        File f = save(p, new File(dir, "old.aot"));
        // The two text files are read from the ConverterBaseUrl folder and lead the converter to
        // rename.xsl for the ObsProject document.
        Files.write(new File(dir, "versionmap.txt").toPath(), "1 2\n".getBytes());
        Files.write(new File(dir, "versiontable.txt").toPath(), "1 ObsProject rename.xsl # names the project\n".getBytes());
        // An identity copy that only replaces the project name text and sets datamodelVersion to
        // 2.
        Files.write(new File(dir, "rename.xsl").toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
                + " xmlns:prj='Alma/ObsPrep/ObsProject'>"
                + "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"
                + "<xsl:template match='prj:projectName/text()'>New name</xsl:template>"
                + "<xsl:template match='@datamodelVersion'><xsl:attribute name='datamodelVersion'>2</xsl:attribute></xsl:template>"
                + "</xsl:stylesheet>").getBytes());
        // With version 2 current, the file saved as version 1 is older and must go through the
        // stylesheets.
        System.setProperty("OTDataModelVersion", "2");
        System.setProperty("SupportedDataModelVersions", "2");
        System.setProperty("ConverterBaseUrl", dir.toURI().toString());
        try {
            assertEquals("New name", ImpexFactory.importObsProject(f.toURI().toURL(), false).getProjectName());
        } finally {
            // Runs even if the assertion fails, putting the properties back at version 1.
            System.clearProperty("ConverterBaseUrl");
            settings();
        }
    }

    /** A user value type where the schema has its base type (as the 12-m resolution limits store it) reads back. */
    @Test
    public void userValueTypeInABaseTypeElementReadsBack() throws Exception {
        SchedulingConstraintsT c = new SchedulingConstraintsT();
        // The element is stored through its schema base type, but the object written is a
        // UserAngleT.
        c.setMaxAcceptableAngResolution(UserAngle.createUserAngle(1.0, UserAngle.USERUNIT_ARCSEC).getCastorObject());
        StringWriter w = new StringWriter();
        c.marshal(w);
        // a new context has read no user value type yet, as when a project without goals is opened first
        Unmarshaller u = new XMLContext().createUnmarshaller();
        u.setClass(SchedulingConstraintsT.class);
        // Passes only if the unmarshaller builds UserAngleT from the written XML instead of the
        // element's declared base type.
        assertTrue(((SchedulingConstraintsT) u.unmarshal(new StringReader(w.toString()))).getMaxAcceptableAngResolution() instanceof UserAngleT);
    }

    /** An SB added to its set before the set was in the project is stored with a reference to the set. */
    @Test
    public void storedSBRefersToItsSet() throws Exception {
        ObsProject p = TestUtilities.makeObsProjectWithSBs(1, 1);
        // The closing quote after partId is left off, so other attributes may follow and the match
        // still holds.
        String ref = "<obsUnitSetRef entityId=\"" + p.getEntityID() + "\" partId=\""
                + p.getObsProgram().getObsPlan().getObsUnitSet(0).getEntityPartId() + "\"";
        assertTrue(xml(p).xmlSBs.get(0).contains(ref));
    }

    /** Reading a project from the archive leaves the staleness data of the open project alone. */
    @Test
    public void archiveReadKeepsStalenessOfOpenProject() throws Exception {
        // The detector is a single shared instance, so an import that reset its map would wipe the
        // staleness data of the project already open.
        StaleSBDetector detector = StaleSBDetector.getInstance();
        detector.getSchedBlockFreshnessMap().put("uid://X0/X1/X0", 42);
        File f = save(TestUtilities.makeObsProjectWithSBs(1, 1), tmp.newFile("open.aot"));
        // Both the file URL import and the stream import run before the check.
        ImpexFactory.importObsProject(f.toURI().toURL(), false);
        ImpexFactory.importProject(new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
        // The marker value must survive both reads.
        assertEquals(Integer.valueOf(42), detector.getSchedBlockFreshnessMap().get("uid://X0/X1/X0"));
    }
}
