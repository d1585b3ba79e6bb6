/*
 * Reports a proposal or scheduling block whose underlying Castor object has no project reference.
 * Every other type passes. Only whether the reference is present is checked, not what it points
 * to.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Debug check: the proposal and each scheduling block refer to their project. */
public class TestEntityKnowsProjectValidator extends AbstractValidator {

    public TestEntityKnowsProjectValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        // && binds tighter than ||, so each instanceof guards its own cast, and an object that is
        // neither type yields false.
        boolean unknown = bo instanceof ObsProposal && ((ObsProposal) bo).getCastorObject().getObsProjectRef() == null
                || bo instanceof SchedBlock && ((SchedBlock) bo).getCastorObject().getObsProjectRef() == null;
        if (unknown) {
            plm.add(DefaultProblem.createError(bo.getNameOrDefault() + " does not refer to its project",
                    "Internal error: please report it", bo));
        }
    }
}
