package alma.obsprep.services.generator;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * This class manages the calculation of the various field sources used for a
 * {@link CalibratedAbstractScienceGoal}.
 * 
 */
public class CalibratedObservatoryGoalFieldSourceWorker {

	public static final List<String> GROUP_ONE_CALIBRATORS = 
		new ArrayList<String>();
	public static final List<String> GROUP_TWO_CALIBRATORS = 
		new ArrayList<String>();

	static {
		// NB do not include Phase calibrators in this list as those
		// should be scheduled AFTER the target observation
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_FOCUS);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_DELAY);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_AMPLITUDE);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_BANDPASS);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POLARIZATION);
		// Phase is the only group two intent, so it is observed in the targets group alongside the
		// science targets.
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_PHASE);
	}

	/**
	 * The CalibratedAbstractScienceGoal instance
	 */
	private final CalibratedAbstractScienceGoal goal;

	/**
	 * A map of calibrator intents to their field sources 
	 */
	private final Map<String, Queue<FieldSource>> calibratorFieldSources = 
		new HashMap<String, Queue<FieldSource>>();

	/**
	 * A map of calibrator intents to their targets
	 */
	private final Map<String, Queue<Target>> calibratorTargets = 
		new HashMap<String, Queue<Target>>();

	/**
	 * A list of the field sources - one for each science target source
	 */
	private final List<FieldSource> targetFieldSources = 
		new ArrayList<FieldSource>();

	/**
	 * A list of the targets - one for each science target source
	 */
	private final List<Target> surveyTargets = 
		new ArrayList<Target>();

	/**
	 * the initial calibration group
	 */
	private final ObservingGroup initialCalibrationGroup =
		ObservingGroup.createObservingGroup();

	/**
	 * the target observation group and the final calibrations
	 */
	private final ObservingGroup targetsGroup =
		ObservingGroup.createObservingGroup();
	
	/**
	 * Constructor intialising member variables.
	 * 
	 * @param goal
	 */
	public CalibratedObservatoryGoalFieldSourceWorker(
			CalibratedAbstractScienceGoal goal) {
		this.goal = goal;
	}

	/**
	 * This method does the calculation of all the field sources and related
	 * objects. Depending on the details of the observing goal a number of 
	 * calibration field sources are generated, either from query sources
	 * or from static calibration targets, and a target is created for each
	 * of them.
	 * The calibration targets are inserted into an {@link ObservingGroup}:
	 * the group one calibrators into the initial calibration group, the
	 * group two calibrators together with the science targets into the
	 * targets group.
	 */
	public void calculate() {
		// The three intent sets are fetched separately: query intents and target intents feed
		// field-source creation, while the union-like set from getCalibratorIntents decides which
		// groups get calibrator targets.
		final Set<String> calQueryIntents = new HashSet<String>(
				ObservingModeExpert.getCalibratorQuerySourceIntents(goal));
		final Set<String> calTargetIntents = new HashSet<String>(
				ObservingModeExpert.getCalibratorTargetIntents(goal));
		final Set<String> allIntents = new HashSet<String>(
				ObservingModeExpert.getCalibratorIntents(goal));
		
		// Field sources must be built before either group is calculated, because both group
		// methods read calibratorFieldSources and expect a queue for every grouped intent they
		// meet.
		calculateDynamicCalibratorFieldSources(calQueryIntents);

		calculateStaticCalibratorFieldSources(calTargetIntents);
		
		// Both group methods append to calibratorTargets, so the targets queued for an intent
		// reflect this call order.
		calculateInitialCalibrationGroup(allIntents);
		
		calculateTargetGroup(allIntents);

	}

	public ObservingGroup getTargetsObservingGroup() {
		return targetsGroup;
	}
	
	public ObservingGroup getInitialCalibrationObservingGroup() {
		return initialCalibrationGroup;
	}
		
	/**
	 * @return the list of science targets.
	 */
	public List<Target> getTargets() {
		return surveyTargets;
	}

	/**
	 * @return the field sources for the science targets.
	 */
	public List<FieldSource> getTargetFieldSources() {
		return targetFieldSources;
	}

	/**
	 * Return the FieldSources for the given intent
	 * @param intent the calibrator intent
	 * @return queue of field sources, or null if there are none
	 */
	public Queue<FieldSource> getCalibratorFieldSources(final String intent) {
		// Returns the live queue held by this worker, not a copy; null when no field source was
		// added for the intent.
		return calibratorFieldSources.get(intent);
	}
	
	/**
	 * Return the list of Targets for the given calibrator intent.
	 * @param intent the calibrator intent
	 * @return list of {@link Target} associated with the given calibrator intent
	 */
	public Queue<Target> getCalibratorTargets(final String intent) {
		return calibratorTargets.get(intent);
	}
	
	/**
	 * Return the collection of Targets for all calibrators
	 * @return collection of targets
	 */
	public Collection<Target> getCalibratorTargets() {
		// A new collection is built on each call; its order follows HashMap iteration and is not
		// stable across intents.
		Collection<Target> c = new ArrayList<Target>();
		for (Queue<Target> q : calibratorTargets.values()) {
			c.addAll(q);
		}
		return c;
	}
	
	/**
	 * SchedBlocks need to be associated with a source, however with 
	 * multiple FieldSources underneath the SchedBlock we need to have just
	 * one FieldSource that represents the source for scheduling purposes.
	 * This method can be used to grab to any one FieldSource for this purpose.
	 * 
	 * @return a field source, or null if there are no target field sources
	 */
	public FieldSource getRepresentativeFieldSource() {
		if (targetFieldSources.size() > 0) {
			return targetFieldSources.get(0);
		}
		return null;
	}
	
	/**
	 * Create the target list and observing group for the target observation 
	 * and the final set of calibration observations.
	 * The key list used get the relevant calibration targets are the 
	 * group 2 calibrators.
	 * @param calibratorIntents
	 */
	private void calculateTargetGroup(Collection<String> calibratorIntents) {
		// The counter is shared by the phase calibrators and the science targets. For example, two
		// phase field sources take indices 1 and 2, and the first science target takes 3.
		int counter = 1;
		Set<String> set = new HashSet<String>(calibratorIntents);
		// The intents are iterated from a HashSet, so the index order between different intents is
		// unspecified.
		for (String intent : set) {
			if (GROUP_TWO_CALIBRATORS.contains(intent)) {
				// This requires a field-source queue for every group two intent listed in
				// calibratorIntents; get returns null otherwise, and the loop would throw.
				for (final FieldSource fs : calibratorFieldSources.get(intent)) {
					final Target target = Target.createTarget();
					target.setFieldSource(fs);
					if (!calibratorTargets.containsKey(intent)) {
						calibratorTargets.put(intent, new ArrayDeque<Target>());
					}
					calibratorTargets.get(intent).add(target);
					final OrderedTarget orderedTarget = 
						OrderedTarget.createOrderedTarget();
					orderedTarget.setIndex(counter++);
					orderedTarget.setTarget(target);
					targetsGroup.addOrderedTarget(orderedTarget);
				}
			}
		}
	
		// The science targets are always numbered after the group two calibrators in the same
		// group.
		for (final FieldSource fieldSource : targetFieldSources) {
			final Target target = Target.createTarget();
			target.setFieldSource(fieldSource);
			surveyTargets.add(target);
			final OrderedTarget orderedTarget = 
				OrderedTarget.createOrderedTarget();
			orderedTarget.setIndex(counter++);
			orderedTarget.setTarget(target);
			targetsGroup.addOrderedTarget(orderedTarget);
		}		
	}
	
	/**
	 * This method creates the {@link ObservingGroup} containing 
	 * only the initial calibrators.
	 * @param calibratorIntents
	 */
	private void calculateInitialCalibrationGroup(
			Collection<String> calibratorIntents) {
		// Indices restart at 1 here, independent of the targets group.
		int counter = 1;
		Set<String> set = new HashSet<String>(calibratorIntents);
		for (String intent : set) {
			if (GROUP_ONE_CALIBRATORS.contains(intent)) {
				for (final FieldSource fs : calibratorFieldSources.get(intent)) {
					final Target target = Target.createTarget();
					target.setFieldSource(fs);
					if (!calibratorTargets.containsKey(intent)) {
						calibratorTargets.put(intent, new ArrayDeque<Target>());
					}
					calibratorTargets.get(intent).add(target);
					final OrderedTarget orderedTarget = 
						OrderedTarget.createOrderedTarget();
					orderedTarget.setIndex(counter++);
					orderedTarget.setTarget(target);
					initialCalibrationGroup.addOrderedTarget(orderedTarget);
				}
			}
		}
	}

	private void calculateDynamicCalibratorFieldSources(
			Set<String> queryIntents) throws WizardSBGenerationException {
			for (String intent : queryIntents) {
				for (FieldSource fs : createCalibratorQueryFieldSource(intent)) {
					addCalibratorFieldSource(fs, intent);
				}
			}	
	}

	private void calculateStaticCalibratorFieldSources(
			Set<String> targetIntents) throws WizardSBGenerationException {
		for (String intent : targetIntents) {
			for (FieldSource fs : createCalibratorTargetFieldSource(intent)) {
				addCalibratorFieldSource(fs, intent);
			}
		}
	}

	/**
	 * Queues are created lazily per intent. ArrayDeque keeps insertion order and rejects null
	 * elements.
	 */
	private void addCalibratorFieldSource(FieldSource fs, String intent) {
		if (!calibratorFieldSources.containsKey(intent)) {
			calibratorFieldSources.put(
					intent, new ArrayDeque<FieldSource>());
		}
		calibratorFieldSources.get(intent).add(fs);		
	}

	/**
	 * Create field source structures for the given calibrator intent.
	 * These will be used to instrument the target query for a calibrator.
	 * @param intent represents the calibrator type.
	 * @return field sources
	 */
	private Collection<FieldSource> createCalibratorQueryFieldSource(
			final String intent) {
		final Collection<FieldSource> fields = new ArrayList<FieldSource>();
		for (final QuerySource query : getQuerySource(intent)) {
			FieldSource fs = createCalibratorFieldSource();
			fs.setIsQuery(true);
			fs.setQuerySource(query);
			// Every query field source for an intent gets the same name, so names do not
			// distinguish multiple queries.
			fs.setName(intent + " calibrator query");
			fs.setSourceName(intent + " calibrator virtual field source");
			fields.add(fs);
		}
		return fields;
	}
	
	/**
	 * Create field source structures for the given calibrator intent.
	 * These will be used to instrument the a static source for the calibrator.
	 * @param intent represents the calibrator type.
	 * @return field sources
	 */
	private Collection<FieldSource> createCalibratorTargetFieldSource(
			final String intent) {
		final Collection<FieldSource> fields = new ArrayList<FieldSource>();
		for (final CalibrationTargetParameters tp: 
			getCalibrationTargetParameters(intent)) {
			FieldSource fs = createCalibratorFieldSource();
			fs.setIsQuery(false);
			fs.setName(intent + " calibrator");
			setupFieldSource(tp, fs);
			fields.add(fs);
		}
		return fields;
	}

	/**
	 * Return a list of calibrator targets that intersect with the given intent
	 * @param intent 
	 * @return list of {@link CalibrationTargetParameters}
	 */
	private Collection<CalibrationTargetParameters> getCalibrationTargetParameters(
		final String intent) {
		final Collection<CalibrationTargetParameters> targets = 
			new ArrayList<CalibrationTargetParameters>();
		final CalibrationSetupParameters csp = goal.getCalibrationSetupParameters();
		for (CalibrationTargetParameters target : 
			csp.getCalibrationTargetParameters()) {
			if (target.getIntendedUse().equals(intent)) {
			targets.add(target);
			}
		}
		return targets;
	}
	
	/**
	 * Actually establish the underlying structure of a field source.
	 * 
	 * @param ctp
	 * @param fs
	 */
	protected void setupFieldSource(CalibrationTargetParameters ctp,
			FieldSource fs) {
		BusinessObject bo;

		// Coordinates and velocity are deep-copied, so the field source never shares these objects
		// with the goal's calibration parameters.
		if ((bo = ctp.gettrueSourceCoordinates()) != null) {
			fs.setSourceCoordinates((SkyCoordinates) bo.deepCopy());
		}
		fs.setNonSiderealMotion(ctp.gettrueNonSiderealMotion());
		// For non-sidereal sources, the solar system object name replaces the source name.
		if (ctp.getNonSiderealMotion()) {
			fs.setSolarSystemObject(ctp.getSolarSystemObject());
			fs.setSourceName(ctp.getSolarSystemObject());
		} else {
			fs.setSourceName(ctp.gettrueSourceName());
		}
		if ((bo = ctp.gettrueSourceVelocity()) != null) {
			fs.setSourceVelocity((Velocity) bo.deepCopy());
		}
		for (final CalibrationTargetProperties p : ctp
				.getCalibrationTargetProperties()) {
			final SourceProperty sp = SourceProperty.createSourceProperty();
			// Each property must carry a non-null flux and frequency, or the deepCopy call fails.
			sp.setSourceFluxI(p.getFlux().deepCopy());
			sp.setSourceFrequency(p.getFrequency().deepCopy());
			fs.addSourceProperty(sp);
		}
	}

	/**
	 * Build a simple pointing pattern
	 * 
	 * @return pointing pattern
	 */
	private PointingPattern getPointingPattern() {
		final PointingPattern pattern = PointingPattern
				.createPointingPattern();
		// There is a single relative phase centre at offset 0,0 arcmin, so the pattern points
		// straight at the source. A fresh pattern is built for each field source, so none is
		// shared.
		pattern.setType(PointingPattern.TYPE_POINT);
		final SkyCoordinates sc = SkyCoordinates
				.createSkyCoordinates(SkyCoordinates.TYPE_RELATIVE);
		sc.setLongitude(Longitude.createLongitude(0.0, Longitude.UNIT_ARCMIN));
		sc.setLatitude(Latitude.createLatitude(0.0, Latitude.UNIT_ARCMIN));
		pattern.setPhaseCenterCoordinates(new SkyCoordinates[] { sc });
		return pattern;
	}

	/**
	 * Build a field source with the pointing pattern set
	 * @return the new field source
	 */
	private FieldSource createCalibratorFieldSource() {
		final FieldSource fs = FieldSource.createFieldSource();
		fs.setFieldPattern(getPointingPattern());
		return fs;
	}

	/**
	 * Return a collection of the user defined querySources (may be more
	 * than one), with a default query source added if there are none or
	 * the selection is system defined
	 * 
	 * @param intent
	 * @return collection of querysources
	 */
	private Collection<QuerySource> getQuerySource(String intent) {
		final Collection<QuerySource> queries = getUserDefinedQueries(intent);
		final String selection = 
			goal.getCalibrationSetupParameters().getSelection();
		// A default query is added when the user defined none. With a system selection, it is
		// appended after any user queries rather than replacing them. The selection must not be
		// null.
		if (queries.isEmpty() || 
				selection.equals(CalibrationSetupParameters.SELECTION_SYSTEM) ||
				selection.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE)) {
			// Add a default querysource
			final QuerySource query = QuerySource.createQuerySource();
			query.setIntendedUse(intent);
			// The default search radius is 20 degrees around the query position.
			query.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
			queries.add(query);
		}
		return queries;
	}

	/**
	 * Return the list of query sources that match the given intent
	 * @param intendedUse the intent
	 * @return list of {@link QuerySource}
	 */
	private Collection<QuerySource> getUserDefinedQueries(String intendedUse) {
		Collection<QuerySource> result = new ArrayList<QuerySource>();
		final CalibrationSetupParameters csp = goal.getCalibrationSetupParameters();
		for (final alma.obsprep.bo.obsproject.QuerySource query : csp.getQuerySource()) {
			if (query.getIntendedUse().equals(intendedUse)) {
				// Converts the project-level QuerySource into the schedblock QuerySource type used
				// by field sources.
				QuerySource sbQuerySource = QuerySource.createQuerySource(query);
				result.add(sbQuerySource);
			}
		}
		return result;
	}
}
