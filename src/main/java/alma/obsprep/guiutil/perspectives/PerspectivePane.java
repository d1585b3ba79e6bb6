package alma.obsprep.guiutil.perspectives;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Holds exactly one child container, whose subtree is the layout that perspectives save and
 * restore.
 */
public class PerspectivePane extends JPanel
{
	private static final long	serialVersionUID	= 8800084323246340424L;

	/** Constructor: initiates the layout of this PerspectivePane to <i>child</i>. */
	public PerspectivePane(Container child) {
		this();
		setChild(child);
	}

	/** Constructor: initiates an layout to an emtpy Panel. */
	public PerspectivePane() {
		setLayout(new BorderLayout());
		// The manager starts with a fresh, empty repository.
		manager = new Perspective(this);
	}
	private Perspective manager;



	/** Returns the name of the perspective that was last activated. */
	public String getPerspectiveName() {
		return manager.getCurrentPrespectiveDescName();
	}

	/** Initializes this PerspectivePane to the set of GUI components below <i>child</i>. */
	public void setChild(Container child) {
		// Removing first keeps the child at index 0, where getChild and Perspective look for it.
		removeAll();
		add(child);
	}

	/** Returns the child container of this PerspectivePane. */
	public Container getChild() {
		// Throws instead of returning null when there is no child or it is not a Container.
		if (getComponentCount() == 0) throw new IllegalStateException("no child component has been set");
		Component ret = getComponent(0);
		if (! (ret instanceof Container))
			throw new IllegalStateException("child component must be a java.awt.Container");
		return (Container)ret;
	}





	///////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////
	// interface to the user: manage views

	/** 
	 * Registers the GUI component <i>view</i> under <i>name</i>; it is replaced by a placeholder
	 * when a perspective is saved and put back in when a perspective is loaded.
	 */
	public void registerView(Component view, String name) { 
		manager.registerView(view,name); 
	}


	/**
	     Saves the current perspective and changes to the perspective <i>name</i>.
	*/
	public void activatePerspective(String name)
		throws BadLookAndFeelException, UndefinedPerspectiveException
	{
		manager.activatePerspective(name);
	}





	///////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////
	//  manage repositories


	public void setRepository(PerspectiveRepository rep) {
		manager.setRepository(rep);
	}

	public PerspectiveRepository getRepository() {
		return manager.getRepository();
	}

	/**
	    Stores the current layout as perspective <i>name</i>, then immediately
	    loads it again as layout.
	*/
	public void snapshotPerspective(String name) throws BadLookAndFeelException
	{
	    manager.snapshotPerspective(name);
	}

	/**
	    Stores the current layout as perspective <i>name</i>.
	*/
	public void save(String name) throws BadLookAndFeelException
	{
		manager.save(name);
	}

	/**
	 * Unlike activatePerspective, the current layout is not saved first.
	 */
	public void load(String name) throws UndefinedPerspectiveException
	{
		manager.load(name);
	}


	/**
	 * With no perspective activated yet, this saves and reloads under a null name.
	 */
	public void saveCurrent() throws BadLookAndFeelException
	{
		manager.saveCurrent();
	}
}
