/*
 * Estimates on-source times and point-source sensitivities for a science goal. It gathers array,
 * site, correlator and spectral-setup inputs and passes them to ExposureTimeCalculator. The public
 * singlePointOnSourceSensitivity and singlePointOnSourceTime overloads each narrow down to one
 * worker method, and both workers apply the same mosaic correction from
 * getMosaicTimeReductionFactor, which sums Gaussian beam weights of each pointing's distance from
 * the most central pointing. Most methods read the scienceGoal field, so it must be set before any
 * call. singlePointOnSourceTimeFromSB works differently: it reads the per-pointing time back from
 * scheduling blocks built by the subclass's generateSBs. The tuning count is cached across all
 * instances in a shared JCS region keyed by the hash of the science goal's XML.
 */
package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyChangeEvent;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;

public abstract class ETCTimeCalculator {
	/**
	 * Shared by every instance and subclass; it maps the hashCode of a science goal's XML string
	 * to that goal's tuning count, so goals whose XML hashes alike reuse one stored count.
	 */
	private static CacheAccess<Integer, Integer> numberTuningsCache =
			JCS.getInstance("numberTuningsCache");
	protected Log.Logger logger = Log.logger(this);
    protected ScienceGoal scienceGoal;
    /**
     * Holds the tuning count from the last cache miss in getNoOfTunings; it stays at 1 until such
     * a miss, and a cache hit leaves it unchanged.
     */
    protected int numRetunings = 1;
    /**
     * Read by singlePointOnSourceTimeFromSB after it calls generateSBs; nothing in this class
     * assigns it, so it stays null unless a subclass does.
     */
    protected ObsUnitSet obsUnitSet = null;
    /**
     * sigma and beamsizeFactor are not assigned in this class and default to 0.0;
     * getEquivalentOnSourceTime divides by sigma and scales beam fractions by beamsizeFactor, so
     * both must hold real values before any mosaic factor is computed.
     */
    protected double sigma;
    protected double beamsizeFactor;

    /**
     * Picks which array's model drives the estimate: for goals that are not ACA standalone the
     * answer is always 12m, whatever array is passed; for ACA standalone, 7m and total power both
     * map to 7m, and any other array, 12m included, throws a RuntimeException.
     */
    protected Array getArrayTypeForTimeEstimate(Array array, ScienceGoal scienceGoal) {
        // 12m array unless the science goal is ACA standalone
        Array arrayToDetermineTimeEstimate = Array.ARRAY_12M;
        if (scienceGoal.isStandAloneACA()) {
            // For ACA standalone both 7m and TP use the 7m array estimate
            switch (array) {
                case ARRAY_7M:
                    arrayToDetermineTimeEstimate =  Array.ARRAY_7M;
                    break;
                case ARRAY_TP:
                    arrayToDetermineTimeEstimate = Array.ARRAY_7M;
                    break;
                default:
                    throw new RuntimeException("Unhandled case for ACA standalone " + array);
            }
        }
        return arrayToDetermineTimeEstimate;
    }
    /**
     * Method to calculate a point sensitivity from target time, target parameters and number of antennas
     *
     * @param array
     * @param time
     * @param targetParameters
     * @return
     */
	public Sensitivity singlePointOnSourceSensitivity(final Array array, final Time time,
		final TargetParameters targetParameters, final CorrConfigMode cm, final Frequency centreFrequencySky)
				throws InvalidFrequencyException, SourceNeverVisibleException {

        // A null target gives 0 Jy instead of an exception, and the science goal is not consulted.
        if (targetParameters == null) {
            return Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_JY);
        }
		SpectralSetupParameters ssp = this.scienceGoal.getSpectralSetupParameters();
		int factor = ssp.getPolarizationFactor();

        //Pick up the ssp for this target
        PerformanceParameters pp = this.scienceGoal.getPerformanceParameters();
        // The sensitivity bandwidth is the desired width times the setup's polarization factor;
        // for example, 1 GHz with a factor of 2 passes 2 GHz to the calculator.
        Frequency bandwidth = pp.getSpectralSetupParameters().getDesiredSensitivityFrequencyWidth().multiply(factor);

