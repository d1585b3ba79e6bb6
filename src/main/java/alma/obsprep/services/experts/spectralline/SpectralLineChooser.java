/*
 * Declares the interface for showing spectral line tables and sending the user's choices back to a
 * caller. A caller first gets a SpectralLinePublisher from createPublisher, then passes it to a
 * choose method, which publishes the selected lines through it. Every choose method also takes a
 * velocity filter; the overloads differ in the pre-selections, frequency limits and spectral setup
 * they accept.
 */
package alma.obsprep.services.experts.spectralline;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.SelectedSpectralLineValidatorInterface;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;

/**
 * Facade displaying spectral line tables registered as publishers of
 * spectral lines.
 * 
 * Users of the class must first obtain a publisher using the {@link createPublisher()}.  This
 * publisher is used to register callbacks.
 *
 */
public interface SpectralLineChooser
{
    /**
     * Ties a publisher to an editor, the frequency field it fills and the button that triggers the
     * choice; the result is what every other method expects as its publisher argument.
     */
    public SpectralLinePublisher createPublisher(
            Editor editor, 
            FieldID frequencyRangeFieldID,
            JButton button
            );
  
    public void chooseMultipleLinesForRestFrequencies(
            SpectralLinePublisher publisher,
            Velocity velocityFilter,
            SpectralSetupParameters inputsToSpectralSetupParametersDialog,
            SelectedSpectralLineValidatorInterface validator
            );
    
    /**
     * Same as the previous overload, plus a collection of lines already chosen.
     */
    public void chooseMultipleLinesForRestFrequencies(
            SpectralLinePublisher publisher,
            Velocity velocityFilter,
            Collection<SpectralLine> chosenLines,
            SpectralSetupParameters inputsToSpectralSetupParametersDialog,
            SelectedSpectralLineValidatorInterface validator
            );
    
    public void chooseMultipleLines(
            SpectralLinePublisher publisher,
            Velocity velocityFilter,
            List<SpectralLine> chosenLines
            );
    
    /**
     * Adds preGroupedLines to the three-argument form.
     */
    public void chooseMultipleLines(
            SpectralLinePublisher publisher,
            Velocity velocityFilter,
            List<SpectralLine> chosenLines,
            Collection<SpectralLine> preGroupedLines
            );

    /**
     * The spectral setup is a java.util.Optional, not the Super CSV Optional used by the
     * catalogue, so callers without a setup pass Optional.empty().
     */
    public void chooseMultipleLinesForOverlay(
            SpectralLinePublisher publisher, 
            Velocity vFilt,
            List<SpectralLine> origLines,
            Frequency requestedFrequency, 
            Optional<SpectralSetupParameters> spectralSetup
            );
  
    public void chooseSingleLine(
            SpectralLinePublisher publisher,
            Velocity velocityFilter
            );

    /**
     * Narrows the choice to a representative frequency range; the flag covers the case where both
     * limits are given.
     */
    public void chooseSingleLine(
            SpectralLinePublisher publisher,
            Velocity velocityFilter,
            Frequency minRepresentativeFrequency,
            Frequency maxRepresentativeFrequency,
            boolean isMinAndMaxTheSameIfBothProvided
            );
}
