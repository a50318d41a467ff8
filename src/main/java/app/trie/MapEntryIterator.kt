/*
 * Yields map entries by reading each key and its value from adjacent buffer slots, then moving the
 * index forward by two.
 */
package app.trie

import app.util.assert

internal class MapEntryIterator<K, V>(
    private val parentIterator: MapBuilderEntriesIterator<K, V>,
) : TrieIterator<K, V, MutableMap.MutableEntry<K, V>>() {
    override fun next(): MutableMap.MutableEntry<K, V> {
        assert(hasNextKey())
        index += 2
        return TrieEntry(parentIterator, buffer[index - 2], buffer[index - 1])
    }
}
