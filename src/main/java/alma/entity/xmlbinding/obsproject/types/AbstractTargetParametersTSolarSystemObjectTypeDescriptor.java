/*
 * Supplies Castor XML with the class-level mapping for
 * AbstractTargetParametersTSolarSystemObjectType, with the XML name
 * AbstractTargetParametersTSolarSystemObjectType in the Alma/ObsPrep/ObsProject namespace. No
 * field descriptors or base type are registered, so getExtends returns null. Each getter returns a
 * constant or a value fixed in the constructor.
 */
package alma.entity.xmlbinding.obsproject.types;

// Class that represents the descriptor for the AbstractTargetParametersTSolarSystemObjectType object.
public class AbstractTargetParametersTSolarSystemObjectTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	/**
	 * nsPrefix and identity are never assigned, so the prefix and identity lookups return null.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public AbstractTargetParametersTSolarSystemObjectTypeDescriptor() {
		super(); 
		nsURI = "Alma/ObsPrep/ObsProject";
		xmlName = "AbstractTargetParametersTSolarSystemObjectType";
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
		return AbstractTargetParametersTSolarSystemObjectType.class; 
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
