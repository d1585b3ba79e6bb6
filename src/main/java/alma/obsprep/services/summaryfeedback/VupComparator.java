package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;

import java.util.Comparator;

/** Orders values with units by their size, whatever units they are in. */
public class VupComparator<T extends ValueUnitPair<?>> implements Comparator<T> {

	@Override
	public int compare(T a, T b) {
		// Only isLessThan decides; the result is 0 when neither is less.
		return a.isLessThan(b) ? -1 : (b.isLessThan(a) ? 1 : 0);
	}
}
