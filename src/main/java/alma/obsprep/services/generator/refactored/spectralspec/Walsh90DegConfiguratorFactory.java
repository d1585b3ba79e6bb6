/*
 * Applies 90-degree Walsh switching settings to a spectral spec and its targets while a scheduling
 * block is generated. getConfigurator picks a baseline or ACA configurator from the runtime type
 * of the correlator configuration, and that object then sets correlator timing, per-intent subscan
 * durations and field-source reference durations. Both configurators inherit one sideband step:
 * when the goal's spectral setup has Walsh switching on, it turns off the unneeded sideband of
 * windows that do not use the image. Durations depend on a high-data-rate test, and also on the
 * long-baseline flag for baseline or TDM mode for ACA. Each duration passes through
 * SchedBlockWorker.getAlignedSubscanDuration with the target.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.Optional;

import org.apache.axis.utils.StringUtils;

/**
 * Has no fields, so the only behaviour here comes from the nested configurators that
 * getConfigurator creates.
 */
public class Walsh90DegConfiguratorFactory {

  /**
   * The three steps each configurator provides: correlator timing on the spectral spec, subscan
   * durations for the target's intent, and subscan durations for the references of the target's
   * field source.
   */
  public interface Walsh90DegSpectralSpecConfigurator {
    void configureSpectralSpec(SBGenerationContext sbContext, SpectralSpec ss);
    void configureObservingParameters(Target target, SBGenerationContext sbContext);
    void configureFieldSource(Target target, SBGenerationContext sbContext);
  }

  /**
   * Base class for both configurators, holding only the shared sideband step; it has no fields and
   * does not implement the configurator interface itself.
   */
  private static class WalshSwitching90DegConfigurator {

    /**
     * When Walsh switching is selected, disables the non-signal sideband of every
     * correlator spectral window whose science spectral window does not use the image.
     * 
     * @param sbContext
     * @param ss
     */
    public void configureImageSpectralWindows(SBGenerationContext sbContext, SpectralSpec ss) {

      // Both arguments are dereferenced below, so null is rejected early with a
      // NullPointerException naming the argument.
      if (sbContext == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
      }
      if (ss == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: ss");
      }
      // When Walsh switching is off in the goal's spectral setup, nothing is changed, so callers
      // may run this step for every spectral spec.
      SpectralSetupParameters spectralSetupParameters = sbContext.getGoal().getSpectralSetupParameters();
      if(!spectralSetupParameters.isWalshSwitching()) {
        return;
      }
      
      // For each science window that does not use the image, every correlator window in every
      // baseband is scanned for a link to it, so the work grows as science windows times
      // correlator windows.
      for (ScienceSpectralWindow sspSpectralWindow : spectralSetupParameters.getScienceSpectralWindow()) {
        if(!sspSpectralWindow.getAdvancedWindowSetup().getUseImage()) { // case not needing the image
          //Disable the side band corresponding to the image window
          for (AbstractBaseBandConfig abstractBaseBandConfig : ss.getAbstractCorrelatorConfiguration().getBaseBandConfig()) {
            for (SpectralWindowI bbSpectralWindow : abstractBaseBandConfig.getSpectralWindow()) {
              ScienceSpectralWindow scienceSpectralWindow = bbSpectralWindow.getScienceSpectralWindow();
              // Correlator windows with no linked science window are skipped, and matching is done
              // by UUID equality, not by object identity.
              if (scienceSpectralWindow != null && scienceSpectralWindow.getUUID().equals(sspSpectralWindow.getUUID())) {
                AbstractSpectralWindow lsb = bbSpectralWindow.getLSB();
                Frequency skyFrequencyLSB = lsb.getSkyFrequencyLSB();
                Frequency centerFrequencySky = sspSpectralWindow.getCenterFrequencySky();
                // Builds a range centred on the LSB sky frequency that spans the LSB effective
                // bandwidth. For example, a 100 GHz centre with 2 GHz bandwidth gives 99 to 101
                // GHz: a science centre of 100.5 GHz falls inside, so the signal is taken to be in
                // the LSB.
                FrequencyRange freqRangeLSB = FrequencyRange.fastCentredOn(skyFrequencyLSB, lsb.getEffectiveBandwidth());
                boolean isSignalSPWInLSB = freqRangeLSB.contains(centerFrequencySky);
                // disable non matching sideband
                if(isSignalSPWInLSB) {
                  // The signal lies in the LSB, so the USB is the image; the result of
                  // enableUSB(false) is written back through changeSideBandUse.
                  SideBandUse newSideBandUse = bbSpectralWindow.getSideBandUse().enableUSB(false);
                  bbSpectralWindow.changeSideBandUse(newSideBandUse);
                }
                else {
                  // Any science centre outside the LSB range is treated as a USB signal, so the
                  // LSB is disabled; no check is made that the centre lies inside the USB.
                  SideBandUse newSideBandUse = bbSpectralWindow.getSideBandUse().enableLSB(false);
                  bbSpectralWindow.changeSideBandUse(newSideBandUse);
                } // end if is signal spw in LSB
              } // end if has matching UUID
            } // end for all SPWs
          } // end for each baseband configuration
        } // end if image not used
        
        
      } // end for each ScienceSpectralWindow in SpectralSetup

    }

  }

