/*
 * Tells the Castor XML framework how VisitConstraintT maps to a VisitConstraintT element in the
 * Alma/ObsPrep/ObsProject namespace, built on an AbstractTimingConstraintsTDescriptor that covers
 * the inherited part. The constructor registers one field descriptor per child element (visitId,
 * previousVisitId, requiredDelay). Each descriptor has an anonymous handler that reads and writes
 * the bean through its typed accessors, and a FieldValidator. Castor calls these handlers while
 * marshalling and unmarshalling, and the getters below answer its lookups of class, namespace,
 * name and validator.
 */
package alma.entity.xmlbinding.obsproject;

// Class that represents the descriptor for the VisitConstraintT object.
public class VisitConstraintTDescriptor extends AbstractTimingConstraintsTDescriptor {

	/**
	 * Never assigned here, so getNameSpacePrefix returns null.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	/**
	 * Never assigned here, so getIdentity always falls through to the parent descriptor's
	 * identity.
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public VisitConstraintTDescriptor() {
		super(); 
		// Links a fresh parent descriptor without copying its fields into this one, so getExtends
		// reports it as the base type while the descriptors added below stay this class's own.
		setExtendsWithoutFlatten(new AbstractTimingConstraintsTDescriptor());
		nsURI = "Alma/ObsPrep/ObsProject";
		xmlName = "VisitConstraintT";
		// With a sequence compositor, child elements follow the order in which their descriptors
		// are added below: visitId, then previousVisitId, then requiredDelay.
		setCompositorAsSequence();
		 

		 
		 
		// These three locals are reused for every field, so each descriptor must receive its
		// handler and validator before desc is reassigned for the next one.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
		org.exolab.castor.xml.XMLFieldHandler             handler        = null;
		org.exolab.castor.xml.FieldValidator              fieldValidator = null;
		
		 
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( int.class, "_visitId", "visitId", org.exolab.castor.xml.NodeType.Element);
		handler = new org.exolab.castor.xml.XMLFieldHandler() {
			public java.lang.Object getValue( java.lang.Object object ) throws java.lang.IllegalStateException {
				VisitConstraintT target = (VisitConstraintT) object;
				// Returning null for an unset int lets Castor treat the element as absent, since a
				// primitive 0 could not be told apart from no value.
				if(!target.hasVisitId()) { return null; }
				return new java.lang.Integer(target.getVisitId());
			}
			public void setValue( java.lang.Object object, java.lang.Object value) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {				
				try{					
					VisitConstraintT target = (VisitConstraintT) object;
					// A null value leaves visitId unchanged; a failed cast or setter is rethrown
					// as IllegalStateException carrying only the original exception's text.
					if (value == null) { return; }
					target.setVisitId( ((java.lang.Integer) value).intValue());
				} catch (java.lang.Exception ex) { throw new java.lang.IllegalStateException(ex.toString()); }
			}
			public java.lang.Object newInstance( java.lang.Object parent ) {	return null;  }
		};
		desc.setHandler(handler);
		desc.setNameSpaceURI("Alma/ObsPrep/ObsProject");
		// visitId must be present; together with setMinOccurs(1) below, validation fails when the
		// element is missing.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		
		// Validation code for:	_visitId
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		
		{ //-- local scope
		
		org.exolab.castor.xml.validators.IntegerValidator visitIdValidator = new org.exolab.castor.xml.validators.IntegerValidator();
		fieldValidator.setValidator(visitIdValidator);
		desc.setValidator(fieldValidator);
		}
		 
		// Unlike visitId, previousVisitId is neither marked required nor given setMinOccurs, so it
		// may be absent.
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( int.class, "_previousVisitId", "previousVisitId", org.exolab.castor.xml.NodeType.Element);
		handler = new org.exolab.castor.xml.XMLFieldHandler() {
			public java.lang.Object getValue( java.lang.Object object ) throws java.lang.IllegalStateException {
				VisitConstraintT target = (VisitConstraintT) object;
				if(!target.hasPreviousVisitId()) { return null; }
				return new java.lang.Integer(target.getPreviousVisitId());
			}
			public void setValue( java.lang.Object object, java.lang.Object value) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {				
				try{					
					VisitConstraintT target = (VisitConstraintT) object;
					// if null, use delete method for optional primitives					
					if (value == null) { target.deletePreviousVisitId(); return; }
					target.setPreviousVisitId( ((java.lang.Integer) value).intValue());
				} catch (java.lang.Exception ex) { throw new java.lang.IllegalStateException(ex.toString()); }
			}
			public java.lang.Object newInstance( java.lang.Object parent ) {	return null;  }
		};
		desc.setHandler(handler);
		desc.setNameSpaceURI("Alma/ObsPrep/ObsProject");
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		
		// Validation code for:	_previousVisitId
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		
		{ //-- local scope
		
		org.exolab.castor.xml.validators.IntegerValidator previousVisitIdValidator = new org.exolab.castor.xml.validators.IntegerValidator();
		fieldValidator.setValidator(previousVisitIdValidator);
		desc.setValidator(fieldValidator);
		}
		 
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( alma.entity.xmlbinding.valuetypes.TimeT.class, "_requiredDelay", "requiredDelay", org.exolab.castor.xml.NodeType.Element);
		handler = new org.exolab.castor.xml.XMLFieldHandler() {
			public java.lang.Object getValue( java.lang.Object object ) throws java.lang.IllegalStateException {
				VisitConstraintT target = (VisitConstraintT) object;
				return target.getRequiredDelay();
			}
			public void setValue( java.lang.Object object, java.lang.Object value) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {				
				try{					
					VisitConstraintT target = (VisitConstraintT) object;
					// The value goes straight to setRequiredDelay with no null check, unlike the
					// two int handlers.
					target.setRequiredDelay( (alma.entity.xmlbinding.valuetypes.TimeT) value);
				} catch (java.lang.Exception ex) { throw new java.lang.IllegalStateException(ex.toString()); }
			}
			// Supplies an empty TimeT for Castor to fill while unmarshalling requiredDelay; the
			// int handlers return null here because their values arrive boxed rather than built.
			public java.lang.Object newInstance( java.lang.Object parent ) {	return new alma.entity.xmlbinding.valuetypes.TimeT(); }
		};
		desc.setHandler(handler);
		desc.setNameSpaceURI("Alma/ObsPrep/ObsProject");
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		
		// Validation code for:	_requiredDelay
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		
		{ //-- local scope
		
		// No minimum occurrence and no type validator are set for requiredDelay.
		desc.setValidator(fieldValidator);
		}
	}

	 
	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() { 
		return null; 
	}

	@Override
	public org.exolab.castor.mapping.ClassDescriptor getExtends() { 
		return super.getExtends(); 
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() { 
		if (identity == null) { return super.getIdentity();  }
		return identity;
	}

	@Override
	public java.lang.Class getJavaClass() { 
		return VisitConstraintT.class; 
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
		// The descriptor validates instances itself, since XMLClassDescriptorImpl is a
		// TypeValidator.
		return this; 
	}

	@Override
	public java.lang.String getXMLName() { 
		return xmlName; 
	}

}
