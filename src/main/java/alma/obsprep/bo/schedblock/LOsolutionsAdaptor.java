package alma.obsprep.bo.schedblock;

import alma.Control.TuningParameters;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.services.losolutions.LOSolutionException;
import alma.obsprep.services.losolutions.OTLOsolutions;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandPreferenceWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tunes a spectral spec: asks the LO solver for the first and second LOs that bring its basebands'
 * centres (rest frequencies, shifted to the sky by a velocity) into the receiver, and stores them
 * in the frequency setup and the baseband specifications.
 */
public class LOsolutionsAdaptor {

	private final SpectralSpec spectralSpec;
	/**
	 * Replaced by every calculate call, on failure as well as on success.
	 */
	private ObservingToolGui.FeedbackInfo feedbackInfo;

	public LOsolutionsAdaptor(SpectralSpec spectralSpec) {
		this.spectralSpec = spectralSpec;
	}

	/**
	 * @param v the source velocity
	 * @param sideBandPreferences one BaseBandSpecification.SIDEBANDPREFERENCE_ per baseband
	 * @param showsWarningDialog whether a failure is also shown in a dialog
	 * @return whether a tuning was found (the LOs are left as they were otherwise)
	 */
	public boolean calculate(Velocity v, String[] sideBandPreferences, boolean showsWarningDialog) {
		// sideBandPreferences needs one entry per baseband here. A shorter array throws
		// ArrayIndexOutOfBoundsException, which is not caught.
		BaseBandSpecification[] bbs = spectralSpec.getBaseBandSpecification();
		OTLOsolutions solver = OTLOsolutions.createOTLOsolutions();
		TuningParameters tuning;
		try {
			// With no basebands there is no receiver band to look up, so this is reported like any
			// other tuning failure.
			if (bbs.length == 0) {
				throw new LOSolutionException("At least one frequency is needed.");
			}
			boolean dsb;
			// Only the first baseband picks the receiver type, and every baseband is wrapped as
			// that type.
			Frequency firstSky = bbs[0].getCenterFrequency().dopplerShifted(v);
			// A sky frequency no band covers throws IllegalArgumentException. It is turned into
			// LOSolutionException so it gets the same warning and false return.
			try {
				dsb = ReceiverType.getReceiverType(ReceiverBand.getReceiverBand(firstSky).getType()) == ReceiverType.DSB;
			} catch (IllegalArgumentException e) {
				throw new LOSolutionException("Invalid Frequency : " + firstSky);
			}
			List<AbstractBasebandSpecWrapper> basebands = new ArrayList<AbstractBasebandSpecWrapper>();
			for (int i = 0; i < bbs.length; i++) {
				Frequency sky = bbs[i].getCenterFrequency().dopplerShifted(v);
				SidebandPreferenceWrapper pref = SidebandPreferenceWrapper.getOTSidebandPreference(sideBandPreferences[i]);
				if (dsb) {
					DSBbasebandSpecWrapper w = new DSBbasebandSpecWrapper();
					w.setOneSkyFrequency(sky);
					// With NoPreference the DSB wrapper gets no sideband select, so the solver is
					// left free to choose.
					if (pref != SidebandPreferenceWrapper.NoPreference) {
						w.setSidebandSelect(SidebandSelectWrapper.getSidebandSelectWrapper(pref, true));
					}
					basebands.add(w);
				} else {
					SSBbasebandSpecWrapper w = new SSBbasebandSpecWrapper(sky);
					w.setSidebandPreference(pref);
					basebands.add(w);
				}
			}
			// The wrappers are added in baseband order, and tuning.LO2 is read back by that same
			// index below.
			tuning = solver.computeSolutions(basebands);
		} catch (LOSolutionException e) {
			String details = "No LO settings tune the basebands of " + spectralSpec.getNameOrDefault() + ": " + e.getMessage();
			feedbackInfo = new ObservingToolGui.FeedbackInfo("LO solution failed", details);
			Log.logger(this).warning(details);
			if (showsWarningDialog) {
				GUIUtilities.warning(null, details);
			}
			// Nothing has been set on the spec or the basebands yet, so the earlier LOs stay as
			// they were.
			return false;
		}
		Frequency lo1 = solver.getPreferredLO1FrequencySky();
		spectralSpec.setLO1Frequency(lo1);
		StringBuilder details = new StringBuilder("LO1 = " + lo1.getContentInGHz() + " GHz");
		for (int i = 0; i < bbs.length; i++) {
			// The solver's LO2 is in Hz, so dividing by 1e9 gives GHz; e.g. 9.5e9 becomes 9.5.
			Frequency lo2 = Frequency.createFrequencyGHZ(solver.getLO2Freq(tuning.LO2[i]) / 1.0e9);
			bbs[i].setLO2Frequency(lo2);
			details.append(", LO2 of " + bbs[i].getBaseBandName() + " = " + lo2.getContentInGHz() + " GHz");
		}
		feedbackInfo = new ObservingToolGui.FeedbackInfo("LO solution found", details.toString());
		return true;
	}

	/** @return the outcome of the last calculation, null before the first */
	public ObservingToolGui.FeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
}