  /**
   * Configurator for the baseline correlator. Its durations depend on whether the configuration is
   * long-baseline and, in some branches, on a data-rate estimate compared with the observatory
   * warning threshold.
   */
  private static class BL90DegWalshConfigurator extends WalshSwitching90DegConfigurator implements Walsh90DegSpectralSpecConfigurator {

    private BL90DegWalshConfigurator() {
      super();
    }

    /**
     * Returns whether the spec's instantaneous data rate exceeds the policy warning rate. The
     * array is taken from the correlator type: TWELVE_M for baseline, SEVEN_M otherwise. For a
     * non-baseline configuration the spec is first prepared for the data-rate calculator: a spec
     * with no parent is added to a new SchedBlock, and empty baseband entity ids are set to a
     * fixed string. These changes and the data-rate update stay on the spec after the call
     * returns.
     */
    @SuppressWarnings("deprecation")
    public boolean isHighDataRate(SpectralSpec ss) {
      boolean isHighDataRate;
      AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = ss.getAbstractCorrelatorConfiguration();
      boolean isBLCorrelator = abstractCorrelatorConfiguration instanceof BLCorrelatorConfiguration;
      ArrayRequested arrayRequested = isBLCorrelator ? ArrayRequested.TWELVE_M : ArrayRequested.SEVEN_M;
      boolean updateDataRate = !isBLCorrelator;

      if (updateDataRate) {
        // attach the spectral spec to a scheduling block if it has no parent
        if (ss.getParent() == null) {
          SchedBlock sb = SchedBlock.createSchedBlock();
          sb.addSpectralSpec(ss);
        }
        // fill in missing baseband entity ids
        for (AbstractBaseBandConfig abstractBaseBandConfig : abstractCorrelatorConfiguration.getBaseBandConfig()) {
          BaseBandSpecification baseBandSpecification = abstractBaseBandConfig.getBaseBandSpecification();
          if (StringUtils.isEmpty(baseBandSpecification.getEntityPartReference().getEntityId())) {
            baseBandSpecification.getEntityPartReference().setEntityId("fake");
          }
        }
      }
      // The stored data rate is recomputed for the current configuration before it is read, so the
      // comparison below uses values that match the settings as they are now.
      abstractCorrelatorConfiguration.getDataRateCalculator().updateDataRateForConfig(abstractCorrelatorConfiguration, arrayRequested);

      DataRate instantaneousDataRate = ss.getInstantaneousDataRate();
      // Logged at fine level under the BLSpectralSpecWorker logger, not under this class.
      Log.logger(BLSpectralSpecWorker.class).fine("instantaneousDataRate delivered by spectral spec is " + instantaneousDataRate);
      // The comparison is strict, so a rate exactly equal to the warning threshold in MB/s does
      // not count as high.
      isHighDataRate = instantaneousDataRate.isGreaterThan(DataRate.createDataRate(AlmaPolicies.getInstance().getWarningDataRateMBPS(), DataRate.UNIT_MB_S));
      return isHighDataRate;
    }

