/*
 * Runs the target validator on a freshly created, empty target and checks the exact problems it
 * reports, in order, each labelled error or warning by isError; unit maps are configured before
 * validating.
 */
package alma.obsprep.ot.valdef.schedblock;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;
import alma.obsprep.util.UnitMapConfigurator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TargetValidatorTest {

    @Test
    public void incompleteTargetIsReported() {
        UnitMapConfigurator.configureUnitMaps();
        ProblemListModel plm = new ProblemListModel();
        new TargetValidator().localValidate(Target.createTarget(), plm);
        List<String> errors = new ArrayList<String>();
        for (Problem p : plm) {
            // The prefix makes severity part of the compared string, so a warning reported as an
            // error, or the reverse, fails the assertion.
            errors.add((p.isError() ? "error: " : "warning: ") + p.getDescription());
        }
        assertEquals(List.of("error: Target is not complete, it is missing its field source",
                "error: Target is not complete, it is missing its instrument spec.",
                "error: Target is not complete, it is missing observing parameters",
                "warning: Target is not in an Observing Group - it will not be observed"), errors);
    }
}
