/*
 * Looks up a source name over HTTP and reads the reply with JAXB, copying the first resolver's
 * position in degrees into the object being resolved. Each public resolve ends in find, which
 * resets found and then sets found and feedback. Callers write found into the object only when
 * find returns true. Both fields belong to the instance, so the returned coordinates and
 * getFeedback describe only the most recent lookup.
 */
package alma.obsprep.ot.services.network.sesame;

import static java.nio.charset.StandardCharsets.UTF_8;

import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.ot.editors.schedblock.NameResolverInterface;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Sets a source's coordinates from its name, as a Sesame name resolver finds them (setting
 * ot.nameresolver.url; GET url?name answers a Sesame document). A resolve returns the coordinates
 * set, or null; the feedback is then the name of the resolver that answered, or why none did.
 */
public class SesameNameResolver implements NameResolverInterface {

    /**
     * Reset to null at the start of every find, so a failed lookup returns null rather than an
     * earlier result.
     */
    private SkyCoordinates found;
    /**
     * Set on each normal end of find: the answering resolver's name, a not-known message, or the
     * exception text.
     */
    private String feedback;

    @Override
    public Object resolve(FieldSource fieldSource) {
        // The cast picks the NameResolvable overload, which sets the coordinates; found is
        // returned afterwards because that overload returns nothing.
        resolve((NameResolvable) fieldSource);
        return found;
    }

    @Override
    public Object resolve(GoalTargetParameters target) {
        // The cast selects the AbstractTargetParameters overload instead of calling this method
        // again.
        return resolve((AbstractTargetParameters) target);
    }

    @Override
    public Object resolve(AbstractTargetParameters abstractTarget) {
        // Coordinates are written only on success, so a failed lookup leaves the target's old
        // coordinates in place and returns null.
        if (find(abstractTarget.getSourceName())) {
            abstractTarget.setSourceCoordinates(found);
        }
        return found;
    }

    @Override
    public void resolve(NameResolvable nameResolvable) {
        if (find(nameResolvable.getSourceName())) {
            nameResolvable.setSourceCoordinates(found);
        }
    }

    @Override
    public Object getFeedback() {
        return feedback;
    }

    /** Asks the resolver; the first of its resolvers that knows the position wins. */
    private boolean find(String name) {
        found = null;
        // Read on each call, so a changed setting takes effect at the next lookup.
        String url = System.getProperty("ot.nameresolver.url");
        try {
            if (url == null) {
                // Thrown as IOException so the catch below turns a missing setting into feedback,
                // like a network failure.
                throw new IOException("no name resolver is set (ot.nameresolver.url)");
            }
            // The trimmed name is URL-encoded as the whole query, e.g. " M 31 " becomes "M+31".
            URLConnection c = new URL(url + "?" + URLEncoder.encode(name.trim(), UTF_8)).openConnection();
            // A timeout raises an IOException subclass, so a silent server ends in the failure
            // feedback after at most 10 s per step.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            Sesame reply;
            try (InputStream in = c.getInputStream()) {
                // try-with-resources closes the stream even when unmarshalling fails.
                reply = (Sesame) JAXBContext.newInstance(Sesame.class).createUnmarshaller().unmarshal(in);
            }
            // Targets and resolvers are scanned in reply order, and only the first value of each
            // coordinate list is used.
            for (Target t : reply.getTarget()) {
                for (Resolver r : t.getResolver()) {
                    ResolverAdapter a = new ResolverAdapter(r);
                    // A resolver giving only one of the two coordinates is skipped.
                    if (!a.getJradeg().isEmpty() && !a.getJdedeg().isEmpty()) {
                        found = SkyCoordinates.createAbsoluteCoordinates();
                        found.getLongitude().setContentAndUnit(a.getJradeg().get(0).doubleValue(), Longitude.UNIT_DEG);
                        found.getLatitude().setContentAndUnit(a.getJdedeg().get(0).doubleValue(), Latitude.UNIT_DEG);
                        feedback = r.getName();
                        return true;
                    }
                }
            }
            // Reached when no resolver gave both coordinates.
            feedback = "'" + name + "' is not known to the name resolver";
        } catch (IOException | JAXBException exc) {
            feedback = "Could not resolve '" + name + "': " + exc;
        }
        return false;
    }
}
