/*
 * Lets the user pick catalogue spectral lines in a table dialog, one line or many. The public
 * entry points differ only in the filter predicate, the preselected lines, single or multiple
 * selection and an optional validator, and all pass these to choose. choose filters the catalogue,
 * builds a sortable, filterable table of rest and Doppler-shifted sky frequencies, preselects
 * matching rows and blocks in a document-modal dialog. OK checks the selection with the validator,
 * if any, and hands it to the publisher, while Cancel discards it.
 */
package alma.obsprep.services.experts.spectralline;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.SelectedSpectralLineValidatorInterface;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;

/**
 * The line table: a dialog listing the catalogue lines a choice allows (rest and sky frequency
 * for the source velocity), with a text filter; OK publishes the selected lines.
 */
public class SpectralLineChooserImpl implements SpectralLineChooser {

	/**
	 * The column order must match the switch in getValueAt, the sorter comparator columns (2 to 4)
	 * and the text filter columns (0, 1 and 5).
	 */
	private static final String[] COLUMNS = { "Species", "Transition", "Rest frequency (GHz)", "Sky frequency (GHz)", "E_up (K)", "Description" };

	@Override
	public SpectralLinePublisher createPublisher(Editor editor, FieldID frequencyRangeFieldID, JButton button) {
		return new SpectralLinePublisher(editor, frequencyRangeFieldID, button);
	}

	@Override
	public void chooseMultipleLinesForRestFrequencies(SpectralLinePublisher publisher, Velocity velocityFilter,
			SpectralSetupParameters ssp, SelectedSpectralLineValidatorInterface validator) {
		// Same as the overload below, with nothing preselected.
		chooseMultipleLinesForRestFrequencies(publisher, velocityFilter, new ArrayList<>(), ssp, validator);
	}

	@Override
	public void chooseMultipleLinesForRestFrequencies(SpectralLinePublisher publisher, Velocity velocityFilter,
			Collection<SpectralLine> chosenLines, SpectralSetupParameters ssp, SelectedSpectralLineValidatorInterface validator) {
		// Only lines whose sky frequency falls in the setup's receiver band are offered, and the
		// validator judges the selection on OK.
		choose(publisher, velocityFilter, inBand(velocityFilter, ssp.getReceiverBand()), chosenLines, true, validator);
	}

	@Override
	public void chooseMultipleLines(SpectralLinePublisher publisher, Velocity velocityFilter, List<SpectralLine> chosenLines) {
		// Every catalogue line is offered, and no validator is used.
		choose(publisher, velocityFilter, line -> true, chosenLines, true, null);
	}

	@Override
	public void chooseMultipleLines(SpectralLinePublisher publisher, Velocity velocityFilter, List<SpectralLine> chosenLines,
			Collection<SpectralLine> preGroupedLines) {
		// The copy leaves chosenLines unchanged; a line in both lists is simply matched twice when
		// rows are preselected.
		List<SpectralLine> preselected = new ArrayList<>(chosenLines);
		preselected.addAll(preGroupedLines);
		choose(publisher, velocityFilter, line -> true, preselected, true, null);
	}

	@Override
	public void chooseMultipleLinesForOverlay(SpectralLinePublisher publisher, Velocity vFilt, List<SpectralLine> origLines,
			Frequency requestedFrequency, Optional<SpectralSetupParameters> spectralSetup) {
		// The band comes from the setup when there is one, otherwise from the requested frequency,
		// so the lines offered are those seen in that band at the given velocity.
		ReceiverBand band = spectralSetup.map(SpectralSetupParameters::getReceiverBand)
				.orElseGet(() -> ReceiverBand.getReceiverBand(requestedFrequency));
		choose(publisher, vFilt, inBand(vFilt, band), origLines, true, null);
	}

	@Override
	public void chooseSingleLine(SpectralLinePublisher publisher, Velocity velocityFilter) {
		choose(publisher, velocityFilter, line -> true, new ArrayList<>(), false, null);
	}

	/** Lines whose sky frequency lies between the two representative frequencies given; with the flag set and both given, the two are one frequency, the minimum. */
	@Override
	public void chooseSingleLine(SpectralLinePublisher publisher, Velocity velocityFilter, Frequency minRepresentativeFrequency,
			Frequency maxRepresentativeFrequency, boolean isMinAndMaxTheSameIfBothProvided) {
		// A missing bound leaves that side open: no minimum becomes 0 and no maximum becomes
		// Double.MAX_VALUE. With the flag set, min 100 GHz and max 110 GHz, max becomes 100, so
		// only lines whose sky frequency is exactly 100 GHz pass; with the flag set but no
		// minimum, the given maximum is kept.
		double min = minRepresentativeFrequency == null ? 0 : minRepresentativeFrequency.getContentInGHz();
		double max = maxRepresentativeFrequency == null ? Double.MAX_VALUE
				: isMinAndMaxTheSameIfBothProvided && minRepresentativeFrequency != null ? min : maxRepresentativeFrequency.getContentInGHz();
		choose(publisher, velocityFilter, line -> {
			double sky = skyGHz(velocityFilter, line);
			return sky >= min && sky <= max;
		}, new ArrayList<>(), false, null);
	}

