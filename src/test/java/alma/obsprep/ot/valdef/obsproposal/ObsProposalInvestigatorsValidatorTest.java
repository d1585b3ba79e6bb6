/*
 * Checks that the investigators validator reports duplicate investigators and unknown user ids,
 * and that it reports only a contact message when the user lookup cannot be reached. Before any
 * test runs, the class rule's URL goes into the ot.submission.host property, and start makes sure
 * an ObservingToolController instance exists. Each test builds a proposal through validate, which
 * runs localValidate and returns the problem descriptions in list order.
 */
package alma.obsprep.ot.valdef.obsproposal;

import static org.junit.Assert.assertEquals;

import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;
import alma.obsprep.standin.StandIns;
import alma.obsprep.util.UnitMapConfigurator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ObsProposalInvestigatorsValidatorTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @BeforeClass
    public static void start() throws Exception {
        UnitMapConfigurator.configureUnitMaps();
        System.setProperty("ot.submission.host", standIns.url());
        // The null check leaves an existing instance alone; newInstance is called only for its
        // side effects, since its result is discarded.
        if (ObservingToolController.getMyInstance() == null) { // the validator asks the program's user lookup
            Constructor<ObservingToolController> c = ObservingToolController.class.getDeclaredConstructor();
            // setAccessible lets newInstance call a constructor that getDeclaredConstructor may
            // return even when it is not public.
            c.setAccessible(true);
            c.newInstance();
        }
    }

    @AfterClass
    public static void stop() {
        // Clearing the property keeps this host out of later test classes that run in the same
        // JVM.
        System.clearProperty("ot.submission.host");
    }

    private static InvestigatorT investigator(String uid) {
        InvestigatorT i = new InvestigatorT();
        i.setUserId(uid);
        // The full name is "Name of " plus the id, so a duplicate report can be matched exactly,
        // e.g. "Name of jdoe".
        i.setFullName("Name of " + uid);
        return i;
    }

    private static List<String> validate(String pi, String... coIs) {
        ObsProposal p = ObsProposal.createObsProposal();
        p.getCastorObject().setPrincipalInvestigator(investigator(pi));
        for (String coI : coIs) {
            p.getCastorObject().addCoInvestigator(investigator(coI));
        }
        ProblemListModel plm = new ProblemListModel();
        new ObsProposalInvestigatorsValidator().localValidate(p, plm);
        List<String> ret = new ArrayList<String>();
        for (Problem problem : plm) {
            ret.add(problem.getDescription());
        }
        return ret;
    }

    @Test
    public void investigatorsAreKnownUsersAndListedOnce() {
        assertEquals(List.of(), validate("jdoe", "observer-a"));
        // "jdoe" as both PI and co-investigator is named once in the duplicate report, which must
        // come before the unknown-user report for "nobody".
        assertEquals(List.of("Duplicate investigators found in proposal: Name of jdoe", "nobody is not a registered ALMA user"),
                validate("jdoe", "nobody", "jdoe"));
    }

    @Test
    public void lookupDownIsOnlyAWarning() {
        // Port 1 on localhost refuses connections, so the lookup fails; the finally block restores
        // the rule's URL for the tests that follow.
        System.setProperty("ot.submission.host", "http://localhost:1");
        try {
            List<String> problems = validate("jdoe", "nobody");
            // Only the contact message is expected, with no unknown-user report for "nobody",
            // since its status could not be checked.
            assertEquals(List.of("Could not contact the ALMA user database to confirm investigator details"), problems);
        } finally {
            System.setProperty("ot.submission.host", standIns.url());
        }
    }
}
