/*
 * Parent-linked mask state; nextState returns the parent, throwing if it is null.
 */
package app.mask

public abstract class State(val parent: State?)
{
    open fun nextState(): State = this.parent!!
    abstract fun transition(character: Char): Transition?
    open fun defaultTransition(): Transition? = null
    abstract override fun toString(): String
}
