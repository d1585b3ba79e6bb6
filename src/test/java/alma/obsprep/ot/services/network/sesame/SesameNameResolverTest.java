package alma.obsprep.ot.services.network.sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.standin.StandInServer;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.SkyCoordinates;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class SesameNameResolverTest {

    static class Source implements NameResolvable {
        final String name;
        SkyCoordinates sc;

        Source(String name) {
            this.name = name;
        }

        @Override
        public String getSourceName() {
            return name;
        }

        @Override
        public SkyCoordinates getSourceCoordinates() {
            return sc;
        }

        @Override
        public void setSourceCoordinates(SkyCoordinates sc) {
            this.sc = sc;
        }
    }

    @After
    public void clearUrl() {
        System.clearProperty("ot.nameresolver.url");
    }

    @Test
    public void namesResolveToCoordinates() throws Exception {
        UnitMapConfigurator.configureUnitMaps();
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        StandInServer server = new StandInServer(p);
        try {
            System.setProperty("ot.nameresolver.url", "http://localhost:" + server.getPort() + "/NameResolver");
            SesameNameResolver resolver = new SesameNameResolver();
            Source sgrA = new Source("Sgr A*");
            resolver.resolve(sgrA);
            assertEquals(266.416837, sgrA.sc.getLongitude().getContentInDeg(), 1e-9);
            assertEquals(-29.007811, sgrA.sc.getLatitude().getContentInDeg(), 1e-9);
            assertEquals("S=Simbad (stand-in)", resolver.getFeedback());

            Source unknown = new Source("Nowhere 1");
            resolver.resolve(unknown);
            assertNull(unknown.sc);
            assertEquals("'Nowhere 1' is not known to the name resolver", resolver.getFeedback());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutResolverNothingIsSet() {
        Source m31 = new Source("M31");
        new SesameNameResolver().resolve(m31);
        assertNull(m31.sc);
    }

    @Test
    public void replyIsReadWithItsTypes() throws Exception {
        String xml = "<Sesame><Target><name>M31</name><Resolver name='S'><jradeg>10.684708</jradeg>"
                + "<Vel><v>-300</v><e>4</e></Vel><pm><v>1</v><pa>2</pa><pmRA>3</pmRA><pmDE>4</pmDE></pm><nrefs>12</nrefs>"
                + "<oname>M 31</oname></Resolver></Target></Sesame>";
        Sesame s = (Sesame) javax.xml.bind.JAXBContext.newInstance(Sesame.class).createUnmarshaller()
                .unmarshal(new java.io.StringReader(xml));
        ResolverAdapter a = new ResolverAdapter(s.getTarget().get(0).getResolver().get(0));
        assertEquals("[10.684708]", a.getJradeg().toString());
        assertEquals("[M 31]", a.getOname().toString());
        assertEquals(12, a.getNrefs().get(0).intValue());
        assertTrue(a.getVel().get(0).getV().toString().startsWith("-300"));
        assertEquals(1, a.getPm().size());
    }
}
