package app.trie

/**
 * A node of the hash trie, which the array helpers of TrieArraysKt insert into a node buffer.
 */
class TrieNode<K, V>
