/*
 * Checks that SourceClusterDetector splits a science goal by sky position. Targets 0.1 deg apart
 * share a goal, while one 30 deg away forms another. Two targets with the same name but different
 * positions still end up in different goals.
 */
package alma.obsprep.services.etc;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

/** Targets within the 10 deg cone of the policies stay together, the others form their own goal. */
public class SourceClusterDetectorTest {

	@Test
	public void splitsDistantTargets() throws Exception {
		ScienceGoal sg = goal(1, 10, 100, target("A", 10, -30), target("B", 10.1, -30), target("C", 40, -30));
		Set<String> clusters = new TreeSet<>();
		for (ScienceGoal cluster : new SourceClusterDetector(sg).splitScienceGoalIntoSourceClusters()) {
			// Each cluster becomes the sorted concatenation of its source names, so "AB" means A
			// and B are grouped, whatever their order.
			clusters.add(Arrays.stream(cluster.getTargetParameters()).map(TargetParameters::getSourceName).sorted().collect(Collectors.joining()));
		}
		assertEquals(new TreeSet<>(Arrays.asList("AB", "C")), clusters);
	}

	@Test
	public void targetsSharingANameStayApart() throws Exception {
		ScienceGoal sg = goal(1, 10, 100, target("A", 10, -30), target("A", 40, -30));
		// Names cannot tell same-named targets apart, so each cluster is identified by its first
		// target's RA; the set {10.0, 40.0} means two clusters, one per position.
		Set<Double> ras = new TreeSet<>();
		for (ScienceGoal cluster : new SourceClusterDetector(sg).splitScienceGoalIntoSourceClusters()) {
			ras.add(cluster.getTargetParameters(0).getSourceCoordinates().getLongitude().getContentInDeg());
		}
		assertEquals(new TreeSet<>(Arrays.asList(10.0, 40.0)), ras);
	}
}
