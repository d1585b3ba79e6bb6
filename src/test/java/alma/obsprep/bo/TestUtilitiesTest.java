/*
 * Checks the TestUtilities helpers. A project exported into the projects directory must load back
 * by file name with the SB that generateSB built, and a missing file must raise
 * UnableToLoadProjectException. The one-argument pruneXml must work in a freshly loaded copy of
 * the class, and setTelescopeTo must return the value it replaces.
 */
package alma.obsprep.bo;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ImpexFactoryTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class TestUtilitiesTest {

    @Before
    public void settings() throws Exception {
        // Each test first applies the settings that ImpexFactoryTest uses.
        new ImpexFactoryTest().settings();
    }

    /** A project file in the test projects folder, holding an SB made by generateSB, loads back. */
    @Test
    public void loadProjectFileReadsAGeneratedSB() throws Exception {
        ObsProject p = TestUtilities.makeObsProject();
        p.getObsProgram().getObsPlan().addSchedBlock(TestUtilities.generateSB("t", 1100011, p));
        String dir = System.getProperty("user.dir");
        File base = Files.createTempDirectory("checkout").toFile(); // a base directory outside this one
        new File(base, "pom.xml").createNewFile();
        // user.dir points at a temporary folder holding an empty pom.xml before
        // getProjectsDirectory is asked, and the finally block puts it back.
        System.setProperty("user.dir", base.getPath());
        File f = new File(TestUtilities.getProjectsDirectory(), "TestUtilitiesTest.aot");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            ImpexFactory.exportProject(p, out);
        }
        try {
            // Loading goes by bare file name, so the file must sit directly in the projects
            // directory.
            SchedBlock sb = TestUtilities.loadProjectFile(f.getName()).getObsProgram().getObsPlan().getSchedBlock(0);
            assertEquals("SB t", sb.getName());
            StringBuilder names = new StringBuilder();
            for (Target t : sb.getTarget())
                names.append(t.getObservingParameters(0).getName()).append(' ');
            // There is one observing-parameters name per target, in target order, each followed by
            // a space.
            assertEquals("t_Obs1 t_PhC2 t_FoC3 t_BaC4 ", names.toString());
        } finally {
            System.setProperty("user.dir", dir);
        }
    }

    @Test(expected = TestUtilities.UnableToLoadProjectException.class)
    public void missingProjectFileIsReported() throws Exception {
        TestUtilities.loadProjectFile("NoSuchProject.aot");
    }

    /** TestUtilities loaded afresh, as in a run whose first call is the one-argument form. */
    @Test
    public void pruneXmlWithoutListsBeforeAnyListsAppliesTheBasicPruners() throws Exception {
        URL classes = TestUtilities.class.getProtectionDomain().getCodeSource().getLocation();
        // The loader defines TestUtilities and its nested classes itself instead of asking its
        // parent, so their static state starts fresh; every other class comes from the parent.
        try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.startsWith(TestUtilities.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
            }
        }) {
            // pruneXml is static, so it is invoked with a null receiver.
            Method prune = fresh.loadClass(TestUtilities.class.getName()).getMethod("pruneXml", String.class);
            // The expected text puts each element on its own line, each line ended by a newline.
            assertEquals("<a>\n<b/>\n</a>\n", prune.invoke(null, "<a><b/></a>"));
        }
    }

    @Test
    public void setTelescopeToGivesThePreviousValue() {
        String old = TestUtilities.setTelescopeTo("Cycle6");
        try {
            // Setting the value already held returns that same value; the finally block restores
            // whatever value the test found.
            assertEquals("Cycle6", TestUtilities.setTelescopeTo("Cycle6"));
        } finally {
            TestUtilities.setTelescopeTo(old);
        }
    }
}
