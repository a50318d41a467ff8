/*
 * Like CharLiteral, but the matched or expected character also fills the last Transition argument,
 * so each step carries a value.
 */
package app.regex

import app.mask.State
import app.mask.Transition

class CharMatch(parent: State?, private val expected: Char) : State(parent) {

    override fun transition(c: Char): Transition {
        return if (expected == c) {
            Transition(nextState(), c, true, c)
        } else {
            // On mismatch, the expected character fills both character slots.
            Transition(nextState(), expected, false, expected)
        }
    }

    override fun defaultTransition(): Transition {
        return Transition(nextState(), expected, false, expected)
    }

    override fun toString(): String {
        return "{$expected} -> ${parent?.toString() ?: "null"}"
    }
}