        SkyCoordinates targetCoords = targetParameters.getSourceCoordinates();
        //This really should be SiteCoords that contains a latitude
        Latitude siteLatitude = SiteCharacteristics.getInstance().getObsLatitude();
        // The antenna count depends on both the array and the spectral setup.
        int numberAntennas = AlmaCapabilities.getInstance().getNumAntennas(array, this.scienceGoal.getSpectralSetupParameters());
        int wvindex = scienceGoal.getRecommendedWVCIndex();
        // Arrays on the BL correlator take the BL efficiency of the given mode; all other arrays
        // take its ACA efficiency.
        double corrEff = array.correlator == CorrelatorType.BL ? cm.getBLEfficiency() : cm.getACAEfficiency();
        double lo1FreqGHz = this.scienceGoal.getSpectralSetupParameters().getLO1Frequency().getContentInGHz();
        // For a spectral scan the LO1 value just read is replaced by NaN, so the calculator
        // receives no LO1 frequency in that case.
        if (this.scienceGoal.getSpectralSetupParameters().isSpectralScan()) {
            lo1FreqGHz = Double.NaN;
        }
        // If the shadow multiplier cannot be found, the stack trace is printed and the ratio stays
        // 1.0, so the estimate goes ahead without a shadowing correction.
        double shadowingRatio = 1.0;
        try {
            shadowingRatio = Configuration.getShadowMultiplierForArray(array, scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            e.printStackTrace();
        }
        // The receiver band comes from the target's own science goal, not from this.scienceGoal; a
        // null band is passed on as an empty Optional.
        ReceiverBand receiverBand =
                targetParameters.getScienceGoal().getSpectralSetupParameters().getReceiverBand();
        Sensitivity result =
            ExposureTimeCalculator.pointSourceSensitivity(time, centreFrequencySky, bandwidth,
             corrEff, targetCoords, numberAntennas, array, siteLatitude, wvindex, lo1FreqGHz, shadowingRatio,
             Optional.ofNullable(receiverBand));
        // Rectangle mosaics on the interferometric arrays divide the noise by the square root of
        // the summed pointing weights; for example, a factor of 4 halves the sensitivity value.
        // Total power skips the correction, and a failure to compute the factor leaves the
        // single-point result as it is.
        if (targetParameters.isRectanglePattern() && !Array.ARRAY_TP.equals(array)) {
            try {
                double mosaicFactor = getMosaicTimeReductionFactor(array, targetParameters);
                result = result.divide(Math.sqrt(mosaicFactor));
            } catch (InvalidObsProgramParametersException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public Sensitivity singlePointOnSourceSensitivity(final Array array, final Time time,
                                                      final TargetParameters tp, final Frequency frequency)
        throws InvalidFrequencyException, SourceNeverVisibleException {
        // Derives the bandwidth the same way as the CorrConfigMode overload, but leaves the worker
        // to choose the correlator mode from the setup.
        SpectralSetupParameters ssp = this.scienceGoal.getSpectralSetupParameters();
        int factor = ssp.getPolarizationFactor();

        //Pick up the ssp for this target
        PerformanceParameters pp = this.scienceGoal.getPerformanceParameters();
        Frequency bandwidth = pp.getSpectralSetupParameters().getDesiredSensitivityFrequencyWidth().multiply(factor);
        return singlePointOnSourceSensitivity(array, time, tp, frequency, bandwidth);
    }
    /**
     * Method to calculate a point sensitivity from target time, target parameters and number of antennas
     *
     * @param array
     * @param time
     * @param targetParameters
     * @return
     */
    public Sensitivity singlePointOnSourceSensitivity(final Array array, final Time time,
                                                      final TargetParameters targetParameters, final Frequency frequency,
                                                      Frequency bandwidth)
            throws InvalidFrequencyException, SourceNeverVisibleException {
        // A null target again yields 0 Jy before any setup lookup.
        if (targetParameters == null) {
            return Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_JY);
        }
        SpectralSetupParameters ssp = this.scienceGoal.getSpectralSetupParameters();
        SkyCoordinates targetCoords = targetParameters.getSourceCoordinates();
        //This really should be SiteCoords that contains a latitude
        Latitude siteLatitude = SiteCharacteristics.getInstance().getObsLatitude();
        int numberAntennas = AlmaCapabilities.getInstance().getNumAntennas(array, ssp);
        int wvindex = scienceGoal.getRecommendedWVCIndex();
        CorrConfigMode cm;
        // The correlator mode comes from the spectral scan if there is one, otherwise from the
        // representative window. If that lookup throws, the first science window is used, and a
        // setup with no windows fails with InvalidFrequencyException.
        if (ssp.isSpectralScan()) {
            cm = ssp.getSpectralScan().getCorrConfigMode();
        } else {
            try {
                cm = ssp.getRepresentativeSpectralWindow().getCorrConfigMode();
            } catch (Exception e) {
                Log.logger(this).warning("Could not find representative window");
                if (ssp.getAbstractScienceSpectralWindowCount() > 0) {
                    cm = ssp.getScienceSpectralWindow(0).getCorrConfigMode();
                } else {
                    throw new InvalidFrequencyException();
                }
            }

        }
        double corrEff = array.correlator == CorrelatorType.BL ? cm.getBLEfficiency() : cm.getACAEfficiency();
        // As in the other worker, spectral scans pass NaN for LO1; the getter is still called
        // first.
        double lo1FreqGHz = this.scienceGoal.getSpectralSetupParameters().getLO1Frequency().getContentInGHz();
        if (this.scienceGoal.getSpectralSetupParameters().isSpectralScan()) {
            lo1FreqGHz = Double.NaN;
        }
        double shadowingRatio = 1.0;
        try {
            shadowingRatio = Configuration.getShadowMultiplierForArray(array, scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            e.printStackTrace();
        }
        ReceiverBand receiverBand =
                targetParameters.getScienceGoal().getSpectralSetupParameters().getReceiverBand();
        Sensitivity result =
                ExposureTimeCalculator.pointSourceSensitivity(time, frequency, bandwidth,
                        corrEff, targetCoords, numberAntennas, array, siteLatitude, wvindex, lo1FreqGHz, shadowingRatio,
                        Optional.ofNullable(receiverBand));
        // Same mosaic rule as above: the sensitivity is divided by the square root of the factor,
        // and total power is excluded.
        if (targetParameters.isRectanglePattern() && !Array.ARRAY_TP.equals(array)) {
            try {
                double mosaicFactor = getMosaicTimeReductionFactor(array, targetParameters);
                result = result.divide(Math.sqrt(mosaicFactor));
            } catch (InvalidObsProgramParametersException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public Sensitivity singlePointOnSourceSensitivity(final Array array, final Time time,
                                                      final TargetParameters tp, final ScienceSpectralWindow window)
        throws InvalidFrequencyException, SourceNeverVisibleException {
        // Uses the window's sky centre frequency as the reference frequency, then derives the
        // bandwidth from the performance parameters.
        Frequency frequency = window.getCenterFrequencySky();
        return singlePointOnSourceSensitivity(array, time, tp, frequency);
    }

    /**
     * Method to calculate a point time from target sensitivity, target parameters and number of antennas
     *
     * @param array
     * @param sensitivity
     * @param targetParameters
     * @return
     */
    public synchronized Time singlePointOnSourceTime(final Array array, final Sensitivity sensitivity,
                                                     final TargetParameters targetParameters, final Frequency referenceFrequencyWidth,
                                                     final boolean enforceMinimumOnSourceTime) throws InvalidFrequencyException, SourceNeverVisibleException {
        // Inverse of the sensitivity worker: it turns a target sensitivity into a single-pointing
        // time. It is synchronized on this calculator, so concurrent calls on one instance cannot
        // interleave the performance-parameter update below. A null target returns zero seconds.
        if (targetParameters == null) {
            return Time.createTimeSec(0.0);
        }
        SpectralSetupParameters scienceSpectralSetup = this.scienceGoal.getSpectralSetupParameters();
        int polarizationFactor = scienceSpectralSetup.getPolarizationFactor();
        boolean isSingleContinuumSky = scienceSpectralSetup.isSingleContinuumSkyFrequency();

        Frequency targetSkyFrequency;

        /*
         * If we have spectral scan set up, then we want to use the representative frequency, if not then the
         * representative rest frequency of the science spectral setup Doppler shifted with the
         * target's velocity.
         */
        if (scienceSpectralSetup.isSpectralScan() || scienceSpectralSetup.getSSPDerivedFromSpectralScanSetup()) {
            // Spectral scans, and setups derived from one, use the setup's representative
            // frequency with no Doppler shift.
            targetSkyFrequency = this.scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency();
        } else {
            // A single-continuum sky setup takes the goal's sky frequency directly. Otherwise the
            // rest frequency is Doppler shifted by this target's velocity, so targets at different
            // velocities get different sky frequencies.
            if (isSingleContinuumSky) {
                targetSkyFrequency = this.scienceGoal.getRepresentativeFrequencyInSky();
            } else {
                targetSkyFrequency = scienceSpectralSetup.getRepresentativeFrequency().dopplerShifted(targetParameters.getSourceVelocity());
            }
        }

        //Pick up the ssp for this target
        PerformanceParameters pp = this.scienceGoal.getPerformanceParameters();

        // Update performance parameters
        TargetParameters soleTarget = this.scienceGoal.getSoleTargetParameters();
        // The sole target counts as moving unless its centre velocity equals a freshly created
        // Speed.
        boolean soleTargetIsMoving = true;
        if (soleTarget.getSourceVelocity().getCenterVelocity().equals(Speed.createSpeed())) {
            soleTargetIsMoving = false;
        }

        Frequency soleTargetSkyFrequency = this.scienceGoal.getRepresentativeFrequencyInSky();
        // If we have a spectral scan don't need to worry about this special case
        if (!scienceSpectralSetup.isSpectralScan() && !scienceSpectralSetup.getSSPDerivedFromSpectralScanSetup()
            && soleTargetIsMoving && !isSingleContinuumSky && !soleTargetSkyFrequency.equals(pp.getRepresentativeFrequency())) {
            // When a moving sole target in a non-scan, non-continuum setup has a sky frequency
            // that differs from the stored performance frequency, the performance parameters are
            // resynced to the setup's representative frequency. This writes to the goal's shared
            // state before the estimate is made.
            pp.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(scienceSpectralSetup.getRepresentativeFrequency()));
        }

        // Here the bandwidth comes from the caller's reference width, not from the stored desired
        // width, and is still multiplied by the polarization factor.
        Frequency bandwidth = referenceFrequencyWidth.multiply(polarizationFactor);
        SkyCoordinates targetCoords = targetParameters.getSourceCoordinates();
        //This really should be SiteCoords that contains a latitude
        Latitude siteLatitude = SiteCharacteristics.getInstance().getObsLatitude();
        int numberAntennas = AlmaCapabilities.getInstance().getNumAntennas(array, scienceSpectralSetup);
        int wvindex = this.scienceGoal.getRecommendedWVCIndex();
        // Correlator mode fallback as in the sensitivity worker: scan mode, then representative
        // window, then first window, else InvalidFrequencyException.
        CorrConfigMode correlatorConfigMode;
        if (scienceSpectralSetup.isSpectralScan()) {
            correlatorConfigMode = scienceSpectralSetup.getSpectralScan().getCorrConfigMode();
        } else {
            try {
                correlatorConfigMode = scienceSpectralSetup.getRepresentativeSpectralWindow().getCorrConfigMode();
            } catch (Exception e) {
                Log.logger(this).warning("Could not find representative window " + e);
                if (scienceSpectralSetup.getAbstractScienceSpectralWindowCount() > 0) {
                    correlatorConfigMode = scienceSpectralSetup.getScienceSpectralWindow(0).getCorrConfigMode();
                } else {
                    throw new InvalidFrequencyException();
                }
            }
        }
        double corrEff = array.correlator == CorrelatorType.BL ? correlatorConfigMode.getBLEfficiency() : correlatorConfigMode.getACAEfficiency();
        /*
         * If we are a spectral scan then set the LO1 Frequency to NaN
         */
        double lo1FreqGHz = Double.NaN;
        // Unlike the sensitivity workers, LO1 starts as NaN and its getter is called only for
        // non-scan setups.
        if (!scienceSpectralSetup.isSpectralScan()) {
            lo1FreqGHz  = scienceSpectralSetup.getLO1Frequency().getContentInGHz();
        }
        double shadowingRatio = 1.0;
        try {
            shadowingRatio = Configuration.getShadowMultiplierForArray(array, scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            e.printStackTrace();
        }
        Time result = ExposureTimeCalculator.pointSourceExposureTime(sensitivity, targetSkyFrequency, bandwidth,
                                                                    corrEff, targetCoords, numberAntennas, array, siteLatitude,
                                                                    wvindex,  lo1FreqGHz, shadowingRatio,
                                                                    Optional.ofNullable(scienceSpectralSetup.getReceiverBand()));
        // Time scales with the full mosaic factor, not its square root; a factor of 4 cuts the
        // single-point time to a quarter, which matches the halved noise in the sensitivity path.
        if (targetParameters.isRectanglePattern() && !Array.ARRAY_TP.equals(array)) {
            try {
                double mosaicFactor = getMosaicTimeReductionFactor(array, targetParameters);
                result = result.divide(mosaicFactor);
            } catch (InvalidObsProgramParametersException e) {
                e.printStackTrace();
            }
        }
        logger.fine("ETC parameters : time " + result + " sensit : " + sensitivity +
                ", targetSkyFrequency : " + targetSkyFrequency + ", bandwidth : " + bandwidth
                 +  ", corrEff : " +corrEff  + " targetCoords : " + targetCoords + " site latitude : "
                + siteLatitude + " wv index : " + wvindex + " array " + array
        );
        Time minimumOnsourceTime = AlmaPolicies.getInstance().getMinimumTimeOnSrc();
        // The floor applies only when requested; a shorter result is replaced by a copy of the
        // policy minimum rather than by the policy's own Time instance.
        if (enforceMinimumOnSourceTime && result.isLessThan(minimumOnsourceTime)) {
                result = minimumOnsourceTime.deepCopy();
        }
        return result;
    }

    public Time singlePointOnSourceTime(final Array array,
                                        final TargetParameters tp, final boolean enforceMinimumTimeOnSource)
        throws InvalidFrequencyException, SourceNeverVisibleException,
        InvalidObsProgramParametersException {
        // Targets the sensitivity requested for the finest angular resolution, over the
        // performance parameters' sensitivity frequency width.
        PerformanceParameters pp = this.scienceGoal.getPerformanceParameters();
        UserSensitivity sensitivityForFinestAR = pp.getSensitivityForFinestAR();
        Time t = singlePointOnSourceTime(array, sensitivityForFinestAR, tp, pp.getSensitivityFrequencyWidth(), enforceMinimumTimeOnSource);
        // For 12m and 7m with enforcement on, a per-SB minimum on total on-source time is also
        // applied, with pointings counted across every target of the goal for this array.
        if (enforceMinimumTimeOnSource && EnumSet.of(Array.ARRAY_12M, Array.ARRAY_7M).contains(array)) {
            Integer totalNumberOfPointings = 0;
            for (TargetParameters targetParameters : this.scienceGoal.getTargetParameters()) {
                totalNumberOfPointings += targetParameters.getNumberOfPointings(array);
            }
            Time minTotalOnSourceTime = AlmaPolicies.getInstance().getMinTimeOnSourcePerSB();
            if (this.scienceGoal.getSpectralSetupParameters().isSpectralScan()) {
               // Spectral scans spread the per-SB minimum over the tunings; for example, with 3
               // tunings each tuning needs only a third of it.
               minTotalOnSourceTime =  minTotalOnSourceTime.divide(getNoOfTunings());
            }
            Time totalAmountOfOnSourceTime = t.multiply(totalNumberOfPointings);
            // Example: t = 10 s with 3 pointings gives 30 s in total; if the minimum is 60 s, each
            // pointing is raised to 60 / 3 = 20 s.
            if (totalAmountOfOnSourceTime.isLessThan(minTotalOnSourceTime)) {
                t = minTotalOnSourceTime.divide(totalNumberOfPointings);
            }
            return t;
        } else {
            return t;
        }
    }

    public Time singlePointOnSourceTimeFromSB(final TargetParameters targetParameters)
            throws InvalidObsProgramParametersException, UnknownEntityException {
        // Defaults to the 12m array.
        return singlePointOnSourceTimeFromSB(targetParameters, Array.ARRAY_12M);
    }
    /*
     * Currently the system does not calculate the time per pointing,
     * Need to compute the single point on source time from the total integration time on source
     */
    public Time singlePointOnSourceTimeFromSB(final TargetParameters targetParameter, final Array array)
            throws InvalidObsProgramParametersException, UnknownEntityException {
        Time totalIntegrationTimeOnThisTarget = Time.createTimeSec(0.0);
        // The return value of generateSBs is not used; the loops below read the obsUnitSet field,
        // so they see only what generateSBs stored there, two group levels deep.
        generateSBs(scienceGoal);
        for (ObsUnitSet groupOUS : this.obsUnitSet.getObsUnitSet()) {
            for (ObsUnitSet memberOUS : groupOUS.getObsUnitSet()) {
                for (SchedBlock schedBlock : memberOUS.findSchedBlocks()) {
                    // SB filter: for 12m only 12m extended-array SBs match, and for 7m only ACA 7m
                    // SBs match. For any other array, such as total power, every SB matches,
                    // because the right-hand test is true whenever the array is not 7m.
                    if (array.equals(Array.ARRAY_12M) ? schedBlock.is12mExtendedArraySB()
                            : !array.equals(Array.ARRAY_7M) || schedBlock.isACA7mArraySB()) {
                        for (ObservingGroup og : schedBlock.getObservingGroup()) {
                            for (OrderedTarget orderedTarget : og.getOrderedTarget()) {
                                Target target = orderedTarget.getTarget();
                                if (target.hasScienceParameters()) {
                                    // The first science target whose field-source parameters match
                                    // ends the whole search, so later SBs containing the same
                                    // target are ignored.
                                    if (target.getFieldSource().getTargetParameters().matches(targetParameter)) {
                                        Integer numberOfPointings = target.getFieldSource().getNumberOfPointings();
                                        // Per-pointing time is the first science-parameter
                                        // integration time times the SB execution count, divided
                                        // by the pointings; for example, 60 s × 3 executions ÷ 5
                                        // pointings = 36 s. Only entry 0 of the science-parameter
                                        // list is read.
                                        totalIntegrationTimeOnThisTarget = target.getScienceParametersList()[0].getIntegrationTime().getTime().
                                                multiply(schedBlock.getSchedBlockControl().getExecutionCount()).
                                                divide(numberOfPointings);
                                        logger.fine(String.format("Single point on source time for target \"%s\" is %.5g mins",
                                                targetParameter.getSourceName(), totalIntegrationTimeOnThisTarget.getContentInUnits(Time.UNIT_MIN)));
                                        return totalIntegrationTimeOnThisTarget;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no matching target the method logs a warning and returns zero seconds rather than
        // throwing.
        logger.warning("Could not find a target in any SB structure which matched the target parameters provided" + targetParameter.getSourceName());
        return Time.createTimeSec(0.0);
    }

     /**
      * Subclasses build the scheduling-block structure for the goal here;
      * singlePointOnSourceTimeFromSB depends on the result being left in the obsUnitSet field.
      */
     abstract ObsUnitSet generateSBs(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException;

    /*
     * Generic function to get the distance between two points on the sky
     * Use Haversine distance formula to get the measure
     */
    static Angle getDistanceBetween(SkyCoordinates first, SkyCoordinates second) {
        double firstLon = first.getLongitude().getContentInUnits(Longitude.UNIT_RAD);
        double firstLat = first.getLatitude().getContentInUnits(Latitude.UNIT_RAD);
        double secondLon = second.getLongitude().getContentInUnits(Longitude.UNIT_RAD);
        double secondLat = second.getLatitude().getContentInUnits(Latitude.UNIT_RAD);
        // Haversine: h = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2), and theta = 2·asin(√h).
        // For example, two equator points 1 rad apart give a = 0, h = sin²(0.5) and theta = 1 rad.
        double a = Math.sin((firstLat - secondLat) / 2.0);
        double b = Math.sin((firstLon - secondLon) / 2.0);

        double h = Math.pow(a, 2.0) + Math.cos(secondLat) * Math.cos(firstLat) * Math.pow(b, 2.0);
        double theta = 2.0 * Math.asin(Math.sqrt(h));
        Angle offset = Angle.createAngle(theta, UserAngle.UNIT_RAD);
        return offset;
    }
    /*
     * Mosaic time reduction factor: sum over all pointings of the equivalent
     * on-source time relative to the most central pointing
     */
    double getMosaicTimeReductionFactor(final Array array, final TargetParameters tp) throws InvalidObsProgramParametersException {
        // Each pointing adds a weight in (0, 1], and the most central pointing adds exactly 1
        // because its distance to itself is zero. A single-pointing rectangle therefore yields 1
        // and leaves times unchanged, and each extra rectangle adds its own sum.
        double equivalentSinglePointingMultiple = 0.0;

        for (Rectangle rect : tp.getFieldRectangle()) {
            RectangleMosaic mosaic = new RectangleMosaic(rect);
            PointingPattern pattern = mosaic.getPointingPattern();
            // Beam sizes are judged at each rectangle's own reference frequency.
            Frequency fRef = rect.getReferenceFrequency();
            SkyCoordinates rectCentre = rect.getFieldCenterCoordinates();
            SkyCoordinates sourceCoords = tp.getSourceCoordinates();
            // The converter is built on the source coordinates. Pointing offsets are made absolute
            // only when the rectangle centre is absolute, here and in getMostCentralPointing
            // alike, so both ends of every distance are in one frame.
            PointingCoordsConverter converter = new PointingCoordsConverter(sourceCoords);
            SkyCoordinates[] pointingCoords = pattern.getPhaseCenterCoordinates();
            SkyCoordinates mostCentralPointing = getMostCentralPointing(pointingCoords, rectCentre, converter);
            for (SkyCoordinates pointing : pointingCoords) {
                if (rectCentre.isAbsoluteCoordinates()) {
                    pointing = converter.offsetToAbsolute(pointing);
                }
                Angle offset = getDistanceBetween(pointing, mostCentralPointing);
                double equivalentTime = getEquivalentOnSourceTime(offset, fRef);
                equivalentSinglePointingMultiple += equivalentTime;
            }
        }
        return equivalentSinglePointingMultiple;
    }

    private SkyCoordinates getMostCentralPointing(SkyCoordinates[] coords, SkyCoordinates rectCentre, PointingCoordsConverter converter) {
        // Each pointing is mapped to its distance from the rectangle centre, after the same
        // absolute conversion the caller applies. The pointing with the smallest distance is
        // returned, so it need not coincide with the centre.
        Map<Angle, SkyCoordinates> offsetToCoords = new HashMap<>();
        for (SkyCoordinates pointingCoords : coords) {
            if (rectCentre.isAbsoluteCoordinates()) {
                pointingCoords = converter.offsetToAbsolute(pointingCoords);
            }
            Angle offset = getDistanceBetween(pointingCoords, rectCentre);
            offsetToCoords.put(offset, pointingCoords);
        }
        // Collections.min throws NoSuchElementException if the pattern has no pointings.
        Angle minOffset = Collections.min(offsetToCoords.keySet(), new Comparator<Angle>() {
            @Override
            public int compare(Angle o1, Angle o2) {
                return o1.compareTo(o2);
            }
        });
        return offsetToCoords.get(minOffset);
    }
     /*
     * Returns the number of tunings, cached by the hash of the science goal XML.
     */
    protected int getNoOfTunings() throws InvalidObsProgramParametersException {
        // Any change to the goal's XML gives a new key and forces a fresh count. On a hit the
        // cached value is returned at once, without touching numRetunings.
        Integer cacheIndex = scienceGoal.toXml().hashCode();
    	Integer noOfTunings = numberTuningsCache.get(cacheIndex);
    	if (noOfTunings != null) {
    		return noOfTunings;
    	}
        // Spectral scans count their own tunings, while other setups count the LO1 tunings from
        // MinTuningsCalculator. Either failure is rethrown as InvalidObsProgramParametersException
        // carrying the original message.
        if (scienceGoal.getSpectralSetupParameters().isSpectralScan()) {
            try {
                numRetunings = scienceGoal.getSpectralSetupParameters().getSpectralScan().getTunings().getNumberOfTunings();
            } catch (UnableToFindSolutionException e) {
                throw new InvalidObsProgramParametersException(e.getMessage());
            }
        } else {
            try {
                numRetunings = MinTuningsCalculator.getLO1Tunings(scienceGoal).size();
            } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
                throw new InvalidObsProgramParametersException(e.getMessage());
            }
        }

        // Only successful counts are cached; a failure leaves the cache entry empty, so the next
        // call retries.
        numberTuningsCache.put(cacheIndex, numRetunings);
        return numRetunings;
    }

    protected double getEquivalentOnSourceTime(Angle offset, Frequency f) {
        // Wraps the offset as a UserAngle tied to frequency f, so that it can be expressed in
        // units of the main beam at that frequency.
        UserAngle a = UserAngle.createUserAngle(offset.getContent(), offset.getUnit(), f);
        return getEquivalentOnSourceTime(a);
    }

    protected double getEquivalentOnSourceTime(UserAngle offset) {
        offset.convertToUserUnit(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
        double hpbw = offset.getUserContent();
        // Gaussian beam weight: x = offset in beam fractions × beamsizeFactor, d =
        // exp(−0.5·(x/sigma)²), and the result is d². For example, x = sigma gives d ≈ 0.607 and a
        // weight of ≈ 0.368, while a zero offset gives 1.
        double lambdaOverD = hpbw * beamsizeFactor;
        double d = Math.exp(-(Math.pow((lambdaOverD) / sigma, 2)) * 0.5);
        return Math.pow(d, 2);
    }

    public Time getSinglePointOnSourceTime(final Array array,
            final TargetParameters tp, final boolean enforceMinimumOnSourceTime)
            throws InvalidObsProgramParametersException {
        // Folds the two checked estimation exceptions into InvalidObsProgramParametersException,
        // keeping each as the cause, so callers handle a single exception type.
        try {
            return singlePointOnSourceTime(array, tp, enforceMinimumOnSourceTime);
        } catch (InvalidFrequencyException e) {
            throw new InvalidObsProgramParametersException(e);
        } catch (SourceNeverVisibleException e) {
            throw new InvalidObsProgramParametersException(e);
        }
    }
}
