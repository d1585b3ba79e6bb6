/*
 * A panel with one HTML label summarising the project shown by the tree panels: name and status,
 * then counts for the phase selected. setProjectPhase refreshes both the text and the background,
 * which comes from the window's palette.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.project.ProjectTreePanels;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** The overview pane of a project: what the proposal or the program holds. */
public class Overview extends JPanel {

    private static final long serialVersionUID = 1L;

    public enum Phase {
        PHASE1, PHASE2
    }

    private final ObservingToolGui gui;
    private final ProjectTreePanels panels;
    private final JLabel text = new JLabel();
    private Phase phase = Phase.PHASE1;

    public Overview(ObservingToolGui gui, ProjectTreePanels panels) {
        super(new BorderLayout());
        this.gui = gui;
        this.panels = panels;
        text.setBorder(new EmptyBorder(5, 10, 5, 10));
        add(text);
        setName("Overview");
    }

    public void setProjectPhase(Phase phase) {
        this.phase = phase;
        refresh();
        refreshColors();
    }

    /** Shows the current state of the project. */
    public void refresh() {
        ObsProject p = panels.getObsProject();
        // With no project loaded the label is emptied.
        if (p == null) {
            text.setText("");
            return;
        }
        // For a project "P" with status S holding two Phase 1 goals the label reads
        // "<html><b>P</b> (S)<br>Proposal: 2 science goal(s)</html>".
        StringBuilder s = new StringBuilder("<html><b>").append(p.getProjectName()).append("</b> (")
                .append(p.getStatus()).append(")<br>");
        try {
            if (phase == Phase.PHASE1) {
                ObsProposal prop = p.getObsProposal();
                // A missing proposal or program counts as zero.
                s.append("Proposal: ").append(prop == null ? 0 : prop.getAbstractScienceGoal().length)
                        .append(" science goal(s)");
            } else {
                ObsProgram prog = p.getObsProgram();
                s.append("Program: ").append(prog == null ? 0 : prog.getAbstractScienceGoal().length)
                        .append(" science goal(s), ")
                        .append(prog == null ? 0 : prog.gettrueObsPlan().findSchedBlocks().size())
                        .append(" scheduling block(s)");
            }
        } catch (UnknownEntityException exc) {
            s.append(exc.getMessage());
        }
        text.setText(s.append("</html>").toString());
    }

    /** Takes the colour of the phase shown from the palette. */
    public void refreshColors() {
        // Without a palette the background stays as it was; the panel repaints either way.
        if (gui.getPalette() != null) {
            setBackground(phase == Phase.PHASE1 ? gui.getPalette().getPhase1Color() : gui.getPalette().getPhase2Color());
        }
        repaint();
    }
}
