package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the fewest LO1 tunings that observe all targets of a goal: targets (taken by increasing velocity)
 * share a tuning while the windows of each baseband, Doppler shifted to every target's velocity, still fit
 * in the 2 GHz of the baseband.
 */
public class MinTuningsCalculator {

	/**
	 * Inclusive limit: windows of a baseband spanning exactly 2 GHz still fit.
	 */
	private static final double BASEBAND_WIDTH_GHZ = 2.0;

	/** The targets observed with one tuning, and the target whose velocity the tuning follows. */
	public static class TuningResult {
		/**
		 * A LinkedHashSet keeps the targets in increasing velocity.
		 */
		private final Set<TargetParameters> targets;
		private final TargetParameters keyTarget;

		TuningResult(Set<TargetParameters> targets, TargetParameters keyTarget) {
			this.targets = targets;
			this.keyTarget = keyTarget;
		}

		public Set<TargetParameters> getTargets() {
			return targets;
		}

		public TargetParameters getKeyTarget() {
			return keyTarget;
		}
	}

	public static class UnableToCalculateMinNumberOfTunings extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToCalculateMinNumberOfTunings(String message) {
			super(message);
		}
	}

	/** @return the tunings, by increasing velocity; each key target is the goal's key target if the tuning has it */
	public static Collection<TuningResult> getLO1Tunings(ScienceGoal scienceGoal) throws UnableToCalculateMinNumberOfTunings {
		final TargetParameters[] targets = scienceGoal.getTargetParameters();
		// An empty goal throws, so the last group added below is never empty.
		if (targets.length == 0) {
			throw new UnableToCalculateMinNumberOfTunings("The science goal " + scienceGoal.getName() + " has no targets");
		}
		final ScienceSpectralWindow[] windows = scienceGoal.getSpectralSetupParameters().getScienceSpectralWindow();
		final List<TargetParameters> byVelocity = new ArrayList<>(Arrays.asList(targets));
		// Greedy pass in velocity order. The sort is stable, so targets of equal velocity keep the
		// goal's order.
		byVelocity.sort(Comparator.comparingDouble(t -> t.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S)));
		final TargetParameters goalKeyTarget = scienceGoal.getKeyTargetParameters();
		final List<TuningResult> ret = new ArrayList<>();
		List<TargetParameters> current = new ArrayList<>();
		for (TargetParameters target : byVelocity) {
			current.add(target);
			// A single target always forms a tuning, even if its windows alone exceed the width.
			// The target that breaks the fit starts the next tuning.
			if (current.size() > 1 && !fits(current, windows)) {
				current.remove(current.size() - 1);
				ret.add(toResult(current, goalKeyTarget));
				current = new ArrayList<>();
				current.add(target);
			}
		}
		ret.add(toResult(current, goalKeyTarget));
		return ret;
	}

	private static TuningResult toResult(List<TargetParameters> targets, TargetParameters goalKeyTarget) {
		// Without the goal's key target, the tuning follows its lowest-velocity target.
		return new TuningResult(new LinkedHashSet<>(targets), targets.contains(goalKeyTarget) ? goalKeyTarget : targets.get(0));
	}

	/** @return whether the windows of each baseband span at most its width at the velocities of all the targets */
	private static boolean fits(List<TargetParameters> targets, ScienceSpectralWindow[] windows) {
		// Each window stands for its group, and every group must fit. Example: windows at 100.0
		// and 101.5 GHz, 0.5 GHz wide, span 99.75 to 101.75 GHz, exactly 2 GHz.
		for (ScienceSpectralWindow window : windows) {
			double low = Double.MAX_VALUE;
			// -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
			double high = -Double.MAX_VALUE;
			for (ScienceSpectralWindow other : windows) {
				if (other.getGroupIndex() != window.getGroupIndex()) {
					continue;
				}
				final double halfWidth = other.getBandWidth().getContentInUnits(Frequency.UNIT_GHZ) / 2.0;
				for (TargetParameters target : targets) {
					final double sky = other.getCenterFrequency().dopplerShifted(target.getSourceVelocity()).getContentInGHz();
					low = Math.min(low, sky - halfWidth);
					high = Math.max(high, sky + halfWidth);
				}
			}
			if (high - low > BASEBAND_WIDTH_GHZ) {
				return false;
			}
		}
		return true;
	}
}
