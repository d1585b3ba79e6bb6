/*
 * Holds the login name, password and server URL the tool uses, and asks the user for them through
 * a modal Swing dialog when they are missing or have been rejected. Callers use getCredentials
 * first and getCredentialsAgain after a failed login, and both read the values back from the inner
 * Credentials holder after the dialog has stored them. readPreferences seeds the name from user
 * prefs and the server from the "ot.submission.host" property, while writePreferences stores only
 * the name. Each CredentialPanel handed out is tracked weakly, so consuming one panel copies its
 * values into all live panels. Any real change to the stored values is announced to registered
 * listeners.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.persistence.CredentialsProvider;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * One instance owns a single Credentials holder that the dialog, the panels, the getters and the
 * listener notifications all share.
 */
public class UserAuthenticator implements PreferencesReadWrite, CredentialsProvider {
	
	/**
	 * When true, no dialog is shown: getCredentials returns the stored values as they are and
	 * getCredentialsAgain returns null.
	 */
	private volatile boolean suppressGraphics = false;
	
    /**
     * 
     * @param explanationWhyTheyAreNeeded shown to the user in the login dialog
     * @return null or 2-element array {username,password} 
     */
	@Override
	public String[] getCredentials(String explanationWhyTheyAreNeeded) {
		// With graphics suppressed the stored values are returned even if empty, e.g. {"", ""}
		// before anything has been set.
		if (suppressGraphics) return new String[]{getUsername(), getPassword()};
    	// The dialog opens only when the name or the password is empty; once both are set, the
    	// stored pair is returned straight away.
    	if (!areCredentialsGiven()) {
    		
    		//show login panel
    		if (!launchPasswordDialog("Requested operation: "+explanationWhyTheyAreNeeded+"\n\n"+
    		    		"A valid ALMA username and password are required to continue.\nPlease enter your username and password.")) {
    		    // Cancel leaves the stored credentials unchanged, and null tells the caller that
    		    // no credentials were given.
    		    return null;
    		}    			
    	}
    	// Reached either with credentials already set or after OK, when showOnTheFlyDialog has
    	// already copied the panel into userCredentials.
    	return new String[]{getUsername(), getPassword()};
	}
	
	/**
	 * to be called after user first failed to login with credentials provided
	 * @return null or 2-element array {username,password} 
	 */
	@Override
	public String[] getCredentialsAgain() {
		if (suppressGraphics) return null;
		// The dialog is shown even though credentials are set, prefilled with the values that just
		// failed so the user can correct them.
		if (!launchPasswordDialog("Login failed.\nPlease check your username and password.")) {
    		return null;
    	}
		return new String[]{getUsername(), getPassword()};  	
	}
	
	/**
	 * Final, so every panel, getter and notification works on the same holder instance.
	 */
	private final Credentials userCredentials = new Credentials();
    
    public void setNameAndPasswordAndServer(String newUsername, char[] newPassword, String newServerUrl) {
        String username = newUsername;
        char[] password = newPassword;
        String serverUrl = newServerUrl;
        // setCredentials turns nulls into empty values and notifies listeners only if one of the
        // three values differs from what is stored.
        userCredentials.setCredentials(username, password, serverUrl);
        
    }
    
    @Override
    public void readPreferences(ObsToolUserPrefs prefs) {
        String username = prefs.getUserAuthenticationUsername();
    	// A null password is stored as an empty array, so after a restart areCredentialsGiven is
    	// false and the first getCredentials call opens the dialog.
    	char[] password = null;//deliberately not reading
    	// If the property is missing, the null is stored as "" by setCredentials.
    	String serverUrl = InitServices.getPropertyHandler().getProperty("ot.submission.host"); //deliberately not reading from prefs
        userCredentials.setCredentials(username, password, serverUrl);
    }
    
