package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.valuetypes.Time;

/** The raster of a total power science target: the time to scan its rectangle once and the repeats per SB execution. */
public class TPRasterData {

	private final Time t_rect;
	private final int n_repeat;

	public TPRasterData(Time t_rect, int n_repeat) {
		this.t_rect = t_rect;
		this.n_repeat = n_repeat;
	}

	public Time getT_rect() {
		return t_rect;
	}

	public int getN_repeat() {
		return n_repeat;
	}

	/**
	 * The copy gets its own Time from deepCopy instead of sharing this one; the repeat count is a
	 * plain int.
	 */
	public TPRasterData deepCopy() {
		return new TPRasterData(t_rect.deepCopy(), n_repeat);
	}
}
