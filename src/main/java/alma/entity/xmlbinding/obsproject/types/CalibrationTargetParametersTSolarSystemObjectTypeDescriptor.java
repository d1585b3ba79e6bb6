/*
 * Maps CalibrationTargetParametersTSolarSystemObjectType for Castor XML under the name
 * CalibrationTargetParametersTSolarSystemObjectType in the Alma/ObsPrep/ObsProject namespace. The
 * constructor sets only that URI and name. Without field descriptors or a parent descriptor,
 * getExtends returns null, and the remaining getters return the stored fields or the described
 * class.
 */
package alma.entity.xmlbinding.obsproject.types;

// Class that represents the descriptor for the CalibrationTargetParametersTSolarSystemObjectType object.
public class CalibrationTargetParametersTSolarSystemObjectTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	/**
	 * Not assigned anywhere here, so getNameSpacePrefix returns null, and getIdentity does too.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public CalibrationTargetParametersTSolarSystemObjectTypeDescriptor() {
		super(); 
		nsURI = "Alma/ObsPrep/ObsProject";
		xmlName = "CalibrationTargetParametersTSolarSystemObjectType";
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
		return CalibrationTargetParametersTSolarSystemObjectType.class; 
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
