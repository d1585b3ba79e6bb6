/*
 * Opens the spectral line dialog, finds its table and checks that sorting the rest frequency
 * column orders rows by number. The chooser runs on the event thread while the test thread waits
 * for the window titled "Spectral lines", then sorts column 2 on the event thread and compares
 * neighbouring rows. The dialog is disposed whether or not the check passes.
 */
package alma.obsprep.services.experts.spectralline;

import static org.junit.Assert.assertTrue;

import alma.obsprep.ot.gui.toplevel.ObservingToolControllerTest;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Velocity;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The line table of the catalogue's lines. */
public class SpectralLineChooserImplTest {

	@Test
	public void aClickOnTheRestFrequencyHeaderSortsByValue() throws Exception {
		UnitMapConfigurator.configureUnitMaps();
		SpectralLineChooserImpl chooser = new SpectralLineChooserImpl();
		SpectralLinePublisher publisher = chooser.createPublisher(null, null, new JButton());
		// invokeLater keeps the test thread free to wait for the dialog while the event thread
		// shows it.
		SwingUtilities.invokeLater(() -> chooser.chooseMultipleLines(publisher, Velocity.createVelocity(), new ArrayList<>()));
		JDialog dialog = (JDialog) ObservingToolControllerTest.waitForWindow("Spectral lines");
		// Expects the table inside the scroll pane at index 1 of the content pane.
		JTable table = (JTable) ((JScrollPane) dialog.getContentPane().getComponent(1)).getViewport().getView();
		SwingUtilities.invokeAndWait(() -> table.getRowSorter().toggleSortOrder(2));
		try {
			// Values are compared as Double; a text sort would put "10.5" before "9.2" and fail
			// here.
			for (int row = 1; row < table.getRowCount(); row++)
				assertTrue((Double) table.getValueAt(row - 1, 2) <= (Double) table.getValueAt(row, 2));
		} finally {
			// Disposing in finally keeps a failed assertion from leaving the window open.
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
