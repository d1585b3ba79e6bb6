/*
 * Abstract base for the data behind an editor: it wraps a document object, owns its own Controller
 * and forwards publishing and validity reports to it. Subclasses supply publish, which pushes the
 * whole document to subscribers, and update, which applies an editor's value. Models also form a
 * tree through registered submodels that link back to their parent.
 */
package alma.obsprep.guiutil.mvc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Model implements Iterable<Model>
{
    private Controller controller;
    private boolean modelInTransitionState = false;
 
    protected Object document;
    
    public Model(Object document)
    {
        this.document = document;
        // Created here and never replaced, so every subscription made through this model lives in
        // this controller.
        this.controller = new Controller(this);
    }
    
    public Controller getController()
    {
        return this.controller;
    }
    
    /**
     * @uml.property  name="document"
     */
    public Object getDocument()
    {
        return this.document;
    }
    
    public abstract void publish();
    
    public void publish(FieldID key, Object value)
    {
        this.controller.modelChanged(key, value);
    }
    
    public void fieldInvalid(FieldID key, String message)
    {
        this.controller.fieldInvalid(key, message);
    }
    
    public void fieldValid(FieldID key)
    {
        this.controller.fieldValid(key);
    }
    
    public void setDocument(Object document)
    {
        // Replaces the document and republishes everything; setonlyDocument replaces it without
        // telling anyone.
        this.document = document;
        this.publish();
    }
    
    public void setonlyDocument(Object document)
    {
    	this.document = document;
    }

    public void subscribe(ModelChangeSubscriber subscriber)
    {
    	Controller ctrl = this.getController();
        ctrl.subscribe(subscriber);
    }
    
    public void subscribe(ModelStatusSubscriber subscriber)
    {
    	Controller ctrl = this.getController();
        ctrl.subscribe(subscriber);
    }
    
    public void unsubscribe(ModelChangeSubscriber subscriber)
    {
    	Controller ctrl = this.getController();
        ctrl.unsubscribe(subscriber);
    }
    
    public void unsubscribe(ModelStatusSubscriber subscriber)
    {
    	Controller ctrl = this.getController();
        ctrl.unsubscribe(subscriber);
    }

    public abstract Object update(Editor e, FieldID fid, Object value);
    
    public Object get(FieldID fid) 
	{
    	// Subclasses that are read by field must override this; the base version always throws.
    	String msg = "Method get(FieldID) must be overridden in class "+this.getClass().getName();
		throw new RuntimeException(msg);
	}

	/**
	 * Children in registration order; getSubModels and iterator expose this list itself, not a
	 * copy.
	 */
	private List<Model> subModels = new ArrayList<Model>();
	private Model parentModel;

	public Model submodel(int i) {
		return subModels.get(i);
	}

	public List<Model> getSubModels() {
		return this.subModels;
	}

	public boolean registerSubModel(Model sub) {
		// Returns false and changes nothing when sub is already registered; otherwise sets its
		// parent before adding it.
		if (this.subModels.contains(sub)) {
			return false;
		}
		sub.setParentModel(this);
		return this.subModels.add(sub);
	}
	
	public boolean forgetSubModel(Model sub) {
		// Clears the parent link even when sub was not registered here, and returns false in that
		// case.
		sub.setParentModel(null);
		return this.subModels.remove(sub);
	}
	
	public Iterator<Model> iterator() {
		return this.subModels.iterator();
	}

	public Model getParentModel() {
		return parentModel;
	}

	public void setParentModel(Model parent) {
		this.parentModel = parent;
	}

	public void rsubscribe(ModelChangeSubscriber l) {
		// Subscribes to this model and then, depth first, to every descendant, each through that
		// model's own controller.
		this.subscribe(l);
		for (Model sub : subModels) {
			sub.rsubscribe(l);
		}
	}

	public final boolean isModelInTransitionState() {
		return modelInTransitionState;
	}

	public final void setModelInTransitionState(boolean modelInTransitionState) {
		// Only stores the flag; nothing in this class reads it.
		this.modelInTransitionState = modelInTransitionState;
	}
}
