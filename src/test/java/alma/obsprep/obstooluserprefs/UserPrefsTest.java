package alma.obsprep.obstooluserprefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alma.obsprep.obstooluserprefs.types.TabPlacementType;
import alma.obsprep.obstooluserprefs.types.TelescopeType;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class UserPrefsTest {

    @Test
    public void preferencesFileRoundTrip() throws Exception {
        ObsToolUserPrefs p = new ObsToolUserPrefs();
        assertEquals("8ae234", p.getColorPhase1());
        assertEquals(1200, p.getFrameWidth());
        p.setTabPlacement(TabPlacementType.BOTTOM);
        FavoriteDirectory d = new FavoriteDirectory();
        d.setKey("Open");
        d.setDir("/tmp");
        p.addFavoriteDirectory(d);
        DialogSettings ds = new DialogSettings();
        ds.setDialogId("quit");
        ds.setSuppress(true);
        ds.setAutoanswer(1);
        p.addDialogSettings(ds);
        StringWriter w = new StringWriter();
        p.marshal(w);
        assertTrue(w.toString().contains("Alma/ObsPrep/ObsToolUserPrefs"));

        ObsToolUserPrefs q = ObsToolUserPrefs.unmarshalObsToolUserPrefs(new StringReader(w.toString()));
        assertSame(TabPlacementType.BOTTOM, q.getTabPlacement());
        assertEquals("/tmp", q.getFavoriteDirectory()[0].getDir());
        assertEquals(1, q.getDialogSettings()[0].getAutoanswer());
        assertTrue(q.getDialogSettings()[0].getSuppress());
        q.removeAllFavoriteDirectory();
        assertEquals(0, q.getFavoriteDirectoryCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void telescopeValuesAreCaseSensitive() {
        assertSame(TelescopeType.CYCLE6, TelescopeType.valueOf("Cycle6"));
        TelescopeType.valueOf("CYCLE6");
    }
}
