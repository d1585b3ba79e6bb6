/*
 * Works out the angular resolutions, in arcseconds, that telescope array configurations can reach
 * for a science goal, and picks configurations at the finest or coarsest end. Most methods split
 * the goal into source clusters with SourceClusterDetector, ask a configuration for each cluster's
 * achievable resolution, and keep the smallest value for FINEST or the largest for COARSEST, since
 * a smaller number means a finer resolution. getBestMatchedConfiguration runs that search over the
 * configurations to be scheduled and stores each result in a static JCS cache shared by all
 * callers. getARsForConfigsInARRange calls it twice, once per direction, to build a range.
 * getConfigurationsForResolutionRange instead filters every known configuration into a resolution
 * window and drops long-baseline ones when others fit.
 */
package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.AngleRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;

/**
    Helper methods for selecting configurations and determining achievable angular resolutions.
 */
public class ConfigurationHelper {

	/**
	 * Slack in arcseconds added to both ends of the window in getConfigurationsForResolutionRange,
	 * so values on the boundary are not lost to rounding; e.g. finest 0.5 and coarsest 1.2 accept
	 * any resolution from 0.499 to 1.201.
	 */
	private static final double AR_RANGE_TOLERANCE = 0.001;

	/**
	 * Static JCS region shared by all calls of getBestMatchedConfiguration, keyed by an Integer
	 * hash of that method's arguments rather than by the arguments themselves.
	 */
	private static CacheAccess<Integer, MatchedConfiguration> bestMatchCache = JCS.getInstance("bestMatchCache");

	/**
	Returns the AR range {coarsest, finest} spanned by the "any" configurations
	(most compact and most extended by maximum baseline) at the representative frequency.
	*/
	public static UserAngle[] determineARRangeForARModeAny(ScienceGoal scienceGoal ) {
		// Extremes are chosen by maximum baseline: the longest baseline gives the finest
		// resolution and the shortest gives the coarsest. If several configurations share the
		// extreme baseline, findFirst takes whichever the set yields first.
		Set<Configuration> anyConfigurations = Configuration.getAnyConfigurations();
		OptionalDouble max = anyConfigurations.stream().mapToDouble(c -> c.getMaxBaseline()).max();
		OptionalDouble min = anyConfigurations.stream().mapToDouble(c -> c.getMaxBaseline()).min();
		Optional<Configuration> mostExtendedAnyConfiguration = anyConfigurations.stream().filter(c -> c.getMaxBaseline() == max.getAsDouble()).findFirst();
		Optional<Configuration> mostCompactAnyConfiguration = anyConfigurations.stream().filter(c -> c.getMaxBaseline() == min.getAsDouble()).findFirst();
		
		Frequency representativeFrequency = scienceGoal.getRepresentativeFrequencyInSky();
		// The assert only runs with assertions enabled; otherwise an empty set of "any"
		// configurations fails later in Optional.get with NoSuchElementException.
		assert (mostExtendedAnyConfiguration.isPresent() && mostCompactAnyConfiguration.isPresent());
		Angle mostExtendedAR = null, mostCompactAR = null;
		// Resolution is computed on the parent goal when there is one, so a child goal reports the
		// same range as its parent; a top-level goal uses itself.
		ScienceGoal parentScienceGoal = scienceGoal.getParentScienceGoal();
		if(parentScienceGoal==null) { 
			parentScienceGoal = scienceGoal; 
		}
		
		 try {
			// Each extreme is paired with its matching request, FINEST for the most extended
			// configuration and COARSEST for the most compact, and both use the 12-m array.
			mostExtendedAR 	= mostExtendedAnyConfiguration.get().getAchievableAngularResolutionForClusters(parentScienceGoal, SfiControlParameterModel.RequestAngularResolutionEnum.FINEST, representativeFrequency, RequestedArray.TWELVE_M);
			mostCompactAR 	= mostCompactAnyConfiguration.get().getAchievableAngularResolutionForClusters(parentScienceGoal, SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST, representativeFrequency, RequestedArray.TWELVE_M);
		} catch (InvalidConfigurationParametersException | InvalidObsProgramParametersException e) {
			// Both checked failures are logged and rethrown as IllegalStateException, so callers
			// of this method need not declare them.
			Log.logger(TechnicalJustificationModel.class).info("Unable to determine AR  : " + e.getMessage());
			throw new IllegalStateException("Unable to determine AR  : " + e.getMessage(), e);
		} 
		// The results are turned into UserAngle values tied to the representative frequency.
		UserAngle mostExtendedARUserAngle = UserAngle.createUserAngle(mostExtendedAR.getContent(), mostExtendedAR.getUnit(), representativeFrequency);
		UserAngle mostCompactARUserAngle = UserAngle.createUserAngle(mostCompactAR.getContent(), mostCompactAR.getUnit(), representativeFrequency);

		// The order is {coarsest, finest}: the compact result comes first.
		return new UserAngle[] {mostCompactARUserAngle, mostExtendedARUserAngle };
	}

	
	/**
	   Selects, among the configurations to be scheduled, the one giving the finest or coarsest
	   achievable angular resolution for the source clusters of the science goal.
	   Results are cached.
	*/
	