    @Override
    public void writePreferences(ObsToolUserPrefs prefs) {
        // Only the account name is persisted, which matches readPreferences restoring only the
        // name.
        prefs.setUserAuthenticationUsername(userCredentials.getAccount());
    	//deliberately not writing password
    	//deliberately not writing server
    }
    
    public String getUsername() {
        return userCredentials.getAccount();
    }
    
    public String getPassword() {
        // Builds a new String from the stored char array on each call, and gives "" when no
        // password is set because the holder keeps an empty array in place of null.
        return new String(userCredentials.getPassword());
    }
    
    public String getServerUrl() {
        return userCredentials.getServerUrl();
    }
    
    
    
    public boolean areCredentialsGiven() {
    	
    	// True only when both name and password are non-empty; the server URL is not checked.
    	return userCredentials.isGiven();
    }
    
    /**
     * Returns the OK/Cancel result of the dialog; on OK the entered values have already been
     * stored before this returns.
     */
    public boolean launchPasswordDialog(String explanation) {
        boolean okPressed = showOnTheFlyDialog(explanation);
        if (!okPressed) { return false; }
        return true;
    }
    
    /**
     * All fields are volatile, so a read on any thread sees the latest write.
     */
    class Credentials {
        private volatile String account =""; 			//never null
        private volatile char[] password = new char[0]; //never null
        private volatile String serverUrl = "";			//never null
        /**
         * Set by revoke and cleared by setCredentials; isGiven does not consult it.
         */
        private volatile boolean revoked; 				//reset to false whenever credentials are set
        
        /**
         * Turns nulls into empty values, compares the new triple with the old one, logs a server
         * change, zeroes the old password array, stores the new values, clears revoked, and
         * notifies listeners only if something differs. Example: same account and server, with
         * password "abc" replaced by "abd", gives allEqual false, so listeners fire.
         */
        void setCredentials(String newAccount, char[] newPassword, String newServerUrl) {
            if (newAccount == null) newAccount = "";
            if (newPassword == null) newPassword = new char[0];
            if (newServerUrl == null) newServerUrl = "";
            // The comparison runs before the old array is zeroed; Arrays.equals compares contents,
            // not identity.
            boolean allEqual = this.account.equals(newAccount) 
                && Arrays.equals(this.password, newPassword)
                && this.serverUrl.equals(newServerUrl);
            
            // Logged only on a real change, e.g. from "" to the configured host at the first
            // readPreferences.
            if (!this.serverUrl.equals(newServerUrl)) {
            	Log.logger(this).config("Running with server at "+newServerUrl);
            }

            // wipe the old password before replacing it
            for (int i=0; i<password.length; ++i) this.password[i] = 0;
            
            this.account = newAccount;
            this.password = newPassword;
            this.serverUrl = newServerUrl;
            // Any call clears a revocation, even one that stores identical values.
            revoked = false;
            // Listeners run on the calling thread after all three fields are updated, so the
            // getters already return the new values.
            if (!allEqual) fireUserAuthenticationSettingsChanged();
        }
        
        String getAccount() {
            return account;
        }
        
        char[] getPassword() {
            // Returns the stored array itself, not a copy.
            return password;
        }
        
        String getServerUrl() {
            return serverUrl;
        }
        
        boolean isGiven() {
            // An empty name or a zero-length password both count as not given.
            return getAccount().isEmpty()==false && getPassword().length!=0;
        }
        
        void revoke() {
            revoked = true;
        }
        
        boolean isRevoked() {
            return revoked;
        }
    }
    
    
    
    /**
     * Registering the panel lets consumeCredentialPanel mirror values into it, while the weak map
     * does not keep discarded panels alive.
     */
    public CredentialPanel getCredentialPanel(boolean readonly) {
    	CredentialPanel ret = new CredentialPanel(readonly);
    	knownCredPanels.put(ret, null);
    	return ret;
    }
    /**
     * Only the keys matter and the values are always null; an entry disappears once its panel is
     * no longer strongly reachable.
     */
    private WeakHashMap<CredentialPanel, Void> knownCredPanels = new WeakHashMap<CredentialPanel, Void>();
    
