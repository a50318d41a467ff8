/*
 * Holds four nullable Long limits, one for each pairing of opening or closing with pickup or
 * return. The constructor is private, so instances come from the nested Builder: call
 * Builder.builder(), chain the value methods, then call build(). Any value never given to the
 * builder stays null, and the public setters leave a built instance mutable.
 */
package com.synotec.owner.core.domain.schedule;

import com.synotec.owner.core.domain.ISynoTecModel;

public class SchedulingLimits implements ISynoTecModel
{
	/**
	 * Boxed Long, so each limit may be null.
	 */
	private Long closingMinPickup;
	private Long closingMinReturn;
	private Long openingMinPickup;
	private Long openingMinReturn;

	public Long getClosingMinPickup()
	{
		return closingMinPickup;
	}

	public Long getClosingMinReturn()
	{
		return closingMinReturn;
	}

	public Long getOpeningMinPickup()
	{
		return openingMinPickup;
	}

	public Long getOpeningMinReturn()
	{
		return openingMinReturn;
	}

	public void setClosingMinPickup(Long closingMinPickup)
	{
		this.closingMinPickup = closingMinPickup;
	}

	public void setClosingMinReturn(Long closingMinReturn)
	{
		this.closingMinReturn = closingMinReturn;
	}

	public void setOpeningMinPickup(Long openingMinPickup)
	{
		this.openingMinPickup = openingMinPickup;
	}

	public void setOpeningMinReturn(Long openingMinReturn)
	{
		this.openingMinReturn = openingMinReturn;
	}

	/**
	 * Copies the builder's four values at construction time, so changing the builder afterwards
	 * does not alter this instance.
	 */
	private SchedulingLimits(Builder builder)
	{
		this.setClosingMinPickup(builder.closingMinPickup);
		this.setOpeningMinPickup(builder.openingMinPickup);
		this.setClosingMinReturn(builder.closingMinReturn);
		this.setOpeningMinReturn(builder.openingMinReturn);
	}

	public static final class Builder
	{
		private Long closingMinPickup;
		private Long closingMinReturn;
		private Long openingMinPickup;
		private Long openingMinReturn;

		public static Builder builder()
		{
			return new Builder();
		}

		public SchedulingLimits build()
		{
			// Each call makes a new instance, so one builder can produce several independent
			// objects with the same values.
			return new SchedulingLimits(this);
		}

		public Builder closingMinPickup(Long closingMinPickup)
		{
			this.closingMinPickup = closingMinPickup;
			return this;
		}

		public Builder closingMinReturn(Long closingMinReturn)
		{
			this.closingMinReturn = closingMinReturn;
			return this;
		}

		public Builder openingMinPickup(Long openingMinPickup)
		{
			this.openingMinPickup = openingMinPickup;
			return this;
		}

		public Builder openingMinReturn(Long openingMinReturn)
		{
			this.openingMinReturn = openingMinReturn;
			return this;
		}
	}
}
