package alma.obsprep.services.calibration;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of methods that computes the time taken to perform the sequence of calibration that will be used in this scheduling block
 */
public class SBTimeEstimateHelper
{
	private Map<CalType,ArrayList<CalibrationStatistics>> calibrationTimeStats = new HashMap<CalType,ArrayList<CalibrationStatistics>>();

	private SchedBlock schedBlock = null;
	private Map<String,ArrayList<CalObs>> groups = new HashMap<String,ArrayList<CalObs>>();

	/**
	 * Constructor
	 *
	 * @param schedBlock SchedBlock
	 */
	public SBTimeEstimateHelper(SchedBlock schedBlock){
		// Every observing group is registered up front with an empty list, so groups without
		// calibrations still show up in getObservingGroupNames and can be looked up without an
		// exception. Groups that share a name collapse into one entry.
		for(ObservingGroup observingGroup:schedBlock.getObservingGroup()){
			groups.put( observingGroup.getName(), new ArrayList<CalObs>());
		}
		this.schedBlock = schedBlock;
	}

	/**
	 * Add calibration statistics
	 * @param calibrationType CalType
	 * @param integrationTime Time
	 * @param cycleTime Time
	 * @param executionCount Long
	 */
	public void addCalibrationExecutionStats( CalType calibrationType, Time integrationTime, Time cycleTime, Long executionCount ){
		// Each calibration type gets its list the first time it is seen. Later calls append, so
		// one type can hold several statistics entries.
		if( calibrationTimeStats.get( calibrationType ) == null)calibrationTimeStats.put(calibrationType, new ArrayList<CalibrationStatistics>());
		List<CalibrationStatistics> calArray = calibrationTimeStats.get( calibrationType );
		calArray.add(  new CalibrationStatistics( integrationTime, cycleTime, executionCount ));
	}

	/**
	 * Add a calibration to the group.  A group is either science or calibration
	 *
	 * @param observingGroupName String
	 * @param calibrationObservation CalObs
	 */
	public void addCalibrationToGroup( String observingGroupName, CalObs calibrationObservation ){
		// Names not seen in the constructor are added on the fly, so any name passed here becomes
		// a known group.
		if(groups.containsKey(observingGroupName)==false) groups.put(observingGroupName, new ArrayList<CalObs>());
		groups.get(observingGroupName).add(calibrationObservation);
	}

	/**
	 * Find if the observing group is a calibration group or a science group
	 *
	 * @param observingGroupName String
	 * @return GroupType
	 */
	public static GroupType getGroupType( String observingGroupName ) throws UnknownObservingGroupTypeException{
		// Calibrator prefixes are tested before science prefixes, and matching is a case-sensitive
		// startsWith. A null name throws a NullPointerException.
		for(String str:GroupType.CALIBRATORS.getObservingGroupLabelPrefixes() ){
			if(observingGroupName.startsWith(str)){
				return GroupType.CALIBRATORS;
			}
		}
		for(String str:GroupType.SCIENCE.getObservingGroupLabelPrefixes() ){
			if(observingGroupName.startsWith(str)){
				return GroupType.SCIENCE;
			}
		}
		throw new UnknownObservingGroupTypeException("Unable to deduce the observing group type for "+observingGroupName);
	}

	/**
	 * Get all the calibrations for a group type (it can be Science or Calibration group)
	 *
	 * @param groupType GroupType to extract
	 * @return list of CalObs[], one per matching observing group
	 */
	public ArrayList<CalObs[]> getCalibrationsForGroup( GroupType groupType  ){
		ArrayList<CalObs[]> calibrationObservations = new ArrayList<CalObs[]>();
		String[] searchKeys = null;
		switch( groupType ){
		case CALIBRATORS:
			searchKeys = GroupType.CALIBRATORS.getObservingGroupLabelPrefixes();
			break;
		case SCIENCE :
			searchKeys = GroupType.SCIENCE.getObservingGroupLabelPrefixes();
			break;
		default:
			throw new RuntimeException("Unknown observing group detected");
		}

		// Each matching group gives one array, and the arrays come in HashMap order. With the
		// current prefixes no name matches two prefixes of one type, so no group is added twice.
		for(String groupName:groups.keySet() ){
			for(String str:searchKeys ){
				if(groupName.startsWith(str)){
					// Each group's list is copied into a new array, but the CalObs objects in it
					// are still shared.
					calibrationObservations.add(groups.get(groupName).toArray(new CalObs[groups.get(groupName).size()]));
				}
			}
		}
		return calibrationObservations;
	}

	/**
	 * Get the calibrations for the observinggroup name
	 *
	 * @param observingGroupName String to search for
	 * @return CalObs[] array
	 */
	public CalObs[] getCalibrationsForGroup(String observingGroupName) throws UnknownObservingGroupTypeException {
		// Only names that were never registered throw here. A registered group with no
		// calibrations gives an empty array.
		if(groups.containsKey(observingGroupName)==false) throw new UnknownObservingGroupTypeException("Unknown observing group specified "+observingGroupName);
		return groups.get(observingGroupName).toArray(new CalObs[groups.get(observingGroupName).size()]);
	}

	public Integer getNumberOfExecutions(){
		return schedBlock.getSchedBlockControl().getExecutionCount();
	}

