// Stand-in for Compose UI's semantics tree (androidx.compose.ui.semantics), which is not served for
// this build: nodes with their bounds, children and a configuration of typed properties, read by
// accessibility.
package androidx.compose.ui.semantics

import androidx.compose.ui.geometry.Rect

class SemanticsPropertyKey<T>(val name: String) {
    override fun toString() = "SemanticsPropertyKey: $name"
}

/**
 * Compose's configuration also has get, which throws on a missing key; here reads go only through
 * getOrElse and getOrNull.
 */
class SemanticsConfiguration {
    private val props = mutableMapOf<SemanticsPropertyKey<*>, Any?>()

    operator fun <T> set(key: SemanticsPropertyKey<T>, value: T) {
        props[key] = value
    }

    operator fun <T> contains(key: SemanticsPropertyKey<T>): Boolean = key in props

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrElse(key: SemanticsPropertyKey<T>, defaultValue: () -> T): T =
        getOrElseNullable(key, defaultValue) as T

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrElseNullable(key: SemanticsPropertyKey<T>, defaultValue: () -> T?): T? =
        if (key in props) props[key] as T else defaultValue()
}

fun <T> SemanticsConfiguration.getOrNull(key: SemanticsPropertyKey<T>): T? =
    getOrElseNullable(key) { null }

class SemanticsNode(
    val id: Int,
    val config: SemanticsConfiguration,
    val boundsInRoot: Rect,
    val children: List<SemanticsNode> = emptyList()
) {
    var parent: SemanticsNode? = null
        private set

    init {
        children.forEach { it.parent = this }
    }
}

class CollectionInfo(val rowCount: Int, val columnCount: Int)

class CollectionItemInfo(val rowIndex: Int, val rowSpan: Int, val columnIndex: Int, val columnSpan: Int)

object SemanticsProperties {
    val CollectionInfo = SemanticsPropertyKey<CollectionInfo>("CollectionInfo")
    val CollectionItemInfo = SemanticsPropertyKey<CollectionItemInfo>("CollectionItemInfo")
    val SelectableGroup = SemanticsPropertyKey<Unit>("SelectableGroup")
    val Selected = SemanticsPropertyKey<Boolean>("Selected")
}
