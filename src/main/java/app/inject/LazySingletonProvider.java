/*
 * Wraps another provider so that its result is computed once and reused by every later get call.
 * It uses double-checked locking on volatile fields, with a private sentinel object meaning "not
 * computed yet".
 */
package app.inject;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LazySingletonProvider<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> delegate;
    private volatile Object instance = UNINITIALIZED;

    private LazySingletonProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Provider<T> wrap(P delegate) {
        Preconditions.checkNotNull(delegate);
        // An already wrapped provider is returned as is, so wrapping twice adds no extra layer.
        return delegate instanceof LazySingletonProvider ? delegate : new LazySingletonProvider<>(delegate);
    }

    public static Object checkRecursion(Object instance, Object result) {
        // Passes only if nothing was stored yet or the stored object is the same one; a different
        // one means get re-entered itself while the delegate ran.
        if (instance != UNINITIALIZED && instance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + instance + " & " + result + ". This is likely due to a circular dependency.");
        }
        return result;
    }

    public T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    this.instance = checkRecursion(this.instance, result);
                    // Once the value is stored the delegate is never read again, so dropping it
                    // lets it be released.
                    this.delegate = null;
                }
            }
        }
        return (T) result;
    }
}
