package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.data.SpectralSetupParametersData;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

/**
 * The spectral setup of a goal: a single continuum (four 2 GHz windows, one per baseband), a
 * spectral-line setup (windows in up to four basebands, the groups) or a spectral scan. Window
 * centres are rest frequencies; the representative frequency follows the centre of the
 * representative window.
 */
public class SpectralSetupParameters extends SpectralSetupParametersData {

	/** The spectral type as chosen in the editor, with the type it stores. */
	public enum SpectralSetupTypeChoice {
		/**
		 * Each choice maps to one stored type string, and getTypeChoice accepts either the choice
		 * name or that string.
		 */
		SINGLECONTINUUM(TYPE_CONTINUUM), SPECTRALLINE(TYPE_FULL), SPECTRALSCAN(TYPE_SCAN);

		public final String type;

		SpectralSetupTypeChoice(String type) {
			this.type = type;
		}

		/** @param choice the choice's name or the type it stores */
		public static SpectralSetupTypeChoice getTypeChoice(String choice) {
			for (SpectralSetupTypeChoice c : values())
				if (c.name().equals(choice) || c.type.equals(choice))
					return c;
			// A null or unknown string also ends here, since neither equals check matches null.
			throw new IllegalArgumentException("Unknown spectral type: " + choice);
		}
	}

	/**
	 * Group indices run from 0 to BASEBANDS - 1.
	 */
	private static final int BASEBANDS = 4;

	private final RepresentativeFrequencyListenerHelper repFreqListeners = new RepresentativeFrequencyListenerHelper();
	private final List<BasebandSwapListener> basebandSwapListeners = new ArrayList<BasebandSwapListener>();
	/**
	 * Identity keys, so each window object keeps its own listener whatever equals says, and that
	 * listener can be found again for removal.
	 */
	private final Map<ScienceSpectralWindow, PropertyChangeListener> windowListeners = new IdentityHashMap<ScienceSpectralWindow, PropertyChangeListener>();
	/**
	 * The editor's list, kept apart from the stored overlaid lines that setOverlayLines writes.
	 */
	private List<SpectralLine> overlayLines = new ArrayList<SpectralLine>();
	/**
	 * Held in memory only and set just for setups made from scan tunings; initAttribsAndPartsFrom
	 * carries it over to copies.
	 */
	private boolean derivedFromSpectralScan = false;
	private boolean suspendAdvancedFeedback = false;
	/** The velocity of a setup that belongs to no goal. */
	private Velocity ownSourceVelocity;

	public SpectralSetupParameters(SpectralSetupParametersT castorObject) {
		super(castorObject);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setType(TYPE_FULL);
		setPolarisation(POLARISATION_DOUBLE);
		setSpectralLineWSEnabled(false);
		getAdvancedSpectralSetup().setSideBandSeparation(false);
		getRepresentativeFrequency();
	}

