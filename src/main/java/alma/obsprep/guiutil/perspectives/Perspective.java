/*
 * Saves and restores the layout of the component tree under a PerspectivePane as named
 * perspectives. Saving swaps each registered view for a named placeholder label, serializes the
 * remaining tree into the byte buffer of a descriptor held by the repository, and leaves the
 * placeholders in the live tree. Loading deserializes a fresh tree, swaps the placeholders back
 * for the same registered view components and mounts it. For that reason snapshot, saveCurrent and
 * activatePerspective follow a save with a load, or with putViewsIn when the target is undefined.
 * The repository calls back here when stored perspectives are read from disk.
 */
package alma.obsprep.guiutil.perspectives;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JLabel;

public class Perspective
{
  /**
   * Both debug switches are off, so debug and debug2 print nothing and the replace tracing is
   * skipped.
   */
  private static final boolean   dbg = false;
  private static final boolean dbg2 = false;
  static void debug(String msg) { if (dbg)  System.err.println(Perspective.class.getName()+":  "+msg); }
  static void debug2(String msg){ if (dbg2) System.err.println(Perspective.class.getName()+":  "+msg); }


  ///////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////
  // interface to the user: manage perspectives

  /**
     Initiate this Perspective object to control the layout of <i>pp</i>.
  */
  public Perspective(PerspectivePane pp) {
    mountpoint = pp;
    // Installing a default repository registers this object as its listener, so perspectives read
    // from disk are reported here.
    setRepository(new PerspectiveRepository());	// activate standard repository
  }

    
  /**
   * The pane whose single child is the layout being saved and replaced.
   */
  private PerspectivePane mountpoint;


  ///////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////
  // interface to the user: manage respositories

  /**
     Set the active repository that contains the perspectives.
  */
  protected void setRepository(PerspectiveRepository rep) {
    if (rep == null)
      throw new NullPointerException("repository must not be null");

    // Detaching from the previous repository stops its later load events from reaching this
    // object.
    if (perspectiveRepository != null) perspectiveRepository.setRepositoryListener(null);
    perspectiveRepository = rep;
    perspectiveRepository.setRepositoryListener(this);
  }



  protected PerspectiveRepository getRepository() {
    return perspectiveRepository;
  }

  private PerspectiveRepository perspectiveRepository;


  ///////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////
  // interface to the user: manage perspectives

  /** convenience method: returns the name the of the perspective that was last activated, 
      null if no perspective has been activated yet. */
  public String getCurrentPrespectiveDescName() {
    return currentPerspectiveDescName;
  }

  private String currentPerspectiveDescName = null;

  protected void registerView(Component view, String name) {
	  viewRepository.register(view,name);
  }

  protected synchronized void activatePerspective(String name)
  	throws BadLookAndFeelException, UndefinedPerspectiveException
  {
    // Saving the current perspective first also puts placeholders in place of its views in the
    // live tree; the following load moves the views into the new tree.
    if (currentPerspectiveDescName != null) save(currentPerspectiveDescName);  
    try { load(name); }
    catch (UndefinedPerspectiveException exc) {
      // The requested perspective was not defined, so the views go back into the tree still on
      // display, which the save left holding placeholders.
      if (currentPerspectiveDescName != null) putViewsIn(mountpoint.getChild());
      throw exc;
    }
  }


  protected synchronized void snapshotPerspective(String name)
  		throws BadLookAndFeelException
  {
    // Reloading right after saving mounts a deserialized copy of the layout and returns the views
    // that save replaced with placeholders.
    save(name);
    load(name);
  }

  protected void saveCurrent()
  		throws BadLookAndFeelException
  {
	// Re-stores the perspective last activated; as in a snapshot, the load brings the views back.
	save(currentPerspectiveDescName);
    load(currentPerspectiveDescName);
  }


  protected synchronized void save(String name)
  			throws BadLookAndFeelException
  {
	  try
	  {
		// givePerspective creates an empty descriptor for an unknown name, so saving under a new
		// name defines it.
		PerspectiveDesc p = perspectiveRepository.givePerspective(name);
	    save(mountpoint.getChild(), p);
	  }
	 catch(IOException exc) { throw new RuntimeException(exc); }
  }

