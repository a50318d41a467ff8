/*
 * Stores a received configuration together with its parameters and hours of operation.
 * completeConfData first completes prices when a referral price exists, then saves the parameters,
 * hours and marquee hours through their repositories, in that order. Each list that is null is
 * skipped.
 */
package com.synotec.owner.core.utils.beConfiguration

import android.content.Context

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee
import com.synotec.owner.core.domain.meta.BeConfiguration
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.PricesUtils

import repository.HoursOfOperationRepository
import repository.ParameterRepository

class BeConfigurationUtils {
    companion object {
        private const val LOG_TAG = "BeConfigurationUtils"

        /**
         * Price completion needs the referral price, so without one the prices are left as
         * received.
         */
        private fun loadData(context: Context, configuration: BeConfiguration) {
            if (configuration.referralPrice != null) {
                PricesUtils.completePrices(context, configuration.prices, configuration.referralPrice)
            }
        }

        @Throws(InterruptedException::class)
        fun completeConfData(context: Context, configuration: BeConfiguration,
                             parameters: List<Parameter>?, hours: List<HourOfOperation>?, marquees: List<HourOfOperationMarquee>?) {
            LogUtils.d(LOG_TAG, "Saving new configuration data $configuration, params $parameters, hours $hours")
            loadData(context, configuration)

            parameters?.let {
                ParameterRepository().saveParameters(it)
            }

            // One repository instance serves both the hour insert and the marquee insert.
            val hoursRepo = HoursOfOperationRepository()
            hours?.let {
                hoursRepo.insertHours(it)
            }

            marquees?.let {
                hoursRepo.insertHoursMarquee(it)
            }
        }
    }
}
