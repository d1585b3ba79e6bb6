/*
 * Builds the Observing Tool's Swing pieces from one lazily created shared instance: frames and
 * Escape-aware dialogs that are recorded for dispose(), menus and toolbar or popup action lists
 * wired from project-tied and application-wide actions, file choosers with a recent-file
 * accessory, and panels for log text, validation problems and validation summaries.
 * setApplicationWideActions must run before giveFrame() or any menu reading appActions, and
 * setParentWindow supplies the owner that dialogs fall back to. Favourite directories enter
 * through readPreferences, seed each String-keyed chooser when it is first created, and return
 * through writePreferences; recent-file histories go to java.util.prefs on every approval.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.obstooluserprefs.FavoriteDirectory;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.actions.OTAction;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.actions.OTActions.ActionProperties;
import alma.obsprep.ot.actions.OTActions.ProjectTied;
import alma.obsprep.ot.actions.RejuvenateProject;
import alma.obsprep.ot.actions.SetPerspective;
import alma.obsprep.ot.actions.WizardInteractor;
import alma.obsprep.ot.actions.WizardPerformer;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.bott.BOLargeTTModel;
import alma.obsprep.ot.gui.bott.BOTTModel;
import alma.obsprep.ot.gui.bott.BOTreeTable;
import alma.obsprep.ot.gui.bott.JTreeTable;
import alma.obsprep.ot.gui.factory.ScrollPane;
import alma.obsprep.ot.gui.factory.SplitPane;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.factory.TreePile;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.feedback.ProblemTableSelectionModel;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.persistence.Apdm_to_BO;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreePanels;
import alma.obsprep.ot.valdef.ProblemListEvent;
import alma.obsprep.ot.valdef.ProblemListListener;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.ot.valdef.others.TestBoCanFindProjectValidator;
import alma.obsprep.ot.valdef.others.TestBoParentValidator;
import alma.obsprep.ot.valdef.others.TestEntityKnowsProjectValidator;
import alma.obsprep.ot.valdef.others.TestEntityRefsNotBrokenValidator;
import alma.obsprep.ot.valdef.others.TestObjectStatusValidator;
import alma.obsprep.ot.valdef.others.TestObsUnitKnowsProjectValidator;
import alma.obsprep.ot.valdef.others.TestTargetAttachmentsValidator;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.util.Convert;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.LoggingSetup;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.WidgetDetective;
import alma.obsprep.util.debug.ModelDebugger;
import alma.obsprep.util.job.ObsprepThreadGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Defines convenience methods for creation of certain important graphical elements.
 */
public class GuiFactory implements PreferencesReadWrite {

	/**
	 * The max number of files stored in the preference for a given file
	 * chooser.
	 */
	private static final int MAX_FILES_IN__FILE_HISTORY = 20;

	/**
	 * Accessory panel shown beside a file chooser that lists recently approved files, newest
	 * first. Selecting an entry pushes it into the owning chooser, and a double click also
	 * approves it. giveFileChooser creates one instance per chooser and keeps it in
	 * recentFileLists, so the chooser's approve listener can find it and update it.
	 */
	public class RecentFileList extends JPanel {

		private static final long serialVersionUID = -541470366370281422L;
		/**
		 * JList view over listModel; selection is single, so both listeners below deal with at
		 * most one file at a time.
		 */
		private final JList<File> list;
		/**
		 * Backing model; every insertion goes to index 0, so the on-screen order is newest first.
		 */
		private final FileListModel listModel;
		/**
		 * The chooser this panel belongs to; clicks and selection changes in the list write into
		 * it.
		 */
		private final JFileChooser fileChooser;

		/**
		 * List model of File entries that holds no duplicates and keeps the newest first, firing
		 * list events so the JList repaints.
		 */
		public class FileListModel extends AbstractListModel<File> {

			private static final long serialVersionUID = -3095687444318664268L;
			/**
			 * Ordered storage; index 0 is always the most recently added file.
			 */
			private List<File> files = new ArrayList<File>();

			/**
			 * Moves an existing file to the top or inserts a new one there. Example: with [b, c],
			 * adding c first removes it, leaving [b], then inserts it at 0, giving [c, b]; adding
			 * d to [c, b] gives [d, c, b]. Equality is File.equals, so two spellings of the same
			 * path count as two entries.
			 */
			public void add(File file) {
				if (files.contains(file)) {
					files.remove(file);
				}

				// Both branches end with the file at index 0; the empty case simply appends.
				if (files.isEmpty()) {
					files.add(file);
				} else {
					files.add(0, file);
				}
				// Reports a one-element insertion at row 0 so listeners refresh from the top.
				fireIntervalAdded(this, 0, 0);
			}

			/**
			 * Removes every entry and reports the whole former range, 0 to size-1, in one event;
			 * on an empty list no event is fired.
			 */
			public void clear() {
				// Index of the last entry before clearing, or -1 when the list is already empty,
				// which the check below uses to skip the event.
				int size = files.size() - 1;
				if (size >= 0) {
					files.clear();
					fireIntervalRemoved(this, 0, size);
				}
			}

			@Override
			public int getSize() {
				return files.size();
			}

			@Override
			public File getElementAt(int index) {
				return files.get(index);
			}

		}

		/**
		 * Exposes the model so giveFileChooser can prefill the history without selecting entries,
		 * which add on this panel would do.
		 */
		public FileListModel getListModel() {
			return listModel;
		}