  protected synchronized void load(String name)
  	throws UndefinedPerspectiveException
  {
	  try
	  {
	    PerspectiveDesc p = perspectiveRepository.givePerspective(name);
	    // A descriptor created by givePerspective but never saved has no bytes yet and is refused.
	    if (! p.isDefined) throw new UndefinedPerspectiveException(name, "perspective not yet defined");

	    Container newRoot = load(p); 

	    // The deserialized tree replaces the whole displayed child; validate and repaint make the
	    // change visible.
	    mountpoint.setChild(newRoot);

	    mountpoint.validate();
	    mountpoint.repaint();

	    // The name is recorded only after a successful mount, so a failed load leaves the previous
	    // perspective current.
	    currentPerspectiveDescName = name;
	  }
	  catch(InvalidClassException exc) {
	    // Class mismatches while deserializing are reported as an undefined perspective rather
	    // than as I/O failures.
	    throw new UndefinedPerspectiveException(name,
	    		"perspective contains incompatible class");
	    }
	  catch(ClassNotFoundException exc) {
	    throw new UndefinedPerspectiveException(name, 
	    		"perspective contains unknown class");
	  }
	  catch(IOException exc) { throw new RuntimeException(exc); }
  }


  ///////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////
  // backend

  void save(Container root, PerspectiveDesc p)
  		throws BadLookAndFeelException, IOException
  {
	 // replace the registered views by placeholders so that only the
	 // layout skeleton gets serialized
	 takeViewsOut(root); 
	 
	 try	
	 { 
	    saveSkeleton(root,p);
	    // The descriptor counts as defined only once the whole tree has been written.
	    p.isDefined = true;
	 }
	 catch (NotSerializableException exc) 
	 { 
	    // restore the perspective if full-save fails
	    putViewsIn(root);
    	// On a non-serializable component the views go back in and the descriptor is marked
    	// undefined, since its buffer was reset and holds only a partial stream.
    	p.isDefined = false;
    	throw new BadLookAndFeelException("Look-and-Feel contains non-serializable parts", exc); 
	 }
  }


  /**
   * Walks the tree depth-first: every child of a ViewPane is treated as a view and replaced by a
   * placeholder carrying its registered name, while other containers are searched further. Looping
   * over the array taken before the loop stays valid because replace keeps the child count and
   * order. An unregistered child of a ViewPane makes createPlaceHolder throw
   * IllegalStateException.
   */
  void takeViewsOut(Container root) {
    Component[] components = root.getComponents();
    for (int i = 0;  i < components.length; i++) {
      Component component = components[i];
      debug2("takeoutViews(): "+root.getClass().getName()+" ($" + Integer.toHexString(root.hashCode()) + ") child #"+i+": "+component);

      if (root instanceof ViewPane)  { 
        ViewPlaceholder placeHolder = createPlaceHolder(component);
        replace(root, placeHolder, i);
      }
      else if (component instanceof Container)  takeViewsOut((Container)component);
    }
  }




  void saveSkeleton(Container root, PerspectiveDesc p) throws IOException {
	// The descriptor's stream is reset before it is returned, so each save overwrites the earlier
	// bytes.
	OutputStream outstream = new BufferedOutputStream(p.createOutputStream());
	ObjectOutputStream out = new ObjectOutputStream(outstream);
	out.writeObject(root);
	out.close();
  }

  Container load(PerspectiveDesc p)
	throws IOException, ClassNotFoundException
  {
    Container newRoot = loadSkeleton(p);
    putViewsIn(newRoot);
    return newRoot;
  }


  Container loadSkeleton(PerspectiveDesc p)
  	throws IOException, ClassNotFoundException
  {	
	InputStream instream = new BufferedInputStream(p.createInputStream());
	ObjectInputStream in = new ObjectInputStream(instream);

    Container ret = (Container)in.readObject();

	in.close();
	return ret;
  }

  /**
   * Counterpart of takeViewsOut: any placeholder found at any depth is swapped for the component
   * registered under its id.
   */
  void putViewsIn(Container head) {
	Component[] components = head.getComponents();
	for (int i = 0;  i < components.length; i++) {
	  Component component = components[i];
	  if (component instanceof ViewPlaceholder) {
		ViewPlaceholder placeholder = (ViewPlaceholder)component;
		Component comp = resolvePlaceHolder(placeholder);
		debug("replacing "+component+" with "+comp);
		replace(head, comp, i);
	  }
	  if (component instanceof Container) putViewsIn((Container)component);
	}
  }


  /**
   * Called by the repository with the names just read from disk. Each one is test-deserialized and
   * the tree thrown away; any failure, such as a class that cannot be found, marks it undefined.
   * If the perspective on display was among them and is still defined, it is loaded again so the
   * display follows the stored version.
   */
  public void perspectiveRepositoryChanged(String[] names) {
	  
	for (int i = 0; i < names.length; i++) {
	  PerspectiveDesc desc = perspectiveRepository.givePerspective(names[i]);
	  try  { loadSkeleton(desc); }
	  catch (Exception exc) {
		  desc.isDefined = false;
		  if (exc instanceof ClassNotFoundException) {
		    debug("could not instantiate the deserialized perspective "+names[i]+": "+exc);
		}
	  }
	}
	
	for (int i = 0; i < names.length; i++) 
	  if (names[i].equals(currentPerspectiveDescName)) {
		if (perspectiveRepository.givePerspective(names[i]).isDefined)
		  load(currentPerspectiveDescName);
		break; 
	  }
  
  }



