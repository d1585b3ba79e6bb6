/*
 * For each Target, checks the back-link: every object from attachedObjects must list the target in
 * its getTargetList. Each object that lacks it gives one problem.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import java.util.Arrays;

/** Debug check: what a target says is attached to it names the target too. */
public class TestTargetAttachmentsValidator extends AbstractValidator {

    public TestTargetAttachmentsValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        if (!(bo instanceof Target)) {
            return;
        }
        for (AttachableToTarget a : ((Target) bo).attachedObjects()) {
            // contains compares with equals, so the match depends on Target's equals, not on
            // identity.
            if (!Arrays.asList(a.getTargetList()).contains(bo)) {
                // The attached object appears in the text through its toString.
                plm.add(DefaultProblem.createError(bo.getNameOrDefault() + " uses " + a + ", which does not list it",
                        "Internal error: please report it", bo));
            }
        }
    }
}
