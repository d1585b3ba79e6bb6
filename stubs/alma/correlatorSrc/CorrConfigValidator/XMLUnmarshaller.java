/*
 * Stand-in for the Correlator subsystem's alma.correlatorSrc.CorrConfigValidator.XMLUnmarshaller
 * (outside code): reads a spectral spec (scheduling block schema) from its XML text and puts the
 * spectral windows of each baseband in the order of the numbers in their names.
 */
package alma.correlatorSrc.CorrConfigValidator;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.entity.xmlbinding.schedblock.SpectralSpecTChoice;
import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.entity.xmlbinding.schedblock.BLBaseBandConfigT;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class XMLUnmarshaller {

    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)\\s*$");

    /** A spectral spec text that cannot be read. */
    public static class UnmarshalException extends Exception {
        public UnmarshalException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static SpectralSpecT xml2SpectralSpecEntity(String xml) throws MarshalException, ValidationException {
        return SpectralSpecT.unmarshalSpectralSpecT(new StringReader(xml));
    }

    /** Reads and validates the text once more (the subsystem does it with JAXB, hence the throws). */
    public static SpectralSpecT unmarshalSpectralSpecFromString(String xml) throws JAXBException, UnmarshalException {
        try {
            return xml2SpectralSpecEntity(xml);
        } catch (MarshalException | ValidationException e) {
            throw new UnmarshalException(e.getMessage(), e);
        }
    }

    /** @return the number a window name ends with ("SW-3" gives 3), -1 if none */
    protected static int swNumberFromSwName(String swName) {
        Matcher m = TRAILING_NUMBER.matcher(swName == null ? "" : swName);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** Sorts the windows of each baseband by their name numbers; equal numbers keep their order. */
    protected static void sortSpectralWindows(SpectralSpecT spectralSpec) {
        SpectralSpecTChoice choice = spectralSpec.getSpectralSpecTChoice();
        if (choice == null) {
            return;
        }
        if (choice.getAcaCorrelatorConfiguration() != null) {
            for (ACABaseBandConfigT bb : choice.getAcaCorrelatorConfiguration().getAcaBaseBandConfig()) {
                bb.setAcaSpectralWindow(sorted(bb.getAcaSpectralWindow()));
            }
        }
        if (choice.getBlCorrelatorConfiguration() != null) {
            for (BLBaseBandConfigT bb : choice.getBlCorrelatorConfiguration().getBlBaseBandConfig()) {
                bb.setBlSpectralWindow(sorted(bb.getBlSpectralWindow()));
            }
        }
    }

    private static <T extends AbstractSpectralWindowT> T[] sorted(T[] windows) {
        Arrays.sort(windows, Comparator.comparingInt((T w) -> swNumberFromSwName(w.getName())));
        return windows;
    }
}
