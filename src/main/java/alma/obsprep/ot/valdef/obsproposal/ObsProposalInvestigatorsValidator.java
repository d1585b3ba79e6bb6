/*
 * Validates an observing proposal's investigators once the principal investigator has a non-empty
 * user id. It gathers the PI and co-investigators, reports any that appear more than once, then
 * asks the observing tool's user lookup whether each distinct user id is registered. Duplicates
 * are detected with Investigator's equals and hashCode. A lookup failure adds a warning instead of
 * errors, and a missing controller or lookup service only logs and skips the registration check.
 */
package alma.obsprep.ot.valdef.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.userlookup.User;
import alma.obsprep.services.userlookup.UserLookup;
import alma.obsprep.services.userlookup.UserLookupException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObsProposalInvestigatorsValidator extends AbstractValidator {

    public ObsProposalInvestigatorsValidator() {
        this.setValidatorThreadSafe(true);
    }

    /**
     * Checks the proposal's investigators for duplicates and for users not
     * registered in the ALMA user database, once a principal investigator is set.
     */
    @Override
    public void localValidate(BusinessObject businessObject, ProblemListModel problemListModel) {
        ObsProposal boCast = (ObsProposal) businessObject;
        // An empty PI user id skips every check below, including the duplicate check.
        if (!(boCast.getPrincipalInvestigator().getUserId().isEmpty()))
            checkInvestigators(boCast, problemListModel);
    }

    void checkInvestigators(ObsProposal businessObject, ProblemListModel problemListModel) {

        List<Investigator> investigators = new ArrayList<Investigator>();
        investigators.add(businessObject.getPrincipalInvestigator());
        for (Investigator coI : businessObject.getCoInvestigator()) {
            investigators.add(coI);
        }
        Set<Investigator> uniqueInvestigators = new HashSet<Investigator>();
        uniqueInvestigators.addAll(investigators);

        // Differing sizes mean at least one investigator occurs more than once.
        if (uniqueInvestigators.size() != investigators.size()) {
            for (Investigator unique : uniqueInvestigators) {
                // List.remove(Object) drops only the first equal element, so the extra copies
                // remain. Example: list [A, B, A, A] with set {A, B} leaves [A, A], giving the
                // single name of A.
                investigators.remove(unique);
            }
            Set<String> duplicateNames = new HashSet<String>();
            for (Investigator duplicate : investigators) {
                duplicateNames.add(duplicate.getFullName());
            }

            // join the names in a string for the error message
            List<String> nameList = new ArrayList<String>(duplicateNames);
            // The list cannot be empty here because duplicates were found; the first name seeds
            // the string and each later one is prefixed with a comma. Name order follows HashSet
            // iteration, not proposal order.
            String joined = nameList.remove(0);
            for (String name : nameList)
                joined += ", " + name;

            problemListModel.add(DefaultProblem.createError(

            ("Duplicate investigators found in proposal: " + joined),
                    "Select the proposal node in the Proposal tab and remove the duplicates", businessObject));

        }
	
		// Verify these usernames are ALMA users 
		Map<String, Investigator> investigatorMap = new HashMap<String, Investigator>();		
		// Keyed by user id, so the lookup receives each id once even if distinct investigators
		// share one.
		for (Investigator i : uniqueInvestigators) {
			investigatorMap.put(i.getUserId(),i);
		}
	
        ObservingToolController otc = ObservingToolController.getMyInstance();
        if (otc == null) {
            Log.logger(ObsProposalInvestigatorsValidator.class).warning("No OTC found - cannot perform validation");
            return;
        }
		UserLookup userLookup = otc.getUserLookup();
		
		if (userLookup == null)	{
            Log.logger(ObsProposalInvestigatorsValidator.class).warning("No userLookup found - cannot perform validation");
            return;
		}

		// Stays null when the lookup throws, so the registration errors below are skipped and only
		// the warning is reported.
		List<User> matches = null;
		
		try{
			Set<String> uidSet = investigatorMap.keySet();
			String[] uids = uidSet.toArray(new String[0]);
			matches = userLookup.matchUid(uids);
        } 
		catch (UserLookupException e) {
            problemListModel.add(DefaultProblem.createWarning(
                "Could not contact the ALMA user database to confirm investigator details",
                "Please check your network connection. If the problem persists, please contact ALMA support",
                businessObject));
        } 
		catch (RuntimeException e) {
            // Any runtime failure of the lookup gets the same warning, without the network hint.
            problemListModel
            .add(DefaultProblem.createWarning(
                "Could not contact the ALMA user database to confirm investigator details",
                "If the problem persists, please contact ALMA support", businessObject));
        }
		
		if (matches != null) {
			// List of users was found
			Map<String, User> searchUsers = new HashMap<String, User>();
			
			for (User user : matches) {
				// Indexing the returned users by uid lets each investigator be checked with one
				// map lookup.
				searchUsers.put(user.getUid(), user);
			}
	
			// Verify whether all users in proposal are found in database
			for (Investigator i : uniqueInvestigators) {
				
				String uid = i.getUserId();
				// Each distinct investigator whose id is absent from the results gets its own
				// error naming that id.
				if (!searchUsers.containsKey(i.getUserId())) {
					problemListModel.add(DefaultProblem.createError(
							uid + " is not a registered ALMA user",
							"Remove '" + uid + "' from your proposal and search for this investigator again.",
							businessObject));
				}
			}
		}
    }
}
