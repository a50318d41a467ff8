/*
 * Mask state for one fixed character that is shown but not captured: it advances on any input and
 * always passes null as the last Transition argument.
 */
package app.regex

import app.mask.State
import app.mask.Transition

class CharLiteral(child: State, private val expected: Char) : State(child) {

    override fun transition(c: Char): Transition {
        return if (expected == c) {
            Transition(nextState(), c, true, null)
        } else {
            Transition(nextState(), expected, false, null)
        }
    }

    override fun defaultTransition(): Transition {
        return Transition(nextState(), expected, false, null)
    }

    override fun toString(): String {
        return "$expected -> ${parent?.toString() ?: "null"}"
    }
}
