// Stand-in for the input-mask library's Mask (input-mask-android, which no registry here serves): a
// small working replacement. It compiles a format such as "([000]) [000]{-}[0000]" into the
// project's own state chain (app.mask.State, app.regex.CharLiteral, CharMatch and EolState, plus
// ValueState here) and runs text through it.
package mask

import app.mask.CaretString
import app.mask.State
import app.regex.CharLiteral
import app.regex.CharMatch
import app.regex.EolState

/**
 * Takes only a format, while the library's Mask also accepts custom notations.
 */
class Mask(format: String) {

    /** The formatted text with its caret, the value characters alone, and whether every mandatory place is filled. */
    class Result(val formattedText: CaretString, val extractedValue: String, val complete: Boolean)

    private val initialState: State = compile(format)

    fun apply(text: CaretString): Result {
        val input = text.string
        val formatted = StringBuilder()
        val value = StringBuilder()
        var state = initialState
        var index = 0
        var caret = 0
        while (index < input.length) {
            val transition = state.transition(input[index])
            // A character that fits no place here is dropped.
            val moved = transition == null || transition.moveCursor
            if (transition != null) {
                state = transition.state
                transition.character?.let { formatted.append(it) }
                transition.overwrite?.let { value.append(it) }
            }
            if (moved) index++
            // The caret follows the characters typed before it; a fixed character added at the
            // caret moves it only with forward gravity.
            if (index < text.caretPosition || index == text.caretPosition && (moved || text.caretGravity.isForward())) {
                caret = formatted.length
            }
        }
        if (text.caretPosition >= input.length) {
            if (text.caretGravity.isForward()) {
                // Autocompletion adds the fixed characters that follow the last one typed.
                while (true) {
                    val next = state.defaultTransition() ?: break
                    state = next.state
                    next.character?.let { formatted.append(it) }
                    next.overwrite?.let { value.append(it) }
                }
            }
            caret = formatted.length
        }
        return Result(CaretString(formatted.toString(), caret, text.caretGravity), value.toString(), !hasMandatoryPlace(state))
    }

    private fun hasMandatoryPlace(from: State): Boolean {
        var state: State? = from
        while (state != null) {
            if (state is ValueState && !state.optional) return true
            state = state.parent
        }
        return false
    }

    private companion object {
        /**
         * Unlike the library's compiler, which throws a FormatError on an unclosed or nested
         * bracket, this one does no check: after an unclosed '[', every remaining character
         * becomes a value place, and a '{' inside '[' becomes one too.
         */
        fun compile(format: String): State {
            // Each token: the character and the block it stands in ('[' value, '{' fixed, ' ' free).
            val tokens = mutableListOf<Pair<Char, Char>>()
            var block = ' '
            for (c in format) {
                when {
                    block == ' ' && (c == '[' || c == '{') -> block = c
                    block == '[' && c == ']' || block == '{' && c == '}' -> block = ' '
                    else -> tokens.add(c to block)
                }
            }
            var state: State = EolState()
            for ((c, kind) in tokens.asReversed()) {
                state = when (kind) {
                    '[' -> ValueState(state, c)
                    '{' -> CharMatch(state, c)
                    else -> CharLiteral(state, c)
                }
            }
            return state
        }
    }
}
