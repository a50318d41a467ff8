/*
 * Runs a java.text word BreakIterator over only the substring text[start, end) and translates
 * offsets between the whole text and that substring, so callers always work in full-text
 * positions. preceding and following are the primitives. The punctuation and word helpers step
 * through them while testing characters of the full text by Unicode category. Every public offset
 * is range-checked before use, and the iterator's own indices never leave this class.
 */
package app.text

import java.text.BreakIterator
import java.util.Locale

/**
 * Word boundaries of text[start, end) for the locale, with the punctuation and two-word rules that
 * TextBoundaryFinder moves the caret by. Offsets are in the text; each returns BreakIterator.DONE
 * where there is no boundary.
 */
class TextBreakIterator(
    private val text: CharSequence,
    private val start: Int,
    private val end: Int,
    locale: Locale
) {
    /**
     * The iterator holds a String copy of the substring, so its indices run from 0 to end - start,
     * and later changes to text are not seen by it.
     */
    private val iterator = BreakIterator.getWordInstance(locale).also {
        it.setText(text.subSequence(start, end).toString())
    }

    /**
     * Both ends are allowed, because end is a valid caret position after the last character; an
     * offset outside throws IllegalArgumentException.
     */
    private fun checkOffset(offset: Int) =
        require(offset in start..end) { "Invalid offset: $offset. Valid range is [$start, $end]" }

    /**
     * Turns a full-text offset into a substring index; it is meaningful only for offsets that
     * passed checkOffset.
     */
    private fun inner(offset: Int) = offset - start

    /**
     * DONE passes through unshifted; otherwise, for start 5, an iterator boundary of 3 becomes 8.
     */
    private fun outer(boundary: Int) = if (boundary == BreakIterator.DONE) boundary else boundary + start

    fun preceding(offset: Int): Int {
        checkOffset(offset)
        return outer(iterator.preceding(inner(offset)))
    }

    fun following(offset: Int): Int {
        checkOffset(offset)
        return outer(iterator.following(inner(offset)))
    }

    /**
     * Unchecked, so BreakIterator itself throws on an out-of-range offset; callers pass only
     * offsets that have been checked.
     */
    private fun isBoundary(offset: Int) = iterator.isBoundary(inner(offset))

    /**
     * Only these seven punctuation categories count; math and currency symbols such as + or $ do
     * not.
     */
    private fun isPunctuation(index: Int): Boolean = when (Character.getType(text[index])) {
        Character.CONNECTOR_PUNCTUATION.toInt(), Character.DASH_PUNCTUATION.toInt(),
        Character.START_PUNCTUATION.toInt(), Character.END_PUNCTUATION.toInt(),
        Character.INITIAL_QUOTE_PUNCTUATION.toInt(), Character.FINAL_QUOTE_PUNCTUATION.toInt(),
        Character.OTHER_PUNCTUATION.toInt() -> true
        else -> false
    }

    private fun isLetterOrDigit(index: Int) = Character.isLetterOrDigit(text[index])

    /** Whether the character before offset is punctuation. */
    fun isAfterPunctuation(offset: Int) = offset in start + 1..end && isPunctuation(offset - 1)

    /** Whether the character at offset is punctuation. */
    fun isOnPunctuation(offset: Int) = offset in start until end && isPunctuation(offset)

    /**
     * The range test keeps offset - 1 inside the substring, so at start the result is false
     * instead of reading before it.
     */
    private fun isAfterLetterOrDigit(offset: Int) = offset in start + 1..end && isLetterOrDigit(offset - 1)

    private fun isOnLetterOrDigit(offset: Int) = offset in start until end && isLetterOrDigit(offset)

    /** The start of the run of punctuation that offset is in or after. */
    fun punctuationStart(offset: Int): Int {
        checkOffset(offset)
        var boundary = offset
        // Walks back one boundary at a time until it reaches the first character of a punctuation
        // run, ending with DONE if there is none. In "hi, ok" with start 0, offset 3 (a space) is
        // not on punctuation, so preceding gives 2; the comma there follows "i", so 2 is returned.
        while (boundary != BreakIterator.DONE && !(isOnPunctuation(boundary) && !isAfterPunctuation(boundary))) {
            boundary = preceding(boundary)
        }
        return boundary
    }

    /** The end of the run of punctuation that offset is in or before. */
    fun punctuationEnd(offset: Int): Int {
        checkOffset(offset)
        var boundary = offset
        // The forward mirror stops at the first boundary that follows punctuation without sitting
        // on any. In "hi, ok", offset 2 is on the comma, so following gives 3, which is after it
        // and on a space, and 3 is returned.
        while (boundary != BreakIterator.DONE && !(!isOnPunctuation(boundary) && isAfterPunctuation(boundary))) {
            boundary = following(boundary)
        }
        return boundary
    }

    /** The start of the word before or at offset; between two words, the start of the earlier one. */
    fun previousWordStart(offset: Int): Int {
        checkOffset(offset)
        return when {
            // On a letter or digit, offset is itself the start only when it is a boundary with no
            // letter or digit just before it; inside a word the iterator steps back. In "ab cd",
            // offset 3 gives 3, and offset 4 gives 3 as well.
            isOnLetterOrDigit(offset) ->
                if (isBoundary(offset) && !isAfterLetterOrDigit(offset)) offset else preceding(offset)
            // Just after a word, the iterator steps back to that word's start: offset 2 in "ab cd"
            // gives 0. Beside no word at all, the result is DONE.
            isAfterLetterOrDigit(offset) -> preceding(offset)
            else -> BreakIterator.DONE
        }
    }

    /** The end of the word after or at offset; between two words, the end of the later one. */
    fun nextWordEnd(offset: Int): Int {
        checkOffset(offset)
        return when {
            // Mirror of previousWordStart. In "ab cd", offset 2 gives 2, offset 1 moves forward to
            // 2, and offset 3, which is on "c" with a space before it, gives 5.
            isAfterLetterOrDigit(offset) ->
                if (isBoundary(offset) && !isOnLetterOrDigit(offset)) offset else following(offset)
            isOnLetterOrDigit(offset) -> following(offset)
            else -> BreakIterator.DONE
        }
    }
}
