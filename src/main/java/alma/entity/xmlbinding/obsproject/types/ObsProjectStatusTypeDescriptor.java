/*
 * Gives Castor XML the descriptor for ObsProjectStatusType, named ObsProjectStatusType in the
 * Alma/ObsPrep/ObsProject namespace. It adds no field descriptors and extends nothing, so
 * getExtends returns null. The other getters return the constructor's values or the descriptor
 * itself as validator.
 */
package alma.entity.xmlbinding.obsproject.types;

// Class that represents the descriptor for the ObsProjectStatusType object.
public class ObsProjectStatusTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	/**
	 * Left unassigned, so the prefix lookup returns null; identity below is likewise null.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public ObsProjectStatusTypeDescriptor() {
		super(); 
		nsURI = "Alma/ObsPrep/ObsProject";
		xmlName = "ObsProjectStatusType";
	}

	 
	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() { 
		return null; 
	}

	@Override
	public org.exolab.castor.mapping.ClassDescriptor getExtends() { 
		return null; 
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() { 
		return identity;
	}

	@Override
	public java.lang.Class getJavaClass() { 
		return ObsProjectStatusType.class; 
	}

	@Override
	public java.lang.String getNameSpacePrefix() { 
		return nsPrefix; 
	}
	
	@Override
	public java.lang.String getNameSpaceURI() { 
		return nsURI; 
	}

	@Override
	public org.exolab.castor.xml.TypeValidator getValidator() { 
		return this; 
	}

	@Override
	public java.lang.String getXMLName() { 
		return xmlName; 
	}

}
