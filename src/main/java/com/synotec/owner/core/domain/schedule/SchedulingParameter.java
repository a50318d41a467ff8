/*
 * Carries a SchedulingLimits object and two threshold values kept as raw, unparsed strings.
 * Instances are built through the nested Builder because the constructor is private. The two
 * threshold fields carry Gson names, so they map to upper-case JSON keys, while limits uses its
 * field name.
 */
package com.synotec.owner.core.domain.schedule;

import com.synotec.owner.core.domain.ISynoTecModel;
import com.google.gson.annotations.SerializedName;

public class SchedulingParameter implements ISynoTecModel
{
	private static final long serialVersionUID = 6775173886806918233L;

	private SchedulingLimits limits;

	/**
	 * Gson uses the key exactly as written in the annotation, spelling included, so renaming the
	 * Java field does not change the JSON key.
	 */
	@SerializedName("SCHEDULING_TRESHOLD_DROPOFF")
	private String schedulingThresholdDropOff;

	@SerializedName("SCHEDULING_TRESHOLD_PICKUP")
	private String schedulingThresholdPickup;

	public SchedulingLimits getLimits()
	{
		return limits;
	}

	public String getSchedulingThresholdDropOff()
	{
		return schedulingThresholdDropOff;
	}

	public String getSchedulingThresholdPickup()
	{
		return schedulingThresholdPickup;
	}

	public void setLimits(SchedulingLimits limits)
	{
		this.limits = limits;
	}

	public void setSchedulingThresholdDropOff(String schedulingThresholdDropOff)
	{
		this.schedulingThresholdDropOff = schedulingThresholdDropOff;
	}

	public void setSchedulingThresholdPickup(String schedulingThresholdPickup)
	{
		this.schedulingThresholdPickup = schedulingThresholdPickup;
	}

	private SchedulingParameter(Builder builder)
	{
		// The limits reference is shared with the builder rather than copied, so later changes
		// through its setters show in every parameter built from that builder.
		this.setLimits(builder.limits);
		this.setSchedulingThresholdPickup(builder.schedulingThresholdPickup);
		this.setSchedulingThresholdDropOff(builder.schedulingThresholdDropOff);
	}

	public static final class Builder
	{
		private SchedulingLimits limits;
		private String schedulingThresholdDropOff;
		private String schedulingThresholdPickup;

		public static Builder builder()
		{
			return new Builder();
		}

		public SchedulingParameter build()
		{
			return new SchedulingParameter(this);
		}

		public Builder limits(SchedulingLimits limits)
		{
			this.limits = limits;
			return this;
		}

		public Builder schedulingThresholdDropOff(String schedulingThresholdDropOff)
		{
			this.schedulingThresholdDropOff = schedulingThresholdDropOff;
			return this;
		}

		public Builder schedulingThresholdPickup(String schedulingThresholdPickup)
		{
			this.schedulingThresholdPickup = schedulingThresholdPickup;
			return this;
		}
	}
}
