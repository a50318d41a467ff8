/*
 * With no dependencies, create() takes no arguments, and get() hands every call to
 * NetworkModule.provideGson.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;

/** Makes the Gson of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideGsonFactory implements Factory<Gson> {
  private NetworkModule_ProvideGsonFactory() {
  }

  public static NetworkModule_ProvideGsonFactory create() {
    return new NetworkModule_ProvideGsonFactory();
  }

  @Override
  public Gson get() {
    return NetworkModule.provideGson();
  }
}
