/*
 * Saves two projects as .aot files in a temporary folder and queries both with PersonalDb. Only
 * the file whose project name meets the XPath condition must come back, along with the code and PI
 * stored in it.
 */
package alma.obsprep.ot.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProject;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersonalDbTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void settings() throws Exception {
        // Applies the same settings as ImpexFactoryTest before each test, and the files are saved
        // with that class's save helper.
        new ImpexFactoryTest().settings();
    }

    private File saved(String name, String code) throws Exception {
        ObsProject p = TestUtilities.makeObsProjectWithSBs(1, 2);
        p.setProjectName(name);
        p.getCastorObject().setCode(code);
        p.getCastorObject().setPI("jdoe");
        return ImpexFactoryTest.save(p, tmp.newFile(name + ".aot"));
    }

    @Test
    public void findsSavedProjectByQuery() throws Exception {
        File orion = saved("Orion survey", "2019.1.00001.S");
        File other = saved("Other", "2019.1.00002.S");
        PersonalDb db = new PersonalDb();
        // Both files are searched, with the Orion file given last, and the condition keeps only
        // names containing Orion.
        PersonalDb.Cursor c = db.query(Arrays.asList(other, orion), "ObsProject",
                db.compile("/ObsProject/projectName[contains(., 'Orion')]/", "text()"));
        PersonalDb.FileResult r = c.next();
        assertFalse(c.hasNext());
        // The result prints the file name with the values found, and it carries the code and PI
        // set in saved().
        assertEquals("File Orion survey.aot - found: [Orion survey]", r.toString());
        assertEquals("2019.1.00001.S", r.prjCode);
        assertEquals("jdoe", r.prjPI);
    }
}
