package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.RepresentativeTargetCalculator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class ensures that for TP science SBs all sources can be observable within the TOS
 * limit for a SB. If they are not the class will create as many SBs as needed to make sure all sources can be
 * observable. The SBs created should not have science targets that are duplicated by any of the other SBs in the
 * collection. If that wasn't the case then data would be re-observed by multiple SBs.
 */
class TotalPowerSBScienceTargetDistributor {

  private final SchedBlock schedBlock;
  /**
   * Maximum TOS supported by an SB.
   */
  private static final double tpMaxTOSPerSB_s = AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();
  /**
   * Constructor
   * 
   * @param schedBlock
   *          - a representative TP science SB for the field sources to be distributed to different SBs
   */
  public TotalPowerSBScienceTargetDistributor(SchedBlock schedBlock) {
    if (schedBlock == null) {
      throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
    }
    // Only TP science SBs are accepted, because the splitting below assumes rectangle-pattern
    // science targets.
    if (!schedBlock.isTotalPowerScienceSB()) {
      throw new IllegalArgumentException("The SB provided should be a TP science SB");
    }
    this.schedBlock = schedBlock;
  }
  /**
   * This method iterates through each of the field source in the SB passed in and makes sure that all sources can be 
   * covered within the TOS limitations in a SB. It returns the same SB provide if all sources can be covered within
   * a single SB or it returns a list of SBs - one per FieldSource subgroup.
   * 
   * @returns It returns an ImmutableList<SchedBlock> holding only the current SchedBlock if it is able to handle all FieldSources
   *  that were created for it, or a List<SchedBlock> of duplicate SchedBlocks with different subset of FieldSources if the current
   *  SchedBlock alone can't handle all the FieldSources. A returned List size of 1 means only 1 SchedBlock is sufficient.
   * @throws UnknownEntityException
   */
  public List<SchedBlock> ensureAllSourcesObservableWithinTPSBExecutionTOS() throws UnknownEntityException {
    List<SchedBlock> tpSBSubgroups = new ArrayList<SchedBlock>();

    // The feasibility test sums each target's t_rect from its TP raster data. The grouping below
    // computes its own times per field source.
    if (isRasteringAllSourcesInSameTPSBExecutionPossible(schedBlock)) {
      // The single-SB result is immutable, so callers cannot add to it.
      return ImmutableList.of(schedBlock);
    } else {
      List<Map<FieldSource, Time>> sourceSubGroups = createSBExecutionTimeCompliantSourceGroupings(schedBlock);
      
      // This check runs only when assertions are enabled.
      assert(sourceSubGroups != null && sourceSubGroups.size() > 0) : "It is expected that there should be more than a single subgroup";
      
      //Current SB is transformed to include the first subgroup in it, then the remainder of the subgroups are duplicated from it.
      
      tpSBSubgroups.add(this.schedBlock);
      
      // The first subgroup stays in the original SB, so this loop copies only for the second and
      // later subgroups.
      for(Map<FieldSource, Time> subgroup : sourceSubGroups.subList(1, sourceSubGroups.size())) { //Skip the first subgroup which will be included in the first SB
    	// The copy's generation context is pointed at the copy. setObservingGroupDopplerTarget
    	// later passes sb.getSbGenerationContext() for each SB.
    	SchedBlock subgroupTPSB = this.schedBlock.deepCopy();
    	subgroupTPSB.getSbGenerationContext().setSB(subgroupTPSB);

        //Remove all science targets and field sources that don't belong to this subgroup
        List<String> namesOfSourcesInSubgroup = subgroup.entrySet().stream()
        		                                .map(fs -> fs.getKey().getSourceName())
        		                                .collect(Collectors.toList());
        
        // Targets and field sources are matched by source name, so all sources sharing a name are
        // kept or removed together.
        List<Target> scienceTargets = subgroupTPSB.getAllTargets(ScienceParameters.scienceParametersFilter);
        List<Target> scienceTargetsToRemove = scienceTargets.stream()
            .filter(t -> (! namesOfSourcesInSubgroup.contains(t.getFieldSource().getSourceName())))
            .collect(Collectors.toList());
        
        scienceTargetsToRemove.stream().forEach(t -> subgroupTPSB.removeTarget(t));
        // This is built from the target list taken before removal. A field source used by several
        // targets appears once per target.
        List<FieldSource> fieldSourcesToRemove = scienceTargets.stream()
        		.filter(t -> (! namesOfSourcesInSubgroup.contains(t.getFieldSource().getSourceName())))
        		.map(t -> t.getFieldSource())
        		.collect(Collectors.toList());
        fieldSourcesToRemove.stream().forEach(t -> subgroupTPSB.removeFieldSource(t));
        tpSBSubgroups.add(subgroupTPSB);
      }
      
      // Now remove all the science targets and field sources from the current SB that aren't present in the first subgroup
      List<Target> scienceTargetsInCurrentSB = this.schedBlock.getAllTargets(ScienceParameters.scienceParametersFilter);
      // The original SB keeps only the first subgroup. Every field source and named target from
      // the later subgroups is removed from it.
      sourceSubGroups.subList(1, sourceSubGroups.size()).stream()
      	.forEach(t -> t.entrySet().stream()
      			.forEach(v -> {
      		        List<String> namesOfSourcesInSubgroup1 = t.keySet().stream()
        				             			.map(fs -> fs.getSourceName())
        				             			.collect(Collectors.toList());
      		        this.schedBlock.removeFieldSource(v.getKey());
      		        
      		        // Targets are looked up in the snapshot taken before any removal.
      		        List<Target> scienceTargetsToRemove1 = scienceTargetsInCurrentSB.stream()
      		        		.filter(target -> namesOfSourcesInSubgroup1.contains(target.getFieldSource().getSourceName()))
      		        		.collect(Collectors.toList());
      		        scienceTargetsToRemove1.stream().forEach(target -> this.schedBlock.removeTarget(target));
      		        
      			}));
      // The representative target becomes the first science target of each SB. An SB without
      // science targets keeps its current one.
      reassignRepresentativeTargetsInSBs(tpSBSubgroups);
      //set doppler target for sbs that were duplicated
      tpSBSubgroups.stream().forEach(sb -> setObservingGroupDopplerTarget(sb));
      
      //Cleanup unused science parameters in multiple SBs.
      tpSBSubgroups.stream().forEach(sb -> removeUnusedScienceParameters(sb));
      
      return tpSBSubgroups;
    }
  }
  
