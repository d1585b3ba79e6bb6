package alma.obsprep.ot.boEditors;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.Map;
import java.util.WeakHashMap;

/** What all science-goal wizards share. */
public abstract class AbstractWizard extends Wizard {

	/** Phase 1 goals have no ObsUnitSet of their own: their SBs go to one plan per proposal. */
	private static final Map<ObsProposal, ObsUnitSet> phase1Plans = new WeakHashMap<ObsProposal, ObsUnitSet>();

	/** @return the ObsUnitSet holding the SBs generated for the proposal's goals, made on first use */
	public static synchronized ObsUnitSet getPlanForPhase1SBs(ObsProposal proposal) {
		// The method is synchronized and the map uses computeIfAbsent, so every call for one
		// proposal gets the same plan. Keys are weak, so the entry of a proposal held nowhere else
		// can vanish.
		return phase1Plans.computeIfAbsent(proposal, p -> {
			ObsUnitSet plan = ObsUnitSet.createObsUnitSet();
			plan.setName("Phase 1 SBs");
			return plan;
		});
	}
}
