/*
 * For each ObsUnitSet, fetches its scheduling blocks only to see whether the lookup throws
 * UnknownEntityException. The result itself is dropped.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Debug check: the scheduling blocks an ObsUnitSet refers to are all known. */
public class TestEntityRefsNotBrokenValidator extends AbstractValidator {

    public TestEntityRefsNotBrokenValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        if (!(bo instanceof ObsUnitSet)) {
            return;
        }
        // The call is kept for its possible exception; a normal return means every reference was
        // found.
        try {
            ((ObsUnitSet) bo).getSchedBlock();
        } catch (UnknownEntityException exc) {
            // The exception's message becomes the description, so its wording comes from the
            // lookup.
            plm.add(DefaultProblem.createError(bo.getNameOrDefault() + ": " + exc.getMessage(),
                    "Internal error: please report it", bo));
        }
    }
}
