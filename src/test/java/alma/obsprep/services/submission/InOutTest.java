package alma.obsprep.services.submission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alma.obsprep.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class InOutTest {

    private static StandInServer server;
    private static final InOut.RequestCharacteristics rc = new InOut.RequestCharacteristics();
    private static final String[] LOGIN = { "jdoe", "jdoe-pw" };

    @BeforeClass
    public static void startServer() throws Exception {
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        server = new StandInServer(p);
        rc.urlString = "http://localhost:" + server.getPort() + "/ObsprepSubmissionService/SubmissionService";
        rc.userAgent = "ALMA-OT/test";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void storeQueryRetrieveDelete() throws Exception {
        File aot = File.createTempFile("project", ".aot");
        aot.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(aot))) {
            zip.putNextEntry(new ZipEntry("ObsProject.xml"));
            zip.write(("<prj:ObsProject xmlns:prj='Alma/ObsPrep/ObsProject' entityId='uid://X1/X2/X3'>"
                    + "<prj:projectName>Andromeda survey</prj:projectName><prj:pI>jdoe</prj:pI></prj:ObsProject>").getBytes("UTF-8"));
        }
        Data.StoreRequestData store = new Data.StoreRequestData();
        store.store = "submit";
        store.files = Collections.singletonList(aot);
        assertEquals(401, new InOut().sendStore(rc, store, new String[] { "jdoe", "wrong" }, null).status);
        Data.StoreResponseData stored = new InOut().sendStore(rc, store, LOGIN, null);
        assertEquals(201, stored.status);
        assertArrayEquals(Files.readAllBytes(aot.toPath()), stored.projectfile);

        Data.Query2RequestData query = new Data.Query2RequestData();
        query.searchVariant = 1;
        query.searchString = "ANDROMEDA";
        query.containsString = true;
        assertArrayEquals(new String[][] { { "uid://X1/X2/X3", "Andromeda survey", "jdoe" } },
                new InOut().sendQuery2(rc, query, LOGIN, null).fields);

        Data.RetrieveRequestData retrieve = new Data.RetrieveRequestData();
        retrieve.projectId = "uid://X1/X2/X3";
        retrieve.retrieveVariant = "retrieve";
        assertArrayEquals(stored.projectfile, new InOut().sendRetrieve(rc, retrieve, LOGIN).projectfile);

        Data.DeleteRequestData delete = new Data.DeleteRequestData();
        delete.projectId = "uid://X1/X2/X3";
        assertEquals(200, new InOut().sendDelete(rc, delete, LOGIN).status);
        Data.RetrieveResponseData gone = new InOut().sendRetrieve(rc, retrieve, LOGIN);
        assertEquals(400, gone.status);
        assertEquals("No project uid://X1/X2/X3", gone.message);
        assertNull(gone.projectfile);
    }

    @Test(expected = InOut.DecodingException.class)
    public void replyOfTheWrongKindIsRefused() throws Exception {
        // the name resolver answers XML where a project file is expected
        InOut.RequestCharacteristics other = new InOut.RequestCharacteristics();
        other.urlString = "http://localhost:" + server.getPort() + "/NameResolver";
        other.userAgent = "ALMA-OT/test";
        Data.RetrieveRequestData retrieve = new Data.RetrieveRequestData();
        retrieve.projectId = "M31";
        retrieve.retrieveVariant = "retrieve";
        new InOut().sendRetrieve(other, retrieve, LOGIN);
    }

    @Test(expected = InOut.SendingException.class)
    public void serverDownIsASendingError() throws Exception {
        InOut.RequestCharacteristics down = new InOut.RequestCharacteristics();
        down.urlString = "http://localhost:1/ObsprepSubmissionService/SubmissionService";
        down.userAgent = "ALMA-OT/test";
        Data.DeleteRequestData delete = new Data.DeleteRequestData();
        delete.projectId = "x";
        new InOut().sendDelete(down, delete, LOGIN);
    }
}
