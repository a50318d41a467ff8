/*
 * Chooses map pin icons for the current user and for other users, keyed by id. For a null id, the
 * pin comes from the current user's state or the type of the active request. For any other id, a
 * pin drawn at random from pinList is remembered in pinValues, so the same id keeps its pin. While
 * the current user is in one of four car-related states, both paths return a centered car pin
 * instead.
 */
package app.map

import android.util.LongSparseArray
import com.synotec.owner.R
import com.synotec.owner.core.domain.requests.RequestType
import com.synotec.owner.core.domain.requests.UserState
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import app.request.CurrentUserManager
import java.util.Random

class OwnerPinValetFactory {

    /**
     * Maps each id to its assigned pin; entries are never removed here, so assignments last as
     * long as the factory.
     */
    private val pinValues: LongSparseArray<Pin> = LongSparseArray()
    /**
     * Pool for random assignment, filled with two pins by addDefaultPins in init; randomPin cannot
     * pick from an empty list.
     */
    private val pinList = mutableListOf<Pin>()
    private val random = Random()
    private val carPinResId = R.drawable.pin_will
    private val valetPinResId = R.drawable.pin_val
    private val standingValetPinResId = R.drawable.pin_steve
    private val valetLongTermPinResId = R.drawable.pin_tom

    init {
        addDefaultPins()
    }

    private fun createCarPin(): Pin {
        return Pin(R.drawable.pin_car, 0.5f, 0.5f)
    }

    /**
     * Retries random picks until one is not in values, so at least one pool pin must be unused
     * when this is called.
     */
    private fun pickUnusedPin(values: HashSet<Pin>): Pin {
        var used = false
        var pin: Pin? = null
        while (!used) {
            pin = randomPin()
            if (values.contains(pin).not()) {
                used = true
            }
        }

        return pin ?: randomPin()
    }

    private fun currentUserPin(): Pin {
        return try {
            val currentUser = CurrentUserManager.getInstance().currentUser
            val request = currentUser.activeRequest
            val state = currentUser.state

            when (state) {
                UserState.CAR_TAKING_TO_GARAGE, UserState.WAITING_FOR_VALET_RETURN,
                    UserState.WAITING_FOR_VALET_LONG_RETURN, UserState.WAITING_FOR_STANDING_VALET -> createCarPin()
                else -> pinForRequestType(request.type)
            }
        } catch (e: Exception) {
            LogUtils.e("OwnerPinValetFactory", "Failed establishing res id for valet pin", e)
            Pin(R.drawable.pin_valet)
        }
    }

    private fun randomPin(): Pin {
        val pickedPinId = random.nextInt(pinList.size)
        return pinList[pickedPinId]
    }

    /**
     * Collects the pins already assigned. Once the set holds as many pins as the pool, for example
     * both defaults, every pin is taken, and a random pin that may be shared is returned.
     */
    private fun findUnusedPin(): Pin {
        val used: HashSet<Pin> = hashSetOf()
        for (index in 0 until pinValues.size()) {
            val current = pinValues.keyAt(index)
            used.add(pinValues.get(current))

            if (used.size == pinList.size) return randomPin()
        }

        return pickUnusedPin(used)
    }

    private fun getPinForId(id: Long): Pin {
        return if (pinValues[id] != null) {
            pinValues[id]
        } else {
            val pin = findUnusedPin()
            pinValues.put(id, pin)
            pin
        }
    }

    /**
     * Maps the request type to a fixed drawable; null and unlisted types fall to the last branch.
     */
    private fun pinForRequestType(type: RequestType?): Pin {
        return when (type) {
            RequestType.LONG_TERM -> Pin(valetPinResId)
            RequestType.ROUND_TRIP -> Pin(standingValetPinResId)
            RequestType.SHORT_TERM -> Pin(carPinResId)
            else -> Pin(valetLongTermPinResId)
        }
    }
    
    private fun addDefaultPins() {
        pinList.add(Pin(carPinResId))
        pinList.add(Pin(standingValetPinResId))
    }

    /**
     * If the user lookup fails, an id-based pin is still returned; a missing logged-in user is
     * logged only at debug level.
     */
    fun getPin(id: Long?): Pin {
        // if id is null, it means it's current user's
        if (id == null) {
            return currentUserPin()
        } else {
            try {
                val currentUser = CurrentUserManager.getInstance().currentUser
                val state = currentUser.state

                return when (state) {
                    UserState.CAR_TAKING_TO_GARAGE, UserState.WAITING_FOR_VALET_RETURN,
                    UserState.WAITING_FOR_VALET_LONG_RETURN, UserState.WAITING_FOR_STANDING_VALET -> createCarPin()
                    else -> getPinForId(id)
                }
            } catch (e: UserLoadingException) {
                LogUtils.d("OwnerPinValetFactory", "State is not available because there is no logged user")
                return getPinForId(id)
            } catch (e: Exception) {
                LogUtils.e("OwnerPinValetFactory", "Failed establishing res id for valet pin", e)
                return getPinForId(id)
            }
        }
    }

    companion object {

    }

}
