package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly and bypasses the accessors. The
 * null-to-false defaults and the lazy list creation below therefore never affect what is
 * marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "telescopePolicies", "telescopeCapabilities", "scheduleBlockConfiguration", "arrayConfigurations", "shadowing" })
@XmlRootElement(name = "OTConfiguration")
public class OTConfiguration {

	// The required flag shapes the schema that JAXB generates. When a document is unmarshalled
	// without schema validation, a missing element simply leaves this field null, so readers of
	// these getters must handle null.
	@XmlElement(name = "TelescopePolicies", required = true)
	protected TelescopePolicies telescopePolicies;
	@XmlElement(name = "TelescopeCapabilities", required = true)
	protected TelescopeCapabilities telescopeCapabilities;
	@XmlElement(name = "ScheduleBlockConfiguration", required = true)
	protected ScheduleBlockConfiguration scheduleBlockConfiguration;
	@XmlElement(name = "ArrayConfigurations", required = true)
	protected ArrayConfigurations arrayConfigurations;
	@XmlElement(name = "Shadowing", required = true)
	protected Shadowing shadowing;

	/**
	 * Gets the value of the telescopePolicies property.
	 * 
	 * @return possible object is {@link OTConfiguration.TelescopePolicies }
	 */
	public TelescopePolicies getTelescopePolicies() {
		return telescopePolicies;
	}

	/**
	 * Sets the value of the telescopePolicies property.
	 * 
	 * @param value allowed object is {@link OTConfiguration.TelescopePolicies }
	 */
	public void setTelescopePolicies(TelescopePolicies value) {
		this.telescopePolicies = value;
	}

	/**
	 * Gets the value of the telescopeCapabilities property.
	 * 
	 * @return possible object is {@link OTConfiguration.TelescopeCapabilities }
	 */
	public TelescopeCapabilities getTelescopeCapabilities() {
		return telescopeCapabilities;
	}

	/**
	 * Sets the value of the telescopeCapabilities property.
	 * 
	 * @param value allowed object is {@link OTConfiguration.TelescopeCapabilities }
	 */
	public void setTelescopeCapabilities(TelescopeCapabilities value) {
		this.telescopeCapabilities = value;
	}

	/**
	 * Gets the value of the scheduleBlockConfiguration property.
	 * 
	 * @return possible object is {@link OTConfiguration.ScheduleBlockConfiguration }
	 */
	public ScheduleBlockConfiguration getScheduleBlockConfiguration() {
		return scheduleBlockConfiguration;
	}

	/**
	 * Sets the value of the scheduleBlockConfiguration property.
	 * 
	 * @param value allowed object is {@link OTConfiguration.ScheduleBlockConfiguration }
	 */
	public void setScheduleBlockConfiguration(ScheduleBlockConfiguration value) {
		this.scheduleBlockConfiguration = value;
	}

	/**
	 * Gets the value of the arrayConfigurations property.
	 * 
	 * @return possible object is {@link OTConfiguration.ArrayConfigurations }
	 */
	public ArrayConfigurations getArrayConfigurations() {
		return arrayConfigurations;
	}

	/**
	 * Sets the value of the arrayConfigurations property.
	 * 
	 * @param value allowed object is {@link OTConfiguration.ArrayConfigurations }
	 */
	public void setArrayConfigurations(ArrayConfigurations value) {
		this.arrayConfigurations = value;
	}

	/**
	 * Gets the value of the shadowing property.
	 * 
	 * @return possible object is {@link OTConfiguration.Shadowing }
	 */
	public Shadowing getShadowing() {
		return shadowing;
	}

