package reflection

import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer

/**
 * For a primitive KClass such as Int::class this returns the primitive int class, not the wrapper.
 */
fun <T: Any> KClass<T>.getJavaClass(): Class<T> {
	@Suppress("UNCHECKED_CAST")
	return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

/**
 * Boxes primitive classes, e.g. Int::class gives java.lang.Integer and "void" gives
 * java.lang.Void; non-primitive classes come back unchanged.
 */
fun <T: Any> KClass<T>.getJavaObjectType(): Class<T> {
	@Suppress("UNCHECKED_CAST")
	val primitiveClass = (this as ClassBasedDeclarationContainer).jClass as Class<T>
	if (!primitiveClass.isPrimitive) {
		return primitiveClass
	}
	var result: Class<*>
	when (primitiveClass.name) {
		"boolean" -> result = java.lang.Boolean::class.java
		"byte" -> result = java.lang.Byte::class.java
		"char" -> result = java.lang.Character::class.java
		"short" -> result = java.lang.Short::class.java
		"int" -> result = java.lang.Integer::class.java
		"long" -> result = java.lang.Long::class.java
		"float" -> result = java.lang.Float::class.java
		"double" -> result = java.lang.Double::class.java
		"void" -> result = java.lang.Void::class.java
		else -> result = primitiveClass
	}
	@Suppress("UNCHECKED_CAST")
	return result as Class<T>
}

fun <T: Any> Class<T>.toKClass(): KClass<T> {
	return this.kotlin
}