	public Time getTotalRetuningLatency( Time retuningLatency ){
		// The latency is charged once per spectral spec. For example, 1.5 s with 4 specs gives 6
		// s.
		return retuningLatency.multiply(schedBlock.getSpectralSpecCount());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		StringBuffer output = new StringBuffer();

		for(String str:groups.keySet() ){
			output.append(str+"\n");
			ArrayList<CalObs> calObsArray = groups.get(str);
			for(CalObs calObs:calObsArray ){
				// A calibration whose times cannot be computed is logged and skipped, and the rest
				// of the listing continues.
				try {
					output.append(calObs.getClass().getName()+" "+" Cycle time "+calObs.cycleTime()+" Int. time "+calObs.calTime()+"\n");
				} catch (InvalidFrequencyException e) {
					e.printStackTrace();
				} catch (SourceNeverVisibleException e) {
					e.printStackTrace();
				}
			}
		}
		for(CalType calType:calibrationTimeStats.keySet() ){
			List<CalibrationStatistics> calibrationStatistics = calibrationTimeStats.get(calType);
			if(calibrationStatistics==null) continue;
			for( CalibrationStatistics stats:calibrationStatistics ){
				output.append("Execution stats for cal "+calType+" Cycle Time : "+stats.getCycleTime()+" Execution count "+stats.getExecutionCount()+" Execution Time "+stats.getExecutionTime()+"\n");
			}
		}
		return output.toString();
	}

	/**
	 * Return the summary record for the calibration
	 *
	 * @param calibrationType CalType
	 * @return CalibrationTimeSummaryRecord
	 */
	public CalibrationTimeSummaryRecord getCalibrationStats( CalType calibrationType ){
		Time totalExecutionTime = Time.createTime();
		Long totalNumberOfExecutions = 0L;
		Time cycleTime = Time.createTime();
		// A type with no recorded statistics gives null, not an empty record.
		if(calibrationTimeStats.containsKey(calibrationType)==false) return null;
		for( CalibrationStatistics calibrationStatistics:calibrationTimeStats.get(calibrationType) ){
			totalExecutionTime.aggregate(calibrationStatistics.getExecutionTime());
			// A null execution count fails here on unboxing.
			totalNumberOfExecutions += calibrationStatistics.getExecutionCount();
			// The cycle time of the last entry added wins. For example, entries (10 s, 3 runs) and
			// (20 s, 2 runs) give 30 s, 5 executions and the second entry's cycle time.
			cycleTime = calibrationStatistics.getCycleTime();
		}
		return new CalibrationTimeSummaryRecord(totalExecutionTime,totalNumberOfExecutions,cycleTime);
	}

	public SchedBlock getSchedBlock(){
		return this.schedBlock;
	}

	/**
	 * Returns a list of observing group names for the SB help
	 * @return an array of observing group names
	 */
	public String[] getObservingGroupNames(){
		return groups.keySet().toArray( new String[groups.keySet().size()]);
	}

	private class CalibrationStatistics
	{
		private Time executionTime;
		private Time cycleTime;
		private Long executionCount;

		public CalibrationStatistics(Time integrationTime, Time cycleTime,
				Long executionCount) {
			super();
			// The integration time passed in is what gets reported as the execution time.
			this.executionTime = integrationTime;
			this.cycleTime = cycleTime;
			this.executionCount = executionCount;
		}

		public Time getExecutionTime() {
			return executionTime;
		}
		public Time getCycleTime() {
			return cycleTime;
		}
		public Long getExecutionCount() {
			return executionCount;
		}

		@Override
		public String toString(){
			return "Scan time "+executionTime+" cycle time "+cycleTime+" execution count "+executionCount;
		}
	}

	/**
	 * This is a non-static inner class, so each record is tied to a helper instance. The
	 * constructor always replaces the field defaults.
	 */
	public class CalibrationTimeSummaryRecord
	{
		Time totalExecutionTime = Time.createTime();
		Long totalNumberOfExecutions = 0L;
		Time cycleTime = Time.createTime();

		public CalibrationTimeSummaryRecord(Time totalExecutionTime,Long totalNumberOfExecutions, Time cycleTime) {
			super();
			this.totalExecutionTime = totalExecutionTime;
			this.totalNumberOfExecutions = totalNumberOfExecutions;
			this.cycleTime = cycleTime;
		}
		public Time getTotalExecutionTime() {
			return totalExecutionTime;
		}

		public Long getTotalNumberOfExecutions() {
			return totalNumberOfExecutions;
		}

		public Time getCycleTime() {
			return cycleTime;
		}
	}

	/**
	 * The scheduling block can consist of two different types of observing groups - Science or Calibration groups.  This enum keeps track of the
	 * different group types.
	 *
	 */
	public enum GroupType {
		CALIBRATORS(new String[]{"Calibrators","One time calibrators"}),
		SCIENCE(new String[]{"Science","Tuning Group"});

		private String[] groupLabelPrefixes;

		GroupType(String[] groupLabelPrefixes){
			this.groupLabelPrefixes = groupLabelPrefixes;
		}

		public String[] getObservingGroupLabelPrefixes(){
			return this.groupLabelPrefixes;
		}

		/**
		 * Find if the observing group is a calibration group or a science group
		 *
		 * @param observingGroupName String
		 * @return GroupType
		 */
		public static GroupType getGroupType( String observingGroupName ) throws UnknownObservingGroupTypeException {
			// Constants are tried in declaration order, which gives the same precedence as the
			// outer getGroupType.
			for(GroupType groupType:GroupType.values()){
				for(String str:groupType.getObservingGroupLabelPrefixes() ){
					if(observingGroupName.startsWith(str)){
						return groupType;
					}
				}
			}
			throw new UnknownObservingGroupTypeException("Unable to find group type "+observingGroupName);
		}
	}

	public static class UnknownObservingGroupTypeException extends Exception
	{
		private static final long serialVersionUID = 2917110614878691117L;
		public UnknownObservingGroupTypeException(String s){
			super(s);
		}
	}
}
