package alma.obsprep.services.experts.spectralline;

import static org.junit.Assert.assertTrue;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Velocity;

import java.awt.Window;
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
		SwingUtilities.invokeLater(() -> chooser.chooseMultipleLines(publisher, Velocity.createVelocity(), new ArrayList<>()));
		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "Spectral lines".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		JTable table = (JTable) ((JScrollPane) dialog.getContentPane().getComponent(1)).getViewport().getView();
		SwingUtilities.invokeAndWait(() -> table.getRowSorter().toggleSortOrder(2));
		try {
			for (int row = 1; row < table.getRowCount(); row++)
				assertTrue((Double) table.getValueAt(row - 1, 2) <= (Double) table.getValueAt(row, 2));
		} finally {
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
