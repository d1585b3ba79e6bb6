/*
 * Reports any ObsUnit whose status is null or an empty string.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Debug check: each ObsUnitSet and SchedBlock has a status. */
public class TestObjectStatusValidator extends AbstractValidator {

    public TestObjectStatusValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        // The null test comes first, so isEmpty is never called on null. A status made only of
        // spaces passes, because isEmpty tests only for length zero.
        if (bo instanceof ObsUnit && (((ObsUnit) bo).getStatus() == null || ((ObsUnit) bo).getStatus().isEmpty())) {
            plm.add(DefaultProblem.createError(bo.getNameOrDefault() + " has no status", "Internal error: please report it", bo));
        }
    }
}
