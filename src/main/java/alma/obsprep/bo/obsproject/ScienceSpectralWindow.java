package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.obsproject.data.ScienceSpectralWindowData;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.valuetypes.Frequency;

import java.util.UUID;

/**
 * A spectral window of a spectral-line or continuum setup, in one baseband (its group). The
 * centre frequency is in the rest frame of the source.
 */
public class ScienceSpectralWindow extends ScienceSpectralWindowData {

	/** Identifies the window while the program runs (e.g. the catalogue line it was made from). */
	private final UUID uuid = UUID.randomUUID();

	public ScienceSpectralWindow(ScienceSpectralWindowT castorObject) {
		super(castorObject);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Called only for its effect, so that a new window has a centre frequency to set in place.
		getCenterFrequency();
		// A new window starts in baseband 0 and not representative;
		// SpectralSetupParameters.addScienceSpectralWindow sets the group when it adds the window.
		setGroupIndex(0);
		setRepresentativeWindow(false);
	}

	/** @return the effective width of a window of a single-continuum setup */
	public static Frequency getSingleContinuumBandwidth() {
		// A new object on every call, so callers may change it.
		return Frequency.createFrequencyGHZ(1.875);
	}

	public UUID getUUID() {
		return uuid;
	}

	public Frequency getCenterFrequencyRest() {
		return getCenterFrequency();
	}

	/** @return the centre Doppler shifted by the setup's source velocity (a setup made from a scan tuning is in the sky already) */
	public Frequency getCenterFrequencySky() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		// Without a setup, or in a setup made from a scan tuning, the stored centre is already the
		// sky frequency. A copy is returned, so callers cannot change the stored centre through
		// it.
		if (ssp == null || ssp.getSSPDerivedFromSpectralScanSetup())
			return getCenterFrequency().deepCopy();
		return getCenterFrequency().dopplerShifted(ssp.getSourceVelocity());
	}

	public int getNumberOfChannels() {
		CorrConfigMode mode = getCorrConfigMode();
		// A valid correlator mode decides the channel count. Otherwise it is bandwidth over
		// resolution, and a zero resolution gives 0 channels.
		if (mode.isValid())
			return mode.getNominalChannels();
		return getSpectralResolution().isZero() ? 0 : SpectralWindowBand.calcChannels(getBandWidth(), getSpectralResolution());
	}

	public boolean isModeFilterTDM() {
		CorrConfigMode mode = getCorrConfigMode();
		return mode.isValid() && mode.getFilter() == CorrFilter.TDM;
	}

	/** @return the share of its baseband's correlator the window uses (FULL when none is set) */
	public CorrFraction getFraction() {
		if (hasGroupResourceUse()) {
			// A stored resource use that matches no fraction also falls back to FULL.
			for (CorrFraction f : CorrFraction.values())
				if (f.resourceUse == getGroupResourceUse())
					return f;
		}
		return CorrFraction.FULL;
	}
}
