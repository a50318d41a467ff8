/*
 * Supplies the parts of a map entry iterator: a base that walks a flat buffer of alternating keys
 * and values, a hook that writes a value back into a MutableMap, and an entry that keeps its own
 * value and sends every change through that hook.
 */
package app.trie

/**
 * Walks the entries of one node's buffer: keys and values alternate in its first dataSize slots,
 * and index is the position of the next key.
 */
internal abstract class TrieIterator<K, V, T> : Iterator<T> {
    var buffer: Array<Any?> = emptyArray()
    var dataSize = 0
    var index = 0

    /**
     * With two entries dataSize is 4, so index 0 and 2 give true and 4 gives false.
     */
    fun hasNextKey() = index < dataSize

    override fun hasNext() = hasNextKey()
}

/**
 * The iterator over a map builder's entries: an entry's new value goes back into the map.
 */
internal class MapBuilderEntriesIterator<K, V>(private val builder: MutableMap<K, V>) {
    fun setValue(key: K, newValue: V) {
        builder[key] = newValue
    }
}

/**
 * An entry that MapEntryIterator returns, made from a key and a value of a node buffer; setting its
 * value writes through to the builder.
 */
@Suppress("UNCHECKED_CAST")
internal class TrieEntry<K, V>(
    private val parentIterator: MapBuilderEntriesIterator<K, V>,
    key: Any?,
    value: Any?,
) : MutableMap.MutableEntry<K, V> {
    override val key: K = key as K
    private var entryValue: V = value as V

    override val value: V
        get() = entryValue

    override fun setValue(newValue: V): V {
        val oldValue = entryValue
        entryValue = newValue
        parentIterator.setValue(key, newValue)
        return oldValue
    }
}
