/*
 * Serves as both the login request body and the parsed login response. postSignIn and
 * postGoogleAuth each return a new instance holding credentials plus device details taken from
 * Build. When a response is read into an instance, the nested private classes (field names
 * remapped with Gson's @SerializedName where they differ) fill extra. getItem then turns
 * extra.user into a CarOwner, while getConfiguration, getHoursOfOperation, getHoursMarqueeData and
 * getParameters read extra.configuration. Those readers return empty lists when configuration is
 * missing.
 */
package com.synotec.owner.data.network.parser

import android.os.Build
import com.synotec.owner.core.domain.SynoTecModelList
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee
import com.synotec.owner.core.domain.meta.BeConfiguration
import com.synotec.owner.core.domain.users.Actor
import com.synotec.owner.core.domain.users.CarOwner
import com.synotec.owner.model.favorite.Type
import com.google.gson.annotations.SerializedName
import com.synotec.owner.core.domain.Car as SynoTecCar
import com.synotec.owner.core.domain.Position as SynoTecPosition
import com.synotec.owner.core.domain.Profile as SynoTecProfile
import com.synotec.owner.core.domain.extraServices.ExtraService as SynoTecExtraService
import com.synotec.owner.core.domain.parameters.Parameter as SynoTecParameter
import com.synotec.owner.core.domain.prices.Price as SynoTecPrice
import com.synotec.owner.core.domain.prices.ReferralPrice as SynoTecReferralPrice
import com.synotec.owner.model.CarMake as SynoTecCarMake
import com.synotec.owner.model.CarModel as SynoTecCarModel
import com.synotec.owner.model.favorite.FavoriteLocation as SynoTecFavoriteLocation

class LoginParser : BaseParser<CarOwner>() {
	companion object {
		private const val APP_VERSION_LOW = "APP_VERSION_LOW"
	}

	/**
	 * Never reassigned in this class, so every request built here carries the CAR_OWNER name.
	 */
	private var actor: String = Actor.CAR_OWNER.name
	private var appVersion: String? = null
	private var deviceId: String? = null
	private var email: String? = null
	private var extra: Extra? = null
	private var manufacturer: String? = null
	private var model: String? = null
	private var osVersion: String? = null
	private var password: String? = null
	private var token: String? = null
	private var userId: Long? = null

	/**
	 * The !! throws NullPointerException when the response has no extra or extra has no user, so
	 * call this only after a successful login response.
	 */
	override fun getItem(): CarOwner? {
		val user = extra?.user
		return getUser(user!!, extra?.onlyGoogleLoginEnabled)
	}

	/**
	 * Always null; request bodies come from postSignIn and postGoogleAuth instead.
	 */
	override fun postItem(user: CarOwner): LoginParser? {
		return null
	}

	fun getToken() = extra?.token

	/**
	 * code comes from BaseParser; with the literal on the left, a null code simply compares false.
	 */
	fun isNewAccount() = "ACCOUNT_CREATED" == code

	/**
	 * True only for an exact match with APP_VERSION_LOW; a missing extra or version gives false.
	 */
	fun isVersionLow(): Boolean = extra?.version == APP_VERSION_LOW

	/**
	 * Builds a fresh parser and leaves the receiver untouched; email and password stay null.
	 * osVersion is the numeric SDK level as text, e.g. 33 becomes "33".
	 */
	fun postGoogleAuth(token: String, deviceId: String, appVersion: String): LoginParser {
		val parser = LoginParser()
		parser.token = token
		parser.deviceId = deviceId
		parser.appVersion = appVersion
		parser.model = Build.MODEL
		parser.osVersion = Build.VERSION.SDK_INT.toString()
		parser.manufacturer = Build.MANUFACTURER.toString()
		return parser
	}

	/**
	 * Parameter order here (appVersion before deviceId) differs from postGoogleAuth (deviceId
	 * before appVersion); both are Strings, so swapped arguments still compile.
	 */
	fun postSignIn(email: String, password: String, appVersion: String, deviceId: String): LoginParser {
		val signIn = LoginParser()
		signIn.email = email
		signIn.password = password
		signIn.deviceId = deviceId
		signIn.appVersion = appVersion
		signIn.model = Build.MODEL
		signIn.osVersion = Build.VERSION.SDK_INT.toString()
		signIn.manufacturer = Build.MANUFACTURER.toString()
		return signIn
	}

	private fun getCar(car: Car): SynoTecCar {
		val builder = SynoTecCar.builder()
				.color(car.color)
				.id(car.id)
				.make(car.make)
				.model(car.model)
				.plate(car.plate)
				.transmission(car.transmission)
				.year(car.year)
		// A model flagged toReview gets id -1 instead of its server id, e.g. id 57 with toReview
		// true becomes -1, while its make id is kept. The make id is passed both into the model
		// object and into the make object.
		car.carModel?.let { _carModel ->
			val id = _carModel.make.id
			val carModel = SynoTecCarModel(
					if (_carModel.toReview) -1L else _carModel.id,
					id,
					_carModel.name, _carModel.toReview)
			builder.modelObject(carModel)
			builder.makeObject(SynoTecCarMake(_carModel.make.id, _carModel.make.name))
		}
		return builder.build()
	}

