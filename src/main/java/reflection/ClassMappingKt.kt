/*
 * Extension helpers that convert between Kotlin KClass and Java Class objects, reading the Java
 * class through a ClassBasedDeclarationContainer cast.
 */
package reflection

import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer

/**
 * Throws ClassCastException if the receiver is not a ClassBasedDeclarationContainer.
 */
fun <T: Any> KClass<T>.getJavaClass(): Class<T> {
	@Suppress("UNCHECKED_CAST")
	return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

/**
 * Returns the boxed wrapper for a primitive class, so int becomes java.lang.Integer and void
 * becomes java.lang.Void; a non-primitive class comes back unchanged.
 */
fun <T: Any> KClass<T>.getJavaObjectType(): Class<T> {
	@Suppress("UNCHECKED_CAST")
	val primitiveClass = (this as ClassBasedDeclarationContainer).jClass as Class<T>
	if (!primitiveClass.isPrimitive) {
		return primitiveClass
	}
	var result: Class<*>
	when (primitiveClass.name) {
		"boolean" -> result = Boolean::class.javaObjectType
		"byte" -> result = Byte::class.javaObjectType
		"char" -> result = Char::class.javaObjectType
		"short" -> result = Short::class.javaObjectType
		"int" -> result = Int::class.javaObjectType
		"long" -> result = Long::class.javaObjectType
		"float" -> result = Float::class.javaObjectType
		"double" -> result = Double::class.javaObjectType
		"void" -> result = Void::class.java
		else -> result = primitiveClass
	}
	@Suppress("UNCHECKED_CAST")
	return result as Class<T>
}

fun <T: Any> Class<T>.toKClass(): KClass<T> {
	return this.kotlin
}