	/**
	 * Sets the value of the shadowing property.
	 * 
	 * @param value allowed object is {@link OTConfiguration.Shadowing }
	 */
	public void setShadowing(Shadowing value) {
		this.shadowing = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "arrayConfiguration" })
	public static class ArrayConfigurations {

		@XmlElement(name = "ArrayConfiguration", required = true)
		protected List<ArrayConfiguration> arrayConfiguration;

		/**
		 * Gets the value of the arrayConfiguration property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the arrayConfiguration property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getArrayConfiguration().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link OTConfiguration.ArrayConfigurations.ArrayConfiguration }
		 * 
		 * 
		 */
		public List<ArrayConfiguration> getArrayConfiguration() {
			// Creation is lazy, so this getter never returns null. The returned list is the stored
			// list itself, and changes to it are marshalled.
			if (arrayConfiguration == null) {
				arrayConfiguration = new ArrayList<ArrayConfiguration>();
			}
			return this.arrayConfiguration;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "arrayMultiplier", "configurationType", "validReceiverBand" })
		public static class ArrayConfiguration {

			// The element is required, but with field access a null or empty list marshals as no
			// ArrayMultiplier elements at all.
			@XmlElement(name = "ArrayMultiplier", required = true)
			protected List<ArrayMultiplierType> arrayMultiplier;
			// This is an enum written as its string form. An unknown value in the input typically
			// unmarshals to null rather than failing.
			@XmlElement(name = "ConfigurationType", required = true)
			@XmlSchemaType(name = "string")
			protected ArrayConfigurationType configurationType;
			// The schema type is nonNegativeInteger, but the Java type is Integer. No range check
			// happens here, so negative values pass through setters and list adds.
			@XmlElement(name = "ValidReceiverBand", type = Integer.class)
			@XmlSchemaType(name = "nonNegativeInteger")
			protected List<Integer> validReceiverBand;
			// This is a primitive int, so an absent attribute leaves 0 and cannot be told apart
			// from an explicit 0.
			@XmlAttribute(name = "configurationNumber", required = true)
			protected int configurationNumber;
			// This is a primitive boolean, so an absent attribute reads as false.
			@XmlAttribute(name = "isACAAllowed", required = true)
			protected boolean isACAAllowed;
			@XmlAttribute(name = "configurationName", required = true)
			protected String configurationName;
			// This is a wrapper Boolean so that absence stays distinguishable in the field, even
			// though the getter collapses it to false.
			@XmlAttribute(name = "isLongBaselineConfiguration")
			protected Boolean isLongBaselineConfiguration;
			@XmlAttribute(name = "isShadowingAdjusted")
			protected Boolean isShadowingAdjusted;
			@XmlAttribute(name = "compactConfiguration")
			protected String compactConfiguration;
			// This is a primitive double, so it is 0.0 when the attribute is absent. Nothing here
			// checks that it is at least minBaseline.
			@XmlAttribute(name = "maxBaseline", required = true)
			protected double maxBaseline;
			// This is 0.0 when the attribute is absent, and nothing here orders it against
			// maxBaseline.
			@XmlAttribute(name = "minBaseline", required = true)
			protected double minBaseline;
			@XmlAttribute(name = "isSolarConfiguration")
			protected Boolean isSolarConfiguration;
			@XmlAttribute(name = "isVLBIConfiguration")
			protected Boolean isVLBIConfiguration;

			/**
			 * Gets the value of the arrayMultiplier property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the arrayMultiplier property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getArrayMultiplier().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link ArrayMultiplierType }
			 * 
			 * 
			 */
			public List<ArrayMultiplierType> getArrayMultiplier() {
				// This never returns null. Additions go straight into the object.
				if (arrayMultiplier == null) {
					arrayMultiplier = new ArrayList<ArrayMultiplierType>();
				}
				return this.arrayMultiplier;
			}

			/**
			 * Gets the value of the configurationType property.
			 * 
			 * @return possible object is {@link ArrayConfigurationType }
			 */
			public ArrayConfigurationType getConfigurationType() {
				return configurationType;
			}

			/**
			 * Sets the value of the configurationType property.
			 * 
			 * @param value allowed object is {@link ArrayConfigurationType }
			 */
			public void setConfigurationType(ArrayConfigurationType value) {
				this.configurationType = value;
			}

			/**
			 * Gets the value of the validReceiverBand property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the validReceiverBand property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getValidReceiverBand().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link Integer }
			 * 
			 * 
			 */
			public List<Integer> getValidReceiverBand() {
				// This never returns null. The field itself stays null until the first call.
				if (validReceiverBand == null) {
					validReceiverBand = new ArrayList<Integer>();
				}
				return this.validReceiverBand;
			}

			/**
			 * Gets the value of the configurationNumber property.
			 * 
			 */
			public int getConfigurationNumber() {
				return configurationNumber;
			}

			/**
			 * Sets the value of the configurationNumber property.
			 * 
			 */
			public void setConfigurationNumber(int value) {
				this.configurationNumber = value;
			}

			/**
			 * Gets the value of the isACAAllowed property.
			 * 
			 */
			public boolean isIsACAAllowed() {
				return isACAAllowed;
			}

			/**
			 * Sets the value of the isACAAllowed property.
			 * 
			 */
			public void setIsACAAllowed(boolean value) {
				this.isACAAllowed = value;
			}

			/**
			 * Gets the value of the configurationName property.
			 * 
			 * @return possible object is {@link String }
			 */
			public String getConfigurationName() {
				return configurationName;
			}

			/**
			 * Sets the value of the configurationName property.
			 * 
			 * @param value allowed object is {@link String }
			 */
			public void setConfigurationName(String value) {
				this.configurationName = value;
			}

			/**
			 * Gets the value of the isLongBaselineConfiguration property.
			 * 
			 * @return possible object is {@link Boolean }
			 */
			public boolean isIsLongBaselineConfiguration() {
				// A null value means the optional attribute was absent, and it reads as false. The
				// setter still accepts null, which drops the attribute again on output.
				if (isLongBaselineConfiguration == null) {
					return false;
				} else {
					return isLongBaselineConfiguration;
				}
			}

			/**
			 * Sets the value of the isLongBaselineConfiguration property.
			 * 
			 * @param value allowed object is {@link Boolean }
			 */
			public void setIsLongBaselineConfiguration(Boolean value) {
				this.isLongBaselineConfiguration = value;
			}

			/**
			 * Gets the value of the isShadowingAdjusted property.
			 * 
			 * @return possible object is {@link Boolean }
			 */
			public boolean isIsShadowingAdjusted() {
				// A null value means the attribute was absent, and it is reported as false, the
				// same as an explicit false.
				if (isShadowingAdjusted == null) {
					return false;
				} else {
					return isShadowingAdjusted;
				}
			}

			/**
			 * Sets the value of the isShadowingAdjusted property.
			 * 
			 * @param value allowed object is {@link Boolean }
			 */
			public void setIsShadowingAdjusted(Boolean value) {
				this.isShadowingAdjusted = value;
			}

			/**
			 * Gets the value of the compactConfiguration property.
			 * 
			 * @return possible object is {@link String }
			 */
			public String getCompactConfiguration() {
				return compactConfiguration;
			}

			/**
			 * Sets the value of the compactConfiguration property.
			 * 
			 * @param value allowed object is {@link String }
			 */
			public void setCompactConfiguration(String value) {
				this.compactConfiguration = value;
			}

			/**
			 * Gets the value of the maxBaseline property.
			 * 
			 */
			public double getMaxBaseline() {
				return maxBaseline;
			}

			/**
			 * Sets the value of the maxBaseline property.
			 * 
			 */
			public void setMaxBaseline(double value) {
				this.maxBaseline = value;
			}

			/**
			 * Gets the value of the minBaseline property.
			 * 
			 */
			public double getMinBaseline() {
				return minBaseline;
			}

			/**
			 * Sets the value of the minBaseline property.
			 * 
			 */
			public void setMinBaseline(double value) {
				this.minBaseline = value;
			}

			/**
			 * Gets the value of the isSolarConfiguration property.
			 * 
			 * @return possible object is {@link Boolean }
			 */
			public boolean isIsSolarConfiguration() {
				// An absent attribute (null) is reported as false.
				if (isSolarConfiguration == null) {
					return false;
				} else {
					return isSolarConfiguration;
				}
			}

			/**
			 * Sets the value of the isSolarConfiguration property.
			 * 
			 * @param value allowed object is {@link Boolean }
			 */
			public void setIsSolarConfiguration(Boolean value) {
				this.isSolarConfiguration = value;
			}

			/**
			 * Gets the value of the isVLBIConfiguration property.
			 * 
			 * @return possible object is {@link Boolean }
			 */
			public boolean isIsVLBIConfiguration() {
				// An absent attribute (null) is reported as false.
				if (isVLBIConfiguration == null) {
					return false;
				} else {
					return isVLBIConfiguration;
				}
			}

			/**
			 * Sets the value of the isVLBIConfiguration property.
			 * 
			 * @param value allowed object is {@link Boolean }
			 */
			public void setIsVLBIConfiguration(Boolean value) {
				this.isVLBIConfiguration = value;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "tpAmpCalSBBands" })
	public static class ScheduleBlockConfiguration {

		@XmlElement(name = "TPAmpCalSBBands", required = true)
		protected TPAmpCalSBBands tpAmpCalSBBands;

		/**
		 * Gets the value of the tpAmpCalSBBands property.
		 * 
		 * @return possible object is {@link OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands }
		 */
		public TPAmpCalSBBands getTPAmpCalSBBands() {
			return tpAmpCalSBBands;
		}

		/**
		 * Sets the value of the tpAmpCalSBBands property.
		 * 
		 * @param value allowed object is {@link OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands }
		 */
		public void setTPAmpCalSBBands(TPAmpCalSBBands value) {
			this.tpAmpCalSBBands = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "receiverBand" })
		public static class TPAmpCalSBBands {

			// The values are declared nonNegativeInteger but are held as Integer without any
			// check.
			@XmlElement(name = "ReceiverBand", type = Integer.class)
			@XmlSchemaType(name = "nonNegativeInteger")
			protected List<Integer> receiverBand;

			/**
			 * Gets the value of the receiverBand property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the receiverBand property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getReceiverBand().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link Integer }
			 * 
			 * 
			 */
			public List<Integer> getReceiverBand() {
				// This never returns null. The returned list is the live list.
				if (receiverBand == null) {
					receiverBand = new ArrayList<Integer>();
				}
				return this.receiverBand;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "configuration" })
	public static class Shadowing {

		// This holds plain strings. Nothing here ties them to the configurationName values in
		// ArrayConfigurations.
		@XmlElement(name = "Configuration", required = true)
		protected List<String> configuration;

		/**
		 * Gets the value of the configuration property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the configuration property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getConfiguration().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link String }
		 * 
		 * 
		 */
		public List<String> getConfiguration() {
			// This never returns null. The returned list is the live list.
			if (configuration == null) {
				configuration = new ArrayList<String>();
			}
			return this.configuration;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "noOf12MAntennas", "noOf7MAntennas", "noOfTPAntennas", "antennaBandAssignment", "antennaBandAssignmentForDataRates", "elevationLimit", "standardObservingModeList", "standardHolographyFrequencies", "availableReceiverBands",
		"availableCorrelatorModes", "maxNumberSPWs", "minElevationWarning", "maxElevationWarning", "minElevationWarningThreshold", "fullPolarisationAllowed", "fullPolarisationRestricted", "standardContinuumLO1Frequencies",
		"standardContinuumLO1PolarisationFrequencies", "standardVLBIFrequencies", "spectralScanReceiverBands", "standardSolarFrequencies" })
	public static class TelescopeCapabilities {

		// The XML name uses a lower-case "m" (NoOf12mAntennas) while the Java field uses "M". The
		// annotation name is what governs the XML.
		@XmlElement(name = "NoOf12mAntennas", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger noOf12MAntennas;
		// The XML name is NoOf7mAntennas and differs from the field name. A BigInteger allows
		// null, which marks an absent element, and its sign is not checked.
		@XmlElement(name = "NoOf7mAntennas", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger noOf7MAntennas;
		// This is null when absent. The setter does not enforce the nonNegativeInteger constraint.
		@XmlElement(name = "NoOfTPAntennas", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger noOfTPAntennas;
		// The same AntennaAssignment type serves both this element and the data-rate variant
		// below. Each element is stored independently.
		@XmlElement(name = "AntennaBandAssignment", required = true)
		protected AntennaAssignment antennaBandAssignment;
		@XmlElement(name = "AntennaBandAssignmentForDataRates", required = true)
		protected AntennaAssignment antennaBandAssignmentForDataRates;
		@XmlElement(name = "ElevationLimit", required = true)
		protected Angle elevationLimit;
		@XmlElement(name = "StandardObservingModeList", required = true)
		protected String standardObservingModeList;
		@XmlElement(name = "StandardHolographyFrequencies", required = true)
		protected FrequencyList standardHolographyFrequencies;
		@XmlElement(name = "AvailableReceiverBands", required = true)
		protected AvailableReceiverBands availableReceiverBands;
		@XmlElement(name = "AvailableCorrelatorModes", required = true)
		protected AvailableCorrelatorModes availableCorrelatorModes;
		// The schema type is positiveInteger, but the setter accepts zero, negative values and
		// null alike.
		@XmlElement(name = "MaxNumberSPWs", required = true)
		@XmlSchemaType(name = "positiveInteger")
		protected BigInteger maxNumberSPWs;
		// The three elevation warning angles are independent fields. Nothing here enforces any
		// ordering among them.
		@XmlElement(name = "MinElevationWarning", required = true)
		protected Angle minElevationWarning;
		@XmlElement(name = "MaxElevationWarning", required = true)
		protected Angle maxElevationWarning;
		@XmlElement(name = "MinElevationWarningThreshold", required = true)
		protected Angle minElevationWarningThreshold;
		// This element is optional, but the field is a primitive boolean, so absence reads as
		// false.
		@XmlElement(name = "FullPolarisationAllowed")
		protected boolean fullPolarisationAllowed;
		// Absence reads as false, the same as an explicit false.
		@XmlElement(name = "FullPolarisationRestricted")
		protected boolean fullPolarisationRestricted;
		@XmlElement(name = "StandardContinuumLO1Frequencies", required = true)
		protected FrequencyList standardContinuumLO1Frequencies;
		@XmlElement(name = "StandardContinuumLO1PolarisationFrequencies", required = true)
		protected FrequencyList standardContinuumLO1PolarisationFrequencies;
		@XmlElement(name = "StandardVLBIFrequencies", required = true)
		protected StandardVLBIFrequencies standardVLBIFrequencies;
		@XmlElement(name = "SpectralScanReceiverBands", required = true)
		protected SpectralScanReceiverBands spectralScanReceiverBands;
		@XmlElement(name = "StandardSolarFrequencies", required = true)
		protected FrequencyList standardSolarFrequencies;

		/**
		 * Gets the value of the noOf12MAntennas property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getNoOf12MAntennas() {
			return noOf12MAntennas;
		}

		/**
		 * Sets the value of the noOf12MAntennas property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setNoOf12MAntennas(BigInteger value) {
			this.noOf12MAntennas = value;
		}

		/**
		 * Gets the value of the noOf7MAntennas property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getNoOf7MAntennas() {
			return noOf7MAntennas;
		}

		/**
		 * Sets the value of the noOf7MAntennas property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setNoOf7MAntennas(BigInteger value) {
			this.noOf7MAntennas = value;
		}

		/**
		 * Gets the value of the noOfTPAntennas property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getNoOfTPAntennas() {
			return noOfTPAntennas;
		}

		/**
		 * Sets the value of the noOfTPAntennas property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setNoOfTPAntennas(BigInteger value) {
			this.noOfTPAntennas = value;
		}

		/**
		 * Gets the value of the antennaBandAssignment property.
		 * 
		 * @return possible object is {@link AntennaAssignment }
		 */
		public AntennaAssignment getAntennaBandAssignment() {
			return antennaBandAssignment;
		}

		/**
		 * Sets the value of the antennaBandAssignment property.
		 * 
		 * @param value allowed object is {@link AntennaAssignment }
		 */
		public void setAntennaBandAssignment(AntennaAssignment value) {
			this.antennaBandAssignment = value;
		}

		/**
		 * Gets the value of the antennaBandAssignmentForDataRates property.
		 * 
		 * @return possible object is {@link AntennaAssignment }
		 */
		public AntennaAssignment getAntennaBandAssignmentForDataRates() {
			return antennaBandAssignmentForDataRates;
		}

		/**
		 * Sets the value of the antennaBandAssignmentForDataRates property.
		 * 
		 * @param value allowed object is {@link AntennaAssignment }
		 */
		public void setAntennaBandAssignmentForDataRates(AntennaAssignment value) {
			this.antennaBandAssignmentForDataRates = value;
		}

		/**
		 * Gets the value of the elevationLimit property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getElevationLimit() {
			return elevationLimit;
		}

		/**
		 * Sets the value of the elevationLimit property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setElevationLimit(Angle value) {
			this.elevationLimit = value;
		}

		/**
		 * Gets the value of the standardObservingModeList property.
		 * 
		 * @return possible object is {@link String }
		 */
		public String getStandardObservingModeList() {
			return standardObservingModeList;
		}

		/**
		 * Sets the value of the standardObservingModeList property.
		 * 
		 * @param value allowed object is {@link String }
		 */
		public void setStandardObservingModeList(String value) {
			this.standardObservingModeList = value;
		}

		/**
		 * Gets the value of the standardHolographyFrequencies property.
		 * 
		 * @return possible object is {@link FrequencyList }
		 */
		public FrequencyList getStandardHolographyFrequencies() {
			return standardHolographyFrequencies;
		}

		/**
		 * Sets the value of the standardHolographyFrequencies property.
		 * 
		 * @param value allowed object is {@link FrequencyList }
		 */
		public void setStandardHolographyFrequencies(FrequencyList value) {
			this.standardHolographyFrequencies = value;
		}

		/**
		 * Gets the value of the availableReceiverBands property.
		 * 
		 * @return possible object is {@link AvailableReceiverBands }
		 */
		public AvailableReceiverBands getAvailableReceiverBands() {
			return availableReceiverBands;
		}

		/**
		 * Sets the value of the availableReceiverBands property.
		 * 
		 * @param value allowed object is {@link AvailableReceiverBands }
		 */
		public void setAvailableReceiverBands(AvailableReceiverBands value) {
			this.availableReceiverBands = value;
		}

		/**
		 * Gets the value of the availableCorrelatorModes property.
		 * 
		 * @return possible object is {@link AvailableCorrelatorModes }
		 */
		public AvailableCorrelatorModes getAvailableCorrelatorModes() {
			return availableCorrelatorModes;
		}

		/**
		 * Sets the value of the availableCorrelatorModes property.
		 * 
		 * @param value allowed object is {@link AvailableCorrelatorModes }
		 */
		public void setAvailableCorrelatorModes(AvailableCorrelatorModes value) {
			this.availableCorrelatorModes = value;
		}

		/**
		 * Gets the value of the maxNumberSPWs property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxNumberSPWs() {
			return maxNumberSPWs;
		}

		/**
		 * Sets the value of the maxNumberSPWs property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxNumberSPWs(BigInteger value) {
			this.maxNumberSPWs = value;
		}

		/**
		 * Gets the value of the minElevationWarning property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getMinElevationWarning() {
			return minElevationWarning;
		}

		/**
		 * Sets the value of the minElevationWarning property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setMinElevationWarning(Angle value) {
			this.minElevationWarning = value;
		}

		/**
		 * Gets the value of the maxElevationWarning property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getMaxElevationWarning() {
			return maxElevationWarning;
		}

		/**
		 * Sets the value of the maxElevationWarning property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setMaxElevationWarning(Angle value) {
			this.maxElevationWarning = value;
		}

		/**
		 * Gets the value of the minElevationWarningThreshold property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getMinElevationWarningThreshold() {
			return minElevationWarningThreshold;
		}

		/**
		 * Sets the value of the minElevationWarningThreshold property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setMinElevationWarningThreshold(Angle value) {
			this.minElevationWarningThreshold = value;
		}

		/**
		 * Gets the value of the fullPolarisationAllowed property.
		 * 
		 */
		public boolean isFullPolarisationAllowed() {
			return fullPolarisationAllowed;
		}

		/**
		 * Sets the value of the fullPolarisationAllowed property.
		 * 
		 */
		public void setFullPolarisationAllowed(boolean value) {
			this.fullPolarisationAllowed = value;
		}

		/**
		 * Gets the value of the fullPolarisationRestricted property.
		 * 
		 */
		public boolean isFullPolarisationRestricted() {
			return fullPolarisationRestricted;
		}

		/**
		 * Sets the value of the fullPolarisationRestricted property.
		 * 
		 */
		public void setFullPolarisationRestricted(boolean value) {
			this.fullPolarisationRestricted = value;
		}

		/**
		 * Gets the value of the standardContinuumLO1Frequencies property.
		 * 
		 * @return possible object is {@link FrequencyList }
		 */
		public FrequencyList getStandardContinuumLO1Frequencies() {
			return standardContinuumLO1Frequencies;
		}

		/**
		 * Sets the value of the standardContinuumLO1Frequencies property.
		 * 
		 * @param value allowed object is {@link FrequencyList }
		 */
		public void setStandardContinuumLO1Frequencies(FrequencyList value) {
			this.standardContinuumLO1Frequencies = value;
		}

		/**
		 * Gets the value of the standardContinuumLO1PolarisationFrequencies property.
		 * 
		 * @return possible object is {@link FrequencyList }
		 */
		public FrequencyList getStandardContinuumLO1PolarisationFrequencies() {
			return standardContinuumLO1PolarisationFrequencies;
		}

		/**
		 * Sets the value of the standardContinuumLO1PolarisationFrequencies property.
		 * 
		 * @param value allowed object is {@link FrequencyList }
		 */
		public void setStandardContinuumLO1PolarisationFrequencies(FrequencyList value) {
			this.standardContinuumLO1PolarisationFrequencies = value;
		}

		/**
		 * Gets the value of the standardVLBIFrequencies property.
		 * 
		 * @return possible object is {@link StandardVLBIFrequencies }
		 */
		public StandardVLBIFrequencies getStandardVLBIFrequencies() {
			return standardVLBIFrequencies;
		}

		/**
		 * Sets the value of the standardVLBIFrequencies property.
		 * 
		 * @param value allowed object is {@link StandardVLBIFrequencies }
		 */
		public void setStandardVLBIFrequencies(StandardVLBIFrequencies value) {
			this.standardVLBIFrequencies = value;
		}

		/**
		 * Gets the value of the spectralScanReceiverBands property.
		 * 
		 * @return possible object is {@link SpectralScanReceiverBands }
		 */
		public SpectralScanReceiverBands getSpectralScanReceiverBands() {
			return spectralScanReceiverBands;
		}

		/**
		 * Sets the value of the spectralScanReceiverBands property.
		 * 
		 * @param value allowed object is {@link SpectralScanReceiverBands }
		 */
		public void setSpectralScanReceiverBands(SpectralScanReceiverBands value) {
			this.spectralScanReceiverBands = value;
		}

		/**
		 * Gets the value of the standardSolarFrequencies property.
		 * 
		 * @return possible object is {@link FrequencyList }
		 */
		public FrequencyList getStandardSolarFrequencies() {
			return standardSolarFrequencies;
		}

		/**
		 * Sets the value of the standardSolarFrequencies property.
		 * 
		 * @param value allowed object is {@link FrequencyList }
		 */
		public void setStandardSolarFrequencies(FrequencyList value) {
			this.standardSolarFrequencies = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "mode" })
		public static class AvailableCorrelatorModes {

			// The values are declared positiveInteger, but the list accepts any BigInteger,
			// including null.
			@XmlElement(name = "Mode", required = true)
			@XmlSchemaType(name = "positiveInteger")
			protected List<BigInteger> mode;

			/**
			 * Gets the value of the mode property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the mode property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getMode().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link BigInteger }
			 * 
			 * 
			 */
			public List<BigInteger> getMode() {
				// This never returns null. The returned list is the live list.
				if (mode == null) {
					mode = new ArrayList<BigInteger>();
				}
				return this.mode;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "band" })
		public static class AvailableReceiverBands {

			// These values are enum constants written as strings. This class has the same shape as
			// SpectralScanReceiverBands but is a distinct type, so the two are not
			// interchangeable.
			@XmlElement(name = "Band", required = true)
			@XmlSchemaType(name = "string")
			protected List<ValidBandTag> band;

			/**
			 * Gets the value of the band property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the band property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getBand().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link ValidBandTag }
			 * 
			 * 
			 */
			public List<ValidBandTag> getBand() {
				// This never returns null. The returned list is the live list.
				if (band == null) {
					band = new ArrayList<ValidBandTag>();
				}
				return this.band;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "band" })
		public static class SpectralScanReceiverBands {

			// This has the same element name and type as AvailableReceiverBands but is kept
			// separate, so one list can change without affecting the other.
			@XmlElement(name = "Band", required = true)
			@XmlSchemaType(name = "string")
			protected List<ValidBandTag> band;

			/**
			 * Gets the value of the band property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the band property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getBand().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link ValidBandTag }
			 * 
			 * 
			 */
			public List<ValidBandTag> getBand() {
				// This never returns null. The returned list is the live list.
				if (band == null) {
					band = new ArrayList<ValidBandTag>();
				}
				return this.band;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "vlbiFrequency" })
		public static class StandardVLBIFrequencies {

			@XmlElement(name = "VLBIFrequency", required = true)
			protected List<VLBIFrequency> vlbiFrequency;

			/**
			 * Gets the value of the vlbiFrequency property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the vlbiFrequency property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getVLBIFrequency().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link OTConfiguration.TelescopeCapabilities.StandardVLBIFrequencies.VLBIFrequency }
			 * 
			 * 
			 */
			public List<VLBIFrequency> getVLBIFrequency() {
				// This never returns null. The returned list is the live list.
				if (vlbiFrequency == null) {
					vlbiFrequency = new ArrayList<VLBIFrequency>();
				}
				return this.vlbiFrequency;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "band", "lo1Frequency", "spwFrequency" })
			public static class VLBIFrequency {

				// This is optional and a primitive int, so an absent Band element reads as 0.
				@XmlElement(name = "Band")
				@XmlSchemaType(name = "nonNegativeInteger")
				protected int band;
				@XmlElement(name = "LO1Frequency", required = true)
				protected Frequency lo1Frequency;
				// The element is required, but an empty list marshals as no SPWFrequency elements.
				@XmlElement(name = "SPWFrequency", required = true)
				protected List<Frequency> spwFrequency;

				/**
				 * Gets the value of the band property.
				 * 
				 */
				public int getBand() {
					return band;
				}

				/**
				 * Sets the value of the band property.
				 * 
				 */
				public void setBand(int value) {
					this.band = value;
				}

				/**
				 * Gets the value of the lo1Frequency property.
				 * 
				 * @return possible object is {@link Frequency }
				 */
				public Frequency getLO1Frequency() {
					return lo1Frequency;
				}

				/**
				 * Sets the value of the lo1Frequency property.
				 * 
				 * @param value allowed object is {@link Frequency }
				 */
				public void setLO1Frequency(Frequency value) {
					this.lo1Frequency = value;
				}

				/**
				 * Gets the value of the spwFrequency property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not
				 * a <CODE>set</CODE> method for the spwFrequency property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getSPWFrequency().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list {@link Frequency }
				 * 
				 * 
				 */
				public List<Frequency> getSPWFrequency() {
					// This never returns null. The returned list is the live list.
					if (spwFrequency == null) {
						spwFrequency = new ArrayList<Frequency>();
					}
					return this.spwFrequency;
				}

			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "nominalSBLength", "tpNominalSBLength", "integrationTimeForSolarSource", "tpMaxTOSPerSB", "ddtCycleNumber", "cycleNumber", "scienceCategories", "standardProposalTypes", "observatoryProposalTypes", "minTimeOnSource",
		"maxNoOfPointings", "warningNoOfPointings", "maxTimeOfStandardProject", "maxWordsInAbstract", "maxCharactersInAbstract", "maxCharactersInTJField", "minCharactersInTJField", "maxTextAreaCharacters", "maxScienceCasePages",
		"maxScienceCasePagesLargeProgram", "maxScienceGoals", "maxTuningsPerScienceGoal", "maxSourcesPerScienceGoal", "maxConeDiameter", "maxConeDiameterLongBaseline", "dataRateConstraints", "minTimeOnSourcePerSB", "minTimeForPolarisationSG",
		"minAdvisedTimeMargin", "scienceKeywords", "minLargeProgramTimeWithSACA", "minLargeProgramTimeNoSACA", "maxPointingSeparationFromSourceCoordinate", "tjRequired", "sourceParametersRequired", "nominalTotalToScienceRatio",
		"nominalTotalToScienceRatioForMultipleTunings", "nominalTotalToScienceRatioForFullPolarization", "nominalTotalToScienceRatioForACA7M" })
	public static class TelescopePolicies {

		@XmlElement(name = "NominalSBLength", required = true)
		protected OTTime nominalSBLength;
		@XmlElement(name = "TPNominalSBLength", required = true)
		protected OTTime tpNominalSBLength;
		@XmlElement(name = "IntegrationTimeForSolarSource", required = true)
		protected OTTime integrationTimeForSolarSource;
		@XmlElement(name = "TPMaxTOSPerSB", required = true)
		protected OTTime tpMaxTOSPerSB;
		// The cycle identifiers are kept as strings. No numeric parsing or validation happens
		// here.
		@XmlElement(name = "DDTCycleNumber", required = true)
		protected String ddtCycleNumber;
		@XmlElement(name = "CycleNumber", required = true)
		protected String cycleNumber;
		@XmlElement(name = "ScienceCategories", required = true)
		protected ScienceCategories scienceCategories;
		@XmlElement(name = "StandardProposalTypes", required = true)
		protected StandardProposalTypes standardProposalTypes;
		@XmlElement(name = "ObservatoryProposalTypes", required = true)
		protected ObservatoryProposalTypes observatoryProposalTypes;
		@XmlElement(name = "MinTimeOnSource", required = true)
		protected OTTime minTimeOnSource;
		// The XML does not enforce that warningNoOfPointings stays at or below this value, and
		// neither does this class.
		@XmlElement(name = "MaxNoOfPointings", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxNoOfPointings;
		@XmlElement(name = "WarningNoOfPointings", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger warningNoOfPointings;
		@XmlElement(name = "MaxTimeOfStandardProject", required = true)
		protected OTTime maxTimeOfStandardProject;
		@XmlElement(name = "MaxWordsInAbstract", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxWordsInAbstract;
		@XmlElement(name = "MaxCharactersInAbstract", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxCharactersInAbstract;
		@XmlElement(name = "MaxCharactersInTJField", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxCharactersInTJField;
		// No check relates this to maxCharactersInTJField.
		@XmlElement(name = "MinCharactersInTJField", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger minCharactersInTJField;
		@XmlElement(name = "MaxTextAreaCharacters", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxTextAreaCharacters;
		@XmlElement(name = "MaxScienceCasePages", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxScienceCasePages;
		@XmlElement(name = "MaxScienceCasePagesLargeProgram", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxScienceCasePagesLargeProgram;
		@XmlElement(name = "MaxScienceGoals", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxScienceGoals;
		@XmlElement(name = "MaxTuningsPerScienceGoal", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxTuningsPerScienceGoal;
		@XmlElement(name = "MaxSourcesPerScienceGoal", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger maxSourcesPerScienceGoal;
		@XmlElement(name = "MaxConeDiameter", required = true)
		protected Angle maxConeDiameter;
		@XmlElement(name = "MaxConeDiameterLongBaseline", required = true)
		protected Angle maxConeDiameterLongBaseline;
		@XmlElement(name = "DataRateConstraints", required = true)
		protected DataRateConstraints dataRateConstraints;
		@XmlElement(name = "MinTimeOnSourcePerSB", required = true)
		protected OTTime minTimeOnSourcePerSB;
		@XmlElement(name = "MinTimeForPolarisationSG", required = true)
		protected OTTime minTimeForPolarisationSG;
		@XmlElement(name = "MinAdvisedTimeMargin", required = true)
		protected OTTime minAdvisedTimeMargin;
		@XmlElement(name = "ScienceKeywords", required = true)
		protected ScienceKeywords scienceKeywords;
		@XmlElement(name = "MinLargeProgramTimeWithSACA", required = true)
		protected OTTime minLargeProgramTimeWithSACA;
		@XmlElement(name = "MinLargeProgramTimeNoSACA", required = true)
		protected OTTime minLargeProgramTimeNoSACA;
		@XmlElement(name = "MaxPointingSeparationFromSourceCoordinate", required = true)
		protected Angle maxPointingSeparationFromSourceCoordinate;
		// This is optional, and absence reads as false.
		@XmlElement(name = "TJRequired")
		protected boolean tjRequired;
		// This is optional, and absence reads as false.
		@XmlElement(name = "SourceParametersRequired")
		protected boolean sourceParametersRequired;
		// This element is optional. A primitive double gives 0.0 when it is absent, and callers
		// using it as a multiplier would then get zero.
		@XmlElement(name = "NominalTotalToScienceRatio")
		protected double nominalTotalToScienceRatio;
		// This is 0.0 when the element is absent.
		@XmlElement(name = "NominalTotalToScienceRatioForMultipleTunings")
		protected double nominalTotalToScienceRatioForMultipleTunings;
		// This is 0.0 when the element is absent.
		@XmlElement(name = "NominalTotalToScienceRatioForFullPolarization")
		protected double nominalTotalToScienceRatioForFullPolarization;
		// The XML name ends in "ACA7m" with a lower-case "m", unlike the field name.
		@XmlElement(name = "NominalTotalToScienceRatioForACA7m")
		protected double nominalTotalToScienceRatioForACA7M;

		/**
		 * Gets the value of the nominalSBLength property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getNominalSBLength() {
			return nominalSBLength;
		}

		/**
		 * Sets the value of the nominalSBLength property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setNominalSBLength(OTTime value) {
			this.nominalSBLength = value;
		}

		/**
		 * Gets the value of the tpNominalSBLength property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getTPNominalSBLength() {
			return tpNominalSBLength;
		}

		/**
		 * Sets the value of the tpNominalSBLength property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setTPNominalSBLength(OTTime value) {
			this.tpNominalSBLength = value;
		}

		/**
		 * Gets the value of the integrationTimeForSolarSource property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getIntegrationTimeForSolarSource() {
			return integrationTimeForSolarSource;
		}

		/**
		 * Sets the value of the integrationTimeForSolarSource property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setIntegrationTimeForSolarSource(OTTime value) {
			this.integrationTimeForSolarSource = value;
		}

		/**
		 * Gets the value of the tpMaxTOSPerSB property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getTPMaxTOSPerSB() {
			return tpMaxTOSPerSB;
		}

		/**
		 * Sets the value of the tpMaxTOSPerSB property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setTPMaxTOSPerSB(OTTime value) {
			this.tpMaxTOSPerSB = value;
		}

		/**
		 * Gets the value of the ddtCycleNumber property.
		 * 
		 * @return possible object is {@link String }
		 */
		public String getDDTCycleNumber() {
			return ddtCycleNumber;
		}

		/**
		 * Sets the value of the ddtCycleNumber property.
		 * 
		 * @param value allowed object is {@link String }
		 */
		public void setDDTCycleNumber(String value) {
			this.ddtCycleNumber = value;
		}

		/**
		 * Gets the value of the cycleNumber property.
		 * 
		 * @return possible object is {@link String }
		 */
		public String getCycleNumber() {
			return cycleNumber;
		}

		/**
		 * Sets the value of the cycleNumber property.
		 * 
		 * @param value allowed object is {@link String }
		 */
		public void setCycleNumber(String value) {
			this.cycleNumber = value;
		}

		/**
		 * Gets the value of the scienceCategories property.
		 * 
		 * @return possible object is {@link OTConfiguration.TelescopePolicies.ScienceCategories }
		 */
		public ScienceCategories getScienceCategories() {
			return scienceCategories;
		}

		/**
		 * Sets the value of the scienceCategories property.
		 * 
		 * @param value allowed object is {@link OTConfiguration.TelescopePolicies.ScienceCategories }
		 */
		public void setScienceCategories(ScienceCategories value) {
			this.scienceCategories = value;
		}

		/**
		 * Gets the value of the standardProposalTypes property.
		 * 
		 * @return possible object is {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
		 */
		public StandardProposalTypes getStandardProposalTypes() {
			return standardProposalTypes;
		}

		/**
		 * Sets the value of the standardProposalTypes property.
		 * 
		 * @param value allowed object is {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
		 */
		public void setStandardProposalTypes(StandardProposalTypes value) {
			this.standardProposalTypes = value;
		}

		/**
		 * Gets the value of the observatoryProposalTypes property.
		 * 
		 * @return possible object is {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
		 */
		public ObservatoryProposalTypes getObservatoryProposalTypes() {
			return observatoryProposalTypes;
		}

		/**
		 * Sets the value of the observatoryProposalTypes property.
		 * 
		 * @param value allowed object is {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
		 */
		public void setObservatoryProposalTypes(ObservatoryProposalTypes value) {
			this.observatoryProposalTypes = value;
		}

		/**
		 * Gets the value of the minTimeOnSource property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMinTimeOnSource() {
			return minTimeOnSource;
		}

		/**
		 * Sets the value of the minTimeOnSource property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMinTimeOnSource(OTTime value) {
			this.minTimeOnSource = value;
		}

		/**
		 * Gets the value of the maxNoOfPointings property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxNoOfPointings() {
			return maxNoOfPointings;
		}

		/**
		 * Sets the value of the maxNoOfPointings property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxNoOfPointings(BigInteger value) {
			this.maxNoOfPointings = value;
		}

		/**
		 * Gets the value of the warningNoOfPointings property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getWarningNoOfPointings() {
			return warningNoOfPointings;
		}

		/**
		 * Sets the value of the warningNoOfPointings property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setWarningNoOfPointings(BigInteger value) {
			this.warningNoOfPointings = value;
		}

		/**
		 * Gets the value of the maxTimeOfStandardProject property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMaxTimeOfStandardProject() {
			return maxTimeOfStandardProject;
		}

		/**
		 * Sets the value of the maxTimeOfStandardProject property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMaxTimeOfStandardProject(OTTime value) {
			this.maxTimeOfStandardProject = value;
		}

		/**
		 * Gets the value of the maxWordsInAbstract property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxWordsInAbstract() {
			return maxWordsInAbstract;
		}

		/**
		 * Sets the value of the maxWordsInAbstract property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxWordsInAbstract(BigInteger value) {
			this.maxWordsInAbstract = value;
		}

		/**
		 * Gets the value of the maxCharactersInAbstract property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxCharactersInAbstract() {
			return maxCharactersInAbstract;
		}

		/**
		 * Sets the value of the maxCharactersInAbstract property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxCharactersInAbstract(BigInteger value) {
			this.maxCharactersInAbstract = value;
		}

		/**
		 * Gets the value of the maxCharactersInTJField property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxCharactersInTJField() {
			return maxCharactersInTJField;
		}

		/**
		 * Sets the value of the maxCharactersInTJField property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxCharactersInTJField(BigInteger value) {
			this.maxCharactersInTJField = value;
		}

		/**
		 * Gets the value of the minCharactersInTJField property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMinCharactersInTJField() {
			return minCharactersInTJField;
		}

		/**
		 * Sets the value of the minCharactersInTJField property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMinCharactersInTJField(BigInteger value) {
			this.minCharactersInTJField = value;
		}

		/**
		 * Gets the value of the maxTextAreaCharacters property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxTextAreaCharacters() {
			return maxTextAreaCharacters;
		}

		/**
		 * Sets the value of the maxTextAreaCharacters property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxTextAreaCharacters(BigInteger value) {
			this.maxTextAreaCharacters = value;
		}

		/**
		 * Gets the value of the maxScienceCasePages property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxScienceCasePages() {
			return maxScienceCasePages;
		}

		/**
		 * Sets the value of the maxScienceCasePages property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxScienceCasePages(BigInteger value) {
			this.maxScienceCasePages = value;
		}

		/**
		 * Gets the value of the maxScienceCasePagesLargeProgram property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxScienceCasePagesLargeProgram() {
			return maxScienceCasePagesLargeProgram;
		}

		/**
		 * Sets the value of the maxScienceCasePagesLargeProgram property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxScienceCasePagesLargeProgram(BigInteger value) {
			this.maxScienceCasePagesLargeProgram = value;
		}

		/**
		 * Gets the value of the maxScienceGoals property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxScienceGoals() {
			return maxScienceGoals;
		}

		/**
		 * Sets the value of the maxScienceGoals property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxScienceGoals(BigInteger value) {
			this.maxScienceGoals = value;
		}

		/**
		 * Gets the value of the maxTuningsPerScienceGoal property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxTuningsPerScienceGoal() {
			return maxTuningsPerScienceGoal;
		}

		/**
		 * Sets the value of the maxTuningsPerScienceGoal property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxTuningsPerScienceGoal(BigInteger value) {
			this.maxTuningsPerScienceGoal = value;
		}

		/**
		 * Gets the value of the maxSourcesPerScienceGoal property.
		 * 
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxSourcesPerScienceGoal() {
			return maxSourcesPerScienceGoal;
		}

		/**
		 * Sets the value of the maxSourcesPerScienceGoal property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxSourcesPerScienceGoal(BigInteger value) {
			this.maxSourcesPerScienceGoal = value;
		}

		/**
		 * Gets the value of the maxConeDiameter property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getMaxConeDiameter() {
			return maxConeDiameter;
		}

		/**
		 * Sets the value of the maxConeDiameter property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setMaxConeDiameter(Angle value) {
			this.maxConeDiameter = value;
		}

		/**
		 * Gets the value of the maxConeDiameterLongBaseline property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getMaxConeDiameterLongBaseline() {
			return maxConeDiameterLongBaseline;
		}

		/**
		 * Sets the value of the maxConeDiameterLongBaseline property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setMaxConeDiameterLongBaseline(Angle value) {
			this.maxConeDiameterLongBaseline = value;
		}

		/**
		 * Gets the value of the dataRateConstraints property.
		 * 
		 * @return possible object is {@link DataRateConstraints }
		 */
		public DataRateConstraints getDataRateConstraints() {
			return dataRateConstraints;
		}

		/**
		 * Sets the value of the dataRateConstraints property.
		 * 
		 * @param value allowed object is {@link DataRateConstraints }
		 */
		public void setDataRateConstraints(DataRateConstraints value) {
			this.dataRateConstraints = value;
		}

		/**
		 * Gets the value of the minTimeOnSourcePerSB property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMinTimeOnSourcePerSB() {
			return minTimeOnSourcePerSB;
		}

		/**
		 * Sets the value of the minTimeOnSourcePerSB property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMinTimeOnSourcePerSB(OTTime value) {
			this.minTimeOnSourcePerSB = value;
		}

		/**
		 * Gets the value of the minTimeForPolarisationSG property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMinTimeForPolarisationSG() {
			return minTimeForPolarisationSG;
		}

		/**
		 * Sets the value of the minTimeForPolarisationSG property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMinTimeForPolarisationSG(OTTime value) {
			this.minTimeForPolarisationSG = value;
		}

		/**
		 * Gets the value of the minAdvisedTimeMargin property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMinAdvisedTimeMargin() {
			return minAdvisedTimeMargin;
		}

		/**
		 * Sets the value of the minAdvisedTimeMargin property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMinAdvisedTimeMargin(OTTime value) {
			this.minAdvisedTimeMargin = value;
		}

		/**
		 * Gets the value of the scienceKeywords property.
		 * 
		 * @return possible object is {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
		 */
		public ScienceKeywords getScienceKeywords() {
			return scienceKeywords;
		}

		/**
		 * Sets the value of the scienceKeywords property.
		 * 
		 * @param value allowed object is {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
		 */
		public void setScienceKeywords(ScienceKeywords value) {
			this.scienceKeywords = value;
		}

		/**
		 * Gets the value of the minLargeProgramTimeWithSACA property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMinLargeProgramTimeWithSACA() {
			return minLargeProgramTimeWithSACA;
		}

		/**
		 * Sets the value of the minLargeProgramTimeWithSACA property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMinLargeProgramTimeWithSACA(OTTime value) {
			this.minLargeProgramTimeWithSACA = value;
		}

		/**
		 * Gets the value of the minLargeProgramTimeNoSACA property.
		 * 
		 * @return possible object is {@link OTTime }
		 */
		public OTTime getMinLargeProgramTimeNoSACA() {
			return minLargeProgramTimeNoSACA;
		}

		/**
		 * Sets the value of the minLargeProgramTimeNoSACA property.
		 * 
		 * @param value allowed object is {@link OTTime }
		 */
		public void setMinLargeProgramTimeNoSACA(OTTime value) {
			this.minLargeProgramTimeNoSACA = value;
		}

		/**
		 * Gets the value of the maxPointingSeparationFromSourceCoordinate property.
		 * 
		 * @return possible object is {@link Angle }
		 */
		public Angle getMaxPointingSeparationFromSourceCoordinate() {
			return maxPointingSeparationFromSourceCoordinate;
		}

		/**
		 * Sets the value of the maxPointingSeparationFromSourceCoordinate property.
		 * 
		 * @param value allowed object is {@link Angle }
		 */
		public void setMaxPointingSeparationFromSourceCoordinate(Angle value) {
			this.maxPointingSeparationFromSourceCoordinate = value;
		}

		/**
		 * Gets the value of the tjRequired property.
		 * 
		 */
		public boolean isTJRequired() {
			return tjRequired;
		}

		/**
		 * Sets the value of the tjRequired property.
		 * 
		 */
		public void setTJRequired(boolean value) {
			this.tjRequired = value;
		}

		/**
		 * Gets the value of the sourceParametersRequired property.
		 * 
		 */
		public boolean isSourceParametersRequired() {
			return sourceParametersRequired;
		}

		/**
		 * Sets the value of the sourceParametersRequired property.
		 * 
		 */
		public void setSourceParametersRequired(boolean value) {
			this.sourceParametersRequired = value;
		}

		/**
		 * Gets the value of the nominalTotalToScienceRatio property.
		 * 
		 */
		public double getNominalTotalToScienceRatio() {
			return nominalTotalToScienceRatio;
		}

		/**
		 * Sets the value of the nominalTotalToScienceRatio property.
		 * 
		 */
		public void setNominalTotalToScienceRatio(double value) {
			this.nominalTotalToScienceRatio = value;
		}

		/**
		 * Gets the value of the nominalTotalToScienceRatioForMultipleTunings property.
		 * 
		 */
		public double getNominalTotalToScienceRatioForMultipleTunings() {
			return nominalTotalToScienceRatioForMultipleTunings;
		}

		/**
		 * Sets the value of the nominalTotalToScienceRatioForMultipleTunings property.
		 * 
		 */
		public void setNominalTotalToScienceRatioForMultipleTunings(double value) {
			this.nominalTotalToScienceRatioForMultipleTunings = value;
		}

		/**
		 * Gets the value of the nominalTotalToScienceRatioForFullPolarization property.
		 * 
		 */
		public double getNominalTotalToScienceRatioForFullPolarization() {
			return nominalTotalToScienceRatioForFullPolarization;
		}

		/**
		 * Sets the value of the nominalTotalToScienceRatioForFullPolarization property.
		 * 
		 */
		public void setNominalTotalToScienceRatioForFullPolarization(double value) {
			this.nominalTotalToScienceRatioForFullPolarization = value;
		}

		/**
		 * Gets the value of the nominalTotalToScienceRatioForACA7M property.
		 * 
		 */
		public double getNominalTotalToScienceRatioForACA7M() {
			return nominalTotalToScienceRatioForACA7M;
		}

		/**
		 * Sets the value of the nominalTotalToScienceRatioForACA7M property.
		 * 
		 */
		public void setNominalTotalToScienceRatioForACA7M(double value) {
			this.nominalTotalToScienceRatioForACA7M = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "dataRateConstraint" })
		public static class DataRateConstraints {

			@XmlElement(name = "DataRateConstraint", required = true)
			protected List<DataRateConstraint> dataRateConstraint;

			/**
			 * Gets the value of the dataRateConstraint property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the dataRateConstraint property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getDataRateConstraint().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint }
			 * 
			 * 
			 */
			public List<DataRateConstraint> getDataRateConstraint() {
				// This never returns null. The returned list is the live list.
				if (dataRateConstraint == null) {
					dataRateConstraint = new ArrayList<DataRateConstraint>();
				}
				return this.dataRateConstraint;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "limit", "array", "dataRateMBPS" })
			public static class DataRateConstraint {

				// This is an enum written as a string. A null value means the element was missing
				// or held an unrecognised value.
				@XmlElement(name = "Limit", required = true)
				@XmlSchemaType(name = "string")
				protected DataRateLimitType limit;
				// This reuses ArrayConfigurationType, the same enum used by
				// ArrayConfiguration.configurationType.
				@XmlElement(name = "Array", required = true)
				@XmlSchemaType(name = "string")
				protected ArrayConfigurationType array;
				// This is optional, and an absent rate reads as 0.0.
				@XmlElement(name = "DataRateMBPS")
				protected double dataRateMBPS;

				/**
				 * Gets the value of the limit property.
				 * 
				 * @return possible object is {@link DataRateLimitType }
				 */
				public DataRateLimitType getLimit() {
					return limit;
				}

				/**
				 * Sets the value of the limit property.
				 * 
				 * @param value allowed object is {@link DataRateLimitType }
				 */
				public void setLimit(DataRateLimitType value) {
					this.limit = value;
				}

				/**
				 * Gets the value of the array property.
				 * 
				 * @return possible object is {@link ArrayConfigurationType }
				 */
				public ArrayConfigurationType getArray() {
					return array;
				}

				/**
				 * Sets the value of the array property.
				 * 
				 * @param value allowed object is {@link ArrayConfigurationType }
				 */
				public void setArray(ArrayConfigurationType value) {
					this.array = value;
				}

				/**
				 * Gets the value of the dataRateMBPS property.
				 * 
				 */
				public double getDataRateMBPS() {
					return dataRateMBPS;
				}

				/**
				 * Sets the value of the dataRateMBPS property.
				 * 
				 */
				public void setDataRateMBPS(double value) {
					this.dataRateMBPS = value;
				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "proposalType" })
		public static class ObservatoryProposalTypes {

			// This has the same element name and item type as StandardProposalTypes, but the two
			// lists are separate and independent.
			@XmlElement(name = "ProposalType", required = true)
			protected List<ProposalType> proposalType;

			/**
			 * Gets the value of the proposalType property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the proposalType property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getProposalType().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link ProposalType }
			 * 
			 * 
			 */
			public List<ProposalType> getProposalType() {
				// This never returns null. The returned list is the live list.
				if (proposalType == null) {
					proposalType = new ArrayList<ProposalType>();
				}
				return this.proposalType;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "scienceCategory" })
		public static class ScienceCategories {

			@XmlElement(name = "ScienceCategory", required = true)
			protected List<ScienceCategory> scienceCategory;

			/**
			 * Gets the value of the scienceCategory property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the scienceCategory property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getScienceCategory().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory }
			 * 
			 * 
			 */
			public List<ScienceCategory> getScienceCategory() {
				// This never returns null. The returned list is the live list.
				if (scienceCategory == null) {
					scienceCategory = new ArrayList<ScienceCategory>();
				}
				return this.scienceCategory;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class ScienceCategory {

				/**
				 * Both attributes are required in the schema, but they are null here when absent.
				 * The index is not checked for uniqueness or ordering.
				 */
				@XmlAttribute(name = "index", required = true)
				@XmlSchemaType(name = "nonNegativeInteger")
				protected BigInteger index;
				@XmlAttribute(name = "category", required = true)
				protected String category;

				/**
				 * Gets the value of the index property.
				 * 
				 * @return possible object is {@link BigInteger }
				 */
				public BigInteger getIndex() {
					return index;
				}

				/**
				 * Sets the value of the index property.
				 * 
				 * @param value allowed object is {@link BigInteger }
				 */
				public void setIndex(BigInteger value) {
					this.index = value;
				}

				/**
				 * Gets the value of the category property.
				 * 
				 * @return possible object is {@link String }
				 */
				public String getCategory() {
					return category;
				}

				/**
				 * Sets the value of the category property.
				 * 
				 * @param value allowed object is {@link String }
				 */
				public void setCategory(String value) {
					this.category = value;
				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "scienceGroup" })
		public static class ScienceKeywords {

			// The element name is ScienceGroup, while the item type is ScienceKeywordGroup.
			@XmlElement(name = "ScienceGroup", required = true)
			protected List<ScienceKeywordGroup> scienceGroup;

			/**
			 * Gets the value of the scienceGroup property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the scienceGroup property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getScienceGroup().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link ScienceKeywordGroup }
			 * 
			 * 
			 */
			public List<ScienceKeywordGroup> getScienceGroup() {
				// This never returns null. The returned list is the live list.
				if (scienceGroup == null) {
					scienceGroup = new ArrayList<ScienceKeywordGroup>();
				}
				return this.scienceGroup;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "proposalType" })
		public static class StandardProposalTypes {

			// This list is separate from ObservatoryProposalTypes even though both hold
			// ProposalType items.
			@XmlElement(name = "ProposalType", required = true)
			protected List<ProposalType> proposalType;

			/**
			 * Gets the value of the proposalType property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the proposalType property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getProposalType().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link ProposalType }
			 * 
			 * 
			 */
			public List<ProposalType> getProposalType() {
				// This never returns null. The returned list is the live list.
				if (proposalType == null) {
					proposalType = new ArrayList<ProposalType>();
				}
				return this.proposalType;
			}

		}

	}

}