	/**
	 * The sky frequency is the rest frequency Doppler-shifted by the source velocity, in GHz; both
	 * the filters and the table's fourth column use it.
	 */
	private static double skyGHz(Velocity velocity, SpectralLine line) {
		return velocity.dopplerShift(line.getFrequency()).getContentInGHz();
	}

	private static Predicate<SpectralLine> inBand(Velocity velocity, ReceiverBand band) {
		return line -> {
			try {
				// The band is compared by identity, so a line counts only if its sky frequency
				// maps to the very band asked for.
				return ReceiverBand.getReceiverBand(skyGHz(velocity, line)) == band;
			} catch (IllegalArgumentException e) {
				return false; // in no band
			}
		};
	}

	private void choose(SpectralLinePublisher publisher, Velocity velocity, Predicate<SpectralLine> allowed,
			Collection<SpectralLine> preselected, boolean multiple, SelectedSpectralLineValidatorInterface validator) {
		List<SpectralLine> lines = new ArrayList<>();
		// The catalogue order of the lines becomes the table's model order, and the row indices
		// below refer to it.
		for (SpectralLine line : SpectralLineCatalogue.getInstance(false).getLinesByFrequency()) {
			if (allowed.test(line)) {
				lines.add(line);
			}
		}
		// Because the dialog is document-modal, the setVisible call at the end blocks until OK or
		// Cancel disposes it, so choose returns only after the user is done.
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(publisher.getButton()), "Spectral lines", JDialog.ModalityType.DOCUMENT_MODAL);
		// The model reads the filtered list directly: model row i is lines.get(i).
		JTable table = new JTable(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;
			public int getRowCount() { return lines.size(); }
			public int getColumnCount() { return COLUMNS.length; }
			public String getColumnName(int column) { return COLUMNS[column]; }
			public Object getValueAt(int row, int column) {
				SpectralLine line = lines.get(row);
				switch (column) {
				case 0: return line.getSpecies();
				case 1: return line.getTransition();
				case 2: return line.getFrequencyInGHz();
				case 3: return skyGHz(velocity, line);
				case 4: return line.getUpperStateEnergy();
				default: return line.getDescription();
				}
			}
		});
		// The sorter reorders and hides rows in the view only, which is why the OK handler maps
		// view rows back to model rows.
		TableRowSorter<AbstractTableModel> sorter = new TableRowSorter<>((AbstractTableModel) table.getModel());
		for (int column = 2; column <= 4; column++) {
			// Without explicit comparators the sorter would compare these Object-class columns as
			// text, putting 115.3 before 86.2.
			sorter.setComparator(column, Comparator.<Double>naturalOrder()); // frequencies and energy by value
		}
		table.setRowSorter(sorter);
		// The chooseSingleLine entry points pass false, so at most one row can be selected.
		table.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		// Preselection runs before the user can sort or filter, while view and model indices are
		// still the same, so model row numbers serve as view rows here.
		for (int row = 0; row < lines.size(); row++) {
			SpectralLine line = lines.get(row);
			// A line with an id matches a preselected line with an equal id; a line without one
			// matches when compareTo returns 0.
			if (preselected.stream().anyMatch(p -> line.getLineId() != null ? line.getLineId().equals(p.getLineId()) : line.compareTo(p) == 0)) {
				table.addRowSelectionInterval(row, row);
			}
		}
		JTextField filter = new JTextField(20);
		// The filter applies when Enter is pressed. Pattern.quote makes the text literal and (?i)
		// ignores case, so typing co matches CO and HCO+ anywhere in species, transition or
		// description; an empty text shows every row again.
		filter.addActionListener(e -> sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(filter.getText()), 0, 1, 5)));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			List<SpectralLine> selected = new ArrayList<>();
			for (int row : table.getSelectedRows()) {
				// Selected rows are view indices and are converted to model indices before lines
				// are read.
				selected.add(lines.get(table.convertRowIndexToModel(row)));
			}
			// The validator sees the selection sorted by frequency, while the publisher gets it in
			// view order; if the validator refuses, the dialog stays open and nothing is
			// published.
			if (validator == null || validator.verifySelectedLinesAreValid(
					new SortedList<>(GlazedLists.eventList(selected), SpectralLineComparators.FREQUENCY_COMPARATOR))) {
				dialog.dispose();
				publisher.publish(selected);
			}
		});
		JButton cancel = new JButton("Cancel");
		// Cancel closes the dialog without calling the publisher.
		cancel.addActionListener(e -> dialog.dispose());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Filter (species, transition, description):"));
		top.add(filter);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.add(top, BorderLayout.NORTH);
		dialog.add(new JScrollPane(table), BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(publisher.getButton());
		// Blocks here until the dialog is disposed.
		dialog.setVisible(true);
	}
}
