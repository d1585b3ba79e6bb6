/*
 * Resolves source names through SesameNameResolver against the name resolver served by the
 * StandIns class rule. The resolver's address is read from the ot.nameresolver.url system
 * property, which is cleared after every test. Source is a minimal NameResolvable that keeps
 * whatever coordinates the resolver sets, so null means none were set.
 */
package alma.obsprep.ot.services.network.sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.standin.StandIns;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.SkyCoordinates;


import org.junit.ClassRule;
import org.junit.After;
import org.junit.Test;

public class SesameNameResolverTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    static class Source implements NameResolvable {
        final String name;
        /**
         * Starts null and changes only through setSourceCoordinates.
         */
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
        // The property must be set before the resolver is used; here it points at the NameResolver
        // path of the class rule's URL.
        System.setProperty("ot.nameresolver.url", standIns.url() + "/NameResolver");
        SesameNameResolver resolver = new SesameNameResolver();
        Source sgrA = new Source("Sgr A*");
        resolver.resolve(sgrA);
        assertEquals(266.416837, sgrA.sc.getLongitude().getContentInDeg(), 1e-9);
        assertEquals(-29.007811, sgrA.sc.getLatitude().getContentInDeg(), 1e-9);
        assertEquals("S=Simbad (stand-in)", resolver.getFeedback());

        Source unknown = new Source("Nowhere 1");
        resolver.resolve(unknown);
        // An unknown name leaves the coordinates untouched, and the feedback text says why.
        assertNull(unknown.sc);
        assertEquals("'Nowhere 1' is not known to the name resolver", resolver.getFeedback());
    }

    @Test
    public void withoutResolverNothingIsSet() {
        Source m31 = new Source("M31");
        // clearUrl removes any address after each test, so this resolver has none and sets
        // nothing, whichever order the tests run in.
        new SesameNameResolver().resolve(m31);
        assertNull(m31.sc);
    }
}