	public static MatchedConfiguration getBestMatchedConfiguration(
			double freqGHz, 
			RequestedArray array,
			ScienceGoal userDefinedSG,
			ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled, 
			Configuration.DesiredAngularResolution angularResolutionConstraint, boolean isCalculationForTM2
			)  throws InvalidConfigurationParametersException {

		// Argument checks run before any cache lookup, so a bad call always fails instead of
		// possibly returning a cached result. Only 12-m and 7-m arrays are accepted.
		if (userDefinedSG == null)
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: scienceGoalWithSpatiallyAdjacentSources");
		if (angularResolutionConstraint == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: varName");
		if (array == null)
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: array");
		if ( ! EnumSet.of(RequestedArray.SEVEN_M, RequestedArray.TWELVE_M).contains(array) )
			throw new IllegalArgumentException("Illegal argument: array must be 12-m or 7-m");

		if (configurationsToBeScheduled.isEmpty())
			throw new IllegalArgumentException(String.format(
					"Illegal argument: configurationsToBeScheduled.isEmpty() (%s) "
							+ "did not pass the test: configurationsToBeScheduled.isEmpty() test",
							configurationsToBeScheduled.isEmpty()));

		// attempt lookup of best config and parameters
		// the cache key uses the xml serialization of the sg
		
		Integer hashCode = Objects.hash(freqGHz, array, userDefinedSG.toXml(), configurationsToBeScheduled, angularResolutionConstraint, 
		isCalculationForTM2);
		// The key hashes the goal's XML, not the object, so two goals with identical content share
		// one entry. On a hit, the cached MatchedConfiguration instance itself is returned.
		MatchedConfiguration cachedResult = bestMatchCache.get(hashCode);
		if( cachedResult!=null )
			return cachedResult;
		
		MatchedConfiguration result = new MatchedConfiguration();

		// Null configuration and infinite AR mean "nothing seen yet". The first (configuration
		// set, cluster) pair seeds both values, and every later pair is compared against them.
		Configuration bestSuitedConfiguration = null; // null if not found yet
		double mostSuitableConfigAR = Double.POSITIVE_INFINITY; // angular resolution set to inf if not found yet

		SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(userDefinedSG);
		Collection<ScienceGoal> sourceClusteredScienceGoals;
		try {
			// The checked cluster-splitting failure is rethrown wrapped in
			// WizardSBGenerationException, because this method declares only
			// InvalidConfigurationParametersException.
			sourceClusteredScienceGoals = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}

		for (ConfigurationSet configurationSet : configurationsToBeScheduled) {
			// first, extract the TM configuration for the array we want
			Optional<Configuration> configurationToCheck;
			// With the 12-m array, the flag chooses between the TM2 and TM1 configuration of the
			// set; any other accepted array, which here can only be 7-m, uses the set's 7-m
			// configuration.
			if (array.equals(RequestedArray.TWELVE_M)) {
				// check if we are calculating the TM2 config
				if (isCalculationForTM2) {
					configurationToCheck = configurationSet.getTM2Configuration();
				} else {
					configurationToCheck = configurationSet.getTM1Configuration();
				}
			} else
				configurationToCheck = configurationSet.getAca7mConfiguration();
			// If any set lacks the configuration for the requested array, the whole search aborts
			// instead of skipping that set.
			if (!configurationToCheck.isPresent())
				throw new IllegalArgumentException("No configuration found");

			for (ScienceGoal clusteredSG : sourceClusteredScienceGoals) {
				// compute the AR for the config
				Configuration configuration = configurationToCheck.get();

				if (bestSuitedConfiguration == null) {
					bestSuitedConfiguration = configuration;
					mostSuitableConfigAR = configuration.getAchievableResolution(freqGHz, clusteredSG, array);
					continue; // later clusters are compared against this first match's AR
				} else { // compare the AR to see if there is a new 'highest'
					double achievableResolutionForConfig = configuration.getAchievableResolution(freqGHz, clusteredSG, array);
					// Example: set A gives clusters 0.8 and 1.0 arcsec, set B gives 0.5 and 0.9. A
					// seeds 0.8. For FINEST, B's 0.5 wins. For COARSEST, A's 1.0 replaces 0.8 and
					// neither value from B is larger, so A wins with 1.0.
					if (angularResolutionConstraint.equals(Configuration.DesiredAngularResolution.FINEST)) {
						// is the new AR finer than the last recorded value?
						if (achievableResolutionForConfig < mostSuitableConfigAR) {
							// yes then set the config and AR
							mostSuitableConfigAR = achievableResolutionForConfig;
							bestSuitedConfiguration = configuration;
						}
					} else {
						// COARSEST
						// is the new AR coarser than the last recorded value?
						// yes => update the recorded value with it
						if (achievableResolutionForConfig > mostSuitableConfigAR) {
							mostSuitableConfigAR = achievableResolutionForConfig;
							bestSuitedConfiguration = configuration;
						}
					}

				}
			}
		}
		
		// With no source clusters the loop body never runs and the configuration stays null. The
		// asserts only check this when assertions are enabled; otherwise Optional.of throws
		// NullPointerException.
		assert( bestSuitedConfiguration != null );
		assert( mostSuitableConfigAR != Double.POSITIVE_INFINITY );
		
		result.setConfiguration(Optional.of(bestSuitedConfiguration));
		// The winning value is stored as an arcsecond Angle, the unit in which
		// getAchievableResolution values are compared here.
		result.setConfigurationAR(Angle.createAngle(mostSuitableConfigAR, Angle.UNIT_ARCSEC));

		// Only successful results are cached; every exception above leaves the cache unchanged.
		bestMatchCache.put(hashCode, result);
		
		return result;
	}


	/**
	 * Result holder for getConfigurationsForResolutionRange: the matching configurations plus a
	 * flag telling whether long-baseline configurations were dropped from them.
	 */
	public static class ConfigurationsForResolutionRange {
		/**
		 * Starts as an empty mutable list, which getConfigurationsForResolutionRange fills in
		 * place through the getter.
		 */
		private List<Configuration> configurations = new ArrayList<>();
		/**
		 * True only when the filter below actually removed at least one configuration.
		 */
		private boolean isLongbaselineConfigurationsTruncated = false;

		public List<Configuration> getConfigurations() {
			return configurations;
		}

		public void setConfigurations(List<Configuration> configurations) {
			this.configurations = configurations;
		}

		public boolean isLongbaselineConfigurationsTruncated() {
			return isLongbaselineConfigurationsTruncated;
		}

		public void setLongbaselineConfigurationsTruncated(boolean isLongbaselineConfigurationsTruncated) {
			this.isLongbaselineConfigurationsTruncated = isLongbaselineConfigurationsTruncated;
		}

	}
	
	/** 
	Returns the known configurations whose achievable resolution lies within the given range
	(within AR_RANGE_TOLERANCE); long-baseline configurations are dropped if other compatible ones exist.
	*/
	static ConfigurationsForResolutionRange getConfigurationsForResolutionRange(
			double freqGHz, RequestedArray arrayType, ScienceGoal sg, 
			Optional<ReceiverBand> receiverBand, Angle averageDeclination, double findestAngularResolution,
			double coarsestAngularResolution)
			throws InvalidConfigurationParametersException {

		// Keeps the original list, filled through the getter, in
		// resolutionCompatibleConfigurations. The later setConfigurations swaps in a new list, so
		// comparing the two sizes shows whether anything was removed.
		ConfigurationsForResolutionRange configurationsForResolutionRange = new ConfigurationsForResolutionRange();
		List<Configuration> resolutionCompatibleConfigurations = configurationsForResolutionRange.getConfigurations();
		boolean isCompatibileNonLongBaselineConfigFound = false;

		final List<Configuration> knownConfigurations = Configuration.getKnownConfigurations(arrayType);
		for (Configuration configuration : knownConfigurations) {
			try {
				// When no receiver band is given, the band is derived from the frequency.
				// Configurations that do not support that band are skipped.
				if (!configuration.isReceiverSupported(
						receiverBand.orElseGet(() -> ReceiverBand.getReceiverBand(freqGHz)))) {
					continue;
				}
				final double getAchievableResolutionInArcsecs = configuration
						.getAchievableResolution(freqGHz, sg, arrayType);
				// A configuration fits when its resolution lies within [finest − tolerance,
				// coarsest + tolerance], so finest must be the smaller number.
				if (coarsestAngularResolution + AR_RANGE_TOLERANCE >= getAchievableResolutionInArcsecs &&
						findestAngularResolution - AR_RANGE_TOLERANCE <= getAchievableResolutionInArcsecs) {
					if (!Configuration.isLongBaselineConfiguration(configuration)) {
						isCompatibileNonLongBaselineConfigFound = true;
					}
					resolutionCompatibleConfigurations.add(configuration);
				}
			} catch (IllegalArgumentException ex) {
				throw new InvalidConfigurationParametersException(freqGHz);
			}

		}
		
		// remove 'long-baseline configs' if we have other compatible configs in the AR range
		// close to what we were expecting within a specified tolerance
		if (isCompatibileNonLongBaselineConfigFound) {
			// Long-baseline configurations are dropped only when at least one other configuration
			// fits. If only long-baseline ones fit, they are all kept and the flag stays false.
			configurationsForResolutionRange
					.setConfigurations(
							resolutionCompatibleConfigurations.stream()
									.filter(selectedConfiguration -> (
											!Configuration.isLongBaselineConfiguration(
													selectedConfiguration)))
									.collect(Collectors.toList()));
			if (configurationsForResolutionRange.getConfigurations().size() != resolutionCompatibleConfigurations
					.size()) {
				configurationsForResolutionRange.setLongbaselineConfigurationsTruncated(true);
			}
		}
		return configurationsForResolutionRange;
	}

	
	/**
	 * Returns the finest or coarsest resolution across all source clusters for the most extended
	 * or most compact configuration of the array. The extended choice is made from the whole goal,
	 * not the cluster, so every cluster gets the same configuration. If there are no clusters,
	 * resolution stays null and unboxing it in createAngle throws NullPointerException.
	 */
	public static Angle  getAchievableAngularResolutionForAllClusters(
    		ScienceGoal scienceGoal, 
    		SfiControlParameterModel.RequestAngularResolutionEnum angularResolutionPerformance, 
    		Configuration.ConfigurationExtent configurationExtent,
    		Frequency repFreq, RequestedArray array
            )  throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {

		if (scienceGoal == null)			throw new NullPointerException( "Illegal argument. The argument cannot be null: scienceGoal");
		if (angularResolutionPerformance == null)			throw new NullPointerException("Illegal argument. The argument cannot be null: angularResolutionPerformance");
        if (configurationExtent == null)	throw new NullPointerException("Illegal argument. The argument cannot be null: configurationExtent");
        if (repFreq == null) 				throw new NullPointerException( "Illegal argument. The argument cannot be null: repFreq");

        
        SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(scienceGoal);
        // The checked exception from splitting the goal propagates unchanged, since this method
        // declares it.
        Collection<ScienceGoal> sourceClusteredScienceGoals = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
        
        Double resolution = null;

        for (ScienceGoal clusteredSG : sourceClusteredScienceGoals) {
            Configuration configuration = null;
            switch (configurationExtent){
	            case EXTENDED:
	                configuration = Configuration.getMostExtendedCompatibleConfiguration(array,
	                        scienceGoal
	                );
	                break;
	            case COMPACT:
	                try {
						configuration = Configuration.getMostCompactConfiguration(array);
					} catch (Configuration.UnableToDetermineConfigurationException e) {
						// Any failure to find the most compact configuration is reported as an
						// unknown array type.
						throw new IllegalArgumentException("Unknown array type " + array);
					}
	                break;
	            default:
	            	throw new RuntimeException("Unknown configurationExtent specified : " + configurationExtent);
            }
            // This assert runs only with assertions enabled.
            assert( configuration != null): "Configuration should not be null when determining the angular resolution";

                // Resolutions are computed at the representative frequency in GHz, one value per
                // cluster.
                double achievableClusterAngularResolution = configuration.getAchievableResolution(repFreq.getContentInGHz(), clusteredSG, array);
                
                // The first cluster seeds the value. Later clusters replace it only when they are
                // smaller (FINEST) or larger (COARSEST); e.g. clusters at 0.6, 0.4 and 0.7 give
                // 0.4 for FINEST and 0.7 for COARSEST.
                if (resolution == null) {
                    // set for first time
                    resolution = achievableClusterAngularResolution;
                } else {

                    switch(angularResolutionPerformance){
	                    case FINEST:
	                        if (achievableClusterAngularResolution < resolution) {
	                            // set the resolution to the most finest AR possible i.e. smaller the number the finer the angular resolution
	                            resolution = achievableClusterAngularResolution;
	                        }
	                        break;
	                    case COARSEST:
	                        if (achievableClusterAngularResolution > resolution) {
	                            // set the resolution to the most coarset AR possible i.e. the larger the number the more coarser the angular resolution
	                            resolution = achievableClusterAngularResolution;
	                        }
	                        break;
	                    default:
	                        throw new RuntimeException("Unable to determine the performance required " + angularResolutionPerformance);
                    }
                }
            
        }

        return Angle.createAngle(resolution, Angle.UNIT_ARCSEC);
    }
	
	
	/**
	 * Same fold over source clusters as the overload above, but against one configuration the
	 * caller supplies. That configuration and the array are not null-checked here.
	 */
	public static Angle  getAchievableAngularResolutionForAllClusters(
    		ScienceGoal scienceGoal, 
    		SfiControlParameterModel.RequestAngularResolutionEnum angularResolutionPerformance, 
    		Frequency repFreq,
    		Configuration configuration, RequestedArray array
       )  throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {
		
    	
		if (scienceGoal == null)	throw new NullPointerException( "Illegal argument. The argument cannot be null: scienceGoal");
		if (angularResolutionPerformance == null)throw new NullPointerException("Illegal argument. The argument cannot be null: angularResolutionPerformance");
        if (repFreq == null) 		throw new NullPointerException( "Illegal argument. The argument cannot be null: repFreq");
        
		SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(scienceGoal);
		Collection<ScienceGoal> sourceClusteredScienceGoals = sourceClusterDetector
				.splitScienceGoalIntoSourceClusters();

		// Stays null until the first cluster, so an empty cluster collection makes the final
		// createAngle unboxing throw NullPointerException.
		Double resolution = null;
		double achievableClusterAngularResolution;
		for (ScienceGoal clusteredSG : sourceClusteredScienceGoals) {
			// Each cluster is evaluated against the same configuration, so only the cluster
			// changes the result.
			achievableClusterAngularResolution = configuration.getAchievableResolution(
					repFreq.getContentInGHz(), clusteredSG, array);

			if (resolution == null) {
				// set for first time
				resolution = achievableClusterAngularResolution;
			} else {

				switch (angularResolutionPerformance) {
				case FINEST:
					if (achievableClusterAngularResolution < resolution) {
						// set the resolution to the most finest AR possible i.e.
						// smaller the number the finer the angular resolution
						resolution = achievableClusterAngularResolution;
					}
					break;
				case COARSEST:
					if (achievableClusterAngularResolution > resolution) {
						// set the resolution to the most coarset AR possible i.e.
						// the larger the number the more coarser the angular
						// resolution
						resolution = achievableClusterAngularResolution;
					}
					break;
				default:
					throw new RuntimeException("Unable to determine the performance required "
							+ angularResolutionPerformance);
				}
			}

		}

        return Angle.createAngle(resolution, Angle.UNIT_ARCSEC);
    }

	
	/**
	 * Builds the range of resolutions reachable by the 12-m configurations to be scheduled for one
	 * goal. It uses the TM1 configurations, because the TM2 flag is false, and the representative
	 * frequency with sky offset applied.
	 */
	public static AngleRange getARsForConfigsInARRange(
			ScienceGoal clusteredSG) 
	throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {
		MatchedConfiguration coarsestConfiguration = null, finestConfiguration = null;
		Frequency repFreqInGHz = clusteredSG.getPerformanceParameters().getRepresentativeFrequencyWithSkyOffset();
		ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled = Configuration
				.getConfigurationsToBeScheduled(clusteredSG, RequestedArray.TWELVE_M);
		// Both searches share the same scheduled set and differ only in direction, so each gets
		// its own cache entry in getBestMatchedConfiguration.
		coarsestConfiguration = ConfigurationHelper.getBestMatchedConfiguration(
				repFreqInGHz.getContentInGHz(), RequestedArray.TWELVE_M,
				clusteredSG, configurationsToBeScheduled, Configuration.DesiredAngularResolution.COARSEST, false);
		finestConfiguration = ConfigurationHelper.getBestMatchedConfiguration(
				repFreqInGHz.getContentInGHz(), RequestedArray.TWELVE_M,
				clusteredSG, configurationsToBeScheduled, Configuration.DesiredAngularResolution.FINEST, false);
		assert (coarsestConfiguration != null) && (finestConfiguration != null);
		// AngleRange takes the finest value first and the coarsest second, the reverse of the
		// array order returned by determineARRangeForARModeAny.
		return new AngleRange(finestConfiguration.getConfigurationAR(), coarsestConfiguration.getConfigurationAR());
	}

}
