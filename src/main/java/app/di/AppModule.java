/*
 * Supplies the app's SharedPreferences, read through PreferencesProvider from the application
 * object and kept once per component.
 */
package app.di;

import android.content.SharedPreferences;

import com.synotec.owner.SynoTecOwnerApplication;

import javax.inject.Singleton;

import preferences.PreferencesProvider;

public class AppModule {

    @Singleton
    SharedPreferences provideSharedPreferences(SynoTecOwnerApplication application){
        return PreferencesProvider.getPreferences(application);
    }
}
