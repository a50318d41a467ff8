/*
 * Copy-on-write helpers for a trie node's flat array, where each entry takes two adjacent slots
 * (key, value) placed before one slot per child node. Each public function calls a private copy
 * that returns a new array and never writes to its input. hashIndex takes the five hash bits at
 * shift m, a value from 0 to 31.
 */
package app.trie

//куда вставляем, позиция записи, позиция узла, TrieNode
fun <K, V> insertNode(
    arr: Array<Any?>,
    posByIndex: Int,
    dataSize: Int,
    node: TrieNode<K, V>,
): Array<Any?> = copyInsertNode(arr, posByIndex, dataSize, node)

fun insertEntry(
//куда вставляем, позиция, кей, валью
    arr: Array<Any?>,
    pos: Int,
    key: Any?,
    value: Any?,
): Array<Any?> = copyInsertEntry(arr, pos, key, value)

fun removeEntry(
//что удаляем, позиция
    arr: Array<Any?>,
    pos: Int,
): Array<Any?> = copyRemoveEntry(arr, pos)

fun removeItem(
//что удаляем, позиция
    arr: Array<Any?>,
    pos: Int,
): Array<Any?> = copyRemoveItem(arr, pos)

fun replaceNodeWithEntry(
//куда вставляем, позиция узла, позиция записи, кей, валью
    arr: Array<Any?>,
    nodePos: Int,
    pos: Int,
    key: Any?,
    value: Any?,
): Array<Any?> = copyReplaceNodeWithEntry(arr, nodePos, pos, key, value)

//убирает запись с позиции pos и ставит node прямо перед позицией indexInDataMap
private fun copyInsertNode(
    arr: Array<Any?>,
    pos: Int,
    indexInDataMap: Int,
    node: TrieNode<*, *>,
): Array<Any?> {
    // E.g. [k0,v0,k1,v1,N] with pos 0 and indexInDataMap 4 gives [k1,v1,node,N]: the entry's two
    // slots close up, the node takes the slot just after the data, and the array shrinks by one.
    val patchIndexInNodes = indexInDataMap - 2

    val newArr = arrayOfNulls<Any>(arr.size - 2 + 1)

    arr.copyInto(newArr, 0, 0, pos)
    arr.copyInto(newArr, pos, pos + 2, indexInDataMap)

    newArr[patchIndexInNodes] = node

    arr.copyInto(newArr, patchIndexInNodes + 1, indexInDataMap, arr.size)

    return newArr
}

//что, позиция, кей, валью
private fun <K, V> copyInsertEntry(
    arr: Array<Any?>,
    pos: Int,
    key: K,
    value: V,
): Array<Any?> {
    val newArr = arrayOfNulls<Any>(arr.size + 2)

    arr.copyInto(newArr, 0, 0, pos)
    newArr[pos] = key
    newArr[pos + 1] = value
    arr.copyInto(newArr, pos + 2, pos, arr.size)

    return newArr
}

// что удаляем, позиция
private fun copyRemoveEntry(
    arr: Array<Any?>,
    pos: Int,
): Array<Any?> {
    val newArr = arrayOfNulls<Any>(arr.size - 2)

    arr.copyInto(newArr, 0, 0, pos)
    arr.copyInto(newArr, pos, pos + 2, arr.size)

    return newArr
}

private fun copyRemoveItem(
    arr: Array<Any?>,
    pos: Int,
): Array<Any?> {
    val newArr = arrayOfNulls<Any>(arr.size - 1)

    arr.copyInto(newArr, 0, 0, pos)
    arr.copyInto(newArr, pos, pos + 1, arr.size)

    return newArr
}

//убирает узел с позиции nodePos и вставляет запись на позицию pos
private fun <K, V> copyReplaceNodeWithEntry(
    arr: Array<Any?>,
    nodePos: Int,
    pos: Int,
    key: K,
    value: V,
): Array<Any?> {
    val newArr = arr.copyOf(arr.size + 1)

    // Shifts the nodes after nodePos right by one, then the slots from pos up to nodePos right by
    // two, which frees pos and pos+1; e.g. [k0,v0,N0,N1] with pos 2 and nodePos 3 gives
    // [k0,v0,key,value,N0].
    newArr.copyInto(newArr, nodePos + 2, nodePos + 1, arr.size)
    newArr.copyInto(newArr, pos + 2, pos, nodePos)
    newArr[pos] = key
    newArr[pos + 1] = value

    return newArr
}

// x - хэш
// m - сдвиг

//достаем 5 бит хэша, сдвинутого вправо на m.
@Suppress("NOTHING_TO_INLINE")
inline fun hashIndex(
    x: Int,
    m: Int,
): Int = x shr m and 0x1f
