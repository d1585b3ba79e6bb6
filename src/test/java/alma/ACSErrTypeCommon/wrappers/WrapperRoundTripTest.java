/*
 * Round-trips ACS error wrappers through their CORBA form. AcsJBadParameterEx and
 * AcsJInvalidModeEx are converted with toCorbaException and rebuilt either from the CORBA
 * exception or from its ErrorTrace alone. The tests check that type, code, short description,
 * message, cause and named properties survive, including the int and double ones. They also check
 * that reading a typed property that was never set throws NumberFormatException.
 */
package alma.ACSErrTypeCommon.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.BadParameterEx;
import alma.CorrConfigModeErr.InvalidModeEx;
import alma.CorrConfigModeErr.wrappers.AcsJInvalidModeEx;

import org.junit.Test;

public class WrapperRoundTripTest {

    @Test
    public void badParameterKeepsTypeCodeDescriptionAndProperties() {
        AcsJBadParameterEx ex = new AcsJBadParameterEx("no such band");
        ex.setParameter("band");
        ex.setReason("unknown");
        BadParameterEx corba = (BadParameterEx) ex.toCorbaException();
        ErrorTrace et = corba.errorTrace;
        // Error type 10 and code 20 are the values the generated BadParameter class puts into the
        // trace, together with its short description.
        assertEquals(10, et.errorType);
        assertEquals(20, et.errorCode);
        assertEquals("Bad parameter error", et.shortDescription);

        AcsJBadParameterEx back = AcsJBadParameterEx.fromBadParameterEx(corba);
        assertEquals(10, back.getErrorType());
        assertEquals(20, back.getErrorCode());
        assertEquals("Bad parameter error", back.getShortDescription());
        assertEquals("no such band", back.getMessage());
        assertEquals("band", back.getParameter());
        assertEquals("unknown", back.getReason());
        // ParameterValue was never set, so it reads back as null.
        assertNull(back.getParameterValue());
    }

    @Test
    public void invalidModeKeepsTypedProperties() {
        AcsJInvalidModeEx ex = new AcsJInvalidModeEx("bad mode");
        ex.setBandwidthMHz(1875.5);
        ex.setChannels(3840);
        ex.setPolarizationProducts("XX,YY");
        InvalidModeEx corba = (InvalidModeEx) ex.toCorbaException();
        assertEquals(27500, corba.errorTrace.errorType);
        assertEquals(2, corba.errorTrace.errorCode);

        AcsJInvalidModeEx back = AcsJInvalidModeEx.fromInvalidModeEx(corba);
        // A delta of 0 requires the double to come back exactly after passing through the trace's
        // property storage.
        assertEquals(1875.5, back.getBandwidthMHz(), 0);
        assertEquals(3840, back.getChannels());
        assertEquals("XX,YY", back.getPolarizationProducts());
        assertEquals("bad mode", back.getMessage());
        assertEquals(ex.getShortDescription(), back.getShortDescription());
        // Typed properties are stored in the trace's data map under their own names, such as
        // "Channels".
        assertTrue(back.getErrorTrace().data.containsKey("Channels"));
    }

    @Test
    public void traceAloneKeepsMessageAndCause() {
        AcsJBadParameterEx ex = new AcsJBadParameterEx("no such band", new IllegalArgumentException("band 11"));
        // Rebuilding from the trace alone keeps the message. The cause comes back as an exception
        // whose message is the original cause's toString form,
        // "java.lang.IllegalArgumentException: band 11".
        AcsJBadParameterEx back = new AcsJBadParameterEx(ex.toBadParameterEx().errorTrace);
        assertEquals("no such band", back.getMessage());
        assertEquals("java.lang.IllegalArgumentException: band 11", back.getCause().getMessage());
    }

    @Test(expected = NumberFormatException.class)
    public void missingTypedPropertyFails() {
        // A new exception has no Channels entry, so converting the missing value to int throws
        // NumberFormatException.
        new AcsJInvalidModeEx().getChannels();
    }
}