    public void fillCredentialPanel(final CredentialPanel credPanel) {
        credPanel.usernameField.setText(userCredentials.getAccount());
        // When the "alma.obsprep.password" property is set, it takes precedence over the stored
        // password, but only in the panel's field; the name and server always come from the stored
        // values.
        String cmdLinePwd = InitServices.getPropertyHandler().getProperty("alma.obsprep.password");
        if(cmdLinePwd!=null)
        {
        	credPanel.passwordField.setText(cmdLinePwd);
        }
        else
        {
        	credPanel.passwordField.setText(new String(userCredentials.getPassword()));
        }
        credPanel.serverUrlField.setText(userCredentials.getServerUrl());
    }
    
    /**
     * Changes only this panel's server label; the stored server stays the same until the panel is
     * consumed.
     */
    public void copyNewServerSettingOverToCredentialPanel(String newServer, CredentialPanel credPanel) {
    	credPanel.serverUrlField.setText(newServer);
    }

    /**
     * Reads all three fields from the given panel, mirrors them into every tracked panel,
     * including the source panel itself, and then stores them.
     */
    public void consumeCredentialPanel(CredentialPanel credPanel) {
        String username = credPanel.usernameField.getText();
        char[] password = credPanel.passwordField.getPassword();
        String serverUrl = credPanel.serverUrlField.getText();
        String passwordText = new String(password);
		// Iterates the weak map's keys, so panels that have already been collected are not
		// visited.
		for (CredentialPanel more : knownCredPanels.keySet()) {
        	more.usernameField.setText(username);
        	more.passwordField.setText(passwordText);
        	more.serverUrlField.setText(serverUrl);
        }
        // Storing comes after the mirroring, so listeners fired from here see panels that already
        // show the new values.
        userCredentials.setCredentials(username, password, serverUrl);
    }

    @SuppressWarnings("serial")
    private volatile OnTheFlyPanel onthefly;
  
    /**
     * Written by the OK action while the modal dialog is open and read after setVisible returns.
     */
    private boolean returnValue;
    
    /**
     * @return true if OK was pressed
     */
    private boolean showOnTheFlyDialog(String explanation) {
    	if (onthefly == null) {
    		onthefly = new OnTheFlyPanel();
    	}
    	// Refilled on every display so the dialog shows the current stored values or the
    	// command-line password.
    	fillCredentialPanel(onthefly.credPanel);
    	// Reset before showing; only the OK action sets it true, so any other way of closing
    	// yields false.
    	returnValue = false;
        onthefly.lblAdditionalMessage.setText(explanation);
    	// Centres on the owner only while the dialog is still at (0,0), which is its first
    	// display; later displays keep the place the user moved it to.
    	if (onthefly.getX()==0 && onthefly.getY()==0) onthefly.setLocationRelativeTo(onthefly.getOwner());
    	onthefly.credPanel.usernameField.requestFocusInWindow();
        onthefly.pack();
    	onthefly.setVisible(true); //remember modal=true as specified in the panel's constructor
    	//result has been written already in this.returnValue 
    	if (returnValue) consumeCredentialPanel(onthefly.credPanel);
    	return returnValue;
      }

    /**
     * Modal dialog with ok and cancel button.
     * Ok sets returnValue to true; the caller then consumes the credential panel.
     */
    class OnTheFlyPanel extends GuiFactory.Dialog {
        
        private static final long serialVersionUID = -5876371010196288031L;
        
        private JButton btnOk = new JButton();
        private JButton btnCancel = new JButton();
        JPanel pnl0 = new JPanel();
        JPanel pnl2 = new JPanel();
        
        /**
         * Created through getCredentialPanel, so this editable panel is tracked and receives
         * mirrored values like any other panel.
         */
        private CredentialPanel credPanel = getCredentialPanel(false);
        