  /**
   * This method removes all science parameters that are no longer being used by science targets
   * 
   * @param schedBlock
   */
  //TODO Refactor this and put it as a method of SchedBlock
  private void removeUnusedScienceParameters(SchedBlock schedBlock) {
    // get() throws NoSuchElementException for a science target without science parameters.
    Set<ScienceParameters> scienceParametersUsedByTargets = 
        schedBlock.getAllTargets(ScienceParameters.scienceParametersFilter).stream()
      .map(t -> t.getFirstScienceParameters().get())
      .collect(Collectors.toSet());
      
    Set<ScienceParameters> allScienceParameters = new HashSet<ScienceParameters>(
        Arrays.asList(schedBlock.getObservingParametersScienceParameters()));
    
    // This depends on ScienceParameters equality, since both sides are held in sets.
    scienceParametersUsedByTargets.stream().forEach(sp -> allScienceParameters.remove(sp));
    
    allScienceParameters.stream().forEach(sp -> {
      schedBlock.removeObservingParameters(sp);
    });
    
  }
  //TODO move this method to SchedBlock class so that it can be reused by the other classes
  private void reassignRepresentativeTargetsInSBs(List<SchedBlock> tpSBSubgroups) {
    if (tpSBSubgroups == null) {
      throw new NullPointerException("Illegal argument. The argument cannot be null: tpSBSubgroups");
    }
    if (tpSBSubgroups.isEmpty()) {
      // This is reached only when the list is empty, so the message always shows "true".
      throw new IllegalArgumentException(new StringBuilder().append("Illegal argument: tpSBSubgroups.isEmpty() (")
          .append(tpSBSubgroups.isEmpty()).append(") ")
          .append("did not pass the test: tpSBSubgroups.isEmpty() test").toString());
    }

    for (SchedBlock sb : tpSBSubgroups) {
      List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
      if (!scienceTargets.isEmpty()) {
        sb.getSchedulingConstraints().setRepresentativeTarget(scienceTargets.get(0));
      }
    }
  }
 /**
  * This method returns a set of groupings of field sources that should be allocated to different SBs depending on their
  * rasterscan times to collocate together. The objective is to make sure that each field source that is put in 
  * a different SB can be observable in a single SB execution. 
  * 
  * @param sb - representative SB for the TP SBs that will be generated.
  * @return a list of field source groupings, each mapping its field sources to their rasterscan times.
  * @throws UnknownEntityException
  */
  private List<Map<FieldSource, Time>> createSBExecutionTimeCompliantSourceGroupings(SchedBlock sb) throws
   UnknownEntityException {
    if (sb == null) {
      throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
    }
    
    // Each of the source groupings represent a new SB.
    Map<FieldSource, Time> sortedRasterScanTimesForSources = getRasterScanTimesForSources(this.schedBlock);
    List<Map<FieldSource, Time>> fieldSourceSubgroups = new ArrayList<Map<FieldSource, Time>>();
    
    double accumulatedRasterTime_s = 0;
    Map<FieldSource, Time> sourceGroupingMap = new LinkedHashMap<FieldSource, Time>();

    for (Entry<FieldSource, Time> entry : sortedRasterScanTimesForSources.entrySet()) {
      double rasterTimeForCurrentSource_s = entry.getValue().getSecs();
      
      // Sources arrive in increasing time order, and the limit is inclusive. A source longer than
      // the limit is never split and ends up in a group that exceeds it.
      if (rasterTimeForCurrentSource_s + accumulatedRasterTime_s <= tpMaxTOSPerSB_s) {
        sourceGroupingMap.put(entry.getKey(), entry.getValue());
      } else {
        //close the current grouping
        fieldSourceSubgroups.add(sourceGroupingMap);
        
        //begin new SB
        sourceGroupingMap = new LinkedHashMap<FieldSource, Time>();
        sourceGroupingMap.put(entry.getKey(), entry.getValue());  
        // Resetting to zero is correct because the current source's time is added below, so the
        // new group starts at that source's time. With a limit of 3000 s, times 1000, 1500 and
        // 2000 give the groups {1000, 1500} and {2000}.
        accumulatedRasterTime_s = 0;
      }
      
      accumulatedRasterTime_s += rasterTimeForCurrentSource_s;
    }
   
    // The last group is still open after the loop. It is empty only when there are no science
    // targets.
    if (!sourceGroupingMap.isEmpty()) {
      fieldSourceSubgroups.add(sourceGroupingMap);
    }
    
    //At this point we can spread evenly the sources across subgroups.
    spreadSourcesEvenlyAcrossSubgroups(fieldSourceSubgroups);
    
    return fieldSourceSubgroups;
  }
/**
 * It moves the source with smallest t_rect from a grouping with the most number of sources to another subgroup with fewer
 * sources.
 * @param fieldSourceSubgroups
 * @return
 */
private List<Map<FieldSource, Time>> spreadSourcesEvenlyAcrossSubgroups(List<Map<FieldSource, Time>> fieldSourceSubgroups) {
  if (fieldSourceSubgroups == null) {
    throw new NullPointerException("Illegal argument. The argument cannot be null: fieldSourceSubgroups");
  }

  int noOfSubgroups = fieldSourceSubgroups.size();
  
  int totalNoOfSources = fieldSourceSubgroups.stream().mapToInt(m -> m.size()).sum();
  // Integer division, so 7 sources in 3 subgroups give an ideal of 2. An empty list divides by
  // zero and throws ArithmeticException.
  int idealNoOfSourcesPerGroup = (totalNoOfSources / noOfSubgroups);
  
  Comparator<Map<FieldSource, Time>> increasingComparator = 
      (o1, o2) -> Integer.valueOf(o1.size()).compareTo(Integer.valueOf(o2.size()));
  Comparator<Map<FieldSource, Time>> decreasingComparator = 
      (o1, o2) -> Integer.valueOf(o2.size()).compareTo(Integer.valueOf(o1.size()));
      
  List<Map<FieldSource, Time>> groupsSortedByIncreasingNoOfSources = fieldSourceSubgroups.stream()
      .sorted(increasingComparator)
      .collect(Collectors.toList());
  
  List<Map<FieldSource, Time>> groupsSortedByDecreasingNoOfSources = fieldSourceSubgroups.stream()
      .sorted(decreasingComparator)
      .collect(Collectors.toList());

      // The sorted lists hold the same map objects as fieldSourceSubgroups, so every move below
      // changes the caller's groups in place. Both lists are sorted once and are not re-sorted as
      // sizes change.
      nextOriginGroup:
      for (Map<FieldSource, Time> originGroup : groupsSortedByDecreasingNoOfSources) {
        for (Map<FieldSource, Time> destinationGroup : groupsSortedByIncreasingNoOfSources) {
          // Repeat the move of min(t_rect) source from origin to destination while the groups are unbalanced
            boolean isSourceBeenAddedToDestinationGroup = false;
            do {
              isSourceBeenAddedToDestinationGroup = false;
              // A source moves only while the origin is above the ideal, the destination is below
              // it, and the origin is larger. For example, sizes 4, 1 and 1 with an ideal of 2 end
              // as 2, 2 and 2.
              if (originGroup.size() > idealNoOfSourcesPerGroup
                  && destinationGroup.size() < idealNoOfSourcesPerGroup
                  && originGroup.size() > destinationGroup.size()) {

                if (originGroup != destinationGroup) {
                  //Find source in originGroup with the smallest t_rect
                  Comparator<Entry<FieldSource, Time>> minTRectComparator = 
                    (o1, o2) -> {
                        // Times are truncated to whole seconds, so sources within the same second
                        // tie. min then keeps the first one in the map's iteration order.
                        Integer o1Time_s = (int) (o1.getValue().getSecs());
                        Integer o2Time_s = (int) (o2.getValue().getSecs());
                        return o1Time_s.compareTo(o2Time_s);
                    };
                  Optional<Entry<FieldSource, Time>> sourceWithSmallestTRect =
                  originGroup.entrySet().stream().min(minTRectComparator);

                  //Sum TOS of destination group
                  double totalITOSInDestinationGroup = destinationGroup.entrySet().stream()
                      .mapToDouble(t -> t.getValue().getSecs()).sum();
                  //check whether the addition of the source to move keeps the destination SB less than tpSBMaxTOS 
                  Entry<FieldSource, Time> sourceToTransfer =
                  sourceWithSmallestTRect.orElseThrow(() -> new WizardSBGenerationException("Failed to get smallest t_rect"));
                  // A move is made only if the destination stays within the per-SB limit.
                  // Otherwise the do loop ends and the next destination is tried.
                  if (totalITOSInDestinationGroup + sourceToTransfer.getValue().getSecs() <= tpMaxTOSPerSB_s) {
                    //add it
                     destinationGroup.put(sourceToTransfer.getKey(), sourceToTransfer.getValue());
                     //remove it
                     originGroup.remove(sourceToTransfer.getKey());
                     isSourceBeenAddedToDestinationGroup = true;
                  }
                } else {
                  //the groupings were initially reversed and this should have happened on the worst case
                  return fieldSourceSubgroups;
                }
              } else {
                // As soon as one pair fails the balance test, the remaining destinations for this
                // origin are skipped, not tried.
                continue nextOriginGroup;
              }
            } while (isSourceBeenAddedToDestinationGroup);
        }
      }

  return fieldSourceSubgroups;
}
  /**
   * It returns a Map of FielSources to their corresponding rasterscan time
   * 
   * @param sb
   * @return
   * @throws UnknownEntityException
   */
  private Map<FieldSource, Time> getRasterScanTimesForSources(SchedBlock sb) throws UnknownEntityException {
    assert (sb != null);
    boolean isSolarScienceGoal = sb.getSbGenerationContext().getGoal().isSolarScienceGoal();
    Time itosForSolarSource = AlmaPolicies.getInstance().getItosForSolarSource();

    Map<FieldSource, Time> unsortedRasterTimesMap = new HashMap<FieldSource, Time>();

    for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
      FieldSource fieldSource = target.getFieldSource();

      // Only rectangle patterns are accepted, which keeps the cast below from failing.
      if (!fieldSource.getFieldPatternType().equals(FieldPattern.FieldPatternType.RECTANGLE.getLabel())) {
        throw new RuntimeException(new StringBuilder().append("Unexpected field type found in TP science TP: ")
            .append(fieldSource.getFieldPatternType()).toString());
      }

      RectanglePattern rectanglePattern = (RectanglePattern) fieldSource.getFieldPattern();
  
      ScienceParameters scienceParameters = target.getFirstScienceParameters().orElseThrow(
          () -> new WizardSBGenerationException("Unable to get science parameters"));
      Time subScanDuration = scienceParameters.getSubScanDuration();

      // A solar goal gives every source the fixed policy ITOS. Otherwise the time is subscan
      // duration times row count, for example 30 s by 20 rows gives 600 s.
      Time t_rect = (isSolarScienceGoal) ? itosForSolarSource.deepCopy() : Time.createTimeSec(
                subScanDuration.getSecs() * rectanglePattern.getRowCount());
      // Keyed by field source, so targets sharing a field source keep only the last target's time.
      unsortedRasterTimesMap.put(fieldSource, t_rect);
    }

