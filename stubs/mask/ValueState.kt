// Part of the stand-in for the input-mask library (see Mask.kt): a place for one typed character.
// 0 and 9 take a digit, A and a a letter, _ and - a letter or digit; 9, a and - are optional.
package mask

import app.mask.State
import app.mask.Transition

class ValueState(child: State, private val kind: Char) : State(child) {

    val optional: Boolean = kind == '9' || kind == 'a' || kind == '-'

    override fun transition(character: Char): Transition? {
        val accepted = when (kind) {
            '0', '9' -> character.isDigit()
            'A', 'a' -> character.isLetter()
            else -> character.isLetterOrDigit()
        }
        return if (accepted) Transition(nextState(), character, true, character) else null
    }

    override fun toString(): String = "[$kind] -> ${parent?.toString() ?: "null"}"
}
