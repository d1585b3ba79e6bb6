/*
 * Flags a proposal whose science goal count exceeds a policy limit. The limit sits in a static
 * field shared by all instances. It is loaded on the first check and reloaded by refreshLimits,
 * both under the class lock, so validators running in parallel load it once.
 */
package alma.obsprep.ot.valdef.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Checks a proposal against the limits of the telescope's policies. */
public class ObsProposalValidator extends AbstractValidator {

    /**
     * Stays null until the first check or refreshLimits.
     */
    private static Integer maxScienceGoals;

    public ObsProposalValidator() {
        setValidatorThreadSafe(true);
    }

    /** Reads the limits again, e.g. after the telescope changed. */
    public static synchronized void refreshLimits() {
        maxScienceGoals = AlmaPolicies.getInstance().getMaxScienceGoals();
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        // Same lock as the static synchronized refreshLimits, so the test and the load happen
        // together.
        synchronized (ObsProposalValidator.class) {
            if (maxScienceGoals == null) {
                refreshLimits();
            }
        }
        // A wrong type throws ClassCastException, which ValidatorSet.check reports as a failure
        // problem.
        ObsProposal proposal = (ObsProposal) bo;
        // Strictly greater: with a limit of 5, five goals pass and six are reported.
        if (proposal.getAbstractScienceGoalCount() > maxScienceGoals) {
            plm.add(DefaultProblem.createError("The proposal has " + proposal.getAbstractScienceGoalCount()
                    + " science goals, more than the " + maxScienceGoals + " allowed",
                    "Remove science goals, or join some of them", proposal));
        }
    }
}
