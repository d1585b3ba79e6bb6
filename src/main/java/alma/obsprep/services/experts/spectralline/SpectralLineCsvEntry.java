package alma.obsprep.services.experts.spectralline;

import alma.valuetypes.Frequency;

/**
 * One row of the line catalogue CSV; the setters are named after its columns (frequencies in
 * MHz, energies in K, line strength S.mu^2 in D^2, the flags tell where the line is seen).
 */
public class SpectralLineCsvEntry {

	private Integer lineId;
	private Integer speciesId;
	private String species;
	private String chemicalName;
	private Double frequencyMHz;
	private String quantumNumbers;
	private Double lineStrength;
	private String lovasIntensity;
	private Double upperStateEnergyK;
	private Boolean planet, hotCore, diffuseCloud, comet, darkCloud, extragalactic, agbPpnPn;
	private Integer top20;

	/**
	 * Setter names are the CSV column names; renaming one breaks its match with the column.
	 */
	public void setLine_id(Integer lineId) { this.lineId = lineId; }
	public void setSpecies_id(Integer speciesId) { this.speciesId = speciesId; }
	public void setS_name_noparens(String species) { this.species = species; }
	public void setChemical_name(String chemicalName) { this.chemicalName = chemicalName; }
	public void setOrderedfreq(Double frequencyMHz) { this.frequencyMHz = frequencyMHz; }
	public void setResolved_QNs(String quantumNumbers) { this.quantumNumbers = quantumNumbers; }
	public void setSijmu2(Double lineStrength) { this.lineStrength = lineStrength; }
	public void setLovas_int(String lovasIntensity) { this.lovasIntensity = lovasIntensity; }
	public void setE_up_K(Double upperStateEnergyK) { this.upperStateEnergyK = upperStateEnergyK; }
	public void setPlanet(Boolean planet) { this.planet = planet; }
	public void setIsm_hotcore(Boolean hotCore) { this.hotCore = hotCore; }
	public void setIsm_diffusecloud(Boolean diffuseCloud) { this.diffuseCloud = diffuseCloud; }
	public void setComet(Boolean comet) { this.comet = comet; }
	public void setIsm_darkcloud(Boolean darkCloud) { this.darkCloud = darkCloud; }
	public void setExtragalactic(Boolean extragalactic) { this.extragalactic = extragalactic; }
	public void setAgb_ppn_pn(Boolean agbPpnPn) { this.agbPpnPn = agbPpnPn; }
	public void setTop20(Integer top20) { this.top20 = top20; }

	/** The catalogue line of this row; a row without a frequency gives a line at 0 Hz. */
	public SpectralLine toSpectralLine() {
		SpectralLine line = new SpectralLine();
		line.setLineId(lineId);
		line.setSpecies(species);
		line.setTransition(quantumNumbers);
		line.setDescription(chemicalName);
		// Frequencies come in MHz: 230538.0 MHz becomes a line at 230.538 GHz.
		line.setFrequency(Frequency.createFrequencyMHZ(frequencyMHz == null ? 0.0 : frequencyMHz));
		// Passed through as is, so a missing energy stays null.
		line.setUpperStateEnergy(upperStateEnergyK);
		return line;
	}
}