  ///////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////
  // views


  private ViewRepository viewRepository = new ViewRepository();

  /**
   * Maps view names to components through two parallel vectors that register keeps at equal
   * length. Registration does not check for duplicates, so lookups return the first match, and
   * components are matched by identity. An unknown name or component throws IllegalStateException,
   * which aborts the save or load in progress.
   */
  class ViewRepository
  {
    private Vector<String>     names = new Vector<String>();
    private Vector<Component> views = new Vector<Component>();

    protected synchronized void register(Component view, String name) {
      views.add(view);
      names.add(name);
    }

    protected synchronized Component resolve(String name) {
      for (int i = 0; i < names.size(); i++)
        if (names.elementAt(i).equals(name)) return views.elementAt(i);   

      throw new IllegalStateException("view name has not been registered: '" + name + "'");
    }

    protected synchronized String resolve(Component view) {
      for (int i = 0; i < views.size(); i++)
        if (views.elementAt(i) == view) return names.elementAt(i);   

      throw new IllegalStateException("view component has not been registered: " + view);
    }
  }

  ViewPlaceholder createPlaceHolder(Component comp) throws IllegalStateException {
    String name = viewRepository.resolve(comp);
    return new ViewPlaceholder(name);
  }

  Component resolvePlaceHolder(ViewPlaceholder placeholder) throws IllegalStateException {
    String name = placeholder.id;
    Component view = viewRepository.resolve(name);
    return view;
  }


  /**
   * Rebuilds the child list of head with comp at index; for example, children A, B, C with index 1
   * become A, comp, C. Children are re-added without layout constraints.
   */
  void replace(Container head, Component comp, int index) 
  {
    dbg_beforeReplace(head, comp, index);
    
    Component[] before = head.getComponents();
    head.removeAll();   
    for (int i = 0; i < before.length; i++) {
      Component component = (i == index? comp : before[i]);
      head.add(component);
    }

    dbg_afterReplace(head, index);
  }
  
  private Component[] dbg_beforeReplace;
  private void dbg_beforeReplace(Container head, Component comp, int index) {
    if (! dbg) return;
    dbg_beforeReplace = new Component[head.getComponentCount()];
    for (int i = 0; i < dbg_beforeReplace.length; i++)
      dbg_beforeReplace[i] = head.getComponent(i); 
  }
  
  private void dbg_afterReplace(Container head, int index) {
    if (! dbg) return;

    Component[] dbg_afterReplace = new Component[head.getComponentCount()];
    for (int i = 0; i < dbg_afterReplace.length; i++)
      dbg_afterReplace[i] = head.getComponent(i);
      
    for (int i = 0; i < dbg_afterReplace.length; i++) {
      Component component = (i == index? head.getComponent(index) : dbg_beforeReplace[i]);
      if (dbg) System.err.println("             replace():  "+component.getClass().getName());
    }
     
    if (dbg) System.err.println("-------------------------------------------------------------");
  }


  ///////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////

  protected static class PerspectiveDesc
  {
    /**
     * Starts with a 32*1024 = 32768-byte buffer, which grows as needed.
     */
    PerspectiveDesc() { this(32*1024); }
    PerspectiveDesc(int size) {
      stream = new MyByteArrayOutputStream(size);
    }
    boolean isDefined = false;
    MyByteArrayOutputStream stream;
    
    OutputStream createOutputStream() { 
      stream.reset(); 
      return stream; 
    }
    /**
     * Reads from a copy of the bytes written so far, so a later save does not disturb a running
     * load.
     */
    InputStream createInputStream() { 
      return new ByteArrayInputStream(stream.toByteArray());
    }
  }

  /**
   * Exposes the buffer and the count so the repository can read a file straight into the buffer
   * and then set how many bytes are valid.
   */
  static class MyByteArrayOutputStream extends ByteArrayOutputStream {
      MyByteArrayOutputStream(int size) { super(size); }
      byte[] getBuffer() { return buf; }
      void setCount(int newCount) { count = newCount; }
  }


  /**
   * A JLabel, so it can sit in the tree and be serialized in place of a view; only the registered
   * name travels with it.
   */
  static class ViewPlaceholder extends JLabel {
	private static final long serialVersionUID = -7803410102980831918L;
	protected ViewPlaceholder(String id) { this.id = id; }
    public String toString() { return this.getClass().getName()+" ["+id+"]"; }
    private String id;
  }

}
