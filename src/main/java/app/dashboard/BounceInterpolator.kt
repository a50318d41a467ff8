/*
 * Computes 1 - exp(-t / amplitude) * cos(frequency * t), which is 0 at t = 0 and tends to 1; with
 * amplitude 0.2 and frequency 20, t = 1 gives about 0.997.
 */
package app.dashboard

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp

/**
 * Overshoots the end and swings back around it, each swing smaller than the last: amplitude sets
 * how fast the swings die out, frequency how many there are.
 */
class BounceInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {

    override fun getInterpolation(time: Float): Float {
        return (1 - exp(-time / amplitude) * cos(frequency * time)).toFloat()
    }
}
