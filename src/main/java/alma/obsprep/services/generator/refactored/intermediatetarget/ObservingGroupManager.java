package alma.obsprep.services.generator.refactored.intermediatetarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps track of the observing groups (e.g. "Calibrators 1", "Science 1") and assigns them
 * sequential indices as they are requested.
 */
public class ObservingGroupManager {
	/**
	 * Enumeration of possible observing group types. Also maps to a nominal group index constant:
	 * CALIBRATOR -> 1; SCIENCE -> 2 
	 */
	public static enum ObservingGroupType {
		/**
		 * These nominal numbers are constants. They are not the indices handed out by the manager,
		 * which come from observingGroupCounter in order of first request.
		 */
		CALIBRATOR("Calibrators", 1),
		SCIENCE("Science", 2);
		
		private String groupLabelPrefix;
		private Integer nominalObservingGroup;
		
		/**
		 * Retrieves the nominal observing group integer for this {@link ObservingGroupType}
		 * <p>CALIBRATOR = 1, SCIENCE = 2
		 * @return Integer whose value corresponds to the nominal observing group for the 
		 * {@link ObservingGroupType}
		 */
		public Integer getNominalObservingGroup() {
			return nominalObservingGroup;
		}
		
		/**
		 * Prefix string of observing group labels. CALIBRATOR -> "Calibrators"; SCIENCE -> "Science"
		 * @return the value for {@link ObservingGroupType#groupLabelPrefix}.
		 */
		public String getGroupLabelPrefix() {
			return groupLabelPrefix;
		}
		
		private ObservingGroupType(String groupLabelPrefix, Integer nominalObservingGroup) {
			this.groupLabelPrefix = groupLabelPrefix;
			this.nominalObservingGroup = nominalObservingGroup;
		}
		
		/**
		 * Utility method to determine the {@link ObservingGroupType} associated with the supplied observing group string label.
		 *  
		 * @param observingGroupName a String representing the observing group from which the type should be determined.
		 * @return {@link ObservingGroupType} associated with the supplied string
		 * @throws ObservingGroupNotFoundException
		 */
		public static ObservingGroupType getObservingGroupType(String observingGroupName) throws ObservingGroupNotFoundException {
			// Types are tried in declaration order with a case-insensitive substring match, so the
			// first prefix found anywhere in the name wins; "science calibrators" resolves to
			// CALIBRATOR. A null name matches nothing and ends in the exception.
			for (ObservingGroupType observingGroupType : ObservingGroupType.values()) {
				if (StringUtils.containsIgnoreCase(observingGroupName, observingGroupType.getGroupLabelPrefix())) return observingGroupType;
			}
			throw new ObservingGroupNotFoundException("Unable to determine observing group type for : " + observingGroupName);
		}
	};

	/**
	 * Object representing a specific instance of an Observing Group, including the type (see {@link ObservingGroupType}),
	 * its name, and integer index as stored in the Observing Group map below.
	 * 
	 *
	 */
	static public class ObservingGroupData {
		private ObservingGroupType observingGroupType;
		private Integer observingGroupIndex;
		private String observingGroupName;

		@Override
		public String toString() {
			return "ObservingGroupData [observingGroupType=" + observingGroupType + ", observingGroupIndex=" + observingGroupIndex
					+ ", observingGroupName=" + observingGroupName + "]";
		}

		/**
		 * Name of the observing group held by this object
		 * @return String
		 */
		public String getObservingGroupName() {
			return observingGroupName;
		}

		/**
		 * No validation: the index and name are stored as given. Lookups call equals on the stored
		 * index, so it must not be null.
		 */
		public ObservingGroupData(ObservingGroupType observingGroupEnumeration, Integer observingGroupIndex, String observingGroupName) {
			this.observingGroupType = observingGroupEnumeration;
			this.observingGroupIndex = observingGroupIndex;
			this.observingGroupName = observingGroupName;
		}

