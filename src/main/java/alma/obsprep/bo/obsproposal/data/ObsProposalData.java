/*
 * Gives a project's proposal document a business-object face on top of the ObsPhase base. The
 * science goals sit inside an optional ObsPhaseT section, which getCastorGoals and setCastorGoals
 * reach; that section is created only on write. The principal investigator, the co-investigators
 * and the review feedback are wrapped lazily from storage and adopted as children, and
 * referencedBOs lists them through the gettrue getters. wrapObjects registers the proposal under
 * its entity id and queues a proxy that sets this proposal on the referenced project once it is
 * resolved. Copying is refused.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.entity.xmlbinding.obsproject.ObsPhaseT;
import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.ProposalFeedback;

import java.util.Date;
import java.util.List;

/**
 * The proposal document: the phase 1 science goals, the investigators and the feedback of the
 * review. It refers to its project.
 */
public abstract class ObsProposalData extends ObsPhase
{
    /**
     * Cached wrapper of the stored principal investigator. Once it is set, it is returned as is,
     * without rereading storage.
     */
    private Investigator principalInvestigator;
    /**
     * Built once from storage by getCoInvestigator and reused after that.
     */
    private List<Investigator> coInvestigators;
    private ProposalFeedback proposalFeedback;

    protected ObsProposalData(alma.entity.xmlbinding.obsproposal.ObsProposal castorObject)
    {
        super(castorObject);
    }

    static public ObsProposal createObsProposal()
    {
        // The storage object passes through EntityIdFactoryImpl.newEntity before it is wrapped and
        // initialized.
        ObsProposal ret = new ObsProposal(EntityIdFactoryImpl.newEntity(new alma.entity.xmlbinding.obsproposal.ObsProposal()));
        ret.initAsNew();
        return ret;
    }

    @Override
    public alma.entity.xmlbinding.obsproposal.ObsProposal getCastorObject()
    {
        return (alma.entity.xmlbinding.obsproposal.ObsProposal) storageObject;
    }

    @Override
    protected AbstractScienceGoalT[] getCastorGoals()
    {
        ObsPhaseT phase = getCastorObject().getObsPhase();
        // A proposal without an ObsPhase section reads as having no goals, so callers get an empty
        // array rather than null.
        return (phase == null) ? new AbstractScienceGoalT[0] : phase.getAbstractScienceGoal();
    }

    @Override
    protected void setCastorGoals(AbstractScienceGoalT[] goals)
    {
        // The ObsPhase section is created only when goals are written, so reading never adds it.
        if (getCastorObject().getObsPhase() == null)
            getCastorObject().setObsPhase(new ObsPhaseT());
        getCastorObject().getObsPhase().setAbstractScienceGoal(goals);
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    /** Refers to the project this is the proposal of. */
    public void setObsProject(ObsProject newValue)
    {
        // Only the project's reference is stored, not the project itself; null clears it.
        getCastorObject().setObsProjectRef((newValue == null) ? null : newValue.getReference());
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproposal.ObsProposal.obsProject", newValue);
    }

    /** @return the proposal type code, such as "S" (standard) or "V" (VLBI); "" if not set */
    public String getProposalTypeCode()
    {
        String ret = getCastorObject().getProposalTypeCode();
        // A null in storage is reported as an empty string, so string comparisons such as the VLBI
        // check need no null test.
        return (ret == null) ? "" : ret;
    }

    public void setProposalTypeCode(String newValue)
    {
        getCastorObject().setProposalTypeCode(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproposal.ObsProposal.proposalTypeCode", newValue);
    }

    /** @return the time the archive last received the proposal (null if never submitted) */
    public Date getDateReceived()
    {
        return getCastorObject().getDateReceived();
    }

    public boolean hasIsResubmission()
    {
        return getCastorObject().hasIsResubmission();
    }

    public boolean getIsResubmission()
    {
        return getCastorObject().getIsResubmission();
    }

    /** @return the principal investigator as is (could be null) */
    public Investigator gettruePrincipalInvestigator()
    {
        // When storage has a principal investigator, this goes through getPrincipalInvestigator to
        // wrap it. Otherwise it returns the cached field, which is null unless a wrapper already
        // exists, so this getter never creates one.
        return (getCastorObject().getPrincipalInvestigator() == null) ? principalInvestigator : getPrincipalInvestigator();
    }

    /** @return the principal investigator; an empty one is stored when there is none */
    public Investigator getPrincipalInvestigator()
    {
        if (principalInvestigator == null)
        {
            InvestigatorT so = getCastorObject().getPrincipalInvestigator();
            // An empty InvestigatorT is stored before it is wrapped. The wrapper and the document
            // then share one object, and later edits land in storage.
            if (so == null)
            {
                so = new InvestigatorT();
                getCastorObject().setPrincipalInvestigator(so);
            }
            principalInvestigator = new Investigator(so);
            adopt(this, principalInvestigator);
        }
        return principalInvestigator;
    }

    public Investigator[] getCoInvestigator()
    {
        if (coInvestigators == null)
        {
            // adoptAll wraps each stored co-investigator with the Investigator constructor and
            // adopts it; the resulting list is cached.
            coInvestigators = adoptAll(getCastorObject().getCoInvestigator(), Investigator::new);
        }
        // A new array is returned on each call, so changing it does not change the proposal's
        // list.
        return coInvestigators.toArray(new Investigator[0]);
    }

    public Investigator[] gettrueCoInvestigator()
    {
        return getCoInvestigator();
    }

    /** @return the feedback of the review as is (null when there is none) */
    public ProposalFeedback getProposalFeedback()
    {
        // Unlike the principal investigator, a missing feedback is never created. The getter
        // returns null while storage has none.
        if (proposalFeedback == null && getCastorObject().getProposalFeedback() != null)
        {
            proposalFeedback = new ProposalFeedback(getCastorObject().getProposalFeedback());
            adopt(this, proposalFeedback);
        }
        return proposalFeedback;
    }

    public ProposalFeedback gettrueProposalFeedback()
    {
        return getProposalFeedback();
    }

    @Override
    protected ObsProposal invokeCreateUnitialized() throws CopyException
    {
        // Every copy attempt that needs an uninitialized target ends here with a CopyException.
        throw new CopyException("An ObsProposal is not copied");
    }

    /** Registers the proposal under its id and joins it to the project it refers to. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // The key is the entity id with a null second part. The project reference key below is
        // built the same way, so proxies that point at this id can match it.
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
        ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        if (ref != null)
            referrers.add(new ReferenceableProxy<ObsProject>(ReferenceablesMap.key(ref.getEntityId(), null)) {
                @Override
                protected void resolved(ObsProject bo)
                {
                    bo.setObsProposal((ObsProposal) ObsProposalData.this);
                }
            });
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // The investigators and the feedback count as composed parts. The gettrue getters are
            // used, so listing never creates an empty principal investigator.
            if (by == Referring.By.UmlComposition)
            {
                addToCollection(r, gettruePrincipalInvestigator());
                addToCollection(r, gettrueCoInvestigator());
                addToCollection(r, gettrueProposalFeedback());
            }
        }
        return r;
    }
}
