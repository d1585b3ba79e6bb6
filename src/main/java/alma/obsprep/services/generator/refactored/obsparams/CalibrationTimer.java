/*
 * Reads calibration timing from an XML calibration configuration that is unmarshalled with JAXB
 * once and cached for all subclasses. At construction, each instance picks the entry that matches
 * its calibration type and correlator. The integration and cycle getters then take the
 * ReceiverBound entry for the spectral spec's receiver band through getBound and convert its
 * TimeType, giving zero when no entry applies. The scan duration comes instead from the spectral
 * spec's correlator expert.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationConfiguration;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverBound;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverRelatedTime;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.TimeType;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Time;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.function.ToIntFunction;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * A calibration timer reading its times from the calibration configuration
 * (alma/observatorycharacteristics/capabilities/CalibrationConfiguration.xml): per calibration type and
 * correlator, a ReceiverBound entry holds the scan and cycle time from its receiver band upwards.
 */
public abstract class CalibrationTimer implements CalibrationTimerInterface {

	/**
	 * Shared by every timer, loaded lazily under the class lock in getCalibration and never
	 * reloaded afterwards.
	 */
	private static CalibrationConfiguration configuration;

	protected final SpectralSpec spectralSpec;
	protected final SBGenerationContext sbContext;
	protected final CalibrationConfiguration.Calibration calibration;

	protected CalibrationTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext, CalibrationType type, CorrelatorType correlator) {
		this.spectralSpec = spectralSpec;
		this.sbContext = sbContext;
		// Throws IllegalStateException when the file is missing or unreadable, or has no entry for
		// this type and correlator.
		this.calibration = getCalibration(type, correlator);
	}

	@Override
	public Time getDefaultIntegrationTime() {
		final ReceiverBound bound = getBound(calibration.getReceiverBound(), ReceiverBound::getReceiverband, getReceiverBandNumber());
		// With no entries, getBound returns null and the time becomes zero.
		return toTime(bound == null ? null : bound.getScanTime());
	}

	@Override
	public Time getCycleTime() {
		final ReceiverBound bound = getBound(calibration.getReceiverBound(), ReceiverBound::getReceiverband, getReceiverBandNumber());
		return toTime(bound == null ? null : bound.getCycleTime());
	}

	@Override
	public Time getScanDuration(Time integrationTime) {
		final double integrationSecs = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration().getSecs();
		// The spectral spec's correlator integration duration is passed next to the requested
		// integration so the expert can align the subscan to it; the third argument is null.
		return Time.createTimeSec(spectralSpec.getCorrelatorExpert().calcSubscanDuration(integrationTime.getSecs(), integrationSecs, null));
	}

	protected int getReceiverBandNumber() {
		return spectralSpec.getReceiverBand().getNumber();
	}

	/** @return the entry with the highest bound not above the value (the lowest entry if all are above), null if none */
	protected static <T> T getBound(List<T> entries, ToIntFunction<T> bound, int value) {
		T best = null;
		int bestBound = 0;
		for (T entry : entries) {
			final int b = bound.applyAsInt(entry);
			// Take the entry when it is the first, or when its bound is within the value and
			// either the current pick is above the value or this bound is higher, or when both are
			// above the value and this one is lower. Equal bounds keep the earlier entry. E.g.
			// bounds 3, 7, 9 with value 8 give 7; with value 2 they give 3.
			if (best == null || (b <= value && (bestBound > value || b > bestBound)) || (b > value && bestBound > value && b < bestBound)) {
				best = entry;
				bestBound = b;
			}
		}
		return best;
	}

	/** @return the time of the receiver-related entry for the band, null if there is none */
	protected Time getReceiverRelatedTime(List<ReceiverRelatedTime> times) {
		final ReceiverRelatedTime time = getBound(times, ReceiverRelatedTime::getReceiverBand, getReceiverBandNumber());
		return time == null ? null : toTime(time.getTime());
	}

	/** A missing time is zero: the observing-parameters factory then supplies its default. */
	protected static Time toTime(TimeType time) {
		return time == null ? Time.createTimeSec(0.0) : Time.createTime(time.getContent(), time.getUnit());
	}

	/**
	 * synchronized makes the load and the write to the static field happen once, even when timers
	 * are built on several threads.
	 */
	protected static synchronized CalibrationConfiguration.Calibration getCalibration(CalibrationType type, CorrelatorType correlator) {
		if (configuration == null) {
			final URL url = MiscUtils.findResource(new File("alma/observatorycharacteristics/capabilities"), "CalibrationConfiguration.xml");
			if (url == null) {
				throw new IllegalStateException("Unable to find CalibrationConfiguration.xml");
			}
			try {
				configuration = (CalibrationConfiguration) JAXBContext.newInstance(CalibrationConfiguration.class).createUnmarshaller().unmarshal(url);
			} catch (JAXBException e) {
				throw new IllegalStateException("Unable to read CalibrationConfiguration.xml: " + e.getMessage(), e);
			}
		}
		// Linear scan; the first entry that matches both type and correlator wins.
		for (CalibrationConfiguration.Calibration c : configuration.getCalibration()) {
			if (c.getType() == type && c.getCorrelator() == correlator) {
				return c;
			}
		}
		throw new IllegalStateException("No " + type + " calibration for the " + correlator + " correlator in CalibrationConfiguration.xml");
	}
}
