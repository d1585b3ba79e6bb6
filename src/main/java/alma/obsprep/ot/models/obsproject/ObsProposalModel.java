/*
 * Carries a single value, the proposal type code, between an ObsProposal and the editors listening
 * on FID_PROPOSAL_TYPE; publish simply delegates to publishProposalType.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The proposal's type code, which the science-goal pages follow (e.g. VLBI). */
public class ObsProposalModel extends Model {

	public static final FieldID FID_PROPOSAL_TYPE = new FieldID(ObsProposal.class, "proposalTypeCode");

	public ObsProposalModel(ObsProposal proposal) {
		super(proposal);
	}

	public void publishProposalType() {
		ObsProposal p = (ObsProposal) getDocument();
		// A missing proposal still publishes: it sends null instead of skipping the field.
		publish(FID_PROPOSAL_TYPE, p == null ? null : p.getProposalTypeCode());
	}

	@Override
	public void publish() {
		publishProposalType();
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		ObsProposal p = (ObsProposal) getDocument();
		// A String value is expected here, because of the cast; other fields, or having no
		// proposal, leave the document untouched.
		if (p != null && fid.equals(FID_PROPOSAL_TYPE)) {
			p.setProposalTypeCode((String) value);
		}
		return value;
	}
}