		/**
		 * Builds the list UI and wires two listeners that copy the selected file into the chooser,
		 * but only while that file still exists on disk; entries for files deleted since are shown
		 * yet ignored on selection.
		 */
		public RecentFileList(JFileChooser chooser) {
			super();
			this.fileChooser = chooser;
			listModel = new FileListModel();
			list = new JList<File>(listModel);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The custom renderer shows the file name, system icon and parent directory instead of
			// the full path string.
			list.setCellRenderer(new FileListCellRenderer());
			setLayout(new BorderLayout());
			add(new JScrollPane(list));

			// A single click selects the file in the chooser; a double click also calls
			// approveSelection, which closes the dialog and fires the chooser's approve action as
			// the approve button would.
			MouseListener mouseListener = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					File file = null;
					try {
						file = list.getSelectedValue();
						// Files removed since they were recorded are skipped, so this list never
						// hands a missing file to the chooser.
						if (file != null && file.exists()) {
							fileChooser.setSelectedFile(file);
							if (e.getClickCount() == 2) {
								fileChooser.approveSelection();
							}
						}
					} catch (IndexOutOfBoundsException e1) {
						// Do nothing.
					}
				}
			};
			list.addMouseListener(mouseListener);
			// Keyboard and programmatic selection changes also reach the chooser, including the
			// setSelectedIndex(0) performed by add.
			list.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Waits until the selection settles, so dragging across rows sets the chooser
					// once rather than once per row.
					if (!e.getValueIsAdjusting()) {
						try {
							File file = list.getSelectedValue();
							if (file != null && file.exists()) {
								fileChooser.setSelectedFile(file);
							}
						} catch (IndexOutOfBoundsException e1) {
							// Do nothing.
						}
					}
				}

			});
		}

		/**
		 * Empties the history shown in this panel; the stored preference string is only rewritten
		 * on the next approval.
		 */
		public void clearList() {
			this.listModel.clear();
		}

		/**
		 * Adds the file at the top and selects it, which through the selection listener also makes
		 * it the chooser's selected file when it exists.
		 */
		public void add(File file) {
			this.listModel.add(file);
			this.list.setSelectedIndex(0);
		}

		/**
		 * Renders each entry as its bare file name with the system icon, and puts the parent
		 * directory in the tooltip so equal names from different folders can be told apart.
		 */
		public class FileListCellRenderer extends DefaultListCellRenderer {

			private static final long serialVersionUID = 7708951386659923714L;

			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {

				// The superclass call sets colours, font and selection state; the lines below then
				// replace icon, text and tooltip for File values only.
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);

				// Values that are not File instances keep the plain rendering from the superclass
				// call.
				if (value instanceof File) {
					File file = (File) value;
					Icon ico = FileSystemView.getFileSystemView().getSystemIcon(
							file);
					setIcon(ico);
					setToolTipText(file.getParent());
					setText(file.getName());
				}
				return this;
			}
		}

	}

	
	/** There will only ever be one factory, so we store one instance statically. */
	private static GuiFactory instance = null;
	
	/** Image used for SplashScreen. */
    private static final String SPLASH_IMAGE_NAME = "ALMASplashImage.png";
    
    
    /** Text background color of the current look and feel. */
    public static final Color COLOR_TEXT_BACKGROUND = UIManager.getColor("text");
 
    
    /** Text highlight color of the current look and feel. */
    public static final Color COLOR_TEXT_BACKGROUND_SELECTED = UIManager.getColor("textHighlight");
    
    
    /** Background for selected tree nodes without focus: a brightened disabled-label color,
     *  or light gray if the look and feel does not define one.
     */
    public static Color COLOR_TREE_BACKGROUND_SELECTED_NOFOCUS() {
    	// Looked up on every call, so it follows the look and feel active at that moment, unlike
    	// the static final colours, which are fixed when the class is loaded.
    	Color ret = UIManager.getColor("Label.disabledForeground"); 
    	if(ret==null) {            
    	    return Color.lightGray;
    	}
    	
    	// Returns a lighter shade of the disabled-label colour.
    	return ret.brighter();
    }
    
    /** Selection background color of trees. */
    public static final Color COLOR_TREE_BACKGROUND_SELECTED = UIManager.getColor("Tree.selectionBackground");
    
    /** Color used to paint the background of "headlines" i.e. bold labels spanning the whole window. */
    private static final Color COLOR_HEADLINE_BACKGROUND = new Color(0x8a,0xe2,0x34);
    
    /**
     * Two pixels of left and right padding used by giveHeadline, so headline text does not touch
     * the edges of its coloured background.
     */
    private Border insetBorder1 = new EmptyBorder(0,2,0,2);
    
    
    /**
     * Returns the single factory, creating it on the first call; every later call gets that same
     * instance, and with it the same window list, chooser caches and action set.
     */
    public static GuiFactory getFactory() {
    	if(instance==null) {
    		instance = new GuiFactory();
    	}
        return instance;
    }
    
    /** We use a singleton, obtained through getFactory(). */
    private GuiFactory() {        
    }
    

    /**
     * Disposes every frame and dialog registered through giveFrame(String) or the Dialog
     * constructors; windows created in other ways are not touched, and the list itself is not
     * cleared.
     */
    void dispose() {
        for (Window f : windows) {
            f.dispose();
        } 
    }
    
    /**
     * Copies each stored favourite directory into the map keyed by chooser key. giveFileChooser
     * reads that map only when it first creates a chooser for a String key, so this must run
     * before choosers are requested for the directories to take effect.
     */
    @Override
    public void readPreferences(ObsToolUserPrefs prefs) {    	
    	for (FavoriteDirectory dir : prefs.getFavoriteDirectory()) {
    		fileChoosersFavoriteDirs.put(dir.getKey(), dir.getDir());
    	}
    }
    
    /**
     * Refreshes favourite directories from the live choosers, then rewrites the whole favourite
     * list in prefs. Entries read earlier for keys whose chooser was never created survive,
     * because the map is updated in place rather than rebuilt.
     */
    @Override
    public void writePreferences(ObsToolUserPrefs prefs) {
    	for (Entry<Object, JFileChooser> entry : fileChoosers.entrySet()) {
    		Object key = entry.getKey();
    		// Only String keys are persisted, matching readPreferences, which can only produce
    		// String keys; choosers keyed by other objects are skipped.
    		if (!(key instanceof String)) {
    			continue;
    		}
    		
    		// A chooser with nothing selected leaves its earlier favourite entry as it was.
    		File sel= entry.getValue().getSelectedFile();
    		if(sel!=null)
    		{
    			// A selected directory is stored as it is, a selected file contributes its parent.
    			// Example: a selection of /data/proj/a.xml stores /data/proj.
    			File dir = sel.isDirectory() ? sel : sel.getParentFile();
    			fileChoosersFavoriteDirs.put((String) key, dir.getAbsolutePath());
    		}
    	}
    	
		// Clearing first makes the prefs list end up exactly equal to the map, with no stale or
		// repeated keys.
		prefs.removeAllFavoriteDirectory();
    	for (Entry<String, String> entry : fileChoosersFavoriteDirs.entrySet()) {
    		FavoriteDirectory d = new FavoriteDirectory();
    		d.setKey(entry.getKey());
    		d.setDir(entry.getValue());
    		prefs.addFavoriteDirectory(d);
    	}
    }


	/**
	 * Placeholder view: a panel with one label showing the given name in quotes.
	 */
	public JComponent giveNotYetImplementedView(String s) {
    	JPanel ret=new JPanel();
    	ret.add(new JLabel("(View \""+s+"\")"));
    	return ret;
    }
   
    

    
    /**
     * Binds the bare key, with no modifiers, while focus is anywhere inside c, using the action's
     * NAME value as the shared key between input map and action map; two actions with the same
     * name would replace each other's binding.
     */
    protected void addKeyBinding(JComponent c, int keyCode, Action a) {
        InputMap im = c.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        im.put( KeyStroke.getKeyStroke( keyCode, 0 ), a.getValue(Action.NAME) );    
        ActionMap am = c.getActionMap();
        am.put( a.getValue(Action.NAME), a );
    }
    
    



    /**
     * Puts the label on top and lets the component fill the rest through BorderLayout.
     */
    public JPanel giveLabeledPanel(JLabel north, JComponent center) {
    	JPanel ret=new JPanel(new BorderLayout());
    	ret.add(north, BorderLayout.NORTH);
    	ret.add(center, BorderLayout.CENTER);
    	return ret;
    }
    
    
    /**
     * Label for the active perspective whose text is set only when the controller reports a
     * preferences change, so it stays empty until the first notification; with a null controller
     * no listener is registered and the text is never set.
     */
    public JLabel givePerspectiveLabel(ObservingToolController c) {
    	final JLabel lbl=new JLabel();
        lbl.setToolTipText("Your currently active Perspective");
        lbl.setBorder(new EmptyBorder(0,5,0,5));   
        PreferencesListener pv = new PreferencesListener() {     
        	public void handlePreferencesChanged(ObsToolUserPrefs model) {
        		// Example: preferences whose perspective is 2 show "Perspective 2".
        		lbl.setText("Perspective "+model.getPerspective());
        	}
        };
        if(c!=null) {
        	c.addPreferencesListener(pv);
        }
        return lbl;
    }    
    

    /**
     * Creates the main application frame with the tool icon; closing the window does not dispose
     * it but runs the quit action, which decides what happens next.
     */
    public JFrame giveFrame() {
        // appActions is filled by setApplicationWideActions; this frame needs its quit action for
        // the close button.
        if(appActions.quit==null) {
            throw new RuntimeException("bug: setApplicationWideActions() has not been called");
        }   	
        final Action closeAction = appActions.quit;
        WindowAdapter wa = new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Passes null as the event, so the quit action must not depend on its argument.
                closeAction.actionPerformed(null);
            }
        };        
        // Goes through giveFrame(String) so the frame is recorded in windows and closed by
        // dispose().
        JFrame frame = giveFrame("");
        frame.setIconImage(Icons.otIcon.getImage());
        // Stops Swing from closing the frame by itself, leaving the window listener's quit action
        // as the only close path.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(wa);
        return frame;
    }
    
    
    /**
     * Creates a frame and records it so dispose() can close it later; layout and visibility stay
     * with the caller.
     */
    public JFrame giveFrame(String title) {
    	JFrame ret=new JFrame(title);    	
        windows.add(ret);
    	return ret;
    }
    
    
    /**
     * Every window created through this factory or a Dialog constructor; the shown code only
     * appends to it, and dispose() walks it.
     */
    ArrayList<Window> windows=new ArrayList<Window>();
    
    
    /**
     * Owner given to Dialog instances created without one, and the frame whose monitor
     * handleControlDisplay consults; set by setParentWindow.
     */
    private static JFrame defaultOwner;
    
    /** Dialog that hides on Escape and centres itself on its monitor when shown. */ 
    public static class Dialog extends JDialog {
        

		private static final long serialVersionUID = -8315290258891970370L;

		/** this sets a new default button for the containing root pane. */
        public void setDefaultButton(JButton btn) {
            // Makes btn the button triggered by Enter in this dialog's root pane.
            this.getRootPane().setDefaultButton(btn);
        }
        
        
        /** Uses the default owner. */
        public Dialog() {
            // Owner is the static defaultOwner, which is still null if setParentWindow has not run
            // yet.
            super(defaultOwner);
            // Records the dialog in the factory's window list so dispose() closes it as well.
            GuiFactory.getFactory().windows.add(this);
            InputMap im = this.getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            // Escape anywhere inside the dialog maps to the "esc" entry registered in the action
            // map below.
            im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "esc" );    
            AbstractAction escape = new AbstractAction() {
				private static final long serialVersionUID = -5998065791574502167L;

				// Hides rather than disposes, so the dialog can be shown again with its contents
				// intact.
				public void actionPerformed( ActionEvent e ) {
                    setVisible( false );
                }            
            };
            this.getRootPane().getActionMap().put( "esc", escape );
        } 
        
        
        /** Uses the given owner, or the default owner if none is given. */
        public Dialog(Frame owner) {
            // A null owner falls back to defaultOwner, giving both constructors the same owner
            // rule.
            super (owner!=null ? owner : defaultOwner);
            // Same registration and Escape binding as the no-argument constructor; a change to one
            // should be mirrored in the other.
            GuiFactory.getFactory().windows.add(this);
            InputMap im = this.getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "esc" );    
            AbstractAction escape = new AbstractAction() {
				private static final long serialVersionUID = -5998065791574502167L;

				public void actionPerformed( ActionEvent e ) {
                    setVisible( false );
                }            
            };
            this.getRootPane().getActionMap().put( "esc", escape ); 
        }    

        
        public void setVisible(boolean b) {
            if(b) {
                // Centres using the dialog's size at this moment, so pack or setSize should come
                // before setVisible(true).
                centreOnMonitor();
            } 
            
            /* Bring the dialog to front and repaint it once it has become visible. */
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Queued before super.setVisible, so it runs on a later event-dispatch turn
                    // after the dialog has appeared; it is queued on hiding as well.
                    toFront();
                    repaint();        
                }});
            
            // For a modal dialog this call blocks until the dialog is hidden, so work placed after
            // it would only run once the dialog closes; the queued runnable avoids that.
            super.setVisible(b);
        }
        
        
        
       

        /** Prepares and resizes this dialog to the specified size,
         *  given as a fraction of the monitor size, then centres it on the same monitor.
         */  
        public void rescaleToMonitor(double fraction) {
            // Bounds of the monitor the dialog currently sits on, in virtual screen coordinates.
            GraphicsConfiguration gc = getGraphicsConfiguration();
            java.awt.Rectangle bounds = gc.getBounds();
            // May halve the rectangle in place for very wide displays, before sizes are derived
            // from it.
            handleControlDisplay(bounds);
            /* The idea is to center the window in the monitor */
            int w=(int)(bounds.width*fraction);
            int h=(int)(bounds.height*fraction);
            // Centres inside the possibly halved bounds. Example: bounds 1920x1080 at x=0 with
            // fraction 0.5 give w=960, h=540, x=480 and y=270.
            int x = bounds.x+(bounds.width-w)/2;
            int y = bounds.y+(bounds.height-h)/2;                     
            this.setSize(w, h);
            this.setLocation(x, y);
            
        }
        
        /** Centres this dialog in the same graphics configuration that it's current location is
         *  placed.
         */        
        public void centreOnMonitor() {
            
            // Same monitor lookup as rescaleToMonitor, but the dialog keeps its current size.
            GraphicsConfiguration gc = getGraphicsConfiguration();
            java.awt.Rectangle bounds = gc.getBounds();
            
            Dimension dialogSize = this.getSize();
            handleControlDisplay(bounds);
            /* The idea is to center the window in the monitor */
            int w=dialogSize.width;
            int h=dialogSize.height;
            // Example: a 1920x1080 monitor at the origin and a 400x300 dialog give x=960-200=760
            // and y=540-150=390; the same monitor placed at x=1920 gives x=2680.
            int x = bounds.x+bounds.width/2 - w/2;
            int y = bounds.y+bounds.height/2 - h/2;                     
            this.setLocation(x, y);
            
        }
        
        
        /** Decides if we are dealing with control room monitor config, and if necessary adjusts
         *  rectangle to correct size in that case.
         */
        private void handleControlDisplay(java.awt.Rectangle bounds) {
            /* Displays wider than 2.7 times their height are treated as
             * two monitors side by side.
             */
            double ratio=(1.0*bounds.width)/(1.0*bounds.height);
            // Example: a 3840x1080 area has a ratio of about 3.56, so its width is halved to 1920
            // in the caller's rectangle; a 3200x1200 area has a ratio of about 2.67 and stays
            // whole.
            if(ratio>2.7) {
                bounds.width=bounds.width/2;
                /* Now we need to figure out which half of the display
                 * the OT parent frame is on.
                 */
                java.awt.Rectangle otBounds=defaultOwner.getGraphicsConfiguration().getBounds();
                // Uses the right half when the owner frame's monitor centre lies beyond the halved
                // width. Example: owner bounds 0 to 3840 give a centre of 1920, not greater than
                // 1920, so the left half stays. defaultOwner must be set for this lookup.
                if(otBounds.getCenterX()>bounds.width) {
                    bounds.x+=bounds.width;
                }
            } 	    	    
        }
        
    }
    
  


    
    
    
    
    /**
     * Stores the frame used as default dialog owner; call it before creating Dialog instances or
     * centring them on very wide displays.
     */
    static void setParentWindow(JFrame frame) {
        defaultOwner=frame;
    }
    
    
    /**
     * Returns the frame stored by setParentWindow, or null if none was stored.
     */
    public JFrame getParentWindow() {
        return defaultOwner;
    }
    
    




    /**
     * Wraps comp in the project's ScrollPane subclass.
     */
    public JScrollPane giveScrollPane(JComponent comp) {
    	return new ScrollPane(comp);    	
    }    
    
    
    /**
     * Builds a bold label with the fixed headline background and the inset padding;
     * setOpaque(true) is needed for a JLabel to paint its background at all.
     */
    public JLabel giveHeadline(String caption) {
        JLabel ret=new JLabel();
        ret.setText(caption);
        ret.setOpaque(true);
        ret.setBorder(insetBorder1);
        ret.setFont(ret.getFont().deriveFont(Font.BOLD));
        ret.setBackground(COLOR_HEADLINE_BACKGROUND);
        return ret;
    }
    
    
    /**
     * Offers perspectives "1" and "2", the same identifiers the debug menu passes to
     * SetPerspective, with four rows visible.
     */
    public JList<String> givePerspectivesList() {
        JList<String> ret=new JList<String>();
        DefaultListModel<String> mdlPerspectives=new DefaultListModel<String>();
        ret.setModel(mdlPerspectives);
        ret.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ret.setVisibleRowCount(4);
        mdlPerspectives.addElement("1");
        mdlPerspectives.addElement("2");
        return ret;
    }
    
    
    /**
     * Maps a look-and-feel display name to a new instance, or returns null when the name is one of
     * the two excluded here, is not installed, fails to instantiate or reports itself unsupported
     * on this platform; callers must handle null.
     */
    public LookAndFeel giveLookAndFeel(String lafName) {
    	// The same two names are removed by giveLookAndFeelList, so they are never offered for
    	// selection.
    	if(lafName.equals("Mac OS X") || lafName.equals("CDE/Motif")) {
    		return null;
    	}
    	LookAndFeel laf=null;
    	for (LookAndFeelInfo lafInfo : UIManager.getInstalledLookAndFeels()) {
    		if(lafName.equals(lafInfo.getName())) {
    			try {
    				// Instantiates through the no-argument constructor; a failure is logged at
    				// info level. If several installed entries share the name, the last one that
    				// instantiates is kept.
    				laf=(LookAndFeel)Class.forName(lafInfo.getClassName()).newInstance();					
				} catch (Exception e) {
					Log.logger(this).info("Could not instantiate look and feel: "+e);
				}
    		}
    	}
    	if(laf!=null) {
    		// isSupportedLookAndFeel reports whether the platform can run it; unsupported
    		// instances are dropped.
    		if(!laf.isSupportedLookAndFeel()) {
    			laf=null;
    		}
    	}    		
    	return laf;
    }
    
    
    /**
     * Lists the names of all installed looks and feels except the two that giveLookAndFeel rejects
     * outright.
     */
    public JList<String> giveLookAndFeelList() {
        JList<String> ret=new JList<String>();
        DefaultListModel<String> model=new DefaultListModel<String>();
        ret.setModel(model);
        ret.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ret.setVisibleRowCount(4);
        for (LookAndFeelInfo lafInfo : UIManager.getInstalledLookAndFeels()) {
        	model.addElement(lafInfo.getName());
        }
        // removeElement removes only the first match and does nothing when the name is absent, so
        // platforms lacking either entry are unaffected.
        model.removeElement("Mac OS X");
        model.removeElement("CDE/Motif");
        return ret;
    } 
    
   
    
    
    /**
     * Splash with a single line of text; the second line is null.
     */
    public SplashScreen giveSplashScreen(String text) {
        return giveSplashScreen(text, null);
    }
    
    public SplashScreen giveSplashScreen(String text, String text2) {
    	// Every splash uses the same bundled image name.
    	SplashScreen splash=new SplashScreen(SPLASH_IMAGE_NAME,text,text2);
    	return splash;
    }
    
    
    	
    /**
     * Split pane with one-touch expand arrows and a 12-pixel divider.
     */
    public JSplitPane giveSplitPane(int orientation) {
        SplitPane ret=new SplitPane(orientation);
        ret.setOneTouchExpandable(true);
        ret.setDividerSize(12);
        return ret;
    }
	
	
	public ProjectTreePanels giveTreePanels(ObservingToolGui gui, boolean readonly) {
		return new ProjectTreePanels(gui, readonly);
	}
	
	
	/**
	 * Shows the business-object tree under root as a tree table inside a scroll pane;
	 * IntrospectionException comes from building the model, before any component exists.
	 */
	public JScrollPane giveTreeTable(BusinessObject root) throws IntrospectionException {
		BOLargeTTModel model=new BOTTModel(root);
		JTreeTable treeTable=new BOTreeTable(model);
		// Automatic column resizing is off, so columns keep their own widths and the scroll pane
		// scrolls sideways instead of squeezing them into the 750-pixel preferred width.
		treeTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		JScrollPane sp = new javax.swing.JScrollPane(treeTable);		
		sp.setPreferredSize(new Dimension(750,200));
		// Lays out the columns now, before the table is first shown.
		treeTable.doLayout();
		// Paints the area below the last row white rather than in the viewport's default colour.
		sp.getViewport().setBackground(Color.white);
		return sp;
	}

    /**
     * Lays editors out left to right in a CombinedEditorsPanel, whose Scrollable methods control
     * how an enclosing scroll pane moves it.
     */
    public JPanel giveCombinedEditorsPanel() {
    	JPanel ret=new CombinedEditorsPanel();
    	ret.setLayout(new BoxLayout(ret, BoxLayout.X_AXIS));
    	return ret;
    }
    
    
    /**
     * Panel that is never stretched or squeezed to the viewport, so a scroll pane shows scroll
     * bars in both directions when the editors exceed it.
     */
    class CombinedEditorsPanel extends JPanel implements Scrollable {
		
		public CombinedEditorsPanel() {
		}
		public CombinedEditorsPanel(LayoutManager layout) {
			super(layout);
		}

		private static final long serialVersionUID = -6370332945647970827L;

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			// Page scrolling moves 100 pixels regardless of orientation or direction.
			return 100;
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			// Arrow and wheel steps move 15 pixels.
			return 15;
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			// Asks for a viewport exactly as large as the panel's preferred size.
			return getPreferredSize();
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			// Returning false here and for the width keeps the panel at its preferred size; true
			// would force it to the viewport size and remove scrolling on that axis.
			return false;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return false;
		}				
    	
    }
    

    
    
    /**
     * The pile receives this factory for building its parts.
     */
    public TreePile giveTreePile() {
    	return new TreePile(this);
    }
	

	/**
	 * This and the next two methods each return a fresh panel with a no-argument GridLayout, which
	 * puts all children in one row with equal widths.
	 */
	JPanel giveSpatialFormPanel() {
		return giveGridLayoutPanel();
	}
	

    JPanel giveSpatialVisualPanel() {
    	return giveGridLayoutPanel();
	}
    
    
    JPanel giveSpectralVisualPanel() {
    	return giveGridLayoutPanel();
	}
    
    
    JComponent giveLogging() {
        JComponent ret=new LoggingPanel();
        // The name lets the panel be found by component name.
        ret.setName("Logging");
        return ret;
    }
    
    
    /**
     * Starts with its own empty problem model until setModel installs a real one.
     */
    JComponent giveProblems() {
        Problems ret=new Problems();
        ret.setName("Problems");
        return ret;
    }
    
    
    /**
     * The printer reacts to nothing until its setModel is called.
     */
    ProblemPrinter giveProblemPrinter(ObservingToolGui g) {
        ProblemPrinter ret=new ProblemPrinter(g);
        return ret;
    }
    
    
    JComponent giveInformation() {
        JComponent ret=new Information();
        // The name lets the panel be found by component name.
        ret.setName("Information Panel");
        return ret;
    }
    
    
    private JPanel giveGridLayoutPanel() {
    	JPanel p=new JPanel();
    	p.setLayout(new GridLayout());
    	return p;
    }
    
    
    /**
     * Chooser key to directory path, filled from prefs in readPreferences and from live chooser
     * selections in writePreferences; giveFileChooser reads it for the start directory.
     */
    private Map<String,String> fileChoosersFavoriteDirs = new HashMap<String, String>();
    /**
     * One chooser per key, created lazily and reused. getFileChoosers holds this map's lock while
     * copying, as iteration over a synchronized map requires.
     */
    private Map<Object,JFileChooser> fileChoosers=Collections.synchronizedMap(new HashMap<Object,JFileChooser>());
    /**
     * History panel per chooser, keyed by the chooser object itself so the approve listener can
     * find it from the event source.
     */
    private Map<Object, RecentFileList> recentFileLists = new HashMap<Object, RecentFileList>();
    
    /**
     * Returns an iterator over a snapshot of the choosers, so callers iterate without holding the
     * lock and later additions do not disturb them.
     */
    Iterator<JFileChooser> getFileChoosers() {
    	Iterator<JFileChooser> iterator;
    	synchronized (fileChoosers) {
    		Collection<JFileChooser> copy = new ArrayList<JFileChooser>(fileChoosers.values());
    		iterator = copy.iterator();
		}
    	return iterator;
    }
    

  	/**
  	 * Same as giveFileChooser(key, null).
  	 */
  	public JFileChooser giveFileChooser(Object key) {
		return giveFileChooser(key, null);
	}

   	/**
   	 * Returns the cached chooser for key or creates it on first use. The path only matters on that
   	 * first call; later calls with another path get the existing chooser unchanged.
   	 */
   	public JFileChooser giveFileChooser(Object key, String path) {
		JFileChooser fileChooser = fileChoosers.get(key);
		if (fileChooser == null) {
			// An explicit path wins; otherwise a String key may supply its favourite directory
			// from prefs. A path still null at construction makes JFileChooser open in the user's
			// default directory.
			if ((key instanceof String) && (path==null)) {
				path = fileChoosersFavoriteDirs.get(key);
			}
			String preferencesIdentifier;
			// Names the java.util.prefs entry holding the history. Example: key "SaveProject"
			// gives "RecentFileList-SaveProject.fileList"; any non-String key of class X gives
			// "RecentFileList-X.fileList", so all such keys of one class share a history.
			if (key instanceof String) {
				// String keys name the preference directly.
				preferencesIdentifier = String.format("RecentFileList-%s.fileList", key);
			} else {
				// Other keys are identified by the name of their class.
				preferencesIdentifier = String.format("RecentFileList-%s.fileList", key.getClass().getName());
			}
			
			fileChooser= new JFileChooser(path); 

			if (preferencesIdentifier != null) {

				// New history panel bound to this chooser.
				RecentFileList recentFileList = new RecentFileList(fileChooser);
				
				recentFileLists.put(fileChooser, recentFileList);
				
				// The node is chosen by GuiFactory's package; the approve listener below asks for
				// the node of its own class, which is in the same package, so both use the same
				// node.
				Preferences prefs = Preferences.userNodeForPackage(this.getClass());
				// An absent entry yields null and leaves the history empty.
				String listOfFiles = prefs.get(preferencesIdentifier, null);
				if (listOfFiles != null) {
					RecentFileList.FileListModel listModel = recentFileList.getListModel();
					// The stored value is the list joined with File.pathSeparator, as written by
					// the approve listener below.
					String[] files = listOfFiles.split(File.pathSeparator);
					
					// Add the files in reverse order, since each one
					// is inserted at the top of the list.
					//
					for (int index = files.length - 1; index >= 0; index--) {
						String fileRef = files[index];
						File file = new File(fileRef);
						// Example: with ':' as separator, "a:b:c" is added as c, then b, then a,
						// leaving [a, b, c], the stored order. Files that no longer exist are
						// dropped here and so disappear from the history after the next approval.
						if (file.exists()) {
							// Goes to the model directly, so loading neither selects entries nor
							// changes the chooser's selection.
							listModel.add(file);
						}
					}
				}
				
				// Shows the history panel beside the chooser's file view.
				fileChooser.setAccessory(recentFileList);

				// Runs for every chooser action but acts only on approval.
				fileChooser.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// Cancelling fires an action event with CANCEL_SELECTION, which is ignored
						// here.
						if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
							if (!(e.getSource() instanceof JFileChooser)) {
								return;
							}
							JFileChooser fileChooser = (JFileChooser) e.getSource();
							// Looks the panel up by the chooser that fired; a chooser without a
							// registered panel is ignored.
							RecentFileList recentFileList = GuiFactory.this.recentFileLists.get(fileChooser);
							if (recentFileList == null) {
								return;
							}
							File selectedFile = fileChooser.getSelectedFile();
							// Adding selects index 0 in the list, whose listener may set the
							// chooser's selection; setting selectedFile again afterwards leaves
							// the chooser reporting the approved file.
							recentFileList.add(fileChooser.getSelectedFile());
							fileChooser.setSelectedFile(selectedFile);
							
							// Serialises the history so the next session can restore it.
							StringBuilder sb = new StringBuilder(300);
							Set<File> filesAddedToPrefs = new HashSet<File>();
							for (int index = 0; index < recentFileList.getListModel().getSize(); index++) {
								File file = recentFileList.getListModel().getElementAt(index);
								// Only list positions 0 to 19 are written, so entries beyond
								// MAX_FILES_IN__FILE_HISTORY drop out of prefs while still shown
								// in this session; the set skips any file already written.
								if (!filesAddedToPrefs.contains(file) && (index < MAX_FILES_IN__FILE_HISTORY)) {
									if (sb.length() > 0) {
										// The separator goes only between entries. Example: three
										// files give "p1", separator, "p2", separator, "p3".
										sb.append(File.pathSeparator);
									}
									filesAddedToPrefs.add(file);
									sb.append(file.getPath());
								}
							}
							
							Preferences p = Preferences.userNodeForPackage(this.getClass());
							p.put(preferencesIdentifier, sb.toString());
							try {
								// flush asks the backing store to persist the value now; a
								// BackingStoreException is ignored, so the history may not reach
								// persistent storage.
								p.flush();
							} catch (BackingStoreException e1) {
								// ignore
							}
						}
					}
				});
				
			}
			
			// Cached only after full setup, so later calls with this key skip everything above.
			fileChoosers.put(key, fileChooser);
		}
		
		return fileChooser;
	}

    
    /**
     * Application-wide actions used by giveFrame and by the menus and toolbar list; null until
     * setApplicationWideActions runs.
     */
    private OTActions.ApplicationWide appActions;
    
    /**
     * Must be called before giveFrame(), giveToolBarActions and every menu method that reads
     * appActions.
     */
    void setApplicationWideActions(OTActions.ApplicationWide appActions) {
        this.appActions=appActions;
    }

    
    /**
     * Adds one item for a; an action carrying a "SwingSelectedKey" value, the key behind
     * Action.SELECTED_KEY, gets a check-box item that reflects that value. OTAction instances
     * learn about the item through addComponent, and the name makes the item findable by component
     * name.
     */
    private void menuAdd(JMenu m, Action a, String name) {
    	JMenuItem item;
    	boolean hasSelectedKey = a.getValue("SwingSelectedKey") != null;
        item =  hasSelectedKey ? 
        		new JCheckBoxMenuItem(a) :
        		new JMenuItem(a);
    	m.add(item);
    	if(a instanceof OTAction) {
    		((OTAction)a).addComponent(item);
    	}
    	item.setName(name);
    }
    
    
    /**
     * Help menu with mnemonic H; reads only appActions.
     */
    public JMenu giveHelpMenu() {
        JMenu menu = new JMenu("Help");
        menu.setName("HelpMenu");
        menu.setMnemonic(KeyEvent.VK_H);
        menuAdd(menu,appActions.helpUserManual,"Menu.UserManual");        
        menuAdd(menu,appActions.helpReferenceManual,"Menu.ReferenceManual");
        menu.addSeparator();
        menuAdd(menu,appActions.about,"Menu.About");
        menuAdd(menu,appActions.releasenotes,"Menu.ReleaseNotes");
        return menu;
    }
    
    
    /**
     * Search menu with mnemonic S holding the previous and next problem actions.
     */
    public JMenu giveSearchMenu() {
        JMenu menu = new JMenu("Search");
        menu.setName("SearchMenu");
        menu.setMnemonic(KeyEvent.VK_S);
        menuAdd(menu,appActions.seePreviousProblem,"Menu.PrevProb");
        menuAdd(menu,appActions.seeNextProblem,"Menu.NextProb");
        return menu;
    }
    
    
    /**
     * Toolbar actions in display order; null entries sit between groups, so the consumer must
     * accept null there. Both project-tied and application-wide actions are used, so appActions
     * must already be set.
     */
    public Action[] giveToolBarActions(ProjectTied prjActions) {
    	List<Action> ret=new ArrayList<Action>();
        ret.add(prjActions.newProposal);
        ret.add(prjActions.newDDTProposal);
        ret.add(prjActions.newProject);
        ret.add(prjActions.newCommissioningProject);
        ret.add(null);
        ret.add(prjActions.open);
        ret.add(prjActions.retrieve);
        ret.add(prjActions.save);
        ret.add(null);
        ret.add(prjActions.addPhaseIScienceGoal);
        ret.add(prjActions.addPhase2ScienceGoal);
        ret.add(prjActions.generateSBs);
        ret.add(prjActions.addObsUnitSet);
        ret.add(prjActions.addSchedblock);
        ret.add(null);
        ret.add(appActions.importStdLibrary);
        ret.add(appActions.expTimeCalc);
        ret.add(prjActions.runProjectSummaryDisplay);
        ret.add(null);
        ret.add(prjActions.validate);
        ret.add(appActions.seePreviousProblem);
        ret.add(appActions.seeNextProblem);
        return ret.toArray(new Action[ret.size()]);
    }
    
    
    
    /**
     * Builds the developer menu; most actions reach the GUI, project or preferences through c when
     * they are invoked, not when the menu is built.
     */
    public JMenu giveDebugMenu(final ObservingToolController c) {
        JMenu menDebug = new JMenu("Debug");
        menDebug.setMnemonic(KeyEvent.VK_D);        
        ActionProperties x = new ActionProperties();
        x.name="Activate Perspective 1";
        x.accelKey=KeyEvent.VK_1;
        // The two perspective actions use accelerator keys 1 and 2 through accelKey.
        menDebug.add(OTActions.createAction(new SetPerspective(c,"1"), x));
        x = new ActionProperties();
        x.name="Activate Perspective 2";
        x.accelKey=KeyEvent.VK_2;
        menDebug.add(OTActions.createAction(new SetPerspective(c,"2"), x));           
        x = new ActionProperties();
        x.name="Load Prefs";
        Action temp = new AbstractAction() {
			private static final long serialVersionUID = 6471931025837173821L;

			// Runs three jobs in turn: load preferences, apply connection settings, then apply GUI
			// settings.
			public void actionPerformed(ActionEvent evt) {
	              c.jobLoadPreferences().go();
	              c.jobInitialApplyConnectionPreferences().go();
	              c.jobInitialApplyGuiPreferences().go();
            }
        };
        menDebug.add(OTActions.createAction(temp, x));
        
        x = new ActionProperties();
        x.name="Clear JCS Cache";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -3513773615535648078L;

			public void actionPerformed(ActionEvent evt) {
                // Resets the cache through MiscUtils.
                MiscUtils.resetJCSCache();
            }
        };
        menDebug.add(OTActions.createAction(temp, x));
        
        x = new ActionProperties();
        x.name="Save Prefs";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -1905270028510279768L;

			public void actionPerformed(ActionEvent evt) {
                // Collects the current settings and saves them.
                c.jobCollectAndSavePreferences().go();
            }
        };
        menDebug.add(OTActions.createAction(temp, x));
        
        JMenu submenu = new JMenu("Change local Loglevel");
        x = new ActionProperties();
        x.name="INFO";
        // Local action type holding a level name and a stack-trace flag; each instance applies
        // that setting to every logger name known to the logger provider when chosen.
        class ChangeLevel extends AbstractAction {
			private static final long serialVersionUID = 6696402955454610623L;
			private String level;
            private boolean stacktraces;
            ChangeLevel(String level, boolean stacktraces) {
                this.level=level;
                this.stacktraces=stacktraces;
            }
            public void actionPerformed(ActionEvent evt) {                 
                // Logger names are read at click time, so loggers created after startup are
                // included.
                ArrayList<String> loggerNames=InitServices.loggerProvider.loggerNames();
                LoggingSetup.configureDebugging(loggerNames,level,stacktraces);
            }
        };
        // INFO is the only entry without stack traces.
        temp = new ChangeLevel("INFO", false);
        submenu.add(OTActions.createAction(temp, x));
        x = new ActionProperties();
        x.name="FINEST (plus stacktraces)";
        temp = new ChangeLevel("FINEST", true);
        submenu.add(OTActions.createAction(temp, x));
        x = new ActionProperties();
        x.name="FINE (plus stacktraces)";
        temp = new ChangeLevel("FINE", true);
        submenu.add(OTActions.createAction(temp, x));
        x = new ActionProperties();
        x.name="DEBUG (plus stacktraces)";
        temp = new ChangeLevel("DEBUG", true);
        submenu.add(OTActions.createAction(temp, x));
        x = new ActionProperties();
        x.name="TRACE (plus stacktraces)";
        temp = new ChangeLevel("TRACE", true);
        submenu.add(OTActions.createAction(temp, x));
        menDebug.add(submenu);
        
        
        /*
         * Experimental Features
         */
        submenu = new JMenu("Experimental Features");
        // The separator follows the submenu in the debug menu, dividing it from the items added
        // after it.
        menDebug.add(submenu);
        menDebug.addSeparator();        
        x = new ActionProperties();
        x.name="Rejuvenate project (ICT-4534)";
        // Unlike most entries here, this one asks the controller for the GUI while the menu is
        // being built.
        temp = new RejuvenateProject.Action(c.getGui());
        submenu.add(OTActions.createAction(temp, x));
        
        // Added straight to the submenu as a plain Swing action, without ActionProperties.
        submenu.add(new AbstractAction("Generate Phase1 SBs") {
			private static final long serialVersionUID = -3583950271778288145L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					final ObsProposal proposal;
					// Works on the primary project's proposal; an UnknownEntityException from this
					// lookup is printed and nothing is generated.
					proposal = c.getGui().getPrimaryProject().getObsProposal();
					// Non-interactive interactor: overwrite and confirmation questions are
					// answered yes, science goals are not told they were generated, and busy
					// notifications are ignored; only errors reach the user.
					WizardInteractor inter = new WizardInteractor() {
						
						@Override
						public boolean confirmOverwrite() {
							return true;
						}
						
						@Override
						public boolean requestConfirmation(String reason) {
							return true;
						}
						
						@Override
						public boolean shouldScienceGoalKnowItGotGenerated() {
							return false;
						}
						
						@Override
						public AbstractScienceGoal[] getScienceGoals() {
							// Generates for every science goal of the proposal.
							return proposal.getAbstractScienceGoalScienceGoal();
						}
						
						@Override
						public void error(String msg, Exception exc) {
							// Errors appear as a warning dialog with no parent component.
							GUIUtilities.warning(null, "Failure while running generator: " + msg, exc);
						}
						
						@Override
						public void busy(boolean b) {
						}
					};
					WizardPerformer performer = new WizardPerformer(inter);
					performer.perform();
				} catch (UnknownEntityException exc) {
					exc.printStackTrace();
				}
			}
        	
		});
        
        x = new ActionProperties();
        x.name="Dbg-Validate active Project";
        temp = new AbstractAction() {
			private static final long serialVersionUID = 6814030901479410958L;

			public void actionPerformed(ActionEvent evt) {
                try	{
            		// Fresh set of seven consistency validators, run against the active project
            		// with results added to the problem table model the GUI keeps for that
            		// project; any exception is printed.
            		ValidatorSet vals = new ValidatorSet();
            		vals.registerValidator( new TestBoParentValidator() );
            		vals.registerValidator( new TestTargetAttachmentsValidator() );
            		vals.registerValidator( new TestEntityKnowsProjectValidator() );
            		vals.registerValidator( new TestEntityRefsNotBrokenValidator() );
            		vals.registerValidator( new TestObsUnitKnowsProjectValidator() );
            		vals.registerValidator( new TestBoCanFindProjectValidator() );
            		vals.registerValidator( new TestObjectStatusValidator() );
            					
            		ObsProject activeProject = c.getGui().getActiveProject();
            		ProblemTableModel activeProblems = c.getGui().getProblemModel(activeProject);
            		vals.validate( activeProject, activeProblems );
            		
                }
                catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        };
        menDebug.add(OTActions.createAction(temp, x));
        
        x = new ActionProperties();
        x.name="Dbg-Render active trees on/off";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -3420278486976266863L;

			public void actionPerformed(ActionEvent evt) {
                try {
                    // Toggles debug rendering on both the phase 1 and the phase 2 tree of the
                    // active project; a failure on either is printed and stops the rest.
                    ProjectTree ptree=c.getGui().activeProjectCompartment().getProjectTreePanels().getPhase1Tree();
                    ptree.getTree().toggleDebugRendering();
                    ptree=c.getGui().activeProjectCompartment().getProjectTreePanels().getPhase2Tree();
                    ptree.getTree().toggleDebugRendering();                
                }
                catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        };
        menDebug.add(OTActions.createAction(temp, x));        

        x = new ActionProperties();
        x.name="Dump active Project to Text Window";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -7342100072248121506L;

			public void actionPerformed(ActionEvent evt) {
                try	{
                    // The frame disposes itself on close, so each dump opens a separate window
                    // that can be closed on its own.
                    JFrame d=new JFrame();
                    d.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    JTextArea t=new JTextArea();
                    d.add(new JScrollPane(t));
                    // text is the action's own field, shared with print; it is cleared before and
                    // after each dump so repeated clicks never mix output.
                    text.setLength(0);
                    
                    ObsProject prj=c.getGui().activeProjectCompartment().getProjectTreePanels().getObsProject();                    
                    // The project is split into its bundle of parts; each is printed as XML under
                    // a title, and absent parts as "none.".
                    Apdm_to_BO.BoBundle bun = Apdm_to_BO.decompose(prj);
                    print("ObsProject",bun.boProject);
                    print("ObsProposal",bun.boProposal);
                    print("ObsAttachment",bun.boDocuments);
                    print("ObsReview",bun.boReview);
                    for (SchedBlock sb : bun.boSchedblocks) {
                        print("SchedBlock",sb);
                    }
                    
                    t.setText(text.toString());
                    text.setLength(0);
                    d.setSize(650, 800);                    
                    // The title carries the current time and the project name so successive dumps
                    // can be told apart.
                    d.setTitle(new Date()+"   "+prj.getProjectName());
                    d.setVisible(true);
                }
                catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
            
            StringBuilder text=new StringBuilder();
            
            // Appends one headed section: the object's XML, or "none." when it is null.
            void print(String title, BusinessObject bo) {
                text.append("--- ").append(title).append(" ---\n");                
                text.append((bo!=null)?bo.toXml():"none.\n");
                text.append("\n");
            }
        };
        menDebug.add(OTActions.createAction(temp, x));
        
        
        x = new ActionProperties();
        x.name="Inspect active Project in Model Debugger";
        temp = new AbstractAction() {
			private static final long serialVersionUID = 8075194025467183643L;

			public void actionPerformed(ActionEvent evt) {
                try	{
                    ObsProject prj=c.getGui().activeProjectCompartment().getProjectTreePanels().getObsProject();
                    Apdm_to_BO.BoBundle bun = Apdm_to_BO.decompose(prj);
                    // Opens a debugger window on the decomposed bundle.
                    ModelDebugger viewer = new ModelDebugger(bun);
                    viewer.showFrame();                
                }
                catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        };
        menDebug.add(OTActions.createAction(temp, x));



        x = new ActionProperties();
        x.name="Show concurrent Threads";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -7602537001271334151L;
			// Fields kept on the action: each invocation builds a new dialog, table and check box
			// and overwrites d and ta, while timer belongs to whichever check box was last ticked.
			JDialog d;
			Table ta;
        	Timer timer;
			
			public void actionPerformed(ActionEvent e) {
				 // Non-modal dialog owned by the main frame, so the tool stays usable while it is
				 // open; closing disposes it.
				 d=new JDialog(c.getGui().frame, "OT Threads", false);
				 d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				 ta=new Table();
				 d.add(new JScrollPane(ta));
				 final JButton btn = new JButton(new AbstractAction("Refresh") {
					private static final long serialVersionUID = -8801660623689421238L;

					public void actionPerformed(ActionEvent e) {
                        // Reads the live threads of the application's thread group into an array.
                        ObsprepThreadGroup tg=ObsprepThreadGroup.getInstance();
            			Thread[] list = new Thread[tg.activeCount()];
            			tg.enumerate(list);
            			Object[][] data = new Object[list.length][3];
            			for (int y = 0; y < list.length; y++) {
            				Thread t=list[y];
            				data[y][0]=t.getName()+(t.isDaemon()?"  [daemon]":"");
            				int p=t.getPriority();
            				// Priority bands: 1 to 3 low, 8 to 10 high, anything else normal.
            				// Example: priority 5 shows "normal (5)", priority 9 shows "high (9)".
            				data[y][1]=(p<=3?"low":p>=8?"high":"normal")+" ("+p+")";
							data[y][2]=t.getState();
						}
            			// The table model is replaced on the event thread, because Refresh is also
            			// clicked from the timer's thread.
            			SwingUtilities.invokeLater(new Runnable() {
							public void run() {
		        				((DefaultTableModel)ta.getModel()).setDataVector(data, new Object[]{"name", "priority", "state"});
		        				// Widens columns to fit their content after each refresh.
		        				ColumnResizer.adjustColumnPreferredWidths(ta);
							}
                        });
					}
				 }); 
				 final JCheckBox chk = new JCheckBox("Auto-Refresh"); 
				 chk.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if(((JCheckBox)e.getSource()).isSelected()) {
							// A daemon timer, so it does not keep the JVM alive; it clicks Refresh
							// immediately and then every 2000 ms.
							timer = new Timer(true);
							timer.schedule(new TimerTask() {
								public void run() {
									btn.doClick();
								}
							}, 0 , 2000);
						}
						else {
							// Unticking cancels the running timer; the null check covers an untick
							// with no timer running.
							if(timer!=null)	timer.cancel();
							timer=null;
						}
					}
				 });
				 d.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						// Closing the dialog unticks the box, which through the item listener
						// stops the auto-refresh timer.
						chk.setSelected(false);
					}
				 });
				 
				 JPanel btns=new JPanel();
				 btns.add(chk);
				 btns.add(btn);
				 
				 d.add(btns, BorderLayout.SOUTH);
				 // Fills the table once before packing, so the packed size fits the first data.
				 btn.doClick();
				 d.pack();
				 d.setVisible(true);
			}
		};
    	menDebug.add(OTActions.createAction(temp, x));
    	
        x = new ActionProperties();
        x.name="Run the Widget Detective";
        temp = new AbstractAction() {
			private static final long serialVersionUID = 2754148942853193879L;
			WidgetDetective det;
			public void actionPerformed(ActionEvent e) {
				// The detective is built once, on first use, for the main frame and reused on
				// later clicks.
				if(det==null) {
					det=new WidgetDetective(c.heap.getGui().frame);
				}
				det.on();
			}
		};
    	menDebug.add(OTActions.createAction(temp, x));
    	
        x = new ActionProperties();
        x.name="Check Help IDs";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -1473247959198132860L;

			public void actionPerformed(ActionEvent evt) {
        		// Collects every GroupPanel inside every editor, then prints all their help ID
        		// mappings followed by only those the reference manual does not map.
        		ArrayList<Component> groupPanels = new ArrayList<Component>();
        		Collection<Editor> allEditors = c.getGui().getEditors().getAllEditors();
        		for (Editor ed : allEditors) {
        			groupPanels.addAll(findGroupPanels(ed));
        		}
        		
        		printRefManMapIDs(groupPanels);
        		printBadRefManMapIDs(groupPanels);
            }
        	
        	// Walks up past nested GroupPanels to the name of the enclosing component.
        	String getParentEditorName(Component comp) {
        		// Climbs parent by parent while the simple class name is "GroupPanel", so a nested
        		// group panel reports the first enclosing component of another class.
        		String name = comp.getClass().getSimpleName();
        		if (name.equals("GroupPanel")) {
        			name = getParentEditorName(comp.getParent());
        		}
				return name;
			}
        	
        	// Depth-first search: the component itself comes first when it is a GroupPanel, then
        	// all descendants, so nested GroupPanels are included and parents precede their
        	// children.
        	ArrayList<Component> findGroupPanels(Component comp) {
        		ArrayList<Component> results = new ArrayList<Component>();
        		if (comp instanceof EditorWithGridBagLayout.GroupPanel) {
        			results.add(comp);
        		}
        		if (comp instanceof Container) {
        			for (Component child : ((Container) comp).getComponents()) {
        				results.addAll(findGroupPanels(child));
    				}
        			return results;
        		}
        		return results;
        	}
        	
        	/*
        	 * Prints all Reference Manual IDs used for GroupPanels.
        	 * Prints the name of the parent editor with the Id separated by an arrow.
        	 */
        	void printRefManMapIDs(ArrayList<Component> components) {
        		System.out.println("Component Reference Manual ID Mappings");
        		System.out.println("--------------------------------------");
        		for (Component comp : components) {
        			// Reads the context-sensitive help ID attached to the component.
        			String id = CSH.getHelpIDString(comp);
        			System.out.println(getParentEditorName(comp) + " --> " + id);
        		}	
        	}
        	
        	/*
        	 * Prints only the Reference Manual IDs used for GroupPanels
        	 * which are not mapped.
        	 */
        	void printBadRefManMapIDs(ArrayList<Component> components) {
        		// Help set and its combined map are fetched once, before the loop.
        		HelpSet refManHS = c.heap.getReferenceManualHS();
        		javax.help.Map refManMap = c.heap.getReferenceManualHS().getCombinedMap();
        		System.out.println("\nBad Component Reference Manual ID Mappings");
        		System.out.println("------------------------------------------");
        		for (Component comp : components) {
        			String id = CSH.getHelpIDString(comp);
        			// isValidID checks the ID against the combined map of the reference manual
        			// help set; only unmapped IDs are printed.
        			if(!refManMap.isValidID(id, refManHS))
            			System.out.println(getParentEditorName(comp) + " --> " + id);
        		}
        	}
        	
        	/*
        	 * Prints all Reference Manual map IDs,
        	 * sorted alphabetically in ascending order.
        	 */
        	void printMapIDsOnly() {
        		// Same listing as the "Print Help IDs" action.
        		Enumeration<Object> allMapIDs = c.heap.getReferenceManualHS().getCombinedMap().getAllIDs();
        		ArrayList<String> sortedMapIDs = new ArrayList<String>();
        		while (allMapIDs.hasMoreElements()) {
        			Object element = allMapIDs.nextElement();
        			String tmp = element.toString(); 
        			// modifications made to remove static content around id attribute
        			tmp = tmp.substring(4); 
					tmp = tmp.split(",")[0];
        			sortedMapIDs.add( tmp );
        		}
        		
        		Collections.sort(sortedMapIDs);
        		
        		System.out.println("Complete List Of Reference Manual Mapping IDs");
        		System.out.println("---------------------------------------------");
        		Iterator<String> itr = sortedMapIDs.iterator();
        		while(itr.hasNext()){
        			System.out.println(itr.next());
        		}
        	}
        };
        
    	menDebug.add(OTActions.createAction(temp, x));
    	
        x = new ActionProperties();
        x.name="Print Help IDs";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -2902397059534544172L;

			public void actionPerformed(ActionEvent evt) {
        		// Lists every ID in the reference manual's combined map, trimmed as below, sorted
        		// and printed to standard output.
        		Enumeration<Object> allMapIDs = c.heap.getReferenceManualHS().getCombinedMap().getAllIDs();
        		ArrayList<String> sortedMapIDs = new ArrayList<String>();
        		while (allMapIDs.hasMoreElements()) {
        			Object element = allMapIDs.nextElement();
        			String tmp = element.toString(); 
        			// modifications made to remove static content around id attribute
        			tmp = tmp.substring(4); 
					tmp = tmp.split(",")[0];
        			sortedMapIDs.add( tmp );
        		}
        		
        		// Natural String order is case-sensitive, so "Z" sorts before "a".
        		Collections.sort(sortedMapIDs);
        		
        		System.out.println("Complete List Of Reference Manual Mapping IDs");
        		System.out.println("---------------------------------------------");
        		Iterator<String> itr = sortedMapIDs.iterator();
        		while(itr.hasNext()){
        			System.out.println(itr.next());
        		}
            }
        };
        menDebug.add(OTActions.createAction(temp, x));

        menDebug.addSeparator();        
        
        x = new ActionProperties();
        x.name="Exit without saving preferences";
        temp = new AbstractAction() {
			private static final long serialVersionUID = -8971756948757186273L;

			public void actionPerformed(ActionEvent evt) {
                try	{
                    // Asks first; on confirmation the JVM exits with status 0 at once, bypassing
                    // the quit action.
                    if(GUIUtilities.confirm(null, "Exit without saving preferences?")) {
                        System.exit(0);
                    }
                }
                catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        };
        menDebug.add(OTActions.createAction(temp, x));
        
        return menDebug;
    }
    
   
    
    /**
     * Edit menu built from project-tied actions only; observatory setup additions are grouped in a
     * submenu, and each item name is a stable identifier for lookup by name.
     */
    public JMenu giveEditMenu(ProjectTied prjActions) {
        JMenu menu = new JMenu("Edit");
        menu.setName("EditMenu");
        menu.setMnemonic(KeyEvent.VK_E);
        menuAdd(menu,prjActions.cut,"Menu.Cut");
        menuAdd(menu,prjActions.copy,"Menu.Copy");
        menuAdd(menu,prjActions.paste,"Menu.Paste");    
        menu.addSeparator();
        menuAdd(menu,prjActions.rename,"Menu.Rename");        
        menu.addSeparator();
        menuAdd(menu,prjActions.addPhaseIScienceGoal,"Menu.AddPh1SG");
        menuAdd(menu,prjActions.addPhase2ScienceGoal,"Menu.AddSFSG");
        JMenu submenu=new JMenu("Add Observatory Setup");
        menuAdd(submenu,prjActions.addHolographySetup,"Menu.AddHolSetup");
        menuAdd(submenu,prjActions.addOpticalPointingScienceGoal,"Menu.AddOPTSG");
        menuAdd(submenu,prjActions.addRadiometricPointing,"Menu.AddRadioPoint");
        menuAdd(submenu,prjActions.addBaselineCalibrationGoal,"Menu.AddBaseCalG");
        menuAdd(submenu,prjActions.addCalibratorSurveyGoal,"Menu.AddCalSurG");
        
        menu.add(submenu);
        menu.addSeparator();
        menuAdd(menu,prjActions.addObsUnitSet,"Menu.AddOUS");
        menuAdd(menu,prjActions.addSchedblock,"Menu.AddSB");
        menuAdd(menu,prjActions.addObservingGroup,"Menu.AddObsGrp");
        menuAdd(menu,prjActions.addTarget,"Menu.AddTrg");    
        menuAdd(menu,prjActions.addFieldSource,"Menu.AddFS");
        menuAdd(menu,prjActions.addBLSpectralSpec,"Menu.AddBLSS");
        menuAdd(menu,prjActions.addACASpectralSpec,"Menu.AddACSSS");
        menuAdd(menu,prjActions.addSquareLawSpectralSpec,"Menu.AddSqLSS");
        
        menuAdd(menu,prjActions.addScienceParameters,"Menu.AddScPar");    
        menuAdd(menu,prjActions.addPhaseCalParameters,"Menu.AddPhCal");    
        menuAdd(menu,prjActions.addPointingCalParameters,"Menu.AddPoiCal");
        menuAdd(menu,prjActions.addAmplitudeCalParameters,"Menu.AddAmpCal");
        menuAdd(menu,prjActions.addPolarizationCalParameters,"Menu.AddPolCal");
        menuAdd(menu,prjActions.addFocusCalParameters,"Menu.AddFocCal");        
        menuAdd(menu,prjActions.addAtmosphericCalParameters,"Menu.AddAtmCal");        
        menuAdd(menu,prjActions.addDelayCalParameters,"Menu.AddDelayCal"); 
        menuAdd(menu,prjActions.addCheckSourceCalParameters,"Menu.AddCheckSourceCal");
        menuAdd(menu,prjActions.addSidebandRatioCalParameters,"Menu.AddSidebandRatioCal");        
        menuAdd(menu,prjActions.addBandpassCalParameters,"Menu.AddBndpsCal");
        menuAdd(menu,prjActions.addOpticalPointingParameters,"Menu.AddOptPoi");
        menuAdd(menu,prjActions.addRadiometricPointingParameters,"Menu.AddRadPoi");
        menuAdd(menu,prjActions.addHolographyParameters,"Menu.AddHolPar");
        menu.addSeparator();
        menuAdd(menu,prjActions.attachComponents,"Menu.AttachComps");
        menu.addSeparator();
        menuAdd(menu,prjActions.delete,"Menu.Delete");
        menuAdd(menu,prjActions.csvSuspend,"Menu.Suspend");
        menuAdd(menu,prjActions.csvResume,"Menu.Resume");
        menuAdd(menu,prjActions.repair,"Menu.Repair");
        menuAdd(menu,prjActions.terminate,"Menu.Terminate");
        return menu;
    }
    
    
    /**
     * Tool menu; reads appActions for expTimeCalc and disableOusCompProtect, so
     * setApplicationWideActions must run first.
     */
    public JMenu giveToolMenu(ProjectTied prjActions) {
        JMenu menu = new JMenu("Tool");
        menu.setName("ToolMenu");
        menu.setMnemonic(KeyEvent.VK_T);
        menuAdd(menu,prjActions.calTool,"Menu.CalTool");
        menuAdd(menu,prjActions.loTool,"Menu.LoTool");
        menuAdd(menu,appActions.expTimeCalc,"Menu.ETC");
        menu.addSeparator();
        menuAdd(menu,prjActions.generateSBs,"Menu.Ph2Gen");
        menuAdd(menu,prjActions.runProjectSummaryDisplay,"Menu.ProjectTimeSummaryDisplay");
        menuAdd(menu,prjActions.runPhaseIGeneratorBatch,"Menu.Ph1GenBatch");
        menuAdd(menu,prjActions.runPhaseIIGeneratorBatch,"Menu.Ph2GenBatch");
        menuAdd(menu,prjActions.exportSB,"Menu.ExportSB");
        menuAdd(menu,prjActions.scienceGoalFeedback,"Menu.SGFeedback");
        menuAdd(menu,prjActions.generateWholePDF,"Menu.GenWholePDF");
        menu.addSeparator();
        menuAdd(menu,appActions.disableOusCompProtect,"Menu.DisableProtect");
        return menu;
    }
    

    /**
     * View menu mixing application-wide and project-tied actions; appActions must be set.
     */
    public JMenu giveViewMenu(ProjectTied prjActions) {
        JMenu menu = new JMenu("View");
        menu.setName("ViewMenu");
        menu.setMnemonic(KeyEvent.VK_V);
        menuAdd(menu,appActions.viewFeedback,"Menu.ViewFeedback");
        menuAdd(menu,appActions.viewOverview,"Menu.ViewOverview");
        menu.addSeparator();
        menuAdd(menu,prjActions.expandNodes,"Menu.Expand");
        menuAdd(menu,prjActions.findPreviousSimilarNodeInProjectTree,"Menu.FindPreviousSimilarNode");
        menuAdd(menu,prjActions.findNextSimilarNodeInProjectTree,"Menu.FindNextSimilarNode");
        menu.addSeparator();
        menuAdd(menu,appActions.importStdLibrary,"Menu.ViewStdLib");
        
        return menu;
    }
    
    
    /**
     * File menu with the quit item last after a separator; submenus group the open, open-as-new
     * and template actions and carry their own lookup names.
     */
    public JMenu giveFileMenu(ProjectTied prjActions) {
        JMenu menu = new JMenu("File");
        menu.setName("FileMenu");
        menu.setMnemonic(KeyEvent.VK_F); 
        menuAdd(menu,prjActions.newProposal,"Menu.NewProp");
        menuAdd(menu,prjActions.newDDTProposal,"Menu.NewDDTProp");
        menuAdd(menu,prjActions.newProject,"Menu.NewProj");
        menuAdd(menu,prjActions.newCommissioningProject,"Menu.NewCommProj");
        menuAdd(menu,prjActions.newVLBIProject,"Menu.NewVLBIProj");
        menu.addSeparator();
        JMenu submenu = null;
        submenu = new JMenu("Open Project");
        submenu.setName("OpenProjectMenu");
        menuAdd(submenu,prjActions.open,"Menu.Open");
        menuAdd(submenu,prjActions.openfind,"Menu.OpenFind");
        menuAdd(submenu,prjActions.retrieve,"Menu.Retrieve");
        menu.add(submenu);
        submenu = new JMenu("Open Project as New Proposal");
        submenu.setName("OpenProjectAsNew.Menu");
        menuAdd(submenu,prjActions.retrieveAsNewProposal,"Menu.RetrieveAsNew");
        menuAdd(submenu,prjActions.retrieveAsNewDDTProposal,"Menu.RetrieveAsNewDDT"); 
        menu.add(submenu);
        menuAdd(menu,prjActions.save,"Menu.Save");
        menuAdd(menu,prjActions.saveAs,"Menu.SaveAs");
        menu.addSeparator();
        menuAdd(menu,appActions.importStdLibrary,"Menu.ImpStdLib");
        submenu = new JMenu("Use Project as Template");
        submenu.setName("UseTemplateMenu");
        menuAdd(submenu,appActions.importLibrary,"Menu.ImpLib");
        menuAdd(submenu,appActions.retrieveLibrary,"Menu.RetrieveLib");
        menu.add(submenu);
        menu.addSeparator();
        menuAdd(menu,prjActions.validate,"Menu.Validate");
        menuAdd(menu,prjActions.submit,"Menu.Submit");
        menuAdd(menu,prjActions.submitAsNew,"Menu.SubmitAsNew");
        menu.addSeparator();
        menuAdd(menu,appActions.preferencesDialog,"Menu.ShowPrefs");
        menuAdd(menu,appActions.savePreferences,"Menu.SavePrefs");        
        
        menu.addSeparator();    
        
        menuAdd(menu,appActions.quit,"Menu.Quit");
        return menu;
    }
    
    
    /** Actions for the popup menu of the Phase 2 tree; null entries are separators. */
    protected ArrayList<Action> givePhase2TreePopupMenuItemList(ProjectTied prjActions) {
        // A new list on each call, so callers may change it freely.
        ArrayList<Action> items=new ArrayList<Action>();
        items.add(prjActions.cut);
        items.add(prjActions.copy);
        items.add(prjActions.paste);
        items.add(null);
        items.add(prjActions.addPhase2ScienceGoal);
        items.add(prjActions.runPhaseIIGeneratorBatch);
        items.add(null);
        items.add(prjActions.addOpticalPointingScienceGoal);
        items.add(prjActions.addRadiometricPointing);
        items.add(prjActions.addBaselineCalibrationGoal);
        items.add(prjActions.addCalibratorSurveyGoal);
        items.add(prjActions.addHolographySetup);
        items.add(prjActions.generateSBs);
        items.add(prjActions.rename);
        items.add(prjActions.addObsUnitSet);
        items.add(prjActions.addSchedblock);
        items.add(null);
        items.add(prjActions.addObservingGroup);
        items.add(prjActions.addTarget);
        items.add(prjActions.addFieldSource);
        items.add(prjActions.addBLSpectralSpec);
        items.add(prjActions.addACASpectralSpec);
        items.add(prjActions.addSquareLawSpectralSpec);
        items.add(prjActions.addOpticalCameraSpec);
        items.add(prjActions.addScienceParameters);
        items.add(prjActions.addPhaseCalParameters);
        items.add(prjActions.addPointingCalParameters);
        items.add(prjActions.addAmplitudeCalParameters);
        items.add(prjActions.addPolarizationCalParameters);
        items.add(prjActions.addFocusCalParameters);
        items.add(prjActions.addAtmosphericCalParameters);
        items.add(prjActions.addDelayCalParameters);
        items.add(prjActions.addCheckSourceCalParameters);
        items.add(prjActions.addSidebandRatioCalParameters);
        items.add(prjActions.addBandpassCalParameters);
        items.add(prjActions.addOpticalPointingParameters);
        items.add(prjActions.addRadiometricPointingParameters);
        items.add(prjActions.addHolographyParameters);
        items.add(null);
        items.add(prjActions.attachComponents);
        items.add(prjActions.setRepresentativeTarget);
        items.add(null);
        items.add(prjActions.expandNodes);
        items.add(prjActions.collapseNodes);
        items.add(prjActions.findPreviousSimilarNodeInProjectTree);
        items.add(prjActions.findNextSimilarNodeInProjectTree);
        items.add(null);
        items.add(prjActions.delete);
        items.add(prjActions.csvSuspend);
        items.add(prjActions.csvResume);
        items.add(prjActions.repair);
        items.add(prjActions.terminate);
        return items;
    }
    
    
    /** Actions for the popup menu of the Phase 1 tree; null entries are separators. */
    protected ArrayList<Action> givePhase1TreePopupMenuItemList(ProjectTied prjActions) {
        // Shorter popup list for the phase 1 tree.
        ArrayList<Action> items=new ArrayList<Action>();
        items.add(prjActions.cut);
        items.add(prjActions.copy);
        items.add(prjActions.paste);
        items.add(null);
        items.add(prjActions.addPhaseIScienceGoal);
        items.add(prjActions.scienceGoalFeedback);
        items.add(prjActions.generateWholePDF);
        items.add(prjActions.runProjectSummaryDisplay);
        items.add(prjActions.rename);
        items.add(null);
        items.add(prjActions.expandNodes);
        items.add(prjActions.collapseNodes);
        items.add(prjActions.findPreviousSimilarNodeInProjectTree);
        items.add(prjActions.findNextSimilarNodeInProjectTree);
        items.add(null);
        items.add(prjActions.delete);
        return items;
    }
    
    
    /**
     * Text panel that accumulates application messages below an explanatory label.
     */
    class LoggingPanel extends JPanel {
		private static final long serialVersionUID = -4812184496385227191L;
		private JLabel label;
        private JTextArea text;
        
        LoggingPanel() {
            setLayout(new BorderLayout());
            setOpaque(true);
            // Borrows a new JEditorPane's default background so this panel matches editor panes
            // under the current look and feel.
            setBackground(new JEditorPane().getBackground());
            label=new JLabel("This window shows application warnings and errors. The full log is in file 'ot.log'");            
            text=new JTextArea();
            add(label, BorderLayout.NORTH);
            add(text, BorderLayout.CENTER);
        }
        
        /**
         * Appends summary exactly as given, without adding a line break, then revalidates the
         * layout.
         */
        public void addMessage(String summary) {
            text.append(summary);
            validate();
        }        
    }
    
    
    /**
     * Validation problem view: a status label above a sortable table, with HTML cell text,
     * severity icons and a live error and warning count.
     */
    class Problems extends JPanel {

		private static final long serialVersionUID = -3002539965737589254L;
		/**
		 * Current table model; replaced by setModel, and the only model titleMaker counts.
		 */
		private ProblemTableModel model;
        private ProblemTableSelectionModel selectionModel;        
        private Table table;        
        private JLabel lblStatus;

        Problems() {
            setLayout(new BorderLayout());
            setOpaque(true);
            setBackground(new JEditorPane().getBackground());
            lblStatus=new JLabel(" ");
            add(lblStatus, BorderLayout.NORTH);
            // Initial empty model so the table exists before setModel; titleMaker is not attached
            // to it.
            model=new ProblemTableModel();        
            table=new Table(model);
            // Columns cannot be dragged, so view column order matches the model.
            table.getTableHeader().setReorderingAllowed(false);            
            JScrollPane scroller=giveScrollPane(table);
            add(scroller);  
        }
        
        /** Creating dummy examples for debugging. */
        void addExamples() {
            // A throwaway SchedBlock is the resource for the sample warnings, while the sample
            // errors have a null resource; some texts contain markup to exercise htmlRenderer.
            SchedBlock sb=SchedBlock.createSchedBlock();
            String suggestion="Reduce the number of target areas in the scheduling block - perhaps creating a new scheduling block for some of them.";
            model.add(DefaultProblem.createWarning("Too many target areas.", suggestion, sb));
            model.add(DefaultProblem.createError("Parameter warp is out of range.", "Decrease parameter to avoid warp core implosion", null));

            model.add(DefaultProblem.createWarning("Too many target areas.", suggestion, sb));
            model.add(DefaultProblem.createError("Parameter <em>warp</em> is out of range.", "Decrease parameter to avoid <font color=red>warp core implosion!</font>", null));

            model.add(DefaultProblem.createWarning("Too many target areas.", suggestion, sb));
            model.add(DefaultProblem.createError("Parameter warp is out of range.", "Decrease parameter to avoid warp core implosion", null));

            model.add(DefaultProblem.createWarning("Too many target areas.", suggestion, sb));
            model.add(DefaultProblem.createError("Parameter warp is out of range.", "Decrease parameter to avoid warp core implosion", null));            
        }

        /**
         * Switches the panel to another problem list: moves the count listener from the old model
         * to m, installs a new sorter and selection model, resets the status text and reapplies
         * renderers and widths; m must not be null.
         */
        void setModel(ProblemTableModel m) {
            if(model!=null) {
                model.removeProblemListListener(titleMaker);
            }
            model=m;
            table.setModel(model);
            // A new sorter per model keeps sorting tied to that model's rows.
            table.setRowSorter(new TableRowSorter<ProblemTableModel>(model));
            selectionModel=new ProblemTableSelectionModel(model);
            table.setSelectionModel(selectionModel);
            model.addProblemListListener(titleMaker);
            setStatusText(" ");
            
            // All String columns render as HTML; the severity column gets icons instead.
            table.setDefaultRenderer(String.class, htmlRenderer);
            // getColumn looks a column up by header value and throws IllegalArgumentException when
            // none matches, so the model must provide columns headed " ", "Description" and
            // "Suggestion".
            table.getColumn(" ").setCellRenderer(severityRenderer);
            // Caps the icon column at 25 pixels.
            table.getColumn(" ").setMaxWidth(25);
            table.getColumn("Description").setPreferredWidth(90);
            table.getColumn("Suggestion").setPreferredWidth(190);
        }
        
        
        /**
         * On event types 1064 and 1065, recounts errors and warnings over the whole model and
         * writes the result into the status label; other event types leave it unchanged.
         */
        private ProblemListListener titleMaker=new ProblemListListener() {    
            public void problemListChanged(ProblemListEvent e) {
                if(e.getType()==1064||e.getType()==1065) {
                    StringBuilder summary=new StringBuilder();
                    int errors=0;
                    int warnings=0;
                    // Each problem counts at most once; one that is neither error nor warning is
                    // not counted.
                    for (int i=0;i<model.getSize();i++) {
                        Problem p=model.getProblemAt(i);
                        if(p.isError()) {
                            errors++;
                        }
                        else if(p.isWarning()) {
                            warnings++;
                        }
                    }
                    summary.append(errors);
                    summary.append(" error");
                    // Example: 1 error and 3 warnings give "1 error, 3 warnings : double-click on
                    // each row to be taken to the problem"; 0 and 0 give "0 errors, 0 warnings"
                    // without the hint.
                    if(errors!=1)
                        summary.append('s');
                    summary.append(", ");
                    summary.append(warnings);
                    summary.append(" warning");
                    if(warnings!=1)
                        summary.append('s');
                    if(warnings>0||errors>0) {
                        summary.append(" : double-click on each row to be taken to the problem");
                    }
                    setStatusText(summary.toString());
                }
            }
        };
        
        
        
        
        
        public void setStatusText(String text)  {    
            lblStatus.setText(text);
        }

        
        /**
         * index is a view row, converted through the sorter so the right problem comes back when
         * the table is sorted. Example: after sorting, view row 0 may be model row 4.
         */
        public Problem get(int index) {
            int index2=table.convertRowIndexToModel(index);
            return model.getProblemAt(index2);
        }
        
        
        /**
         * Forwards to the table's own action listener list.
         */
        public void addTableActionListener(ActionListener l) {
            table.addActionListener(l);
        }
        
        
        public void removeTableActionListener(ActionListener l) {
            table.removeActionListener(l);
        }    
        
        
        /**
         * Delegates to the selection model, which exists only after setModel has run.
         */
        public int nextIndexInCycle(boolean forward) {
            return selectionModel.nextIndexInCycle(forward);
        }

                
        /**
         * Selects exactly one row through the ProblemTableSelectionModel.
         */
        public void setSelectedIndex(int index) {
            selectionModel.setSelectionInterval(index, index);        
        }
        
        
        /**
         * Delegates to Table.doAction for the given row.
         */
        public void doAction(int index) {
            table.doAction(index);
        }

        
        /**
         * Scrolls so the first cell of row index is visible; index is a view row.
         */
        public void scrollTo(int index) {
            Rectangle r=table.getCellRect(index, 0, true);
            table.scrollRectToVisible(r);
        }
       
        

        /** This renderer puts a simple UI text value into a tooltip but does not convert it to HTML. */
        TableCellRenderer plainRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 5276435894732402395L;

			public Component getTableCellRendererComponent(
                    JTable table, Object value,
                    boolean isSelected, boolean hasFocus,
                    int row, int column) {

                // Default rendering, then the value's string form as tooltip so long cell text can
                // be read in full.
                Component ret= super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row,
                        column);

                ((JComponent)ret).setToolTipText(String.valueOf(value));                
                return ret;
            }
        };


        
        /**
         * Wraps each String cell in html tags so the label renders markup such as em or font in
         * problem texts; the tooltip receives the same HTML.
         */
        private TableCellRenderer htmlRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = -1803412028317572983L;
			// Reused for every cell and reset at the start of each call; toString copies the
			// result out before the next call reuses it.
			StringBuilder buffy=new StringBuilder(2048);

            public Component getTableCellRendererComponent(
                    JTable table, Object value,
                    boolean isSelected, boolean hasFocus,
                    int row, int column) {
                buffy.setLength(0);
                buffy.append("<html>");
                // A null value becomes the text "null" through String.valueOf.
                buffy.append(String.valueOf(value));
                buffy.append("</html>");
                String buffyS=buffy.toString();
                Component ret= super.getTableCellRendererComponent(
                        table, buffyS, isSelected, hasFocus, row,
                        column);
                
                ((JComponent)ret).setToolTipText(buffyS);                
                return ret;
            }
        };
        
        
         
        /**
         * Shows an icon in the severity column instead of its text.
         */
        private TableCellRenderer severityRenderer = new DefaultTableCellRenderer() {
            
			private static final long serialVersionUID = 4000703789745392500L;
			
			// Captions are read from sample problems built by DefaultProblem, so matching follows
			// whatever severity strings those factories return.
			final String errorCaption=DefaultProblem.createError(null, null, null).getSeverity();
			final String warningCaption=DefaultProblem.createWarning(null, null, null).getSeverity();
			final String successCaption=DefaultProblem.createSuccess(null, null, null).getSeverity();
			final String infoCaption=DefaultProblem.createInfo(null, null, null).getSeverity();
			
            public Component getTableCellRendererComponent(
                    JTable table, Object value,
                    boolean isSelected, boolean hasFocus,
                    int row, int column) {
                Icon ico=null;
                String svalue=String.valueOf(value);
                
                // Example: a value equal to the error caption shows Icons.error; an unknown
                // severity string shows no icon but still appears as tooltip.
                if(svalue.equals(errorCaption)) {
                	ico=Icons.error;
                }
                else if(svalue.equals(warningCaption)) {
                	ico=Icons.warning;
                }
                else if(svalue.equals(infoCaption)) {
                	ico=Icons.info;
                }
                else if(svalue.equals(successCaption)) {
                	ico=Icons.okay;
                }
                else {
                	ico=null;
                }

                // Renders with empty text so only the icon shows; the severity text moves to the
                // tooltip.
                super.getTableCellRendererComponent(
                        table, "", isSelected, hasFocus, row,
                        column);
                
                setIcon(ico);
                setToolTipText(svalue);

                return this;
            }
        };
        
    }
    
    
    
    
    /**
     * Listens to one problem list and, on event type 1062, builds an HTML summary and detail table
     * of all problems and passes both to gui.addInformationMessage.
     */
    class ProblemPrinter implements ProblemListListener {
        private ProblemListModel model;
        private ObservingToolGui gui;
        
        ProblemPrinter(ObservingToolGui g) {
            gui=g;
        }
        
        /**
         * Moves this listener from the previous model to m; m must not be null.
         */
        void setModel(ProblemListModel m) {           
            if(model!=null) {
                model.removeProblemListListener(this);
            }
            model=m;
            model.addProblemListListener(this);
        }
        
        
        public void problemListChanged(ProblemListEvent e) {
            if(e.getType()==1062) {
                StringBuffer summary=new StringBuffer();
                StringBuffer details=new StringBuffer();
                compileResults(summary, details);
                String summaryS=summary.toString();
                String detailsS=details.toString();
                gui.addInformationMessage(summaryS, detailsS);
            }
        }
        
        
        /**
         * Builds details as an HTML table with three rows per problem, first severity and
         * resource, then description, then suggestion, the last two indented by six non-breaking
         * spaces, and a summary line with time stamp, verdict and counts.
         */
        private void compileResults(StringBuffer summary, StringBuffer details) {
            int warnings=0;
            int errors=0;            
            details.append("<table>");
            for (int i=0;i<model.getSize();i++) {
                Problem p=model.getProblemAt(i);
                if(p.isError()) {
                    errors++;
                }
                else if(p.isWarning()) {
                    warnings++;
                }
                details.append("<tr><td rowspan=1 valign=top>");
                details.append(p.getSeverity());
                details.append(" in ");
                String resource=p.getResource().toString();
                // Business objects are named by getNameOrDefault; other resources use their
                // toString.
                if(p.getResource() instanceof BusinessObject) {
                    resource = ((BusinessObject)p.getResource()).getNameOrDefault();
                }
                details.append(resource);
                details.append("</td></tr>");
                details.append("<tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                details.append(p.getDescription());
                details.append("</td></tr>");
                details.append("<tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                details.append(p.getSuggestion());
                details.append("</td></tr>");
            }
            details.append("</table>");
            summary.append(Convert.convertToDateTime(new Date()));
            summary.append("&nbsp; Project ");
            // Any error fails the validation, while warnings alone still pass. Example: 0 errors
            // and 2 warnings read "Project PASSED validation with 0 errors and 2 warnings".
            if(errors>0) {
                summary.append("FAILED");
            }
            else {
                summary.append("PASSED");
            }
            summary.append(" validation with ");
            summary.append(errors);
            summary.append(" error");
            if(errors!=1)
                summary.append('s');
            summary.append(" and ");
            summary.append(warnings);
            summary.append(" warning");
            if(warnings!=1)
                summary.append('s');
            
        }        
    }
    
        
    /** This panel has multiple unfolding descriptions */
    class Information extends JPanel {
		private static final long serialVersionUID = 6939697787188626323L;
		private Box box;
        
        /**
         * Messages stack top to bottom in a vertical Box placed at NORTH, so they keep their
         * preferred heights instead of stretching over the panel.
         */
        Information() {
            setLayout(new BorderLayout());
            setOpaque(true);
            setBackground(new JEditorPane().getBackground());
            box = new Box(BoxLayout.Y_AXIS);
            add(box, BorderLayout.NORTH);            
        }
        
        /**
         * Each message becomes a collapsible pane that shows the summary first.
         */
        public void addMessage(String summary, String detail) {
            box.add(new FoldTextPane(summary, detail));
            validate();
        }        
    }
    
    
    
    

    
    /**
     * Read-only HTML pane showing a title and a link that toggles a detail text below it.
     */
    class FoldTextPane extends JEditorPane implements HyperlinkListener {
		private static final long serialVersionUID = 8972447892984886009L;
		
		private String collapseHandle,expandHandle,  messageDescription, messageTitle;
        
        
        public FoldTextPane(String msgTitle, String msgDescription) {
            this.messageTitle=msgTitle;
            this.messageDescription=msgDescription;
            expandHandle="<a href='file://expand'><em>(click for details)</em></a>";
            collapseHandle="<a href='file://collapse'><em>(hide details)</em></a>";
            setEditable(false);
            setContentType("text/html");
            addHyperlinkListener(this);
            // Starts collapsed.
            showShortDescription();
        }
        

        public void hyperlinkUpdate(HyperlinkEvent evt) {
            // Only clicks act; hover enter and exit events are ignored.
            if(evt.getEventType()!=HyperlinkEvent.EventType.ACTIVATED) {
                return;
            }
            String actionCommand=evt.getURL().toString().substring(7);
            if("expand".equals(actionCommand)) {
                showLongDescription();
            }
            if("collapse".equals(actionCommand)) {
                showShortDescription();
            }
        }
        

        
        public void showLongDescription() {
            // Title, the hide link, a line break and the full detail HTML.
            setText(messageTitle+"&nbsp;&nbsp;"+collapseHandle+"<br>"+messageDescription);
        }
        
        
        
        /**
         * Title with the expand link only.
         */
        public void showShortDescription() {
            setText(messageTitle+"&nbsp;&nbsp;"+expandHandle);
        }
        
        
    }
    
    
    
    
    /**
     * Placeholder panel showing a static icon looked up by name.
     */
    class SpatialVisualEditor extends JPanel {
		private static final long serialVersionUID = 4575258343031953313L;

		SpatialVisualEditor() {
            setLayout(new BorderLayout());
            add(new JLabel(Icons.getIcon("SpatialVisualEditor")));
        }
    }
    

    
}