		/**
		 * Returns the observing group type as encoded by the {@link ObservingGroupType} enumeration
		 * in this {@link ObservingGroupData} instance.
		 * @return {@link ObservingGroupData#observingGroupType}
		 */
		public ObservingGroupType getObservingGroupType() {
			return observingGroupType;
		}

		/**
		 * Returns the observing group index (as an Integer) stored in this {@link ObservingGroupData} instance.
		 * @return {@link ObservingGroupData#observingGroupIndex}
		 */
		public Integer getObservingGroupIndex() {
			return observingGroupIndex;
		}

	}

	/**
	 * An exception that occurs when an Observing Group is not found in {@link ObservingGroupManager}
	 */
	static public class ObservingGroupNotFoundException extends Exception {
		private static final long serialVersionUID = -3034600716635063229L;

		public ObservingGroupNotFoundException() {
			super();
		}

		public ObservingGroupNotFoundException(String message, Throwable cause) {
			super(message, cause);
		}

		public ObservingGroupNotFoundException(String message) {
			super(message);
		}

		public ObservingGroupNotFoundException(Throwable cause) {
			super(cause);
		}

	}

	/**
	 * Sequence number used as the index of the most recently added observing group.
	 */
	private Integer observingGroupCounter = 0;

	/**
	 * String representing the label for the Calibrator Group.
	 */
	public static final String CALIBRATOR_GROUP_NAME = "Calibrators 1";
	/**
	 * String representing the label for the Science Group.
	 */
	public static final String SCIENCE_GROUP_NAME = "Science 1";
	
	/**
	 * Map from observing group names to their {@link ObservingGroupData}.
	 */
	private final Map<String, ObservingGroupData> observingGroupMap = new ConcurrentHashMap<String, ObservingGroupData>(8, 0.9f, 1);

	/**
	 * Returns the {@link ObservingGroupType} associated with the observing group name.
	 *
	 * @param observingGroupLabel The label (e.g., "Science 1") for which the {@link ObservingGroupType} is needed
	 * @return the {@link ObservingGroupManager.ObservingGroupType} stored with the group.
	 * @throws ObservingGroupNotFoundException if the observing group is not in the map
	 */
	public ObservingGroupType getObservingGroupType(String observingGroupLabel) throws ObservingGroupNotFoundException {
		// The type is taken from the stored ObservingGroupData. ConcurrentHashMap rejects a null
		// label with NullPointerException, not the not-found exception.
		if (observingGroupMap.containsKey(observingGroupLabel)) {
			return observingGroupMap.get(observingGroupLabel).getObservingGroupType();
		} else
			throw new ObservingGroupNotFoundException("The group " + observingGroupLabel + " does not exist in the map");
	}

	/**
	 * Returns the {@link ObservingGroupType} associated with the observing group index.
	 *
	 * @param groupIndex an Integer representing the index label (e.g., 2) for which the {@link ObservingGroupType} is needed
	 * @return Either {@link ObservingGroupManager.ObservingGroupType#CALIBRATOR} or {@link ObservingGroupManager.ObservingGroupType#SCIENCE}.
	 * @throws ObservingGroupNotFoundException if the observing group is not in the map
	 */
	public ObservingGroupType getObservingGroupType(Integer groupIndex) throws ObservingGroupNotFoundException {
		// Linear scan. Each stored entry received its own counter value, so at most one entry can
		// match and key order does not matter.
		for (String observingGroupName : observingGroupMap.keySet()) {
			if (observingGroupMap.get(observingGroupName).getObservingGroupIndex().equals(groupIndex))
				return observingGroupMap.get(observingGroupName).getObservingGroupType();
		}
		throw new ObservingGroupNotFoundException("The group index " + groupIndex + " does not exist in the map");

	}