	/**
	 * Cars equal under SynoTecCar equality collapse into one, and the server order is not kept.
	 */
	private fun getCars(user: User): HashSet<SynoTecCar> {
		val carList: HashSet<SynoTecCar> = HashSet()
		user.cars?.forEach { car ->
			carList.add(getCar(car))
		}
		return carList
	}

	/**
	 * With no configuration, prices and services come back empty, and the referral builder
	 * receives null for all four of its fields.
	 */
	fun getConfiguration(): BeConfiguration {
		return BeConfiguration.Builder()
				.prices(prices)
				.referralPrice(getReferralPrice())
				.services(services)
				.build()
	}

	private fun getFavoriteLocation(location: FavoriteLocation): SynoTecFavoriteLocation {
		return SynoTecFavoriteLocation.builder()
				.id(location.id)
				.alias(location.alias)
				.position(getPosition(location.position))
				.type(getFavoriteType(location.type)).build()
	}

	private fun getFavoriteLocations(user: User): List<SynoTecFavoriteLocation> {
		val locations: MutableList<SynoTecFavoriteLocation> = arrayListOf()
		user.favoriteLocations?.forEach { location ->
			locations.add(getFavoriteLocation(location))
		}
		return locations
	}

	/**
	 * valueOf needs the server name to match a Type constant exactly (case-sensitive), otherwise
	 * it throws IllegalArgumentException; the type id is ignored.
	 */
	private fun getFavoriteType(type: FavoriteLocationType): Type {
		return Type.valueOf(type.name)
	}

	/**
	 * One marquee entry per string in operationsHoursGroup, in list order; no extra or no group
	 * gives an empty list.
	 */
	fun getHoursMarqueeData(): List<HourOfOperationMarquee> {
		val hours = mutableListOf<HourOfOperationMarquee>()
		extra?.let { _extra ->
			_extra.configuration?.operationsHoursGroup?.forEach {
				HourOfOperationMarquee.Builder()
						.data(it)
						.build().apply { hours.add(this) }
			}
		}
		return hours
	}

	/**
	 * Each map key must parse as a number, e.g. "3" becomes day 3; a non-numeric key throws
	 * NumberFormatException. The list follows the map's iteration order, not day order.
	 */
	fun getHoursOfOperation(): List<HourOfOperation> {
		val hours = mutableListOf<HourOfOperation>()
		extra?.let { _extra ->
			_extra.configuration?.operationHoursByDay?.entries?.forEach { entry ->
				HourOfOperation.Builder()
						.day(entry.key.toLong())
						.data(entry.value)
						.build().apply { hours.add(this) }
			}
		}
		return hours
	}

	/**
	 * Name/value pairs are copied one-to-one in server order.
	 */
	fun getParameters(): List<SynoTecParameter> {
		val parameters = mutableListOf<SynoTecParameter>()
		extra?.configuration?.parameters?.let { _parameters ->
			_parameters.forEach { parameter ->
				SynoTecParameter.Builder()
						.name(parameter.name)
						.value(parameter.value)
						.build()
						.apply { parameters.add(this) }
			}
		}
		return parameters
	}

	private fun getPosition(position: Position): SynoTecPosition {
		// Positional constructor: order is lat, lon, address, shortAddress, location.
		return SynoTecPosition(position.lat, position.lon, position.address, position.shortAddress, position.location)
	}

	private fun getPrice(price: Price): SynoTecPrice {
		return SynoTecPrice.Builder()
				.active(price.active)
				.description(price.description)
				.periodStart(price.periodStart)
				.price(price.price)
				.type(price.type).build()
	}

	/**
	 * Recomputed on every read, so each call to getConfiguration builds a new list.
	 */
	private val prices: List<SynoTecPrice>
		get() {
			val prices: MutableList<SynoTecPrice> = arrayListOf()
			if (this.extra?.configuration?.prices != null) {
				this.extra?.configuration?.prices?.forEach { price ->
					prices.add(getPrice(price))
				}
			}
			return prices
		}

	private fun getProfile(profile: Profile): SynoTecProfile {
		return SynoTecProfile.Builder()
				.id(profile.id)
				.active(profile.active)
				.firstName(profile.firstName)
				.lastName(profile.lastName)
				.phone(profile.phone).build()
	}

	private fun getProfiles(user: User): ArrayList<SynoTecProfile> {
		val profiles = arrayListOf<SynoTecProfile>()
		user.profiles?.forEach { profile ->
			profiles.add(getProfile(profile))
		}
		return profiles
	}

	/**
	 * All four values are nullable reads, so a missing referral block still builds an object with
	 * nulls.
	 */
	private fun getReferralPrice(): SynoTecReferralPrice {
		return SynoTecReferralPrice.Builder()
				.active(extra?.configuration?.referral?.active)
				.price(extra?.configuration?.referral?.price)
				.priceGift(extra?.configuration?.referral?.priceGift)
				.type(extra?.configuration?.referral?.type).build()
	}

