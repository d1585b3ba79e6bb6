package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.services.experts.spectralline.SpectralLine;

import ca.odell.glazedlists.SortedList;

/** Checks the lines a user picked from the catalogue before they are used. */
public interface SelectedSpectralLineValidatorInterface {
	boolean verifySelectedLinesAreValid(SortedList<SpectralLine> selectedRestFrequencyLines);
}
