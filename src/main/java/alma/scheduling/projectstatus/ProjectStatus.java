package alma.scheduling.projectstatus;

import alma.entity.xmlbinding.projectstatus.ProjectStatusRefT;
import alma.entity.xmlbinding.valuetypes.StatusT;
import alma.scheduling.projectstatus.data.ProjectStatusData;
import alma.valuetypes.Status;

public class ProjectStatus extends ProjectStatusData {

	public ProjectStatus(final alma.entity.xmlbinding.projectstatus.ProjectStatus castorObject) {
		super(castorObject);
	}

	/**
	 * Override the plain accessor and add the additional check to replace the
	 * default status if not set by the builder method.
	 * 
	 * @return the business object representation of the ProjectStatus
	 */
	@Override
	public Status getStatus() {
		// hold the business object representation of the status
		Status boStatus = gettrueStatus();
		// Created once and cached with setStatus, so later calls return the same object. When no
		// Castor status exists, a default is used.
		if (boStatus == null) {
			// retrieve the Castor object representation of the status
			final StatusT castorStatus = getCastorObject().getStatus();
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
	
	@Override
	public ProjectStatusRefT getReference() {
		final ProjectStatusRefT ret = super.getReference();
		// hard code for the moment
		ret.setDocumentVersion("1");
		return ret;
	}
}
