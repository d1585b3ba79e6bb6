package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import com.apporiented.algorithm.clustering.Cluster;
import com.apporiented.algorithm.clustering.ClusteringAlgorithm;
import com.apporiented.algorithm.clustering.CompleteLinkageStrategy;
import com.apporiented.algorithm.clustering.DefaultClusteringAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import jsky.coords.WorldCoords;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;

/** 
 * Cluster source coordinates into groups of spatially adjacent sources using a hierarchical clustering algorithm.
 * A science goal is split into several science goals using the cluster membership. Each derived science goal
 * contain only sources within a certain angular distance of each other.
 */
public class SourceClusterDetector {
	@SuppressWarnings("unused")
	private static CacheAccess<Integer, Collection<ScienceGoal>> sourceClusterCache = JCS.getInstance("sourceClusterCache");
	private ScienceGoal originalScienceGoal;
	
	/**
	 * A null goal is rejected at construction, so every method can rely on originalScienceGoal
	 * being set.
	 */
	public SourceClusterDetector(ScienceGoal primaryScienceGoal){
		if (primaryScienceGoal == null) 
			throw new NullPointerException("Illegal argument. The argument cannot be null: primaryScienceGoal");
		originalScienceGoal = primaryScienceGoal;		
	}
		
	/** Generates a set of science goals from the original science goal. Each science goal
     *	contains at most a cluster of sources within the maximum angular separation of each other. The rest of the properties of the science
     *	goal, e.g. cut off frequency, spectral configuration etc are the same for each science goal.
     * @return A list of science goals with their sources clustered into groups of sources that are within the maximum angular separation of their neighbours.
	 * @throws InvalidObsProgramParametersException 
	 */
	public Collection<ScienceGoal> splitScienceGoalIntoSourceClusters() throws InvalidObsProgramParametersException {
		boolean isCachingEnabled = false;
		// Clustering runs by default. It is switched off by any non-sidereal target or by having
		// no sidereal field centres.
		boolean isClusterAlgorithmToBeRun = true;
		
		//// Do not cluster sources if the science goal contains non-sidereal sources
		for (TargetParameters targetParameters : originalScienceGoal.getTargetParameters()) {
			// One moving target disables clustering for the whole goal. Only sidereal targets get
			// a fixed position in getSiderealFieldCentresForAllSources.
			if (targetParameters.getNonSiderealMotion()) {
				isClusterAlgorithmToBeRun = false;
				break;
			}
		}
		
		// An empty list must not reach divideSourcesIntoClusters, which throws
		// IllegalArgumentException on it.
		List<ScienceGoal.SourcePoint> allSiderealSkyPointsInSG = getSiderealFieldCentresForAllSources(originalScienceGoal);
		if (allSiderealSkyPointsInSG.isEmpty())
			isClusterAlgorithmToBeRun = false;

		List<ScienceGoal> clusteredScienceGoals = null;
		if (!isClusterAlgorithmToBeRun){
			Set<TargetParameters> targetParameterSet = new HashSet<TargetParameters>(50);
			for (TargetParameters targetParameter : originalScienceGoal.getTargetParameters()) 
				targetParameterSet.add(targetParameter);
			
			// create a single cluster from all the sources
			List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources = new ArrayList<>(50);
			// Only the list size matters here. A one-element list makes
			// groupSpatiallyAdjacentSourcesIntoScienceGoals deep-copy the whole goal with all its
			// targets.
			clustersOfSpatiallyAdjacentSources.add(targetParameterSet);
			clusteredScienceGoals = groupSpatiallyAdjacentSourcesIntoScienceGoals(clustersOfSpatiallyAdjacentSources);
			
		} else {   //// Run the source clustering algorithm
			AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
			// The first pass uses the standard cone diameter. The derived goals are needed to
			// decide whether a long-baseline configuration applies.
			List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources = divideSourcesIntoClusters(allSiderealSkyPointsInSG, almaPolicies.getMaxConeDiameter());			
			clusteredScienceGoals = groupSpatiallyAdjacentSourcesIntoScienceGoals(clustersOfSpatiallyAdjacentSources);
			// Different clustering policies for long baseline and short baselines
			if (isLongBaselineScheduledInClusteredSGs(clusteredScienceGoals)) {
				// If any derived goal needs a long-baseline 12m configuration, all points are
				// re-clustered with the long-baseline diameter and the first result is discarded.
				clustersOfSpatiallyAdjacentSources = divideSourcesIntoClusters(allSiderealSkyPointsInSG, almaPolicies.getMaxConeDiameterLongBaseline());			
				clusteredScienceGoals = groupSpatiallyAdjacentSourcesIntoScienceGoals(clustersOfSpatiallyAdjacentSources);
			} 
		}
		// An empty list is possible if the clustering produced no clusters, and it is returned
		// unchanged.
		if (clusteredScienceGoals == null || clusteredScienceGoals.isEmpty())
			return clusteredScienceGoals;

		for (ScienceGoal clusteredScienceGoal : clusteredScienceGoals) {
			if (originalScienceGoal.isStandAloneACA()) 
				clusteredScienceGoal.isStandAloneACA();
			// ACA scheduling is recomputed per derived goal because each one now holds its own
			// subset of targets.
			ScienceGoal.determineACAScheduling(clusteredScienceGoal);
		}
		return clusteredScienceGoals;
	}
	
