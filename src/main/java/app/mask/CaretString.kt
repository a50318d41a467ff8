package app.mask

public data class CaretString(val string: String, val caretPosition: Int, val caretGravity: CaretGravity) {

    sealed class CaretGravity {
        /**
         * Forward counts only when its flag is true; Forward(false) is neither forward nor
         * backward.
         */
        fun isForward(): Boolean = this is Forward && this.boolean
        fun isBackward(): Boolean = this is Backward && this.boolean

        class Forward(val boolean: Boolean) : CaretGravity()
        class Backward(val boolean: Boolean) : CaretGravity()
    }

    // The caret keeps its distance from the end of the string, so it lands on the same character after reversal
    fun reversed(): CaretString = CaretString(string.reversed(), string.length - caretPosition, caretGravity)
}
