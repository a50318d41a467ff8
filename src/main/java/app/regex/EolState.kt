/*
 * Terminal state with no parent, where every character gives no transition.
 */
package app.regex

import app.mask.State
import app.mask.Transition

class EolState : State(null) {

    override fun transition(c: Char): Transition? = null

    override fun toString(): String {
        return "EOL"
    }
}