	/**
	 * Throws NullPointerException on null or empty input. Any stand-alone ACA goal makes the
	 * answer false without checking configurations.
	 */
	private boolean isLongBaselineScheduledInClusteredSGs(List<ScienceGoal> clusteredScienceGoals){
		if (clusteredScienceGoals == null || clusteredScienceGoals.isEmpty())
			throw new NullPointerException("Illegal argument. The argument cannot be null or empty : clusteredScienceGoals");
		
		final Optional<ScienceGoal> sacaSG = clusteredScienceGoals.stream().filter(sg -> sg.isStandAloneACA()).findFirst();
		if (sacaSG.isPresent()) 
			return false;
		// Returns true if at least one goal is long-baseline. A goal whose configuration cannot be
		// determined is logged and counted as not long-baseline.
		return clusteredScienceGoals.stream().filter(sg-> { 
			try{
				return isLongBaselineScheduled(sg);
			} catch (InvalidObsProgramParametersException e){
				Log.logger(SourceClusterDetector.class).warning("Unable to determine if science goal use a long baseline configuration " +e.getMessage());
				return false;
			}
		}).findFirst().isPresent();		
	}
	
	private boolean isLongBaselineScheduled(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		if (scienceGoal == null) 
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		
		if (scienceGoal.isStandAloneACA())
			return false;

		// Only the 12m configuration requiring the most time is checked. If it has no TM1
		// configuration, the goal counts as not long-baseline.
		ConfigurationSet solution = Configuration.getConfigurationsToBeScheduled(scienceGoal).getConfigurationRequiringMostTime(RequestedArray.TWELVE_M);
		return solution.getTM1Configuration().map(c -> c.isLongBaselineConfiguration()).orElse(false);
	}	
	
