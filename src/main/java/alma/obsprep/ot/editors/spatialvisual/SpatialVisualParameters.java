/*
 * Holds the settings of a spatial visual view: the antenna and frequency that fix the
 * field-of-view size, the source taken from the parent spatial part, and the image-server, size
 * and file options. setContextDocument copies the document's single frequency and its source. When
 * the document's parent is a SchedBlock, it also picks the antenna from the requested array, and
 * getFovSize combines antenna and frequency.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SpatialVisualParameters implements Serializable {

	private static final long serialVersionUID = 4750433344622504865L;
	
	private static final String DEFAULT_IMAGESERVER = "Digitized Sky (Version II) at ESO";
	/**
	 * Requested-array values that select the 12 m antenna; any other value selects the 7 m one.
	 * The collection is wrapped unmodifiable.
	 */
	private static final Collection<String> TWELVE_M_ARRAYS;
	static {
		Collection<String> c = new ArrayList<String>();
		c.add(ObsUnitControl.ARRAYREQUESTED_TWELVE_M);
		c.add(ObsUnitControl.ARRAYREQUESTED_TP_ARRAY);
		TWELVE_M_ARRAYS = Collections.unmodifiableCollection(c);
	}
	
	private SpatialDocument spatialDocument;
	private SpatialPartOfSpatialDocument parentSpatialPart;
	/**
	 * Final and mutated in place by setSingleFrequency, so holders of getFrequency() see later
	 * updates.
	 */
	private final Frequency frequency = Frequency.createFrequency();
	
	private String frequencySource = "";

	
	private Antenna antenna = Antenna.ANTENNA_12M;


	private boolean showsFov = true;
	
	private String imageServer = DEFAULT_IMAGESERVER;
	private double size = 10;

	private String filename = null;

	public SpatialVisualParameters(SpatialPartOfSpatialDocument parent) {
		this.parentSpatialPart = parent;
	}

	public Antenna getAntenna() {
		return antenna;
	}

	public void setAntenna(Antenna antenna) {
		this.antenna = antenna;
	}

	public Frequency getFrequency() {
		return frequency;
	}

	public String getSingleFrequencySource() {
		return frequencySource;
	}

	public void setSingleFrequencySource(String frequencySource) {
		this.frequencySource = frequencySource;
	}


	public boolean getShowsFov() {
		return this.showsFov;
	}

	public void setShowsFov(boolean showsFov) {
		this.showsFov = showsFov;
	}
	
	public SpatialPartOfSpatialDocument getParentSpatialPart() {
		return parentSpatialPart;
	}

	public void setContextDocument(SpatialDocument spatialDocument) {
		this.spatialDocument = spatialDocument;
		// The document must be non-null, since it is dereferenced at once.
		this.setSingleFrequency(spatialDocument.getSingleFrequency());
		this.setSingleFrequencySource(spatialDocument.getSingleFrequencySource());
		// If the document is not a BusinessObject or its parent is not a SchedBlock, the antenna
		// keeps its previous value.
		if (spatialDocument instanceof BusinessObject) {
			BusinessObject bo = (BusinessObject) spatialDocument;
			BusinessObject parent = bo.getParent();
			if (parent instanceof SchedBlock) {
				SchedBlock sb = (SchedBlock) parent;
				if (sb != null) {
					Antenna ant = TWELVE_M_ARRAYS.contains(sb.getObsUnitControl().getArrayRequested()) ?
						Antenna.ANTENNA_12M : Antenna.ANTENNA_7M;
					this.setAntenna(ant);
				}				
			}
		}
	}

	public SpatialDocument getContextDocument() {
		return this.spatialDocument;
	}

	public Angle getFovSize() {
		// The field of view is the antenna's beam size at the current frequency, so it follows
		// both setAntenna and setSingleFrequency.
		return antenna.getBeamSize(this.getFrequency());
	}

	public SpatialPartOfSpatialDocument getParent() { 
		return this.parentSpatialPart;
	}

	public String getSourceName() { 
		// Returns null when there is no parent spatial part.
		return getParent() == null ? 
				null :
					getParent().getSourceName();
	}

	public SkyCoordinates getSourceCoordinates() { 
		return getParent() == null ? null : getParent().getSourceCoordinates();
	}

	public void setImageServer(String imageServer) {
		this.imageServer = imageServer;
	}

	public void setSize(double size) {
		this.size  = size;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getImageServer() {
		return this.imageServer;
	}

	public double getSize() {
		return this.size;
	}

	public String getFilename() {
		return this.filename;
	}
	

	public void setSingleFrequency(Frequency f) {
		// A null frequency resets the content to that of a newly created Frequency instead of
		// keeping the old value.
		Frequency v = (f == null) ? Frequency.createFrequency() : f;
		this.getFrequency().setContentAndUnit(v);
	}
}