    // The LinkedHashMap keeps the ascending time order that the greedy grouping relies on. Keys
    // are already unique, so the merge function never applies.
    Map<FieldSource, Time> sortedRasterTimesMap = unsortedRasterTimesMap.entrySet()
                                                  .stream()
                                                  .sorted(Map.Entry.<FieldSource, Time> comparingByValue(Comparator.<Time> naturalOrder()))
                                                  .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                                                      (oldValue, newValue) -> oldValue, LinkedHashMap::new));

    return sortedRasterTimesMap;
  }

  /**
   * This method determines if rastering all sources in a single SB would be possible.
   * 
   * @param sb
   * @return
   */
  private boolean isRasteringAllSourcesInSameTPSBExecutionPossible(SchedBlock sb) {
    assert (sb != null);

    double timeToRasterAllSources_s = 0;
    
    for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
      ScienceParameters scienceParameters = target.getFirstScienceParameters().orElseThrow(
          () -> new WizardSBGenerationException("Unable to find science parameters when expected"));
      double tRect_s = scienceParameters.getTPRasterData().orElseThrow(
          () -> new WizardSBGenerationException("No TP raster data found when expected")).getT_rect().getSecs();  
      timeToRasterAllSources_s += tRect_s;
    }

    // The limit is inclusive, so a total exactly equal to it fits in one SB.
    if (timeToRasterAllSources_s <= tpMaxTOSPerSB_s) {
      return true;
    }

    return false;
  }

  /**
   * set observing group doppler target
   * 
   * @param sb
   */
  private void setObservingGroupDopplerTarget(SchedBlock sb) {
    if (sb == null) {
      throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
    }

    for (ObservingGroup currentGroup : sb.getObservingGroup()) {
      String observingGroupName = currentGroup.getName();
      assert (observingGroupName != null);

      try {
        // Only science observing groups get a doppler target. All other groups are left unchanged.
        if (SBTimeEstimateHelper.GroupType.SCIENCE.equals(SBTimeEstimateHelper.GroupType.getGroupType(observingGroupName))) {
          RepresentativeTargetCalculator representativeTargetCalculator = new RepresentativeTargetCalculator();

          Target keyDopplerTarget = 
              representativeTargetCalculator.getRepresentativeScienceTargetInObservingGroup(currentGroup,
                                                                                            sb,
                                                                                            sb.getSbGenerationContext());
          currentGroup.setMainTarget(keyDopplerTarget);
          Log.logger(SBGeneratorTemplate.class).fine(String.format("Rep. target for observing group %s is %s",
                                                                    currentGroup.getName(),
                                                                    keyDopplerTarget.getFieldSource().getSourceName()));
        }
      } catch (SBTimeEstimateHelper.UnknownObservingGroupTypeException | SchedBlock.UnableToFindParentScienceGoalException | 
               RepresentativeTargetCalculator.UnableToDetermineRepTargetForObservingGroupException e) {
        // The three lookup failures are rethrown as one generation exception that names the group.
        throw new WizardSBGenerationException(new StringBuilder().append("Unable to set the doppler target for the observing group: ")
            .append(observingGroupName).append(" ")
            .append(e.getMessage()).toString());
      }
    }
  }
}