	/**
	 * Returns the observing group index (as an Integer) for the observing group (as defined by its type
	 * and sequence number) in the map contained within this class. 
	 * <p>
	 * If the observing group does not exist in the map, a new {@link ObservingGroupData} object instance
	 * is added to the map with the next sequential index. If it does, then the index from the 
	 * {@link ObservingGroupData} instance is returned.
	 * @param observingGroupType the type of the observing group
	 * @param observingGroupTypeSequenceNumber the sequence number of the observing group within its type
	 * @return the Integer Observing Group index
	 */
	public Integer getObservingGroupIndex(ObservingGroupType observingGroupType, Integer observingGroupTypeSequenceNumber) {
		// The name is the prefix, a space, then the sequence number: (SCIENCE, 1) gives "Science
		// 1", the same string as SCIENCE_GROUP_NAME.
		String observingGroupNameToGet = observingGroupType.getGroupLabelPrefix() + " " + observingGroupTypeSequenceNumber;
		try {
			// Look up first, so a repeated request returns the existing index instead of
			// allocating a new one.
			return getObservingGroupIndex(observingGroupNameToGet);
		} catch (ObservingGroupNotFoundException e) {
			synchronized (this) {
				ObservingGroupData existingGroupData = observingGroupMap.get(observingGroupNameToGet);
				if (existingGroupData != null) return existingGroupData.getObservingGroupIndex();
				// Indices are shared across both types and follow first-request order starting at
				// 1. Requesting Calibrators 1, Science 1, then Science 2 yields 1, 2, 3,
				// independent of the sequence numbers.
				observingGroupCounter++;
				observingGroupMap.put(observingGroupNameToGet, new ObservingGroupData(observingGroupType, observingGroupCounter, observingGroupNameToGet));
				return observingGroupCounter;
			}
		}
	}

	/**
	 * Returns the {@link ObservingGroupData} with the given observing group index. 
	 * <p>
	 * If the observing group does not exist in the map, an {@link ObservingGroupNotFoundException} 
	 * is thrown.
	 * @param observingGroupIndex the index of the observing group
	 * @return the {@link ObservingGroupData} corresponding to the Observing Group index
	 */
	public ObservingGroupData getObservingGroupByIndex(Integer observingGroupIndex) throws ObservingGroupNotFoundException {
		// The map's iteration order is unspecified. Because stored indices are distinct, the match
		// is unique.
		for (ObservingGroupData observingGroupData : observingGroupMap.values()) {
			if (observingGroupData.getObservingGroupIndex().equals(observingGroupIndex)) return observingGroupData; 
		}
		throw new ObservingGroupNotFoundException("Unable to locate observing group " + observingGroupIndex);
	}

	/**
	 * Returns the observing group index corresponding to the observing group name.
	 * This method does not change the map.
	 *
	 * @param groupName name of the observing Group
	 * @return Integer denoting the group's observing group index.
	 * @throws ObservingGroupNotFoundException if the group is not in the map
	 */
	public Integer getObservingGroupIndex(String groupName) throws ObservingGroupNotFoundException {
		// A null group name throws NullPointerException from ConcurrentHashMap rather than the
		// not-found exception.
		if (observingGroupMap.containsKey(groupName)) return observingGroupMap.get(groupName).getObservingGroupIndex();
		else throw new ObservingGroupNotFoundException("The group " + groupName + " is unknown");
	}

	/**
	 * 
	 * @return an unmodifiable {@link List} of the names of the observing groups in this
	 * {@link ObservingGroupManager} in ascending alphabetical order
	 */
	public List<String> getOrderedListOfObservingGroupNames() {
		// The keys are copied, so the returned list does not change when groups are added later.
		// Sorting uses plain case-sensitive String order, compared character by character:
		// "Calibrators 1" precedes "Science 1", and "Science 10" precedes "Science 2".
		List<String> targetNamesList = new ArrayList<String>(observingGroupMap.keySet()); 
		Collections.sort(targetNamesList);
		return Collections.unmodifiableList(targetNamesList);
	}

}
