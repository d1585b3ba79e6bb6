/*
 * Returns a new enforcer instance on each call, chosen by kind.
 */
package alma.obsprep.services.generator.refactored;

/** Gives the integer mosaic enforcer of a kind. */
public class IntegerMosaicEnforcerFactory {

	public static enum MosaicEnforcer {
		FIXED_SUBSCAN_MOSAIC_ENFORCER, VARIABLE_SUBSCAN_MOSAIC_ENFORCER
	}

	public static IntegerMosaicEnforcerInterface getIntegerMosaicEnforcer(MosaicEnforcer enforcer) {
		// Any other kind, null included, gives the varying-subscan enforcer.
		return MosaicEnforcer.FIXED_SUBSCAN_MOSAIC_ENFORCER.equals(enforcer) ? new FixedSubscanIntegerMosaicEnforcer()
				: new VaryingSubscanIntegerMosaicEnforcer();
	}
}
