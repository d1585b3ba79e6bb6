package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Helper class to be used by other classes to listen to changes of the
 * representative frequency of SpectralSetupParameters.
 *  
 */
public class RepresentativeFrequencyListenerHelper {

	/** The list of listeners interested in getting informed about changes of the representative frequency */
	private final Collection<RepresentativeFrequencyListener> listenersForRFChanges = new ArrayList<RepresentativeFrequencyListener>();
	
	/** The sub-listener for changes to the SpectralSetupParameters.representativeFrequency */
	private final FrequencyReplacedListener freqReplacedListener = new FrequencyReplacedListener();
	
	/** The sub-listener for changes to the current SpectralSetupParameters.representativeFrequency value */
	private final FrequencyChangedListener freqChangedListener = new FrequencyChangedListener();
	
	/**
	 * Add a listener interested in receiving events about changes of the representative frequency.
	 * @param listener
	 */
	public void add(RepresentativeFrequencyListener listener) {
		// Duplicates are ignored, so each listener is notified once per event.
		if (!listenersForRFChanges.contains(listener)) {
			listenersForRFChanges.add(listener);
		}
	}
	
	/**
	 * Cancel registration for a listener of represetative frequency change events.
	 * @param listener
	 * @return
	 */
	public boolean remove(RepresentativeFrequencyListener listener) {
		return listenersForRFChanges.remove(listener);
	}

	/**
	 * Sets up listening to the given SpectralSetupParameters and its current
	 * representative frequency, replacing any previous one.
	 * @param spectralSetupParameters must not be null
	 */
	public void listenTo(SpectralSetupParameters spectralSetupParameters) {
		if (spectralSetupParameters == null) {
			throw new NullPointerException("SpectralSetupParameters must not be null");	
		}
		
		// Both sub-listeners detach from their previous targets, so only the latest
		// SpectralSetupParameters and its current frequency are followed.
		freqReplacedListener.listenTo(spectralSetupParameters);
		freqChangedListener.listenTo(spectralSetupParameters.gettrueRepresentativeFrequency());
	}

	/**
	 * Sub-listener to listen to changes of the 
	 * SpectralSetupParameters.representativeFrequency BO.
	 */
	private class FrequencyReplacedListener implements PropertyChangeListener {
		  
		/*
		 * The SpectralSetupParameters BO that is being listened to.
		 */
		private SpectralSetupParameters sspBOToListenTo;

		/**
		 * Sets up listening to the given SpectralSetupParameters.
		 * You can call this method on any object as many times as you wish 
		 * (multiple calls to listenTo(x) will result in listening to only one object x). 
		 * If you call this method with null, that will signify that you wish
		 * no longer to listen to any object.
		 * @param newSSPToListenTo
		 */
		void listenTo(SpectralSetupParameters newSSPToListenTo) {
			// unregister previous listener
			if (sspBOToListenTo != null) {
				// The old registration is removed before the new one is added, so at most one
				// object is followed.
				sspBOToListenTo.removePropertyChangeListener(this);
			}

			// register new listener
			sspBOToListenTo = newSSPToListenTo;

			if (newSSPToListenTo != null) {
				sspBOToListenTo.addPropertyChangeListener(this);
			}
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			Object o = evt.getSource();
			// The property name is matched by suffix. When the frequency object is replaced, the
			// listener moves to the new object and publishes at once, because the new object has
			// fired no change of its own.
			if (o instanceof SpectralSetupParameters && name.endsWith("SpectralSetupParameters.representativeFrequency"))  {
				SpectralSetupParameters ssp = (SpectralSetupParameters) o;
				freqChangedListener.listenTo(ssp.getRepresentativeFrequency());
				freqChangedListener.publishFreqChangeEvent();
			}
		}
	}
	

	/**
	 * Sub-listener to listen to changes to the current
	 * value of the SpectralSetupParameters.representativeFrequency BO.
	 */
	private class FrequencyChangedListener implements PropertyChangeListener {
		  
		/*
		 * The Frequency BO that is being listened to.
		 */
		private Frequency rfBusinessObjectToListenTo;

		/**
		 * Sets up listening to the given Frequency.
		 * You can call this method on any object as many times as you wish 
		 * (multiple calls to listenTo(x) will result in listening to only one object x). 
		 * If you call this method with null, that will signify that you wish
		 * no longer to listen to any object.
		 * @param newRFBusinessObjectToListenTo
		 */
		void listenTo(Frequency newRFBusinessObjectToListenTo) {
			// unregister previous listener
			if (rfBusinessObjectToListenTo != null) {
				rfBusinessObjectToListenTo.removePropertyChangeListener(this);
			}

			// register new listener
			rfBusinessObjectToListenTo = newRFBusinessObjectToListenTo;
			if (newRFBusinessObjectToListenTo != null) {
				rfBusinessObjectToListenTo.addPropertyChangeListener(this);
			}
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
				// Any property change on the frequency publishes an event, whichever property it
				// was.
				publishFreqChangeEvent();
		}

		/**
		 * Create and propagate a representative frequency change event
		 * to all registered listeners.
		 */
		void publishFreqChangeEvent() {
			// EventObject rejects a null source, so this throws IllegalArgumentException while no
			// Frequency is being listened to.
			RepresentativeFrequencyChangeEvent e = new RepresentativeFrequencyChangeEvent(rfBusinessObjectToListenTo);
			// The list is iterated directly, so a listener that adds or removes listeners during
			// notification causes a ConcurrentModificationException.
			for (RepresentativeFrequencyListener listener : listenersForRFChanges) {
				listener.representativeFrequencyUpdated(e);
			}
		}
		
	}
}