    @Override
    public void configureSpectralSpec(SBGenerationContext sbContext, SpectralSpec ss) {
      assert ss != null;
      assert sbContext != null;
      if (!(ss.getAbstractCorrelatorConfiguration() instanceof BLCorrelatorConfiguration)) {
        throw new IllegalArgumentException("abstractCorrelatorConfiguration should be of type BLCorrelatorConfiguration");
      }
      // Disable switching in selected SPW if only one of the sidebands is needed
      configureImageSpectralWindows(sbContext, ss);

      BLCorrelatorConfiguration blCorrelatorConfiguration = (BLCorrelatorConfiguration) ss.getAbstractCorrelatorConfiguration();
      boolean isLongBaselineConfiguration = sbContext.getConfiguration().isLongBaselineConfiguration();

      // The dump duration and channel average duration are both 2.048 seconds whatever the
      // configuration.
      blCorrelatorConfiguration.setDumpDuration(Time.createTime(2048.0, Time.UNIT_MS));
      blCorrelatorConfiguration.setChannelAverageDuration(Time.createTimeSec(2.048));

      if (!isLongBaselineConfiguration) {
        // Short baselines: 2.048 s integration in TDM mode, otherwise 6.144 s, which is three
        // 2.048 s dumps. Long baselines: 4.096 s when the data rate is high, otherwise 2.048 s.
        // Only the long-baseline path runs the data-rate calculation.
        blCorrelatorConfiguration.setIntegrationDuration(Time.createTimeSec(blCorrelatorConfiguration.isTDM() ? 2.048 : 6.144));
      } else {
        blCorrelatorConfiguration.setIntegrationDuration(Time.createTimeSec(isHighDataRate(ss) ? 4.096 : 2.048));
      }

    }

