/*
 * Reports any object whose chain of parents does not end at a project, proposal or scheduling
 * block. It only reads the object and adds to the list, so it is marked thread-safe.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Debug check: going up the parents of an object ends at a document of the project. */
public class TestBoCanFindProjectValidator extends AbstractValidator {

    public TestBoCanFindProjectValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        // An object with no parent is its own top, so a project, proposal or block passes on its
        // own.
        BusinessObject top = bo;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        if (!(top instanceof ObsProject || top instanceof ObsProposal || top instanceof SchedBlock)) {
            // The problem is attached to the checked object, not to the top it reached.
            plm.add(DefaultProblem.createError(bo.getNameOrDefault() + " is not held by a document of the project (top: "
                    + top.getNameOrDefault() + ")", "Internal error: please report it", bo));
        }
    }
}
