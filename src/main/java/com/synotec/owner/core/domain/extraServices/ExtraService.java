/*
 * Models an extra service either as a catalog entry or as a booked instance that points to its
 * entry through type; most getters fall back to the entry's value when the instance's own field is
 * null. The effective state, defaulting to NONE, drives the state checks and the Android resource
 * ids chosen for status colors, icons and text. Equality, hashing and ordering all go through
 * getTypeId, so an entry and its instances count as the same service. Builder collects values and
 * the private constructor applies them through the setters.
 */
package com.synotec.owner.core.domain.extraServices;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.SynoTecModel;
import com.synotec.owner.core.utils.CurrencyUtils;
import com.google.gson.annotations.SerializedName;

public class ExtraService extends SynoTecModel implements Comparable<ExtraService> {

	/**
	 * These state values are compared by the state checks, and getState reports NONE in place of a
	 * missing state.
	 */
	public static final String CANCELLED = "CANCELLED";
	public static final String COMPLETED = "COMPLETED";
	public static final String QUEUED = "QUEUED";
	public static final String IN_PROGRESS = "IN_PROGRESS";
	public static final String NONE = "NONE";
	public static final String ABORTED = "ABORTED";

	public static final String CHARGED_TYPE_FIXED = "FIXED"; // Fixed Price
	public static final String CHARGED_TYPE_FEE = "BY_FEE"; // Fees

	private static final long serialVersionUID = 6495173446806918233L;
	private String title;
	private String description;
	private String icon;
	@SerializedName("defaultPrice")
	private String price;
	private String fee;
	private String eta;

	private String state;
	private String total;
	private Double cancelFee;
	private Boolean active;
	private String ticket;
	/**
	 * When null, getTypeId and the getters use this object's own values only.
	 */
	private ExtraService type;
	private String chargeType;

	public static final class Builder {
		private String title;
		private Long id;
		private String description;
		private String icon;
		private String price;
		private String fee;
		private String eta;
		private String state;
		private String total;
		private Double cancelFee;
		private Boolean active;
		private String ticket;
		private ExtraService type;
		private String chargeType;

		public Builder() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public Builder active(Boolean active) {
			this.active = active;
			return this;
		}

		public ExtraService build() {
			return new ExtraService(this);
		}

		public Builder cancelFee(Double cancelFee) {
			this.cancelFee = cancelFee;
			return this;
		}

		public Builder chargeType(String chargeType) {
			this.chargeType = chargeType;
			return this;
		}

		public Builder description(String description) {
			this.description = description;
			return this;
		}

		public Builder eta(String eta) {
			this.eta = eta;
			return this;
		}

		public Builder fee(String fee) {
			this.fee = fee;
			return this;
		}

		public Builder icon(String icon) {
			this.icon = icon;
			return this;
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder price(String price) {
			this.price = price;
			return this;
		}

		public Builder state(String state) {
			this.state = state;
			return this;
		}

		public Builder ticket(String ticket) {
			this.ticket = ticket;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder total(String total) {
			this.total = total;
			return this;
		}

		public Builder type(ExtraService type) {
			this.type = type;
			return this;
		}
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !object.getClass().equals(getClass())) {
			return false;
		}

		if (this == object) {
			return true;
		}

		try {
			// A null type id makes this line throw inside the try, and the catch turns that into
			// false.
			return getTypeId().equals(((ExtraService) object).getTypeId());
		} catch (Exception e) {
			return false;
		}
	}

	public Boolean getActive() {
		Boolean active = this.active;
		if (active == null && type != null) {
			active = type.getActive();
		}
		return active;
	}

