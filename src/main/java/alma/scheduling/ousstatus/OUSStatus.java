package alma.scheduling.ousstatus;

import alma.entity.xmlbinding.ousstatus.OUSStatusRefT;
import alma.entity.xmlbinding.sbstatus.SBStatusRefT;
import alma.entity.xmlbinding.valuetypes.StatusT;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.scheduling.ousstatus.data.OUSStatusData;
import alma.scheduling.sbstatus.SBStatus;
import alma.valuetypes.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OUSStatus extends OUSStatusData {
	
	public OUSStatus(
			final alma.entity.xmlbinding.ousstatus.OUSStatus castorObject) {
		super(castorObject);
	}
	
	/**
	 * Collects SBStatus children of this node and of every descendant, in the order getOUSStatuses
	 * returns them.
	 */
	public List<SBStatus> getSBStatuses () throws UnknownEntityException {
		List<SBStatus> ret = new ArrayList<SBStatus>();
		for ( OUSStatus ouss: getOUSStatuses() ) {
			ret.addAll(Arrays.asList(ouss.getSBStatus()));
		}
		return ret;
	}
	
	/**
	 * Pre-order walk: this node first, then each child's whole subtree in child order. Resolving
	 * children may throw UnknownEntityException.
	 */
	public List<OUSStatus> getOUSStatuses () throws UnknownEntityException {
		List<OUSStatus> ret = new ArrayList<OUSStatus>();
		ret.add(this);
		for ( OUSStatus child: getOUSStatus() ) {
			ret.addAll(child.getOUSStatuses());
		}
		return ret;
	}
	
	/**
	 * Override the plain accessor and add the additional check to replace the
	 * default status if not set by the builder method.
	 * 
	 * @return the business object representation of the OUSStatus
	 */
	@Override
	public Status getStatus() {
		// hold the business object representation of the status
		Status boStatus = gettrueStatus();
		// Built lazily on first call, from the stored Castor status or a fresh default if none
		// exists. It is then cached through setStatus, so later calls return the same object and
		// edits to it are kept.
		if (boStatus == null) {
			// retrieve the Castor object representation of the status
			StatusT castorStatus = getCastorObject().getStatus();
			if (castorStatus == null) {
				boStatus = Status.createStatus();
			} else {
				boStatus = new Status(castorStatus);
			}
			setStatus(boStatus);
		}
		// return the business object representation
		return boStatus;
	}

	/**
	 * Replace an OUSStatus within the list of OUSStatus children. This method
	 * replaces the OUSStatus at the same position it occupied prior to removal.
	 * 
	 * @param ousStatus
	 *            The OUSStatus
	 * @return true if the replace was successful, otherwise false
	 */
	public boolean replaceOUSStatus(final OUSStatus ousStatus) {
		// The entity ID must be non-null. Position i is taken before removal and the new status is
		// re-inserted there. Example: with refs [A, B, C], replacing B removes it and adds the new
		// B at index 1. Returns false when no reference matches.
		final String uid = ousStatus.getEntityID();
		final OUSStatusRefT[] refs = giveOUSStatusChoice().getOUSStatusRef();
		for (int i = 0; i < refs.length; i++) {
			final OUSStatusRefT ref = refs[i];
			if (uid.equals(ref.getEntityId())) {
				removeOUSStatus(ousStatus);
				return addOUSStatus(i, ousStatus);
			}
		}
		return false;
	}

	/**
	 * Replace a SBStatus within the list of SBStatus children. This method
	 * replaces the SBStatus at the same position it occupied prior to removal.
	 * 
	 * @param sbStatus
	 *            The SBStatus
	 * @return true if the replace was successful, otherwise false
	 */
	public boolean replaceSBStatus(final SBStatus sbStatus) {
		// Same ID matching and position rule as replaceOUSStatus, applied to the SBStatus
		// references.
		final String uid = sbStatus.getEntityID();
		final SBStatusRefT[] refs = giveOUSStatusChoice().getSBStatusRef();
		for (int i = 0; i < refs.length; i++) {
			final SBStatusRefT ref = refs[i];
			if (uid.equals(ref.getEntityId())) {
				removeSBStatus(sbStatus);
				return addSBStatus(i, sbStatus);
			}
		}
		return false;
	}
	
	  @Override
	    public OUSStatusRefT getReference()
	    {
	        OUSStatusRefT ret = super.getReference();
	        // hard code for the moment
	        ret.setDocumentVersion("1");
	        return ret;

	    }
}
