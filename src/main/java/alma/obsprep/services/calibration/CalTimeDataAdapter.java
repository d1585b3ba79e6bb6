/*
 * Supplies the calibration-time inputs for one calibrator target from its spectral spec, requested
 * array and target. Frequency-dependent values use the sky frequency: the spectral spec's rest
 * frequency Doppler-shifted by the target's source velocity. Tsys and aperture efficiency come
 * from ExposureTimeCalculator, with the water vapour index picked by WaterVaporColumns. Flux and
 * SNR defaults are looked up by the target's observation type in the CalObsProperties singleton,
 * which is fetched on each call.
 */
package alma.obsprep.services.calibration;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.etc.ExposureTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;

import java.util.Optional;

/**
 * The calibration-time inputs of a calibrator target of an SB: its spectral spec (continuum over
 * all basebands), the array, and the default flux and signal-to-noise of its intent.
 */
public class CalTimeDataAdapter implements CalTimeData {

	private final SpectralSpec spectralSpec;
	private final RequestedArray array;
	private final TargetWithIntent target;

	public CalTimeDataAdapter(SpectralSpec spectralSpec, RequestedArray array, TargetWithIntent target) {
		this.spectralSpec = spectralSpec;
		this.array = array;
		this.target = target;
	}

	private CalObsProperties properties() {
		return CalObsProperties.getInstance();
	}

	private Frequency skyFrequency() {
		return target.getSourceVelocity().dopplerShift(spectralSpec.getRestFrequency());
	}

	@Override
	public Frequency getChannelWidth() {
		// The bandwidth is one continuum window's width times the baseband count, so four
		// basebands give four times the single window.
		return ScienceSpectralWindow.getSingleContinuumBandwidth().multiply(spectralSpec.getBaseBandCount());
	}

	@Override
	public Temperature getTsys() throws InvalidFrequencyException, SourceNeverVisibleException {
		SkyCoordinates source = target.getSourceCoordinates();
		// Without a receiver band the Optional is empty, and ExposureTimeCalculator.getTsys
		// derives the band from the sky frequency. It throws InvalidFrequencyException when no
		// band covers that frequency.
		Optional<ReceiverBand> band = Optional.ofNullable(spectralSpec.getReceiverBand());
		// Picks the wettest PWV octile that still leaves a transmission of at least 0.75 at
		// transit, so Tsys is computed for the worst weather the tuning tolerates.
		int wvindex = WaterVaporColumns.wvindexSelector(skyFrequency(), source.getJ2000SkyCoordinates().getLatitude(), band);
		return ExposureTimeCalculator.getTsys(source, SiteCharacteristics.getInstance().getObsLatitude(), skyFrequency(), wvindex,
				spectralSpec.getLO1Frequency().getContentInGHz(), band);
	}

	@Override
	public Flux getCalibratorFlux() {
		// The band name is null when the spec has no receiver band; only the phase, delay and
		// bandpass lookups take it.
		String band = spectralSpec.getReceiverBand() == null ? null : spectralSpec.getReceiverBand().getName();
		switch (target.getObsType()) {
		case PHASE:
			return properties().getPhaseFlux(band);
		case DELAY:
			return properties().getDelayFlux(band);
		case AMPLITUDE:
			return properties().getAmplitudeFlux();
		case POINTING:
			return properties().getPointingFlux();
		case POLARIZATION:
			return properties().getBandpassStrongFlux();
		// Bandpass and every other type not listed above use the band's bandpass flux.
		default:
			return properties().getBandpassFlux(band);
		}
	}

	@Override
	public int getnAntennas() {
		return AlmaCapabilities.getInstance().getNominalNumAntennas(array.getArray());
	}

	/** The correlator efficiency the calibration observations assume. */
	@Override
	public double getCorrelatorEfficiency() {
		return 0.88;
	}

	@Override
	public double getEffectiveApertureArea() {
		// Ruze efficiency is 0.72 exp(-(4π·25 µm/λ)²); at 100 GHz, λ≈3 mm gives 0.72·e^-0.011 ≈
		// 0.712 of the dish area.
		return array.getArray().antenna.getApertureArea() * ExposureTimeCalculator.apertureEfficiency(skyFrequency().getContentInGHz());
	}

	@Override
	public double getSNR() {
		switch (target.getObsType()) {
		case BANDPASS:
			return properties().getBandpassCalSNR();
		case AMPLITUDE:
			return properties().getAmplitudeCalUnresolvedSNR();
		case POLARIZATION:
			return properties().getPolarizationCalSNR();
		// Phase, delay, pointing and any other unlisted type use the phase-calibrator SNR.
		default:
			return properties().getPhaseCalSNR();
		}
	}
}
