/*
 * Shows a modal, always-on-top window at startup that asks the user which first action to take,
 * and reports the pick as a UserStartupChoice. The outer dialog holds the shared state: the
 * current choice, the do-not-show flag and whether advanced options are offered. The inner
 * UserStartupPanel builds the radio buttons and writes that state from its listeners. The advanced
 * flag has to be set before the panel is built, because the panel reads it once to decide which
 * buttons exist and which layout is used. showOnTheFlyDialog is the entry point: it consults
 * stored dialog settings, blocks while the window is shown, passes on the do-not-show request and
 * returns the choice.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.util.GUIUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

/**
 * A modal dialog that queries the OT user for an initial choice of what to do
 * when launching the tool.
 */
public class UserStartupDialog extends GuiFactory.Dialog {

    private static final long serialVersionUID = -4201585985574799633L;

    /**
     * Each constant carries the label text shown beside its radio button; the panel reads it
     * through value() so that button text and choice stay paired.
     */
    public static enum UserStartupChoice {
        /**
         * New proposal
         */
        NEW_PROPOSAL("Create a new proposal"),
        /**
         * DDT Proposal
         */
        NEW_DDT_PROPOSAL("Create a new DDT proposal"),
        /**
         * Open an existing project from disk
         */
        OPEN_PROJECT("Open an existing project from disk"),
        /**
         * A retrieve option
         */
        RETRIEVE_PROJECT("Retrieve a project from the ALMA science archive"),
        /**
         * An option for creating a new phase II project
         */
        PHASEII_PROJECT("Create a new phase II project"),
        /**
         * Commissioning
         */
        COMMISSION_PROJECT("Create a new commissioning project"),
        /**
         * VLBI
         */
        VLBI_PROJECT("Create a new VLBI project");

        /**
         * Display label given at construction and fixed for each constant.
         */
        private final String value;

        private UserStartupChoice(String val) {
            value = val;
        }

        /**
         * Package-private accessor for the label, used both as radio button text and by main when
         * printing the result.
         */
        String value() {
            return value;
        }
    }

    /**
     * Key passed to GUIUtilities both to read whether the dialog is suppressed and to record the
     * user's request to suppress it.
     */
    private DialogId dialogId = new DialogId("Startup.UserDialog", "Display initial start-up options");
    /**
     * Every constructor call overwrites this, so it holds the most recently created dialog rather
     * than a single shared one; volatile makes that write visible to threads that read it through
     * getMyInstance.
     */
    private static volatile UserStartupDialog instance = null;
    /**
     * Starts as NEW_PROPOSAL to match the radio button selected by default, because selecting a
     * button with setSelected does not fire its ActionListener.
     */
    private UserStartupChoice userStartupChoice = UserStartupChoice.NEW_PROPOSAL;
    private UserStartupPanel userStartupPanel = null;
    /**
     * Mirrors the checkbox; showOnTheFlyDialog reads it after the window has been dismissed.
     */
    private boolean doNotShowAgain = false;
    /**
     * Decides whether the Phase II and commissioning buttons are built and which layout is used;
     * it is fixed once the panel exists.
     */
    private boolean advancedOptions = false;

    /**
     * Return the current instance. It will be null if it has not been
     * created.
     * 
     * @return the most recently created instance, or null.
     */
    public static UserStartupDialog getMyInstance() {
        return instance;
    }
    
    /**
     * Create a new UserStartupDialog object.
     */
    public UserStartupDialog(Frame owner, boolean advance) {
        super(owner);
        // Records this object before the panel is built, replacing any earlier dialog.
        instance = this;
        // Must come before the panel is created below, because initComponents reads
        // advancedOptions while this constructor runs; set afterwards, the advanced buttons would
        // never be built.
        this.advancedOptions = advance;
        setTitle("Startup Options");
        // Modal so that setVisible(true) in showOnTheFlyDialog blocks until the OK button hides
        // the window or the window is closed.
        setModal(true);
        setAlwaysOnTop(true);
        setResizable(false);

        userStartupPanel = new UserStartupPanel(this);
        add(userStartupPanel);
        // The outer class can read the panel's private buttonOK because UserStartupPanel is an
        // inner class; the button is handed to the base dialog as its default button.
        super.setDefaultButton(userStartupPanel.buttonOK);
    }


    /** 
     * This class implements the contents of the JPanel for UserStartupDialog
     * objects.
     */
    public class UserStartupPanel extends JPanel{
        
		private static final long serialVersionUID = 8240810826585626952L;

		/**
		 * Keeps the owning dialog so that OK can hide it; as an inner class, the panel also writes
		 * the outer dialog's choice and checkbox flag directly.
		 */
		public UserStartupPanel(GuiFactory.Dialog dialog){
            mainDialog = dialog;
            initComponents();
        } // public UserStartupPanel constructor
        
