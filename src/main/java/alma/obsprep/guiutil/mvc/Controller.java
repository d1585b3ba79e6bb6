/*
 * Mediates between a Model, the editors that change it and the subscribers that display it. On a
 * widget edit the editor converts the value, the model stores and may adjust it, and the result
 * goes to every change subscriber. Validity reports go only to status subscribers. Runtime
 * exceptions on the edit and change paths are logged, shown in an error dialog and rethrown.
 */
package alma.obsprep.guiutil.mvc;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.util.GUIUtilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;

public class Controller {
    /**
     * Dialog identity used for the unexpected-error popup.
     */
    private static final DialogId unexpectedErrorDialog = new DialogId("Editor.UnexpectedError");
    private static String unexpectedmsg="<html>The OT has encountered an unexpected error: It is recommended that you save your project to a new file and restart the OT.<br/> Please report this to the helpdesk along with description of what you were doing and if possible a copy of the project you<br/> were working on and a copy of your $HOME/.almaot directory. Sorry for the inconvenience</html>";

    private Model model;
    /**
     * Sets, so a subscriber that subscribes twice is still called once per change.
     */
    private Collection<ModelChangeSubscriber> changeSubscribers;
    private Collection<ModelStatusSubscriber> statusSubscribers;
    
    public Controller(final Model m)
    {
        this.model = m;
        this.changeSubscribers = new HashSet<ModelChangeSubscriber>();
        this.statusSubscribers = new HashSet<ModelStatusSubscriber>();
    }
    
    public Model getModel()
    {
        return this.model;
    }
    
    public void subscribe(final ModelChangeSubscriber subscriber)
    {
        if (null == subscriber) {
            throw new IllegalArgumentException("subscriber == null");
        }
        if (!this.changeSubscribers.contains(subscriber))
        {
            this.changeSubscribers.add(subscriber);
        }
    }
    
    public void subscribe(final ModelStatusSubscriber subscriber)
    {
        if (null == subscriber) {
            throw new IllegalArgumentException("subscriber == null");
        }
        if (!this.statusSubscribers.contains(subscriber))
        {
            this.statusSubscribers.add(subscriber);
        }
        // A status subscriber is also registered for changes, so at runtime it must also be a
        // ModelChangeSubscriber or this cast fails.
        this.subscribe((ModelChangeSubscriber)subscriber);
    }
    
    public void unsubscribe(final ModelChangeSubscriber subscriber)
    {
        this.changeSubscribers.remove(subscriber);
    }
    
    /**
     * Removes from both sets, matching the double registration in subscribe.
     */
    public void unsubscribe(final ModelStatusSubscriber subscriber)
    {
        this.statusSubscribers.remove(subscriber);
        this.changeSubscribers.remove(subscriber);
    }
    
    public void modelChanged(final FieldID fid, final Object value) 
    { 
    	try {
	        // A subscriber that throws ends the loop, so the ones after it do not hear of this
	        // change.
	        for (final ModelChangeSubscriber modelChangeSubscriber : this.changeSubscribers)
	        {
	            modelChangeSubscriber.modelChanged(this.model, fid, value);
	        }
        } catch (RuntimeException ex) {
        	String message = unexpectedmsg;
        	Log.logger(this).log(Level.SEVERE, message, ex);
            GUIUtilities.error(unexpectedErrorDialog, message, ex);
        	throw ex;
        }
    }
    
    public void widgetUpdated(final Editor e, final FieldID fid, final Object value) { 
    	try {
    		// Order matters: the editor converts the widget value, the model stores it and returns
    		// the value it actually kept, and subscribers see that kept value.
    		Object newval = e.widgetUpdated(fid, value);
    		newval = this.model.update(e, fid, newval);
    		this.modelChanged(fid, newval);
        } catch (RuntimeException ex) {
        	String message = unexpectedmsg;
        	Log.logger(this).log(Level.SEVERE, message, ex);
            GUIUtilities.error(unexpectedErrorDialog, message, ex);
        	throw ex;
        }

    }
    
    public void widgetChanged(final Editor e, final FieldID fid, final Object value) {
    }
    
    public void widgetModified(final Editor e, final FieldID fid, final Object value) {
    	try {
    		// Same path as widgetUpdated but with the editor's widgetModified conversion; here the
    		// error dialog gets no dialog id.
    		Object newval = e.widgetModified(fid, value);
    		newval = this.model.update(e, fid, newval);
    		this.modelChanged(fid, newval);
        } catch (RuntimeException ex) {
        	String message = unexpectedmsg;
        	Log.logger(this).log(Level.SEVERE, message, ex);
            GUIUtilities.error(null, message, ex);
        	throw ex;
        }
    }
    
    public void widgetInvalid(final Editor e, final FieldID fid, final Object value) {
    }
    
    public void fieldInvalid(final FieldID key, final String message)
    {
        // Only status subscribers are told; change-only subscribers hear nothing.
        for (final ModelStatusSubscriber modelStatusSubscriber : this.statusSubscribers)
        {
            modelStatusSubscriber.fieldInvalid(this.model, key, message);
        }
    }
    
    public void fieldValid(final FieldID key)
    {
        for (final ModelStatusSubscriber modelStatusSubscriber : this.statusSubscribers)
        {
            modelStatusSubscriber.fieldValid(this.model, key);
        }
    }
}
