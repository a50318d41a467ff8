/*
 * Holds a transition's target state, optional character, cursor move and overwrite.
 */
package app.mask

public class Transition(
        public val state: State,
        public val character: Char?,
        public val moveCursor: Boolean,
        public val overwrite: Char?)
