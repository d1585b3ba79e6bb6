package alma.obsprep.services.experts.spectralline;

import alma.valuetypes.Frequency;

import java.util.UUID;

/**
 * A spectral line transition of the line catalogue: species, transition (quantum numbers), rest
 * frequency and upper-state energy. Lines are ordered (and told apart) by frequency, then title.
 */
public class SpectralLine implements Comparable<SpectralLine> {

	private Integer lineId;
	private String species;
	private String transition;
	private String description;
	private Frequency frequency;
	private Double upperStateEnergy;
	/** The spectral window that observes this line, if it is already in a proposal. */
	private UUID scienceSpectralWindowUUID;

	public Integer getLineId() {
		return lineId;
	}

	public void setLineId(Integer lineId) {
		this.lineId = lineId;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String getTransition() {
		return transition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	/** "species transition", e.g. "CO v=0 J=2-1"; the transition alone if the species is not known. */
	public String getTitle() {
		// A null transition is written as "null" by string concatenation.
		return species == null ? transition : species + " " + transition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The rest frequency. */
	public Frequency getFrequency() {
		return frequency;
	}

	public void setFrequency(Frequency frequency) {
		this.frequency = frequency;
	}

	public Double getFrequencyInGHz() {
		// Null when no frequency is set, so unboxing the result needs a check.
		return frequency == null ? null : frequency.getContentInGHz();
	}

	/** Energy of the upper state in K (E_up/k), -1 if not known. */
	public Double getUpperStateEnergy() {
		return upperStateEnergy;
	}

	public void setUpperStateEnergy(Double upperStateEnergy) {
		this.upperStateEnergy = upperStateEnergy;
	}

	public UUID getScienceSpectralWindowUUID() {
		return scienceSpectralWindowUUID;
	}

	public void setScienceSpectralWindowUUID(UUID uuid) {
		scienceSpectralWindowUUID = uuid;
	}

	/**
	 * Not consistent with equals, which stays identity: in sorted sets and maps, lines with the
	 * same frequency and title count as one.
	 */
	@Override
	public int compareTo(SpectralLine other) {
		int result = SpectralLineComparators.FREQUENCY_COMPARATOR.compare(this, other);
		// String.valueOf turns a null title into "null", so comparing titles never throws.
		return result != 0 ? result : String.valueOf(getTitle()).compareTo(String.valueOf(other.getTitle()));
	}

	@Override
	public String toString() {
		return getTitle() + " (" + getFrequencyInGHz() + " GHz)";
	}
}