	// --- the goal around the setup

	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		// Any other parent, an observatory goal included, gives null.
		return (parent instanceof ScienceGoal) ? (ScienceGoal) parent : null;
	}

	public PerformanceParameters getPerformanceParameters() {
		ScienceGoal sg = getScienceGoal();
		return sg == null ? null : sg.getPerformanceParameters();
	}

	/** @return the velocity of the goal's (first) target */
	public Velocity getSourceVelocity() {
		BusinessObject parent = getParent();
		if (parent instanceof ScienceGoal)
			return ((ScienceGoal) parent).getSourceVelocity();
		// For an observatory goal the first target gives the velocity. A goal without targets
		// falls through to the setup's own velocity.
		if (parent instanceof ObservatoryGoal && ((ObservatoryGoal) parent).getObservatoryGoalTargetParametersCount() > 0)
			return ((ObservatoryGoal) parent).getObservatoryGoalTargetParameters(0).getSourceVelocity();
		// Created once and kept, so repeated calls return the same object and changes to it
		// persist.
		if (ownSourceVelocity == null)
			ownSourceVelocity = Velocity.createVelocity();
		return ownSourceVelocity;
	}

	// --- type and polarisation

	public boolean isSingleContinuum() {
		return TYPE_CONTINUUM.equals(getType());
	}

	public boolean isSpectralLine() {
		return TYPE_FULL.equals(getType());
	}

	public boolean isSpectralScan() {
		return TYPE_SCAN.equals(getType());
	}

	public SpectralSetupTypeChoice getSpectralType() {
		// Throws IllegalArgumentException when the stored type is none of the three.
		return SpectralSetupTypeChoice.getTypeChoice(getType());
	}

	/** A scan setup gets a scan when it has none. */
	public void setSpectralType(SpectralSetupTypeChoice choice) {
		setType(choice.type);
		// A scan is added only when none exists, and switching to another type never removes it,
		// so switching back finds the earlier scan with its settings.
		if (choice == SpectralSetupTypeChoice.SPECTRALSCAN && getSpectralScan() == null)
			addAbstractScienceSpectralWindow(SpectralScan.createSpectralScan());
	}

	/** @return the first scan, null when there is none */
	public SpectralScan getSpectralScan() {
		SpectralScan[] scans = getAbstractScienceSpectralWindowSpectralScan();
		return scans.length == 0 ? null : scans[0];
	}

	public CorrPolarization getCorrPolarization() {
		return CorrPolarization.getCorrPolarization(getPolarisation());
	}

	public boolean isFullPolarisation() {
		return POLARISATION_FULL.equals(getPolarisation());
	}

	/** @return the number of polarisations the sensitivity is computed for: 1 single, 2 else */
	public int getPolarizationFactor() {
		// Only single X and single Y give 1; any other value, including one that is unset, gives
		// 2.
		return (POLARISATION_SINGLE_X.equals(getPolarisation()) || POLARISATION_SINGLE_Y.equals(getPolarisation())) ? 1 : 2;
	}

	public boolean isSingleContinuumSkyFrequency() {
		return isSingleContinuum() && getIsSingleContinuumSkyFrequency();
	}

	public boolean getSSPDerivedFromSpectralScanSetup() {
		return derivedFromSpectralScan;
	}

	/**
	 * Package-private: only SpectralScan.createSPWBasedSSPFromSpectralScanTuning sets it.
	 */
	void setSSPDerivedFromSpectralScanSetup(boolean derived) {
		derivedFromSpectralScan = derived;
	}

	public boolean isSpectralLineWSEnabled() {
		return getSpectralLineWSEnabled();
	}

	/** Walsh switching separates the sidebands of all windows. */
	public boolean isWalshSwitching() {
		return getAdvancedSpectralSetup().getSideBandSeparation();
	}

	public void setWalshSwitching(boolean enabled) {
		getAdvancedSpectralSetup().setSideBandSeparation(enabled);
	}

	// --- windows

	/** @return the windows of a group (baseband), in their order */
	public ScienceSpectralWindow[] getScienceSpectralWindowGroup(int groupIndex) {
		List<ScienceSpectralWindow> ret = new ArrayList<ScienceSpectralWindow>();
		for (ScienceSpectralWindow w : getScienceSpectralWindow())
			if (w.getGroupIndex() == groupIndex)
				ret.add(w);
		return ret.toArray(new ScienceSpectralWindow[0]);
	}

	/** @throws InvalidGroupIndexException when a window is in no baseband 0 to 3 */
	public Set<Integer> getGroupIndexSet() throws InvalidGroupIndexException {
		Set<Integer> ret = new TreeSet<Integer>();
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// The first window outside the basebands stops the loop. The TreeSet returns the
			// indices in ascending order.
			if (w.getGroupIndex() < 0 || w.getGroupIndex() >= BASEBANDS)
				throw new InvalidGroupIndexException("Spectral window " + w.getTransitionName() + " is in group " + w.getGroupIndex());
			ret.add(w.getGroupIndex());
		}
		return ret;
	}

	/** Adds the window to the group at the index within the group (a negative index appends). */
	public void addScienceSpectralWindow(int groupIndex, int index, ScienceSpectralWindow window) {
		ScienceSpectralWindow[] group = getScienceSpectralWindowGroup(groupIndex);
		AbstractScienceSpectralWindow[] all = getAbstractScienceSpectralWindow();
		// Position in the flat list of all windows, scans included: before the group's window at
		// index, after the group's last window, or at the end when the group is empty.
		int at = all.length;
		if (index >= 0 && index < group.length) {
			at = indexOf(all, group[index]);
		} else if (group.length > 0) {
			at = indexOf(all, group[group.length - 1]) + 1;
		}
		window.setGroupIndex(groupIndex);
		addAbstractScienceSpectralWindow(at, window);
		// Rebuilt after every insert, so the new window also drives the representative frequency.
		reattachReprFreqCentreFrequencyListeners();
	}

	/** @return a new window added to the group at the index within it (a negative index appends) */
	public ScienceSpectralWindow addScienceSpectralWindow(int index, int groupIndex) {
		ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
		addScienceSpectralWindow(groupIndex, index, w);
		return w;
	}

	/**
	 * Compares by identity. Not found gives the length, which turns an insert into an append.
	 */
	private static int indexOf(Object[] all, Object o) {
		for (int i = 0; i < all.length; i++)
			if (all[i] == o)
				return i;
		return all.length;
	}

	public ScienceSpectralWindow getRepresentativeSpectralWindow() {
		for (ScienceSpectralWindow w : getScienceSpectralWindow())
			if (w.getRepresentativeWindow())
				return w;
		return null;
	}

	/** @return the window with the finest smoothed resolution, null without windows */
	public ScienceSpectralWindow getStringentSpectralWindow() {
		ScienceSpectralWindow ret = null;
		for (ScienceSpectralWindow w : getScienceSpectralWindow())
			if (ret == null || w.getSpectralResolution_2().getContentInMHz() < ret.getSpectralResolution_2().getContentInMHz())
				ret = w;
		return ret;
	}

	/** @return the scan, the representative window or the first window; null when there is none */
	private AbstractScienceSpectralWindow getRepresentativeElement() {
		// In a scan setup the scan wins even when plain windows exist, and a scan setup without a
		// scan gives null.
		if (isSpectralScan())
			return getSpectralScan();
		ScienceSpectralWindow w = getRepresentativeSpectralWindow();
		if (w == null && getScienceSpectralWindowCount() > 0)
			w = getScienceSpectralWindow(0);
		return w;
	}

	public Frequency getRepresentativeBandwidth() {
		AbstractScienceSpectralWindow w = getRepresentativeElement();
		return w == null ? Frequency.createFrequency() : w.getEffectiveBandwidth();
	}

	/** @return the one frequency of the setup: of the continuum, of the scan, or of the (representative) window */
	public Frequency getSoleFrequency() {
		// A continuum whose frequency is unset or zero falls through to the windows.
		if (isSingleContinuum() && gettrueSingleContinuumFrequency() != null && !getSingleContinuumFrequency().isZero())
			return getSingleContinuumFrequency();
		if (isSpectralScan() && getSpectralScan() != null)
			return getSpectralScan().getCenterFrequency();
		AbstractScienceSpectralWindow w = getRepresentativeElement();
		return (w instanceof ScienceSpectralWindow) ? ((ScienceSpectralWindow) w).getCenterFrequency() : Frequency.createFrequency();
	}

	public boolean isPureTDM() {
		// A setup without windows is not pure TDM, so needsTDMSpec returns true for it.
		if (getAbstractScienceSpectralWindowCount() == 0)
			return false;
		for (AbstractScienceSpectralWindow w : getAbstractScienceSpectralWindow()) {
			CorrConfigMode mode = w.getCorrConfigMode();
			// A window with an invalid mode also makes the setup not pure TDM.
			if (!mode.isValid() || mode.getFilter() != CorrFilter.TDM)
				return false;
		}
		return true;
	}

	/** @return true when the calibrations need a TDM spectral spec of their own */
	public boolean needsTDMSpec(RequestedArray array) {
		return !isPureTDM();
	}

	// --- frequencies

	/** @return the representative frequency in the sky, Doppler shifted by the goal's source velocity */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		ScienceGoal sg = getScienceGoal();
		// Compared by identity: only the goal's own setup uses the goal's sky frequency, and any
		// other setup takes the path below.
		if (sg != null && sg.gettrueSpectralSetupParameters() == this)
			return sg.getRepresentativeFrequencyInSky();
		Frequency f = getRepresentativeFrequency();
		// An unset representative frequency falls back to the sole frequency.
		if (f.isZero())
			f = getSoleFrequency();
		// These frequencies are already in the sky, so they are not shifted.
		if (isSingleContinuumSkyFrequency() || isSpectralScan() || derivedFromSpectralScan)
			return f;
		return f.dopplerShifted(getSourceVelocity());
	}

	/** @return the receiver band of the representative sky frequency, null when there is none */
	public ReceiverBand getReceiverBand() {
		Frequency f = getRepresentativeFrequencyWithSkyOffset();
		if (f.isZero())
			return null;
		try {
			// A frequency outside every band throws IllegalArgumentException and gives null, like
			// a zero frequency.
			return ReceiverBand.getReceiverBand(f);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @return the first local oscillator frequency: the continuum frequency in the sky, else the
	 *         middle of the sky frequencies of the windows
	 */
	public Frequency getLO1Frequency() {
		if (isSingleContinuum())
			return getRepresentativeFrequencyWithSkyOffset();
		if (isSpectralScan())
			return getSpectralScan() == null ? Frequency.createFrequency() : getSpectralScan().getCenterFrequency();
		// The midpoint of the lowest and highest sky centres. E.g. windows at 100 and 112 GHz give
		// 106 GHz. Without windows min stays above max, and a newly created frequency is returned.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			double f = w.getCenterFrequencySky().getContentInGHz();
			min = Math.min(min, f);
			max = Math.max(max, f);
		}
		return min > max ? Frequency.createFrequency() : Frequency.createFrequencyGHZ((min + max) / 2.0);
	}

	/**
	 * @return the rest frequencies of the image band of the window (the signal mirrored at the
	 *         first local oscillator), when the window uses its image sideband
	 */
	public Optional<FrequencyRange> getSPWImageFrequency(ScienceSpectralWindow spw) {
		if (!spw.getAdvancedWindowSetup().getUseImage())
			return Optional.empty();
		double lo1 = getLO1Frequency().getContentInGHz();
		// The sky centre mirrored at LO1. E.g. with LO1 at 106 GHz, a window at 100 GHz has its
		// image at 112 GHz.
		double imageSky = 2.0 * lo1 - spw.getCenterFrequencySky().getContentInGHz();
		double half = spw.getEffectiveBandwidth().getContentInGHz() / 2.0;
		// A setup made from a scan tuning is already in the sky, so a default velocity replaces
		// the source velocity.
		Velocity v = derivedFromSpectralScan ? Velocity.createVelocity() : getSourceVelocity();
		// reverseShift turns the image's sky edges back into rest frequencies.
		return Optional.of(new FrequencyRange(v.reverseShift(Frequency.createFrequencyGHZ(imageSky - half)),
				v.reverseShift(Frequency.createFrequencyGHZ(imageSky + half))));
	}

	/** @return the width of the measure (PerformanceParameters.PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_...) */
	public Frequency getDesiredSensitivityFrequencyWidth(String measure) {
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH.equals(measure)) {
			double sum = 0.0;
			for (AbstractScienceSpectralWindow w : getAbstractScienceSpectralWindow())
				sum += (w instanceof SpectralScan) ? ((SpectralScan) w).getEndFrequency().getContentInGHz() - ((SpectralScan) w).getStartFrequency().getContentInGHz()
						: w.getEffectiveBandwidth().getContentInGHz();
			return Frequency.createFrequencyGHZ(sum);
		}
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION.equals(measure)) {
			AbstractScienceSpectralWindow w = isSpectralScan() ? getSpectralScan() : getStringentSpectralWindow();
			return w == null ? Frequency.createFrequency() : w.getSpectralResolution_2();
		}
		// The user measure without a goal, and any unknown measure, fall through to the
		// representative resolution.
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(measure) && getPerformanceParameters() != null)
			return getPerformanceParameters().getDesiredSensitivityReferenceFrequencyWidth();
		AbstractScienceSpectralWindow w = getRepresentativeElement();
		return w == null ? Frequency.createFrequency() : w.getSpectralResolution_2();
	}

	/** @return the width of the measure chosen in the goal's performance parameters */
	public Frequency getDesiredSensitivityFrequencyWidth() {
		PerformanceParameters pp = getPerformanceParameters();
		// Without performance parameters the representative window's resolution is used.
		String measure = (pp == null) ? PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION : pp.getDesiredSensitivityFrequencyMeasure();
		return getDesiredSensitivityFrequencyWidth(measure);
	}

	/** @return the finest smoothed resolution of the setup at the representative frequency, null without windows */
	public UserFrequency getCriticalResolutionPerPolnSmoothed() {
		AbstractScienceSpectralWindow w = isSpectralScan() ? getSpectralScan() : getStringentSpectralWindow();
		if (w == null)
			return null;
		UserFrequency ret = UserFrequency.createUserFrequency(w.getSpectralResolution_2());
		ret.setObservingFrequency(getRepresentativeFrequencyWithSkyOffset());
		return ret;
	}

	/** @return the representative (smoothed) resolution as a velocity in km/s at the sky frequency for v */
	public double getVelocityResolutionInSky(Velocity v) {
		Frequency f = getRepresentativeFrequency();
		if (f.isZero())
			f = getSoleFrequency();
		if (!(isSingleContinuumSkyFrequency() || isSpectralScan() || derivedFromSpectralScan))
			f = v.dopplerShift(f);
		// Keeps the division below from dividing by zero.
		if (f.isZero())
			return 0.0;
		double res = getDesiredSensitivityFrequencyWidth(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION).getContentInGHz();
		// dv = C x df / f with df and f both in GHz, so the units cancel. E.g. 1 MHz at 100 GHz
		// gives 1e-5 x C / 1000.
		return Velocity.C / 1000.0 * res / f.getContentInGHz();
	}

	// --- single continuum

	/** The continuum frequency is also the representative frequency. */
	public void setSingleContinuumFrequency(Frequency f) {
		getSingleContinuumFrequency().setContentAndUnit(f);
		// Both are set together, so the representative frequency always matches the continuum
		// frequency.
		getRepresentativeFrequency().setContentAndUnit(f);
	}

	/**
	 * Replaces the windows by the four continuum windows (one per baseband, in the continuum mode of
	 * the polarisation) around the frequency, the first one representative.
	 * @throws IllegalArgumentException when no receiver band takes the frequency
	 */
	public void updateSingleContinuumWindows(Frequency f, Velocity v, ObservingFrequency.FrequencyType type, CorrPolarization pol) {
		// Computed before any window is removed, so a failure here leaves the setup unchanged.
		Frequency[] centres = new SingleContinuumExpert(f, v, type, pol).singleContinuumBasebandCenters(true);
		CorrConfigMode mode = CorrelatorExpert.getInstance(CorrelatorType.BL).getContinuumMode(pol);
		setIsSingleContinuumSkyFrequency(type == ObservingFrequency.FrequencyType.SKY_FREQUENCY);
		for (ScienceSpectralWindow w : getScienceSpectralWindow())
			removeAbstractScienceSpectralWindow(w);
		for (int i = 0; i < centres.length; i++) {
			ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
			w.getCenterFrequency().setContentAndUnit(centres[i]);
			w.setCorrConfigMode(mode);
			w.setRepresentativeWindow(i == 0);
			// Window i is appended to baseband i.
			addScienceSpectralWindow(i, -1, w);
		}
	}

	/** @return true for a continuum whose frequency is not one of the observatory's standard ones */
	public boolean isNonStandardContinuumFrequency() {
		if (!isSingleContinuum())
			return false;
		OTConfiguration.TelescopeCapabilities caps;
		try {
			caps = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopeCapabilities();
		} catch (Exception e) {
			// A configuration read failure is rethrown unchecked with its cause kept.
			throw new RuntimeException("Unable to read the standard continuum frequencies: " + e.getMessage(), e);
		}
		List<Frequency> standard = OTConfigurationHelper.getFrequencyList(isFullPolarisation()
				? caps.getStandardContinuumLO1PolarisationFrequencies() : caps.getStandardContinuumLO1Frequencies());
		Frequency lo1 = getLO1Frequency();
		for (Frequency s : standard)
			if (Math.abs(s.getContentInGHz() - lo1.getContentInGHz()) < 1e-3)
				return false;
		return true;
	}

	// --- listeners of the representative frequency

	public void addRepresentativeFrequencyListener(RepresentativeFrequencyListener l) {
		repFreqListeners.add(l);
	}

	public boolean removeRepresentativeFrequencyListener(RepresentativeFrequencyListener l) {
		return repFreqListeners.remove(l);
	}

	/** Follows the current representative frequency object (and its replacement). */
	public void reattachReprFreqListener() {
		repFreqListeners.listenTo(this);
	}

	/**
	 * Makes the representative frequency follow the centre of the representative window, and keeps
	 * one window at most representative.
	 */
	public void reattachReprFreqCentreFrequencyListeners() {
		// The old listeners are removed from both the window and its centre before the map is
		// cleared, so no listener is ever registered twice.
		for (Map.Entry<ScienceSpectralWindow, PropertyChangeListener> e : windowListeners.entrySet()) {
			e.getKey().removePropertyChangeListener(e.getValue());
			e.getKey().getCenterFrequency().removePropertyChangeListener(e.getValue());
		}
		windowListeners.clear();
		for (final ScienceSpectralWindow w : getScienceSpectralWindow()) {
			PropertyChangeListener l = evt -> {
				// Events from windows that are not representative are ignored, including the
				// events caused by clearing the flag on other windows below.
				if (!w.getRepresentativeWindow())
					return;
				// A window that becomes representative clears the flag on every other window, so
				// at most one stays representative.
				if (evt.getPropertyName().endsWith(".representativeWindow")) {
					for (ScienceSpectralWindow other : getScienceSpectralWindow())
						if (other != w && other.getRepresentativeWindow())
							other.setRepresentativeWindow(false);
				}
				if (!getRepresentativeFrequency().isEqual(w.getCenterFrequency()))
					getRepresentativeFrequency().setContentAndUnit(w.getCenterFrequency());
			};
			w.addPropertyChangeListener(l);
			w.getCenterFrequency().addPropertyChangeListener(l);
			windowListeners.put(w, l);
		}
	}

	public void addBasebandSwapListener(BasebandSwapListener l) {
		// A listener is added only once.
		if (!basebandSwapListeners.contains(l))
			basebandSwapListeners.add(l);
	}

	public void removeBasebandSwapListener(BasebandSwapListener l) {
		basebandSwapListeners.remove(l);
	}

	// --- advanced setup and overlaid lines

	public void setSuspendAdvancedFeedback(boolean suspend) {
		suspendAdvancedFeedback = suspend;
	}

	/**
	 * Gives every window without a stored correlator mode the mode its bandwidth and resolution
	 * call for, or else, when it has no bandwidth (e.g. made from a catalogue line), the first mode
	 * that fits its share of the correlator (none while suspended).
	 * @param keyTargetIndex the target the setup is tuned for
	 * @throws InvalidGroupIndexException when a window is in no baseband
	 */
	public void feedbackAdvancedSetup(int keyTargetIndex) throws InvalidGroupIndexException {
		// While suspended nothing happens, not even the group check.
		if (suspendAdvancedFeedback)
			return;
		// Called only for its check: a window outside baseband 0 to 3 throws before any mode is
		// set.
		getGroupIndexSet();
		OTConfigModeDecoder d = OTConfigModeDecoder.getInstance();
		for (AbstractScienceSpectralWindow w : getAbstractScienceSpectralWindow()) {
			// Windows with a stored mode are left as they are.
			if (w.gettrueCorrConfigMode() == null) {
				CorrConfigMode mode = w.getCorrConfigMode();
				// Only a window without bandwidth is matched by its correlator fraction and the
				// polarisation's mode. The first match is taken; with no match the window keeps
				// its invalid mode and nothing is stored.
				if (!mode.isValid() && w instanceof ScienceSpectralWindow && w.getBandWidth().isZero())
					mode = d.findMode(((ScienceSpectralWindow) w).getFraction(), false, d.findMode(getCorrPolarization()))
							.stream().findFirst().orElse(mode);
				if (mode.isValid())
					w.setCorrConfigMode(mode);
			}
		}
	}

	/** @return the lines chosen for display (the editor's own list, filled from the stored lines) */
	public List<SpectralLine> getOverlayLines() {
		return overlayLines;
	}

	/** Stores the chosen lines as the overlaid lines of the setup. */
	public void setOverlayLines(List<SpectralLine> lines) {
		// Copied, so later changes to the caller's list do not change the editor list.
		overlayLines = new ArrayList<SpectralLine>(lines);
		clearOverlaidSpectralLine();
		for (SpectralLine line : lines) {
			OverlaidSpectralLine o = OverlaidSpectralLine.createOverlaidSpectralLine();
			// Stored as a copy, apart from the catalogue line's own frequency object.
			o.setRestFrequency(line.getFrequency().deepCopy());
			o.setTransition(line.getTransition());
			// The id and description are set only when the line has them.
			if (line.getLineId() != null)
				o.setSplatalogId(line.getLineId().toString());
			if (line.getDescription() != null)
				o.setDescription(line.getDescription());
			addOverlaidSpectralLine(o);
		}
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		SpectralSetupParameters orig = (SpectralSetupParameters) original;
		// Plain fields that the inherited copy does not carry, so a copy would lose them without
		// these lines.
		derivedFromSpectralScan = orig.derivedFromSpectralScan;
		overlayLines = new ArrayList<SpectralLine>(orig.overlayLines);
	}
}
