/*
 * Picks the helper that builds a target's spectral spec and observing parameters, based on the
 * kind of goal that owns the spectral setup. Observatory goals and science goals each get their
 * own helper, and an owner of neither kind is rejected.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

public class TargetCreatorHelper
{
	public static ITargetCreatorHelper getHelper(RequestedArray array, TargetWithIntent target, SpectralSetupParameters ssp, int groupIndex, SBGenerationContext sbContext)
	{
		// A null parent passes this cast and ends in the IllegalArgumentException below; a parent
		// of an unrelated class fails here with a ClassCastException.
		AbstractScienceGoal parent = (AbstractScienceGoal) ssp.getParent();
		if (parent instanceof ObservatoryGoal)
		{
			return new ObservatoryGoalTargetCreatorHelper(array, target, ssp, groupIndex, sbContext);
		}
		else if (parent instanceof ScienceGoal)
		{
			return new ScienceGoalTargetCreatorHelper(array, target, ssp, groupIndex, sbContext);
		}
		else
		{
			throw new IllegalArgumentException("SpectralSetupParameters must belong to a ScienceGoal or ObservatoryGoal");
		}		
	}
}
