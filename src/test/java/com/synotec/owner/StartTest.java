package com.synotec.owner;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.synotec.owner.core.utils.beConfiguration.BeConfigurationUtils;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.onBoarding.OnBoardingActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.request.CurrentUserManager;
import app.request.SignInApi;
import repository.HoursOfOperationRepository;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The start from the launcher, with the Application that the manifest names: a signed-out user lands
 * on onboarding, a user whose session was saved on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String url;

    @Before
    public void startBackend() {
        url = BackendStandIn.start();
    }

    /** The screens, the current user and the databases outlive a test in its sandbox: leave them as found. */
    @After
    public void closeAndSignOut() throws Exception {
        Start.close();
        Application app = RuntimeEnvironment.getApplication();
        if (CurrentUserManager.getInstance().isUserLoggedIn()) CurrentUserManager.getInstance().userLoggedOut(app);
        HoursOfOperationRepository hours = new HoursOfOperationRepository();
        hours.insertHours(null);
        hours.insertHoursMarquee(null);
        BackendStandIn.stop();
    }

    @Test
    public void signedOutUserLandsOnOnboarding() {
        assertEquals(SynoTecOwnerApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(OnBoardingActivity.class, Start.launch().getClass());
    }

    @Test
    public void savedSessionLandsOnMainScreen() throws Exception {
        BackendStandIn.createAccount("owner@example.com", "secret123", true, true);
        APIServices services = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIServices.class);
        LoginParser parser = new SignInApi(services).signIn("owner@example.com", "secret123", "test-device", "1.0").blockingGet();
        Application app = RuntimeEnvironment.getApplication();
        CurrentUserManager.getInstance().saveUser(app, parser.getItem());
        BeConfigurationUtils.Companion.completeConfData(app, parser.getConfiguration(), parser.getParameters(),
                parser.getHoursOfOperation(), parser.getHoursMarqueeData());

        assertEquals(MainActivity.class, Start.launch().getClass());
    }
}