        /**
         * NOTE: This method is called from within the constructor to
         * initialize the form.
         */
        private void initComponents() {
            // Every component is created before any is configured or laid out; the two advanced
            // buttons exist only when advancedOptions is true and stay null otherwise, so each
            // later use of them sits behind the same test.
            buttonGroup = new ButtonGroup();
            labelWhatToDo = new JLabel();
            labelAdvancedOptions = new JLabel();
            radioCreateProposal = new JRadioButton();
	    radioCreateDDTProposal = new JRadioButton();
            radioOpenProject = new JRadioButton();
            radioRetrieveProject = new JRadioButton();
            if (advancedOptions) {
            	radioPhaseIIProject = new JRadioButton();
            	radioCommissionProject = new JRadioButton();
            	radioPhaseIIProject.setName("UserStartupDialog.Phase2ProjectRadio");
            	radioCommissionProject.setName("UserStartupDialog.CommissionProjectRadio");
            }
            checkDoNotShow = new JCheckBox();
            buttonOK = new JButton();

            // Fixed component names give each widget an identifier that can be found by name
            // rather than by position in the panel.
            setName("UserStartupDialog");
            radioCreateProposal.setName("UserStartupDialog.CreateNewProposalRadio");
	    radioCreateDDTProposal.setName("UserStartupDialog.CreateNewDDTProposalRadio");
            radioOpenProject.setName("UserStartupDialog.OpenProjectRadio");
            radioRetrieveProject.setName("UserStartupDialog.RetrieveProjectRadio");
            buttonOK.setName("UserStartupDialog.OkButton");
           
            labelWhatToDo.setText("What would you like to do?");
            labelAdvancedOptions.setText("Advanced options");

            // Adding every radio button to one ButtonGroup makes them mutually exclusive, so
            // exactly one choice stays selected once this default is set.
            buttonGroup.add(radioCreateProposal);
            radioCreateProposal.setSelected(true);
            radioCreateProposal.setText(UserStartupChoice.NEW_PROPOSAL.value());
            // Each radio listener only stores its constant in the outer field; the choice is read
            // later, after the modal window has been hidden.
            radioCreateProposal.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    radioCreateProposalActionPerformed(evt);
                } // anonymous ActionListener.actionPerformed() method for radioCreateProposal
            }); // anonymous ActionListener for radioCreateProposal


	    buttonGroup.add(radioCreateDDTProposal);
	    radioCreateDDTProposal.setText(UserStartupChoice.NEW_DDT_PROPOSAL.value());
	    radioCreateDDTProposal.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    radioCreateDDTProposalActionPerformed(evt);
		} // anonymous ActionListener.actionPerformed() method for radioCreateDDTProposal()
	    }); // anonymous ActionListener for radioCreateDDTProposal


            buttonGroup.add(radioOpenProject);
            radioOpenProject.setText(UserStartupChoice.OPEN_PROJECT.value());
            radioOpenProject.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    radioOpenProjectActionPerformed(evt);
                } // anonymous ActionListener.actionPerformed() method for radioOpenProject
            }); // anonymous ActionListener for radioOpenProject

            buttonGroup.add(radioRetrieveProject);
            radioRetrieveProject.setText(UserStartupChoice.RETRIEVE_PROJECT.value());
            radioRetrieveProject.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    radioRetrieveProjectActionPerformed(evt);
                } // anonymous ActionLister actionPerformed for radioRetrieveProject
            }); // anonymous ActionListener for radioRetrieveProject

            // The Phase II and commissioning buttons join the same group, so in advanced mode they
            // also exclude the four standard choices.
            if (advancedOptions) {
            
	            buttonGroup.add(radioPhaseIIProject);
	            radioPhaseIIProject.setText(UserStartupChoice.PHASEII_PROJECT.value());
	            radioPhaseIIProject.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent evt) {
	        	    radioPhaseIIProjectActionPerformed(evt);
	        	} // anonymous ActionLister actionPerformed for radioPhaseIIProject
	            }); // anonymous ActionListener for radioPhaseIIProject
	    
	            buttonGroup.add(radioCommissionProject);
	            radioCommissionProject.setText(UserStartupChoice.COMMISSION_PROJECT.value());
	            radioCommissionProject.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent evt) {
	        	    radioCommissionProjectActionPerformed(evt);
	        	} // anonymous ActionLister actionPerformed for radioCommissionProject
	            }); // anonymous ActionListener for radioCommissionProject
            }
            
            
            checkDoNotShow.setText("Do not show this message again");
            checkDoNotShow.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    checkDoNotShowActionPerformed(evt);
                } // anonymous ActionLister.actionPerformed() method for checkDoNotShow
            }); // anonymous ActionListener for checkDoNotShow

            // OK only hides the window; it neither checks nor stores the choice, which the radio
            // listeners have already kept current.
            buttonOK.setText("OK");
            buttonOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    buttonOKActionPerformed(evt);
                } // anonymous ActionListener.actionPerformed() method for buttonOK
            }); // anonymous ActionListener for buttonOK

            // GroupLayout requires every component to be placed in both the horizontal and the
            // vertical group or layout fails, so each branch below lists the same components on
            // both axes.
            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            if (advancedOptions) {
                // Horizontally, the heading, advanced label and checkbox sit at the container
                // margin, the radio buttons are indented by a fixed 40 pixels, and OK starts 142
                // pixels in with a preferred width of 70; the trailing gap can grow without limit,
                // so extra width goes to the right edge.
                layout.setHorizontalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(labelWhatToDo))
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(40, 40, 40)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(radioOpenProject)
                                        .addComponent(radioCreateProposal)		                        
                                        .addComponent(radioCreateDDTProposal)
                                        .addComponent(radioRetrieveProject)
                                        .addComponent(radioPhaseIIProject)
                                        .addComponent(radioCommissionProject)
                                        )
                                    )
                                .addGroup(layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(labelAdvancedOptions))
		                    .addGroup(layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(checkDoNotShow))
		                    .addGroup(layout.createSequentialGroup()
		                        .addGap(142, 142, 142)
		                        .addComponent(buttonOK, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))		                
		                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		        );            
            // The vertical sequence fixes the top-to-bottom order: heading, the four standard
            // choices, the advanced label, Phase II, commissioning, checkbox, then OK, which may
            // stretch to take any extra height.
            layout.setVerticalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(labelWhatToDo)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioCreateProposal)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioCreateDDTProposal)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioOpenProject)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioRetrieveProject)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(labelAdvancedOptions)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioPhaseIIProject)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioCommissionProject)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(checkDoNotShow)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(buttonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addContainerGap())
                        );
                        
            } else {            
	            // Same horizontal plan as the advanced branch but without the advanced label and
	            // the two extra buttons, which are null in this branch and must not be referenced.
	            layout.setHorizontalGroup(
	                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addGroup(layout.createSequentialGroup()
	                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                            .addGroup(layout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(labelWhatToDo))
	                            .addGroup(layout.createSequentialGroup()
	                                .addGap(40, 40, 40)
	                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                                    .addComponent(radioOpenProject)
	                                    .addComponent(radioCreateProposal)		                        
	                                    .addComponent(radioCreateDDTProposal)
	                                    .addComponent(radioRetrieveProject)
	                                    )
	                                )
	                            .addGroup(layout.createSequentialGroup()
			                        .addContainerGap()
			                        .addComponent(checkDoNotShow))
			                    .addGroup(layout.createSequentialGroup()
			                        .addGap(142, 142, 142)
			                        .addComponent(buttonOK, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))		                
			                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			        );
	            
	            // Vertical order without the advanced section: heading, the four standard choices,
	            // checkbox, then OK.
	            layout.setVerticalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(labelWhatToDo)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioCreateProposal)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioCreateDDTProposal)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioOpenProject)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(radioRetrieveProject)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(checkDoNotShow)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(buttonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addContainerGap())
                        );
            }
        } // private void initComponents()
        
        /**
         * Each of these handlers overwrites the previous choice, so the last button clicked before
         * OK decides the result.
         */
        private void radioCreateProposalActionPerformed(ActionEvent evt) {
            userStartupChoice = UserStartupChoice.NEW_PROPOSAL;
        } // private void radioCreateProposalActionPerformed(ActionEvent)

	private void radioCreateDDTProposalActionPerformed(ActionEvent evt) {
	    userStartupChoice = UserStartupChoice.NEW_DDT_PROPOSAL;
	} // private void radioCreateDDTProposalActionPerformed(ActionEvent)
        
        private void radioOpenProjectActionPerformed(ActionEvent evt) {
            userStartupChoice = UserStartupChoice.OPEN_PROJECT;
        } // private void radioOpenProjectActionPerformed(ActionEvent)

        private void radioRetrieveProjectActionPerformed(ActionEvent evt) {
	    userStartupChoice = UserStartupChoice.RETRIEVE_PROJECT;
	} // private void radioRetrieveProjectActionPerformed(ActionEvent)
        
        /**
         * Reachable only in advanced mode, because the button that calls it exists only then.
         */
        private void radioPhaseIIProjectActionPerformed(ActionEvent evt) {
	    userStartupChoice = UserStartupChoice.PHASEII_PROJECT;
	} // private void radioPhaseIIProjectActionPerformed(ActionEvent)
        
        private void radioCommissionProjectActionPerformed(ActionEvent evt) {
	    userStartupChoice = UserStartupChoice.COMMISSION_PROJECT;
	} // private void radioCommissionProjectActionPerformed(ActionEvent)
        
        private void checkDoNotShowActionPerformed(ActionEvent evt) {
            // Copies the box's current state instead of toggling the field, so the flag cannot
            // drift from what is shown; the cast holds because only checkDoNotShow registers this
            // handler.
            JCheckBox cb = (JCheckBox) evt.getSource();
            doNotShowAgain = cb.isSelected();
        } // private void checkDoNotShowActionPerformed(ActionEvent)
        
        private void buttonOKActionPerformed(ActionEvent evt) {
            // Hiding the modal dialog is what lets showOnTheFlyDialog continue past its
            // setVisible(true) call.
            mainDialog.setVisible(false);            
        } // private void buttonOKActionPerformed(ActionEvent)
  
        // Variables declaration
        private GuiFactory.Dialog mainDialog = null;
        private ButtonGroup buttonGroup;
        private JButton buttonOK;
        private JCheckBox checkDoNotShow;
        private JLabel labelAdvancedOptions;
        private JLabel labelWhatToDo;
        /**
         * Stays null unless advancedOptions was true when the panel was built.
         */
        private JRadioButton radioCommissionProject;
        private JRadioButton radioCreateProposal;
        private JRadioButton radioCreateDDTProposal;
        private JRadioButton radioOpenProject;
        /**
         * Stays null unless advancedOptions was true when the panel was built.
         */
        private JRadioButton radioPhaseIIProject;
        private JRadioButton radioRetrieveProject;
        
        // End of variables declaration 
    } // public class UserStartupPanel
	
    /**
     * Return the user start-up choice
     * 
     * @return A UserStartupChoice object with the choice made by the user
     */
    public UserStartupChoice getUserStartupChoice() {
        // Returns the value last set by a radio listener or by the reset in showOnTheFlyDialog;
        // before any showing it is NEW_PROPOSAL.
        return userStartupChoice;
    } // getUserStartupChoice()
    
    /**
     * Return the user choice regarding display of this message
     * 
     * @return True if the user does not want to see this message again; false otherwise
     */
    public boolean getDoNotShowAgain() {
        // Reflects only the checkbox in this dialog; the stored suppression setting is read
        // separately through dialogId.
        return doNotShowAgain;
    } // public boolean getDoNotShowAgain()

    /**
     * Display the user startup dialog and interact with the user.
     * 
     * @return the object representing the user's choice of action.
     */
    public UserStartupChoice showOnTheFlyDialog() {
        // Resets to the default before the suppression check, so a suppressed dialog always yields
        // NEW_PROPOSAL.
        userStartupChoice = UserStartupChoice.NEW_PROPOSAL;
        DialogSettings ds = GUIUtilities.dialogSettings(dialogId);
        // When the stored settings mark the dialog as suppressed, nothing is shown and the default
        // is returned at once.
        if (ds.getSuppress()) {
            return userStartupChoice;
        }
        // A position of (0, 0) is taken to mean the window has never been placed, so only then is
        // it centred on its owner; any other position is kept.
        if (getX() == 0 && getY() == 0) {
            setLocationRelativeTo(getOwner()); // windowcenter
        }
        // Closing through the window control disposes the dialog; setVisible still returns, and
        // whatever choice was last selected is returned, with no separate cancel value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Sizes the window to the panel's preferred layout before it is shown.
        this.pack();
        // Blocks here because the dialog is modal, until OK hides it or it is closed.
        this.setVisible(true);
        // The request is passed on only after the user has dismissed the window, under the same
        // dialogId that dialogSettings reads above.
        if (doNotShowAgain) {
            GUIUtilities.automatiseDialog(dialogId, 0);
        }
        return userStartupChoice;
    }
    /**
     * "Main" code for testing
     * @param args
     */
    public static void main(String[] args) {
        // Builds the dialog with no owner and advanced options on, then shows it directly,
        // bypassing showOnTheFlyDialog and therefore ignoring the stored suppression setting and
        // the checkbox.
        UserStartupDialog userStartupDialog = new UserStartupDialog(null, true);
        userStartupDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        userStartupDialog.pack();
        userStartupDialog.setVisible(true);
        // Prints the label of the choice, which is NEW_PROPOSAL unless a radio button was clicked.
        System.out.println("Got user option: " + userStartupDialog.getUserStartupChoice().value());
        // Releases the window once the blocking setVisible call has returned.
        userStartupDialog.dispose();
    }

} // public class UserStartupDialog
