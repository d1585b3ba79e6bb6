/*
 * Holds one integer-mosaic solution in final fields set through the nested Builder. The setters
 * chain, and build copies the builder's current values into a new instance. build checks nothing,
 * so a field never set stays null or zero.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Time;

/** The integer-mosaic solution for a science target: subscan, on-source time and mosaics per execution, executions. */
public class RevisedIntegrationParameters {

	private final Time subScanDuration;
	private final int noOfSBExecs;
	private final Time scienceIntegrationTime;
	private final int mosaicsPerSB;
	private final Target scienceTarget;

	/**
	 * Reads the builder's private fields directly, which the nesting allows.
	 */
	private RevisedIntegrationParameters(Builder builder) {
		this.subScanDuration = builder.subScanDuration;
		this.noOfSBExecs = builder.noOfSBExecs;
		this.scienceIntegrationTime = builder.scienceIntegrationTime;
		this.mosaicsPerSB = builder.mosaicsPerSB;
		this.scienceTarget = builder.scienceTarget;
	}

	public Time getSubScanDuration() {
		return subScanDuration;
	}

	public int getNoOfSBExecs() {
		return noOfSBExecs;
	}

	public Time getScienceIntegrationTime() {
		return scienceIntegrationTime;
	}

	public Target getScienceTarget() {
		return scienceTarget;
	}

	@Override
	public String toString() {
		// Time values are joined through their own toString, and a null field prints as "null".
		return "subscan " + subScanDuration + ", " + mosaicsPerSB + " mosaics (" + scienceIntegrationTime + ") per execution, " + noOfSBExecs
				+ " executions";
	}

	/**
	 * A builder can be reused: each build snapshots the fields at that moment, so later setter
	 * calls leave instances already built unchanged.
	 */
	public static class Builder {
		private Time subScanDuration;
		private int noOfSBExecs;
		private Time scienceIntegrationTime;
		private int mosaicsPerSB;
		private Target scienceTarget;

		public Builder subScanDuration(Time subScanDuration) {
			this.subScanDuration = subScanDuration;
			return this;
		}

		public Builder noOfSBExecs(int noOfSBExecs) {
			this.noOfSBExecs = noOfSBExecs;
			return this;
		}

		public Builder scienceIntegrationTime(Time scienceIntegrationTime) {
			this.scienceIntegrationTime = scienceIntegrationTime;
			return this;
		}

		public Builder mosaicsPerSB(int mosaicsPerSB) {
			this.mosaicsPerSB = mosaicsPerSB;
			return this;
		}

		public Builder scienceTarget(Target scienceTarget) {
			this.scienceTarget = scienceTarget;
			return this;
		}

		public RevisedIntegrationParameters build() {
			return new RevisedIntegrationParameters(this);
		}
	}
}