	/**
	 * Recomputed on every read; the server's defaultPrice is stored as the service price.
	 */
	private val services: SynoTecModelList<SynoTecExtraService>
		get() {
			val services: SynoTecModelList<SynoTecExtraService> = SynoTecModelList()
			if (this.extra?.configuration?.extraServiceTypes != null) {
				this.extra?.configuration?.extraServiceTypes?.forEach { service ->
					services.add(SynoTecExtraService.Builder()
							.active(service.active)
							.id(service.id)
							.cancelFee(service.cancelFee)
							.description(service.description)
							.eta(service.eta)
							.icon(service.icon)
							.fee(service.fee)
							.price(service.defaultPrice)
							.title(service.title)
							.chargeType(service.chargeType)
							.build())
				}
			}
			return services
		}

	/**
	 * The token comes from extra, not from user. onlyGoogleLoginEnabled is passed through as-is
	 * and may be null. Cars are de-duplicated through getCars, while profiles and favourite
	 * locations keep server order.
	 */
	private fun getUser(user: User, onlyGoogleLoginEnabled: Boolean?): CarOwner {
		return CarOwner.Builder()
				.confirmed(user.confirmed)
				.email(user.email)
				.id(user.id)
				.cars(getCars(user))
				.firstNames(user.firstName)
				.setUsingGoogleSignIn(onlyGoogleLoginEnabled)
				.lastNames(user.lastName)
				.forgotPassword(user.forgotPassword)
				.paymentToken(user.paymentToken)
				.refCode(user.refCode)
				.userComments(user.userComments)
				.phoneNumber(user.phone)
				.profiles(getProfiles(user))
				.token(this.extra?.token)
				.favouriteLocations(getFavoriteLocations(user))
				.build()
	}

	/**
	 * Top-level response payload read by every getter; version is compared against
	 * APP_VERSION_LOW, and user is required by getItem.
	 */
	private class Extra(
			val token: String,
			val version: String?,
			val onlyGoogleLoginEnabled: Boolean?,
			val configuration: Configuration?,
			val user: User?)

	/**
	 * Every list is optional; each one that is missing yields an empty result from its getter.
	 */
	private class Configuration(
			val extraServiceTypes: List<ExtraService>?,
			val operationHoursByDay: Map<String, String>?,
			val operationsHoursGroup: List<String>?,
			val prices: List<Price>?,
			val referral: ReferralPrice?,
			val parameters: List<Parameter>?)

	/**
	 * refCode and email are declared non-null, but getUser passes all fields through unchanged.
	 */
	private class User(
			val id: Long,
			val firstName: String?,
			val lastName: String?,
			val phone: String?,
			val email: String,
			val forgotPassword: Boolean,
			val paymentToken: String?,
			val cars: List<Car>?,
			val profiles: List<Profile>?,
			val refCode: String,
			val favoriteLocations: List<FavoriteLocation>?,
			val userComments: String?,
			val confirmed: Boolean)

	private class Parameter(
			val name: String,
			val value: String
	)

	private class FavoriteLocation(
			val id: Long,
			val position: Position,
			val alias: String?,
			val type: FavoriteLocationType
	)

	private class FavoriteLocationType(
			val id: Long,
			val name: String
	)

	private class Profile(
			val id: Long,
			val active: Boolean,
			val firstName: String?,
			val lastName: String?,
			val phone: String?
	)

	/**
	 * JSON keys differ from field names: "title" fills type, "amountReferred" fills price and
	 * "amount" fills priceGift.
	 */
	private class ReferralPrice(
			@SerializedName("title") val type: String,
			val active: Boolean,
			@SerializedName("amountReferred") val price: Int,
			@SerializedName("amount") val priceGift: Int
	)

	private class Price(
			val type: String,
			val active: Boolean,
			val price: Int,
			val periodStart: Long? = null,
			val description: String? = null
	)

	private class Car(
			val id: Long,
			val make: String?,
			val color: String?,
			val plate: String?,
			val model: String?,
			val year: String?,
			val transmission: String?,
			val carModel: CarModel?
	)

	/**
	 * toReview decides whether getCar keeps id; type is not read by getCar.
	 */
	private class CarModel(
			val id: Long,
			val name: String,
			val type: String,
			val toReview: Boolean,
			val make: CarMake
	)

	private class CarMake(
			val id: Long,
			val name: String
	)

	private class Position(
			val lat: Double,
			val lon: Double,
			val address: String?,
			val shortAddress: String?,
			val location: String?
	)

	/**
	 * defaultPrice feeds the service price, and cancelFee is the only numeric field; the rest are
	 * copied as text or flags.
	 */
	private class ExtraService(
			val id: Long,
			val title: String,
			val description: String,
			val icon: String,
			val defaultPrice: String? = null,
			val fee: String? = null,
			val eta: String? = null,
			val cancelFee: Double? = null,
			val chargeType: String? = null,
			val active: Boolean? = null

	)
}
