package alma.obsprep.ot.valdef.schedblock;

import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.Model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Moves the receiver band of a spectral spec to the band of its rest frequency whenever the rest
 * frequency changes to one outside the current band, until deactivated.
 */
public class DefFrequencySetup implements PropertyChangeListener {

	/**
	 * Keyed by identity. One defaulter per spectral spec, and the entry is kept until
	 * deactivate().
	 */
	private static final Map<SpectralSpec, DefFrequencySetup> active = Collections.synchronizedMap(new IdentityHashMap<SpectralSpec, DefFrequencySetup>());

	private final SpectralSpec ss;
	private final Model model;

	/** @param model republished when the band changes (may be null) */
	public DefFrequencySetup(SpectralSpec ss, Model model) throws CircularDependencyException {
		// A second defaulter for the same spec would react to the same changes, so it is refused.
		if (active.containsKey(ss)) {
			throw new CircularDependencyException("The frequency setup of " + ss.getNameOrDefault() + " already has a defaulter");
		}
		this.ss = ss;
		this.model = model;
		active.put(ss, this);
		ss.getFrequencySetup().addPropertyChangeListener(this);
		// Listens to the rest frequency itself as well, so changes inside it also trigger this.
		ss.getFrequencySetup().getRestFrequency().addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		FrequencySetup fs = ss.getFrequencySetup();
		// Ignoring band changes stops this listener from reacting to its own setReceiverBand. A
		// zero rest frequency is ignored and the band is left as it is.
		if (evt.getPropertyName().endsWith(".receiverBand") || fs.getRestFrequency().isZero()) {
			return;
		}
		double ghz = fs.getRestFrequency().getContentInGHz();
		try {
			ReceiverBand current = fs.getReceiverBand() == null ? null : ss.getReceiverBand();
			// Both band limits are inclusive. A frequency inside the current band never changes
			// the band.
			if (current != null && ghz >= current.getRFMin() && ghz <= current.getRFMax()) {
				return;
			}
			// getReceiverBand throws IllegalArgumentException when no band covers the frequency.
			fs.setReceiverBand(ReceiverBand.getReceiverBand(ghz).getName());
		} catch (IllegalArgumentException e) {
			return; // no band covers it: the validators report that
		}
		// The model is published only when the band was actually set.
		if (model != null) {
			model.publish();
		}
	}

	public void deactivate() {
		ss.getFrequencySetup().removePropertyChangeListener(this);
		ss.getFrequencySetup().getRestFrequency().removePropertyChangeListener(this);
		// Removing the entry lets a new defaulter be created for this spec.
		active.remove(ss);
	}
}