        Border brdDialog = new javax.swing.border.EmptyBorder(5,5,5,5);
        Border brdMessage = new javax.swing.border.EmptyBorder(5,5,5,5);
        
        /**
         * A non-editable, unfocusable text area that serves as a word-wrapping label for the
         * explanation.
         */
        private JTextArea lblAdditionalMessage = new JTextArea();
        
        private Action actOk = new AbstractAction(){
            
			private static final long serialVersionUID = 9013479485612769985L;

			@Override
            public void actionPerformed(ActionEvent evt) {
                // Set before hiding, because hiding ends the blocking setVisible call in
                // showOnTheFlyDialog, which then reads the value.
                returnValue = true;
                setVisible(false);
            }
        };
        
        private Action actCancel = new AbstractAction(){
            
			private static final long serialVersionUID = -6376348837232821955L;

			@Override
            public void actionPerformed(ActionEvent evt) {
                // Only hides the dialog; returnValue keeps the false that showOnTheFlyDialog set
                // before showing.
                setVisible(false);
            }
        };
        

        OnTheFlyPanel() {
            super();
            setTitle("Please authenticate yourself");
            // showOnTheFlyDialog relies on this: setVisible(true) must block until a button hides
            // the dialog.
            setModal(true);
            
            //Setup Component
            pnl0.setBorder(brdDialog);
            // Children are added in order as message, credentials and button row; the vertical
            // BoxLayout set below stacks them top to bottom.
            pnl0.add(lblAdditionalMessage);
            pnl0.add(credPanel);
            pnl2.add(btnOk);
            pnl2.add(btnCancel);
            pnl0.add(pnl2);
            
            add(pnl0);
            
            
            //introduce the components
            pnl0.setLayout(new BoxLayout(pnl0, BoxLayout.Y_AXIS));
            
            // Index 1 puts the strut after the message area (index 0) and before the credentials
            // panel.
            pnl0.add(Box.createVerticalStrut(10), 1); //add padding between message area and credentials panel
            lblAdditionalMessage.setEditable(false);
            lblAdditionalMessage.setRows(6);
            lblAdditionalMessage.setColumns(40);
            lblAdditionalMessage.setLineWrap(true);
            lblAdditionalMessage.setWrapStyleWord(true);
            lblAdditionalMessage.setBorder(brdMessage);
            lblAdditionalMessage.setFocusable(false);
            
            // "Name" is the key Action uses for the button text, so the two buttons read Ok and
            // Cancel.
            actOk.putValue("Name", "Ok");
            actCancel.putValue("Name", "Cancel");
            
            btnOk.setAction(actOk);
            btnCancel.setAction(actCancel);
            super.setDefaultButton(btnOk); //causes OK to trigger when ENTER is pressed
                        
            
        }
    }
    

	/**
	 * Panel to hold username, password and server URL
	 */
    public class CredentialPanel extends javax.swing.JPanel { 
    	
    	private static final long serialVersionUID = 4133909954865781071L;
    	
    	private javax.swing.JPasswordField passwordField;
		private javax.swing.JLabel passwordLabel;
		private javax.swing.JButton searchButton;
		private javax.swing.JLabel usernameLabel;
		private javax.swing.JTextField usernameField;
		private javax.swing.JLabel serverUrlLabel;
		/**
		 * A JLabel rather than a text field, so the server URL can only be changed from code,
		 * never typed by the user.
		 */
		private javax.swing.JLabel serverUrlField;
		
		/**
		 * In readonly mode the search button is hidden and the name and password fields are
		 * disabled and borderless; the server field needs no change because it is a label.
		 */
		CredentialPanel(boolean readonly) {
			initComponents();
			setName("Credentials");
			passwordField.setName("Credentials.passwordField");
			usernameField.setName("Credentials.uidTextField");
			serverUrlField.setName("Credentials.serverUrlField");
	        searchButton.setName("Credentials.searchButton");
			if (readonly) {
				this.searchButton.setVisible(false);
				this.usernameField.setEditable(false);
				this.usernameField.setEnabled(false);
				this.usernameField.setBorder(null);
				this.passwordField.setEditable(false);
				this.passwordField.setEnabled(false);
				this.passwordField.setBorder(null);
			}
		}
		
