package alma.obsprep.ot.valdef.schedblock;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the receiver type (DSB, SSB, TSB) of a spectral spec that of its receiver band, now and
 * whenever the band changes, until deactivated.
 */
public class DefReceiverType implements PropertyChangeListener {

	/**
	 * Keyed by object identity, not equals(), so each spectral spec instance has at most one
	 * registered defaulter, even when two specs are equal.
	 */
	private static final Map<SpectralSpec, DefReceiverType> active = Collections.synchronizedMap(new IdentityHashMap<SpectralSpec, DefReceiverType>());

	private final SpectralSpec ss;
	private final Model model;

	/** @param model told of the new receiver type (may be null) */
	public DefReceiverType(SpectralSpec ss, Model model) throws CircularDependencyException {
		// A second defaulter for the same spec is refused, not replaced; the first stays
		// registered until its deactivate().
		if (active.containsKey(ss)) {
			throw new CircularDependencyException("The receiver type of " + ss.getNameOrDefault() + " already has a defaulter");
		}
		this.ss = ss;
		this.model = model;
		active.put(ss, this);
		ss.getFrequencySetup().addPropertyChangeListener(this);
		// Applied at once so the type matches the current band now, not only after the next band
		// change.
		apply();
	}

	private void apply() {
		ReceiverBand band;
		try {
			band = ss.getReceiverBand();
		} catch (IllegalArgumentException e) {
			return; // no band chosen yet
		}
		// Writes and publishes only on a real change, so an unchanged type fires no model update.
		if (band != null && !band.getType().equals(ss.getReceiverType())) {
			ss.setReceiverType(band.getType());
			if (model != null) {
				model.publish(SpectralSpecModel.RECEIVERTYPE_FID, band.getType());
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only receiver band changes in the frequency setup matter; any property name with this
		// suffix triggers it.
		if (evt.getPropertyName().endsWith(".receiverBand")) {
			apply();
		}
	}

	/**
	 * Must be called before another defaulter can be created for the same spec.
	 */
	public void deactivate() {
		ss.getFrequencySetup().removePropertyChangeListener(this);
		active.remove(ss);
	}
}
