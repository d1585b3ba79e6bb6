/*
 * Reports each composed part whose parent is not this very object. Only composition links are
 * followed, because referencedBOs is called with UmlComposition alone, so associated objects are
 * not checked.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/** Debug check: each part of an object has that object as its parent. */
public class TestBoParentValidator extends AbstractValidator {

    public TestBoParentValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        for (IBusinessObject part : bo.referencedBOs(Referring.By.UmlComposition)) {
            // != compares identity, so an equal copy as parent still counts as wrong. instanceof
            // skips nulls and parts that are not BusinessObject.
            if (part instanceof BusinessObject && ((BusinessObject) part).getParent() != bo) {
                // The resource is the part, so the problem points at the misplaced object rather
                // than its holder.
                plm.add(DefaultProblem.createError(((BusinessObject) part).getNameOrDefault() + " is a part of "
                        + bo.getNameOrDefault() + " but has another parent", "Internal error: please report it", part));
            }
        }
    }
}