	public Double getCancelFee() {
		Double cancelFee = this.cancelFee;
		if (cancelFee == null && type != null) {
			cancelFee = type.getCancelFee();
		}

		return cancelFee;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getDescription() {
		String description = this.description;
		if (description == null && type != null) {
			description = type.getDescription();
		}
		return description;
	}

	public String getEta() {
		// Unlike the other fallbacks, the entry's eta wins over this object's own eta whenever
		// type is set.
		return type != null ? type.getEta() : eta;
	}

	public String getFee() {
		return fee;
	}

	public String getIcon() {
		// The own icon takes precedence, either source is returned trimmed, and null comes back
		// only when neither has an icon.
		if (icon == null && type != null && type.getIcon() != null) {
			return type.getIcon().trim();
		}
		if (icon != null) {
			return icon.trim();
		}
		return null;
	}

	public Integer getIntEta() {
		// Reads type.eta directly rather than type.getEta(), so only one level is followed;
		// Integer.parseInt turns "15" into 15 and throws NumberFormatException for a null or
		// non-numeric value.
		return type != null ? Integer.parseInt(type.eta) : Integer.parseInt(eta);
	}

	public String getPrice() {
		String price = this.price;
		if (price == null && type != null) {
			price = type.getPrice();
		}
		return price;
	}

	public String getPriceToShow() {
		// Uses this object's own fee and price fields without the type fallback that getPrice
		// applies, although the charge type itself does fall back.
		return isChargedByFee() ? fee : price;
	}

	public String getState() {
		String state = this.state;
		if (state == null && type != null) {
			state = type.getState();
		}
		// Mapping a missing state to NONE keeps the state checks and isDifferentFrom free of null.
		return state == null ? NONE : state;
	}

	public Integer getStatusBackgroundColor() {
		// QUEUED and NONE have no background color and return null, so callers must handle null.
		if (isInProgress()) {
			return R.color.blue_extra_service_background;
		} else if (isAborted() || isCancelled()) {
			return R.color.tab_text_color;
		} else if (isCompleted()) {
			return R.color.extra_service_completed_background;
		}
		return null;
	}

	public Integer getStatusResId() {
		// Only NONE, or a state string outside the constants, yields null here.
		if (isInProgress()) {
			return R.drawable.extra_services_status_in_progress;
		} else if (isAborted() || isCancelled()) {
			return R.drawable.extra_services_status_cancelled;
		} else if (isQueued()) {
			return R.drawable.extra_services_status_queue;
		} else if (isCompleted()) {
			return R.drawable.extra_services_status_completed;
		}
		return null;
	}

	public Integer getStatusSmallIcon() {
		if (isInProgress()) {
			return R.drawable.status_progress_icon;
		} else if (isAborted() || isCancelled()) {
			return R.drawable.extra_services_cancelled_x;
		} else if (isCompleted()) {
			return R.drawable.extra_services_green_tick;
		}
		return null;
	}

	public Integer getStatusText() {
		// Aborted and cancelled get separate texts here, while the color and icon methods group
		// them together.
		if (isInProgress()) {
			return R.string.extra_service_in_progress_status;
		} else if (isAborted()) {
			return R.string.extra_service_cancelled_by_valet_status;
		} else if (isCancelled()) {
			return R.string.extra_service_cancelled_status;
		} else if (isQueued()) {
			return R.string.extra_service_queued_status;
		} else if (isCompleted()) {
			return R.string.extra_service_completed_status;
		}
		return null;
	}

	public String getTicket() {
		return ticket;
	}

	public String getTitle() {
		String title = this.title;
		if (title == null && type != null) {
			title = type.getTitle();
		}
		return title;
	}

	public String getTotal() {
		return total;
	}

	public ExtraService getType() {
		return type;
	}

	public Long getTypeId() {
		// An instance reports its entry's id and an entry reports its own; e.g. an instance with
		// id 40 whose type has id 5 returns 5.
		return type != null ? type.getId() : getId();
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException when the type id is null, unlike equals, which returns false
		// in that case.
		return getTypeId().hashCode();
	}

	/**
	 * Return TRUE if service was cancelled by Valet
	 */
	public boolean isAborted() {
		String state = getState();
		return state != null ? state.equals(ABORTED) : false;
	}

	public boolean isAvailable() {
		String state = getState();
		// Also true when no state was ever set, because getState maps null to NONE.
		return state != null ? state.equals(NONE) : false;
	}

	public boolean isCancelled() {
		String state = getState();
		return state != null ? state.equals(CANCELLED) : false;
	}

	public boolean isChargedByFee() {
		String chargeType = this.chargeType;
		// A chargeType on this object overrides the entry's; e.g. own null with entry BY_FEE gives
		// true, while own FIXED with entry BY_FEE gives false.
		if (chargeType == null && type != null && type.chargeType != null) {
			return type.chargeType.equals(CHARGED_TYPE_FEE);
		}

		return chargeType != null && chargeType.equals(CHARGED_TYPE_FEE);
	}

	public boolean isChargedFixed() {
		String chargeType = this.chargeType;
		if (chargeType == null && type != null) {
			return CHARGED_TYPE_FIXED.equals(type.chargeType);
		}

		return chargeType != null && chargeType.equals(CHARGED_TYPE_FIXED);
	}

	public boolean isCompleted() {
		String state = getState();
		return state != null ? state.equals(COMPLETED) : false;
	}

	public boolean isDifferentFrom(ExtraService object) {
		// Compares effective states, so an unset state and an explicit NONE count as the same.
		return !getState().equals(object.getState());
	}

	public boolean isFreeService() {
		// Free means fixed-price with an effective price that is absent or zero by
		// CurrencyUtils.isZero, so fee-based services are never free here.
		return isChargedFixed() && (getPrice() == null || CurrencyUtils.isZero(getPrice()));
	}

	public boolean isInProgress() {
		String state = getState();
		return state != null ? state.equals(IN_PROGRESS) : false;
	}

	public boolean isQueued() {
		String state = getState();
		return state != null ? state.equals(QUEUED) : false;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setCancelFee(Double cancelFee) {
		this.cancelFee = cancelFee;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setType(ExtraService type) {
		this.type = type;
	}

	private ExtraService(Builder builder) {
		setId(builder.id);
		setTitle(builder.title);
		setDescription(builder.description);
		setIcon(builder.icon);
		setPrice(builder.price);
		setFee(builder.fee);
		setEta(builder.eta);
		setTotal(builder.total);
		setCancelFee(builder.cancelFee);
		setActive(builder.active);
		setTicket(builder.ticket);
		setType(builder.type);
		setState(builder.state);
		setChargeType(builder.chargeType);
	}

	@Override
	public int compareTo(ExtraService another) {
		// Equal type ids return 0 through equals; otherwise the smaller type id sorts first, e.g.
		// 2 before 9, and a null type id throws NullPointerException after equals returns false.
		if (equals(another)) {
			return 0;
		}
		return getTypeId() < another.getTypeId() ? -1 : 1;
	}
}
