/*
 * Registers with Castor XML the mapping for CalibrationTargetParametersTIntendedUseType, whose
 * values are constants keyed by strings such as "Bandpass" and resolved through its valueOf. The
 * XML name equals the class name, in the Alma/ObsPrep/ObsProject namespace. No field descriptors
 * or base type are declared, so getExtends returns null.
 */
package alma.entity.xmlbinding.obsproject.types;

// Class that represents the descriptor for the CalibrationTargetParametersTIntendedUseType object.
public class CalibrationTargetParametersTIntendedUseTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	/**
	 * Neither nsPrefix nor identity is assigned, so both related getters return null.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public CalibrationTargetParametersTIntendedUseTypeDescriptor() {
		super(); 
		nsURI = "Alma/ObsPrep/ObsProject";
		xmlName = "CalibrationTargetParametersTIntendedUseType";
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
		return CalibrationTargetParametersTIntendedUseType.class; 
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
