/*
 * Finds caret stops for word-wise movement through text with a locale-aware TextBreakIterator.
 * Each direction probes the neighbouring break and then picks either a punctuation boundary or a
 * word boundary. A DONE result leaves the index where it was.
 */
package app.text

import java.text.BreakIterator
import java.util.Locale

class TextBoundaryFinder(locale: Locale, text: CharSequence) {
  private val iterator = TextBreakIterator(text, 0, text.length, locale)

  fun previousBoundary(index: Int): Int {
    val adjustedIndex = iterator.preceding(index)


    // The probed break only chooses the branch, and the boundary itself is computed from the
    // original index.
    val caretIndex = when {
      iterator.isAfterPunctuation(adjustedIndex)
              -> iterator.punctuationStart(index)
      else
              -> iterator.previousWordStart(index)
    }

    //No more to the left.
    return when (caretIndex) {
      BreakIterator.DONE
              -> index
      else
              -> caretIndex
    }
  }

  fun nextBoundary(index: Int): Int {
    val adjustedIndex = iterator.following(index)

    val caretIndex = when {
      // A break that falls on punctuation moves the caret to the end of the punctuation rather
      // than to a word end.
      iterator.isOnPunctuation(adjustedIndex)
              -> iterator.punctuationEnd(index)
      else
              -> iterator.nextWordEnd(index)

    }

    //No more to the right.
    return when (caretIndex) {
      BreakIterator.DONE
              -> index
      else
              -> caretIndex
    }
  }
}
