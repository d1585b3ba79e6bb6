package alma.obsprep.ot.models.sciencegoals;

/** Keeps the Walsh switching (sideband separation) controls and the windows' bandwidths consistent. */
public interface WalshSwitchControllerInterface {
	/** Enables or disables the Walsh switching controls for the current setup. */
	void setWalshSwitchingUserAvailability();

	/** Makes the windows' bandwidths usable with Walsh switching. */
	void setSPWBandwidthToWalshSwitchingCompatibility();
}