    /**
     * Exactly one intent is configured, chosen in the order amplitude, check source, science,
     * bandpass, phase. A target with several parameter lists only gets the first match, and a
     * target with none is left unchanged.
     */
    @Override
    public void configureObservingParameters(Target target, SBGenerationContext sbContext) {
      
      if (target == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: target");
      }
      if (sbContext == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
      }
      if(target.hasAmplitudeCalParameters()) {
        setAmplitudeObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasCheckSourceCalParameters()) {
        setCheckSourceObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasScienceParameters()) {
        setScienceObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasBandpassCalParameters()) {
        setBandPassObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasPhaseCalParameters()) {
        setPhaseCalObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
    }

    /**
     * Long baselines set the subscan from 24.576 s, a default integration time of 24 s and a cycle
     * time of 49 s. Otherwise only the subscan is set, from 61.44 s, and the other two fields keep
     * their values.
     */
    private void setPhaseCalObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) { 
      if (!target.hasPhaseCalParameters()) {
        throw new IllegalArgumentException("Illegal argument: target.hasPhaseCalParameters() (" + target.hasPhaseCalParameters() + ") " + "did not pass the test: target.hasPhaseCalParameters() != true");
      }
      boolean isLongBaselineConfiguration = sbContext.getConfiguration().isLongBaselineConfiguration();
      for (PhaseCalParameters phaseCalParameters : target.getPhaseCalParametersList()) {
        if (isLongBaselineConfiguration) {
          phaseCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(24.576), target));
          phaseCalParameters.setDefaultIntegrationTime(Time.createTimeSec(24.0));
          phaseCalParameters.setCycleTime(Time.createTimeSec(49.0));
        } else {
          phaseCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(61.44), target));
        }
      }
    }

    /**
     * The data-rate test runs once, before the loop, even on short baselines where its result is
     * not used, so its side effects on the spec always happen. Long baselines with a high rate use
     * 307.2 s; every other case uses 301.056 s.
     */
    private void setBandPassObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
      if (!target.hasBandpassCalParameters()) {
        throw new IllegalArgumentException("Illegal argument: target.hasBandpassCalParameters() (" + target.hasBandpassCalParameters() + ") " + "did not pass the test: target.hasBandpassCalParameters() != true");
      }
      boolean isLongBaselineConfiguration = sbContext.getConfiguration().isLongBaselineConfiguration();
      boolean isHighDataRate = isHighDataRate(target.getSpectralSpec());
      for (BandpassCalParameters bandpassCalParameters : target.getBandpassCalParametersList()) {
        if (isLongBaselineConfiguration) {
          bandpassCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(isHighDataRate ? Time.createTimeSec(307.2) : Time.createTimeSec(301.056), target));
        } else {
          bandpassCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(301.056), target));
        }
      }
    }

    /**
     * Science subscans use 24.576 s on long baselines and 30.72 s otherwise, both before alignment
     * to the target.
     */
    private void setScienceObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
      if (!target.hasScienceParameters()) {
        throw new IllegalArgumentException("Illegal argument: target.hasScienceParameters() (" + target.hasScienceParameters() + ") " + "did not pass the test: target.hasScienceParameters() != true");
      }
      boolean isLongBaselineConfiguration = sbContext.getConfiguration().isLongBaselineConfiguration();
      for (ScienceParameters scienceParameters : target.getScienceParametersList()) {
        if (isLongBaselineConfiguration) {
          scienceParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(24.576), target));
        } else {
          scienceParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(30.72), target));
        }
      }
    }

    /**
     * Long baselines use a 24.576 s subscan and set the default integration time to 24 s.
     * Otherwise only the subscan is set, from 61.44 s.
     */
    private void setCheckSourceObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
      if (!target.hasCheckSourceCalParameters()) {
        throw new IllegalArgumentException("Illegal argument: target.hasCheckSourceCalParameters() (" + target.hasCheckSourceCalParameters() + ") " + "did not pass the test: target.hasCheckSourceCalParameters() != true");
      }
      boolean isLongBaselineConfiguration = sbContext.getConfiguration().isLongBaselineConfiguration();
      for (CheckSourceCalParameters checkSourceCalParameters : target.getCheckSourceCalParametersList()) {
        if (isLongBaselineConfiguration) {
          checkSourceCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(24.576), target));
          checkSourceCalParameters.setDefaultIntegrationTime(Time.createTimeSec(24.0));
        } else {
          checkSourceCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(61.44), target));
        }
      }
    }

    /**
     * The data-rate test runs once for the target's spectral spec. Long baselines with a high rate
     * use 159.744 s; every other case uses 153.6 s.
     */
    private void setAmplitudeObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
      if (!target.hasAmplitudeCalParameters()) {
        throw new IllegalArgumentException("Illegal argument: target.hasAmplitudeCalParameters() (" + target.hasAmplitudeCalParameters() + ") " + "did not pass the test: target.hasAmplitudeCalParameters() != true");
      }
      boolean isLongBaselineConfiguration = sbContext.getConfiguration().isLongBaselineConfiguration();
      boolean isHighDataRate = isHighDataRate(target.getSpectralSpec());
      for (AmplitudeCalParameters amplitudeCalParameters : target.getAmplitudeCalParametersList()) {
        if (isLongBaselineConfiguration) {
          amplitudeCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(isHighDataRate ? Time.createTimeSec(159.744) : Time.createTimeSec(153.6), target));
        } else {
          amplitudeCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(153.6), target));
        }
      }
    }

    @Override
    public void configureFieldSource(Target target, SBGenerationContext sbContext) {
      
      if (target == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: target");
      }
      if (sbContext == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
      }
      boolean isLongBaseLine = sbContext.getConfiguration().isLongBaselineConfiguration();
      double durationSec;
      if(isLongBaseLine) {
        boolean isHighDataRate = isHighDataRate(target.getSpectralSpec());
        if(isHighDataRate) 
          durationSec = 12.288;
        else
          durationSec = 6.144;
      }
      else {
        durationSec = 6.144;
      }
      assert(durationSec > 0.0);
      for (Reference reference : target.getFieldSource().getReference()) {
        reference.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(durationSec), target));
     }
    }
  }

  /**
   * Configurator for the ACA correlator. Its high-data-rate test inspects spectral averaging and
   * does not call a data-rate calculator. Its durations depend on TDM mode and never on the
   * long-baseline flag.
   */
  private static class ACA90DegWalshConfigurator extends WalshSwitching90DegConfigurator implements Walsh90DegSpectralSpecConfigurator {

    private ACA90DegWalshConfigurator() {
        super();
    }


    /**
     * Returns true when any window in any baseband has a spectral averaging factor of exactly 1.
     * For example, factors 2, 4 and 1 give true, while 2 and 4 give false. A configuration with no
     * windows gives false, and the spec is not modified.
     */
    public boolean isHighDataRate(SpectralSpec ss) {

      AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = ss.getAbstractCorrelatorConfiguration();

      // high data rate if any spectral window has no spectral averaging
      boolean isHighDataRate = false;
      for (AbstractBaseBandConfig abstractBaseBandConfig : abstractCorrelatorConfiguration.getBaseBandConfig()) {
        for ( SpectralWindowI spectralWindowI : abstractBaseBandConfig.getSpectralWindow()) {
          if(spectralWindowI.getSpectralAveragingFactor() == 1) {
            isHighDataRate = true;
          }
        }
      }
      return isHighDataRate;
    }

    @Override
    public void configureSpectralSpec(SBGenerationContext sbContext, SpectralSpec spectralSpec) {
        assert spectralSpec != null;
        assert sbContext != null;
        AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = spectralSpec.getAbstractCorrelatorConfiguration();
        // Rejects any correlator configuration that is not an ACA one, after the asserts, which
        // only run when enabled.
        if(! (abstractCorrelatorConfiguration instanceof ACACorrelatorConfiguration)) {
          throw new IllegalArgumentException("abstractCorrelatorConfiguration should be of type ACACorrelatorConfiguration");
        }
        // Disable switching in selected SPW if only one of the sidebands is needed
        configureImageSpectralWindows(sbContext,spectralSpec);
        // The channel average is set to 2.048 s for every mode.
        abstractCorrelatorConfiguration.setChannelAverageDuration(Time.createTimeSec(2.048));

        // TDM uses a 2.048 s integration. Otherwise the integration is 20.48 s when some window is
        // unaveraged, and 10.24 s otherwise.
        if(abstractCorrelatorConfiguration.isTDM()) {
            abstractCorrelatorConfiguration.setIntegrationDuration(Time.createTimeSec(2.048));
        }
        else {
            boolean isHighDataRate = isHighDataRate(spectralSpec);
            abstractCorrelatorConfiguration.setIntegrationDuration(Time.createTimeSec(isHighDataRate ? 20.48: 10.24));
            if (!isHighDataRate){
              abstractCorrelatorConfiguration.setChannelAverageDuration(Time.createTimeSec(2.048));
            }
        }
    }

    @Override
    public void configureObservingParameters(Target target, SBGenerationContext sbContext) {
      if (target == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: target");
      }
      if (sbContext == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
      }
      if(target.hasAmplitudeCalParameters()) {
        setAmplitudeObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasCheckSourceCalParameters()) {
        setCheckSourceObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasScienceParameters()) {
        setScienceObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasBandpassCalParameters()) {
        setBandPassObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
      else if(target.hasPhaseCalParameters()) {
        setPhaseCalObservingParametersFor90DegWalshSwitching(target,sbContext);
      }
    }

    /**
     * Phase calibration subscans always start from 61.44 s; neither TDM mode nor the baseline
     * length affects them.
     */
    private void setPhaseCalObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
        if (!target.hasPhaseCalParameters()) {
          throw new IllegalArgumentException("Illegal argument: target.hasPhaseCalParameters() (" + target.hasPhaseCalParameters() + ") " + "did not pass the test: target.hasPhaseCalParameters() != true");
        }
        for (PhaseCalParameters phaseCalParameters : target.getPhaseCalParametersList()) {
          phaseCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(61.44), target));
        }
    }

    /**
     * Bandpass subscans start from 301.056 s in TDM mode and from 307.2 s otherwise.
     */
    private void setBandPassObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
        if (!target.hasBandpassCalParameters()) {
          throw new IllegalArgumentException("Illegal argument: target.hasBandpassCalParameters() (" + target.hasBandpassCalParameters() + ") " + "did not pass the test: target.hasBandpassCalParameters() != true");
        }
        SpectralSpec spectralSpec = target.getSpectralSpec();
        boolean isPureTDM = spectralSpec.getAbstractCorrelatorConfiguration().isTDM();
        double baseScanDuration = isPureTDM ? 301.056 : 307.2;
        for (BandpassCalParameters bandpassCalParameters : target.getBandpassCalParametersList()) {
          bandpassCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(baseScanDuration), target));
        }
    }

    /**
     * Science subscans start from 30.72 s in TDM mode and from 61.44 s otherwise.
     */
    private void setScienceObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
        if (!target.hasScienceParameters()) {
          throw new IllegalArgumentException("Illegal argument: target.hasScienceParameters() (" + target.hasScienceParameters() + ") " + "did not pass the test: target.hasScienceParameters() != true");
        }
        boolean isPureTDM = target.getSpectralSpec().getAbstractCorrelatorConfiguration().isTDM();
        double baseScanDuration = isPureTDM ? 30.72 : 61.44;
        for (ScienceParameters scienceParameters : target.getScienceParametersList()) {
          scienceParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(baseScanDuration), target));
        }
    }

    /**
     * Check source subscans always start from 61.44 s before alignment.
     */
    private void setCheckSourceObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
        if (!target.hasCheckSourceCalParameters()) {
          throw new IllegalArgumentException("Illegal argument: target.hasCheckSourceCalParameters() (" + target.hasCheckSourceCalParameters() + ") " + "did not pass the test: target.hasCheckSourceCalParameters() != true");
        }
        for (CheckSourceCalParameters checkSourceCalParameters : target.getCheckSourceCalParametersList()) {
          checkSourceCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(61.44), target));
        }
    }

    /**
     * Amplitude subscans start from 153.6 s in TDM mode and from 184.32 s otherwise.
     */
    private void setAmplitudeObservingParametersFor90DegWalshSwitching(Target target, SBGenerationContext sbContext) {
        if (!target.hasAmplitudeCalParameters()) {
          throw new IllegalArgumentException("Illegal argument: target.hasAmplitudeCalParameters() (" + target.hasAmplitudeCalParameters() + ") " + "did not pass the test: target.hasAmplitudeCalParameters() != true");
        }
        SpectralSpec spectralSpec = target.getSpectralSpec();
        boolean isPureTDM = spectralSpec.getAbstractCorrelatorConfiguration().isTDM();
        double baseScanDuration = isPureTDM ? 153.6 : 184.32;
        for (AmplitudeCalParameters amplitudeCalParameters : target.getAmplitudeCalParametersList()) {
          amplitudeCalParameters.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(baseScanDuration), target));
        }
    }

    @Override
    public void configureFieldSource(Target target, SBGenerationContext sbContext) {
      if (target == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: target");
      }
      if (sbContext == null) {
        throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
      }
      SpectralSpec spectralSpec = target.getSpectralSpec();
      Optional<Double> baseScanDuration = Optional.empty();
      boolean isPureTDM = spectralSpec.getAbstractCorrelatorConfiguration().isTDM();
      if (isPureTDM) {
        baseScanDuration = Optional.of(6.144);
      } else if (! isHighDataRate(spectralSpec)) {
        baseScanDuration = Optional.of(61.44);
      } 
      if(baseScanDuration.isPresent()) {
        for (Reference reference : target.getFieldSource().getReference()) {
          reference.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(baseScanDuration.get()), target));
        }
      }
    }

  }


  /**
   * Returns a new configurator on each call, chosen by the runtime type of the argument. A null
   * argument fails both instanceof tests, so it ends in the RuntimeException just like any other
   * correlator type.
   */
  public static Walsh90DegSpectralSpecConfigurator getConfigurator(AbstractCorrelatorConfiguration abstractCorrelatorConfiguration) {
    if(abstractCorrelatorConfiguration instanceof BLCorrelatorConfiguration) {
      return new BL90DegWalshConfigurator();
    }
    else if(abstractCorrelatorConfiguration instanceof ACACorrelatorConfiguration) {
      return new ACA90DegWalshConfigurator();
    }
    throw new RuntimeException("Unknown correlator type specified: " + abstractCorrelatorConfiguration);
  }
}
