/*
 * For each ObsUnitSet, tells a missing project (null) apart from a reference that cannot be
 * resolved (UnknownEntityException). Either case gives one problem, and only the reason in its
 * text differs.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Debug check: each ObsUnitSet knows its project. */
public class TestObsUnitKnowsProjectValidator extends AbstractValidator {

    public TestObsUnitKnowsProjectValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        if (!(bo instanceof ObsUnitSet)) {
            return;
        }
        // Stays null when the check passes; each failure sets it once.
        String why = null;
        try {
            // The exception skips this null test, so the two reasons never mix.
            if (((ObsUnitSet) bo).getObsProject() == null) {
                why = "has no project";
            }
        } catch (UnknownEntityException exc) {
            why = "refers to an unknown project";
        }
        if (why != null) {
            plm.add(DefaultProblem.createError(bo.getNameOrDefault() + " " + why, "Internal error: please report it", bo));
        }
    }
}