		/**
		 * Lays out a right-aligned label column beside a field column whose fields prefer 256 px
		 * and can stretch, with the search button at the right of the name row; vertically there
		 * are three baseline-aligned rows. The search button gets no text or action here.
		 */
		private void initComponents() {            
	                usernameLabel = new javax.swing.JLabel();
	                usernameField = new javax.swing.JTextField();
	                searchButton = new javax.swing.JButton();
	                passwordLabel = new javax.swing.JLabel();
	                passwordField = new javax.swing.JPasswordField();
	                serverUrlLabel =  new javax.swing.JLabel();
	                serverUrlField =  new javax.swing.JLabel();

	                usernameLabel.setText("ALMA ID");

	                passwordLabel.setText("Password");
	                
	                serverUrlLabel.setText("Server URL");


	                javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
	                this.setLayout(layout);
	                layout.setHorizontalGroup(
	                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addGroup(layout.createSequentialGroup()
                    		.addGap(12, 12, 12)
	                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                            .addComponent(serverUrlLabel, javax.swing.GroupLayout.Alignment.TRAILING)
	                            .addComponent(passwordLabel, javax.swing.GroupLayout.Alignment.TRAILING)
	                            .addComponent(usernameLabel, javax.swing.GroupLayout.Alignment.TRAILING))
	                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                            .addComponent(serverUrlField, javax.swing.GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
	                            .addComponent(passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
	                            .addComponent(usernameField, javax.swing.GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE))
	                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(searchButton)
	                        .addContainerGap())
	                );
	                layout.setVerticalGroup(
	                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(usernameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(searchButton)
                            .addComponent(usernameLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(passwordLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(serverUrlField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(serverUrlLabel))
	                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	                );
		}
		

		public void setServerURLField(String url){
			// Updates only this panel's display, not the stored credentials.
			this.serverUrlField.setText(url);
		}
    	
	}
    


    
    
    
    
    private void fireUserAuthenticationSettingsChanged() {
		// Iterates the read-only snapshot, so a listener that adds or removes listeners during
		// notification does not disturb this loop.
		for (UserAuthenticationSettingsChangeListener lis : ualis_ro)
		{
			lis.userAuthenticationSettingsChanged(this);
		}
	}


    /**
     * The mutable list, guarded by its own lock and changed only by addChangeListener and
     * removeChangeListener.
     */
    private final ArrayList<UserAuthenticationSettingsChangeListener> ualis = new ArrayList<UserAuthenticationSettingsChangeListener>();
	/**
	 * A snapshot that is replaced as a whole after each change; it starts empty, so firing before
	 * any listener is registered does nothing.
	 */
	private List<UserAuthenticationSettingsChangeListener> ualis_ro = Collections.emptyList();
	
	public interface UserAuthenticationSettingsChangeListener {
	    public void userAuthenticationSettingsChanged(UserAuthenticator source);
	}
	
	public void addChangeListener(UserAuthenticationSettingsChangeListener lis) {
		synchronized (ualis) {
			// ArrayList.add always returns true, so duplicates are accepted, and a listener added
			// twice is notified twice.
			if (ualis.add(lis))
				ualis_ro = (List<UserAuthenticationSettingsChangeListener>) ualis.clone();
		}
	}
	
	public void removeChangeListener(UserAuthenticationSettingsChangeListener lis) {
		synchronized (ualis) {
			// Removes only the first occurrence; the snapshot is replaced only if something was
			// actually removed.
			if (ualis.remove(lis))
				ualis_ro = (List<UserAuthenticationSettingsChangeListener>) ualis.clone();
		}
	}
	
}
