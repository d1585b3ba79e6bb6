/*
 * Describes ExpectedPropertiesTSolarActivityLevelType for Castor XML as the element type
 * ExpectedPropertiesTSolarActivityLevelType in the Alma/ObsPrep/ObsProject namespace. It declares
 * no field descriptors and no base descriptor. The getters return the values fixed in the
 * constructor, the described class, or the descriptor itself as validator.
 */
package alma.entity.xmlbinding.obsproject.types;

// Class that represents the descriptor for the ExpectedPropertiesTSolarActivityLevelType object.
public class ExpectedPropertiesTSolarActivityLevelTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	/**
	 * Never assigned, so getNameSpacePrefix returns null and getIdentity returns null through
	 * identity.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public ExpectedPropertiesTSolarActivityLevelTypeDescriptor() {
		super(); 
		nsURI = "Alma/ObsPrep/ObsProject";
		xmlName = "ExpectedPropertiesTSolarActivityLevelType";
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
		return ExpectedPropertiesTSolarActivityLevelType.class; 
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
