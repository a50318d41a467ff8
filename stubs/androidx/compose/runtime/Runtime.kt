// Stand-in for Jetpack Compose's runtime (androidx.compose.runtime), which is not served for this
// build: the @Composable marker, State and composition locals. Nothing here runs a composition, so
// a composition local's current value is always its default, made once on first use.
package androidx.compose.runtime

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.PROPERTY_GETTER
)
annotation class Composable

/** A value read by composition. */
interface State<out T> {
    val value: T
}

abstract class CompositionLocal<T> internal constructor(defaultFactory: () -> T) {
    private val default by lazy(defaultFactory)

    val current: T
        get() = default
}

/**
 * Unlike Compose's, it has no provides, so nothing can supply a value but the default.
 */
class ProvidableCompositionLocal<T> internal constructor(defaultFactory: () -> T) :
    CompositionLocal<T>(defaultFactory)

fun <T> compositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> =
    ProvidableCompositionLocal(defaultFactory)
