package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.SpectralAverage;
import alma.obsprep.bo.obsproject.data.AbstractScienceSpectralWindowData;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.valuetypes.Frequency;

/**
 * What a spectral window and a spectral scan share. The bandwidth is the nominal one, the
 * spectral resolution the channel spacing; the correlator mode is stored by its name, or found
 * from the bandwidth, the resolution and the setup's polarisation.
 */
public abstract class AbstractScienceSpectralWindow extends AbstractScienceSpectralWindowData {

	/** Effective bandwidth over nominal bandwidth: the outer 1/32 on each side is not usable. */
	private static final double EFFECTIVE_FRACTION = 15.0 / 16.0;

	protected AbstractScienceSpectralWindow(AbstractScienceSpectralWindowT castorObject) {
		super(castorObject);
	}

	/** @return the centre: of the window, or the middle of the scan */
	public abstract Frequency getCenterFrequency();

	public SpectralSetupParameters getSpectralSetupParameters() {
		BusinessObject parent = getParent();
		return (parent instanceof SpectralSetupParameters) ? (SpectralSetupParameters) parent : null;
	}

	/** @return the stored correlator mode, or the one matching bandwidth and resolution (else INVALID_CORRCONFIGMODE) */
	public CorrConfigMode getCorrConfigMode() {
		// A stored name is used only when it parses to a valid mode. A null, empty or unknown name
		// falls through to matching by bandwidth and resolution.
		String name = gettrueCorrConfigMode();
		if (name != null && !name.isEmpty()) {
			CorrConfigMode mode = CorrConfigMode.fromString(name);
			if (mode != null && mode.isValid())
				return mode;
		}
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		// With no spectral setup as parent, the matching assumes DOUBLE polarisation.
		CorrPolarization pol = (ssp == null) ? CorrPolarization.DOUBLE : ssp.getCorrPolarization();
		// The first mode whose nominal bandwidth and resolution both match within 1e-6 wins, so
		// the decoder's list order settles any tie.
		for (CorrConfigMode mode : OTConfigModeDecoder.getInstance().findMode(pol)) {
			if (mode.getNominalBandwidth().isEqual(getBandWidth(), 1e-6)
					&& mode.getResolution().isEqual(getSpectralResolution(), 1e-6))
				return mode;
		}
		return CorrConfigMode.INVALID_CORRCONFIGMODE;
	}

	/** Stores the mode and takes over its nominal bandwidth and channel spacing. */
	public void setCorrConfigMode(CorrConfigMode mode) {
		// A null mode clears the stored name. An invalid mode is stored by name but leaves the
		// bandwidth and resolution as they were.
		setCorrConfigMode(mode == null ? null : mode.toString());
		if (mode != null && mode.isValid()) {
			getBandWidth().setContentAndUnit(mode.getNominalBandwidth());
			getSpectralResolution().setContentAndUnit(mode.getResolution());
		}
	}

	public Frequency getEffectiveBandwidth() {
		// Example: a nominal 2000 MHz gives 2000 × 15/16 = 1875 MHz.
		return Frequency.createFrequencyMHZ(getBandWidth().getContentInMHz() * EFFECTIVE_FRACTION);
	}

	/**
	 * @return the resolution after spectral averaging and smoothing: the channel spacing times
	 *         the scaling factor of the averaging factor and smoothing function
	 */
	public Frequency getSpectralResolution_2() {
		AdvancedWindowSetup aws = getAdvancedWindowSetup();
		// If the smoothing factor matches no SpectralAverage entry, the factor stays 1 and the
		// channel spacing is returned unchanged.
		SpectralAverage average = SpectralAverage.getValue(Integer.valueOf(aws.getSmoothingFactor()));
		double factor = (average == null) ? 1.0 : average.getSpectralAveragingFactor();
		if (average != null && aws.getSmoothingFunction() != null) {
			try {
				// A known smoothing function replaces the averaging factor with the combined
				// scaling factor; it does not multiply it.
				factor = average.getResolutionScalingFactor(aws.getSmoothingFunction());
			} catch (SpectralAverage.UnknownWindowingFunctionException e) {
				// no table entry for this function: averaging only
			}
		}
		return Frequency.createFrequencyMHZ(getSpectralResolution().getContentInMHz() * factor);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		getBandWidth();
		getSpectralResolution();
		getAdvancedWindowSetup();
	}
}