	/**
	 * Non-sidereal targets are skipped, so the result can be shorter than the target list or
	 * empty.
	 */
	private List<ScienceGoal.SourcePoint> getSiderealFieldCentresForAllSources(ScienceGoal sg) {
		if (sg == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: originalScienceGoal2");
		
		List<ScienceGoal.SourcePoint> sourcePoints = new ArrayList<ScienceGoal.SourcePoint>();
		for (TargetParameters tp : sg.getTargetParameters()) {
			if (tp.getNonSiderealMotion()) 
				continue;
			SkyPoint absSkyPointInICRS = null;
			if (tp.isPointingPattern()) {
				PointingPatternI pointingPattern = tp.getPointingPattern();
				assert (pointingPattern.getPhaseCenterCoordinatesCount() > 0);
				// For a pointing pattern, the first phase centre stands for the source. A relative
				// pattern is offset from the target's field centre.
				SkyCoordinates phaseCenterCoordinates = pointingPattern.getPhaseCenterCoordinates(0);
				if (tp.isAbsolutePointingPattern())
					absSkyPointInICRS = phaseCenterCoordinates.getAbsoluteSkyPointInICRSDeg();
				else 
					absSkyPointInICRS = phaseCenterCoordinates.getAbsoluteCoordinates(tp.getFieldCenterCoordinates()).getAbsoluteSkyPointInICRSDeg();
				sourcePoints.add(new ScienceGoal.SourcePoint(tp, absSkyPointInICRS));
			} else 
				sourcePoints.add(new ScienceGoal.SourcePoint(tp, tp.getFieldCenterCoordinates().getAbsoluteSkyPointInICRSDeg()));
			assert(!sourcePoints.isEmpty());
		}	
		return sourcePoints;
	}

	/**
	 * Populate a copy of the original science goal with each set of source coordinates that are all within the maximum
	 * separation of each other. 
	 **/
	private synchronized List<ScienceGoal> groupSpatiallyAdjacentSourcesIntoScienceGoals(List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources) {
		List<ScienceGoal> scienceGoalsWithClusteredSources = new ArrayList<>(30);
		if (clustersOfSpatiallyAdjacentSources == null) 
			throw new NullPointerException("Illegal argument - the argument clustersOfSpatiallyAdjacentSources cannot be null");
		
		if (originalScienceGoal == null) 
			throw new NullPointerException("Illegal argument - the argument scienceGoal cannot be null");
		
		PerformanceParameters s = originalScienceGoal.getPerformanceParameters();
		
		// There is only one cluster of sources in the science goal
		if (clustersOfSpatiallyAdjacentSources.size() == 1) {
			ScienceGoal scienceGoalToBePopulated = originalScienceGoal.deepCopy();
			// The representative frequency and sensitivity width get their own deep copies instead
			// of the original's instances.
			scienceGoalToBePopulated.getSpectralSetupParameters().setRepresentativeFrequency(originalScienceGoal.getRepresentativeFrequency().deepCopy());
			scienceGoalToBePopulated.getPerformanceParameters().setRepresentativeFrequency(s.getRepresentativeFrequency().deepCopy());
			scienceGoalToBePopulated.getPerformanceParameters().setDesiredSensitivityReferenceFrequencyWidth(s.getDesiredSensitivityReferenceFrequencyWidth().deepCopy());
			scienceGoalToBePopulated.setObsUnitSet(null);
			scienceGoalsWithClusteredSources.add(scienceGoalToBePopulated);
			return scienceGoalsWithClusteredSources;
		}
		
		assert (clustersOfSpatiallyAdjacentSources.size() > 1);
		int clusterIndex = 1;
		for (Set<TargetParameters> sourcesInCluster : clustersOfSpatiallyAdjacentSources) {
			ScienceGoal scienceGoalToBePopulated = originalScienceGoal.deepCopy();
			scienceGoalToBePopulated.setObsUnitSet(null);
			scienceGoalToBePopulated.setSchedBlockExpert(null);
			scienceGoalToBePopulated.getSpectralSetupParameters().setRepresentativeFrequency(originalScienceGoal.getRepresentativeFrequency().deepCopy());
			scienceGoalToBePopulated.getPerformanceParameters().setRepresentativeFrequency(s.getRepresentativeFrequency().deepCopy());
			scienceGoalToBePopulated.getPerformanceParameters().setDesiredSensitivityReferenceFrequencyWidth(s.getDesiredSensitivityReferenceFrequencyWidth().deepCopy());
			
			// Names run from 1 in cluster order. For example, "SG" gives "SG cluster 1", "SG
			// cluster 2".
			scienceGoalToBePopulated.setName(originalScienceGoal.getName() + " cluster "+ clusterIndex);
						
			TargetParameters[] targetParametersInCluster = new TargetParameters[sourcesInCluster.size()];
			sourcesInCluster.toArray(targetParametersInCluster);
			
			// If the key target is not in this cluster, the first element in set iteration order
			// becomes the key at setKeyTargetParameters(0).
			TargetParameters keyTP = originalScienceGoal.getKeyTargetParameters();  ///// ensure that the key target parameters is the first element in the array targetParametersInCluster			
			assert(targetParametersInCluster.length>0);
			for (int j=0; j < targetParametersInCluster.length; j++) {
				TargetParameters targetParameters = targetParametersInCluster[j];
				if (targetParameters.equals(keyTP)) {
					if (j != 0) {
						TargetParameters temp = targetParametersInCluster[0];
						targetParametersInCluster[0] = keyTP;
						targetParametersInCluster[j] = temp;; 
					}	
					break;
				}
			}
			
			// Targets are deep-copied so derived goals share no TargetParameters with the original
			// or with each other.
			TargetParameters[] targetParametersInClusterCopy = new TargetParameters[targetParametersInCluster.length];
			for (int k = 0; k < targetParametersInCluster.length; k++) {
				targetParametersInClusterCopy[k] = targetParametersInCluster[k].deepCopy();
			}
			
			//// Replace the array of target parameters in the science goal clone with the subset of sources from the cluster
			scienceGoalToBePopulated.setTargetParameters(targetParametersInClusterCopy); 
			scienceGoalToBePopulated.setKeyTargetParameters(0);
			scienceGoalToBePopulated.setClusterIndex(clusterIndex++);
			scienceGoalsWithClusteredSources.add(scienceGoalToBePopulated);
		}	 
		assert(scienceGoalsWithClusteredSources.size() > 0);
		return scienceGoalsWithClusteredSources;
	}
	
	/**
	 * Null input throws NullPointerException and empty input throws IllegalArgumentException.
	 * Builds a full symmetric n×n separation matrix with a zero diagonal.
	 */
	private List<Set<TargetParameters>> divideSourcesIntoClusters(List<ScienceGoal.SourcePoint> allSiderealSkyPointsInSG, Angle maxSeparationBetweenClusters) throws InvalidObsProgramParametersException {
		if (allSiderealSkyPointsInSG ==  null) 
			throw new NullPointerException("Illegal argument - the argument allSiderealSkyPointsInSG cannot be null");
		
		if (allSiderealSkyPointsInSG.size() == 0) 
			throw new IllegalArgumentException("Illegal argument: allSiderealSkyPointsInSG.size() ("+allSiderealSkyPointsInSG.size()+") did not pass the test: allSiderealSkyPointsInSG.size() == 0");
		
		/////// paramertrisation of input for clustering algorithm
		String[] sourceNamesParameters = new String[allSiderealSkyPointsInSG.size()];  //// dimension needs to be same as number of target parameters
		double[][] sourceSeparations = new double[allSiderealSkyPointsInSG.size()][allSiderealSkyPointsInSG.size()];        //// pairwise angular separations in degrees
		
		for (int i=0; i < allSiderealSkyPointsInSG.size(); i++) {
			final SkyPoint skyPoint1 = allSiderealSkyPointsInSG.get(i).getSkyPoint();
			
			for (int j=0; j < allSiderealSkyPointsInSG.size(); j++) {
				   final SkyPoint skyPoint2 = allSiderealSkyPointsInSG.get(j).getSkyPoint();
				   double distanceInArcminutes = WorldCoords.dist(skyPoint1.getX(),skyPoint1.getY(),skyPoint2.getX(),skyPoint2.getY());   
				   // WorldCoords.dist gives arcminutes. For example, 90 arcmin / 60 = 1.5 deg,
				   // matching the degree limit used in grouping.
				   double distanceInDegs = distanceInArcminutes/60;
				   sourceSeparations[i][j] = distanceInDegs;
			}			
			// Tree leaves are labelled with the source's index, which is matched back to the
			// target at the same position, so targets sharing a name stay distinct.
			sourceNamesParameters[i] = String.valueOf(i);
		}
		
		////////// clustering of sources
		ClusteringAlgorithm alg = new DefaultClusteringAlgorithm();
		Cluster clustersFromHCAlgorithm = null;
		try {
		     // Complete linkage merges on the largest pairwise separation, so a node's distance
		     // bounds every pair inside it. Library argument errors are rethrown as
		     // InvalidObsProgramParametersException.
		     clustersFromHCAlgorithm = alg.performClustering(sourceSeparations, sourceNamesParameters, new CompleteLinkageStrategy());
		}  catch (IllegalArgumentException e) {
			throw new InvalidObsProgramParametersException("Unable to execute the source clustering algorithm : "+e.getMessage());
		}
		assert(clustersFromHCAlgorithm != null);	
		boolean showClusterGraph = false;
		List<Set<TargetParameters>> sourceClusters = new ArrayList<>(10);
		
		return groupOutputOfClusteringAlgorithm(sourceClusters, clustersFromHCAlgorithm, maxSeparationBetweenClusters);
	}

	/** group sources of a cluster which are separated by an angular distance smaller than the maximum separation 
	 * @param maxSeparationBetweenClusters the maximum angular size of a single cluster **/
	private List<Set<TargetParameters>> groupOutputOfClusteringAlgorithm(List<Set<TargetParameters>> sourceClusters, Cluster cluster, Angle maxSeparationBetweenClusters) {

		// The limit is converted to degrees to match the separation matrix.
		final double MAX_ANGULAR_SEPARATION_DEGS = maxSeparationBetweenClusters.getContentInUnits(Angle.UNIT_DEG); 

		final double maxClusterDistance = cluster.getDistanceValue();

		Log.logger(SourceClusterDetector.class).fine("Cluster maximum distance : "+ maxClusterDistance);
		// The tree is walked top-down. A node wider than the limit is split into its children;
		// otherwise its whole subtree becomes one cluster.
		if (maxClusterDistance > MAX_ANGULAR_SEPARATION_DEGS) {  //// check if cluster angular size is > MAX_ANGULAR_SEPARATION
			for (Cluster childCluster : cluster.getChildren())		
				groupOutputOfClusteringAlgorithm(sourceClusters, childCluster, maxSeparationBetweenClusters);
			return sourceClusters;
		} 
		
		TargetParameters[] targetParameters = originalScienceGoal.getTargetParameters();
		assert(targetParameters != null && targetParameters.length > 0);
		Set<TargetParameters> newSourceCluster = new HashSet<TargetParameters>();
		
		addTargetParametersToSourceCluster(targetParameters, newSourceCluster, cluster);
		sourceClusters.add(newSourceCluster);
		return sourceClusters;
	}

	/** Organise the output of the hierarchical clustering algorithm into a set of clusters, each cluster has a subset
	 * target parameters that are near each other
	 **/
	private Set<TargetParameters> addTargetParametersToSourceCluster(TargetParameters[] targetParameters, Set<TargetParameters> newSourceCluster, Cluster node) {
		boolean foundTargetParameters = false;
		if (node.getChildren().size() == 0) {
			for (int k = 0; k < targetParameters.length; k++) {
				TargetParameters tp = targetParameters[k];
				if (String.valueOf(k).equals(node.getName())) {
					newSourceCluster.add(tp);
					foundTargetParameters = true;
					break;
				}
			}
			if (!foundTargetParameters) 
			  throw new WizardSBGenerationException("Unable to locate target parameters in cluster tree");
		}
		for (Cluster childCluster : node.getChildren()) {
			addTargetParametersToSourceCluster(targetParameters, newSourceCluster, childCluster);
		}
		return newSourceCluster;
	}	
}
