/*
 * Drives SignInApi, OnDemandApi and RequestStatusApi over a full Retrofit stack talking to
 * BackendStandIn, and blocks on each Rx single to read its result. The client's interceptor reads
 * the token field on every request, so once signIn stores a token, every later call carries it.
 * The tests cover the sign-in payload, a checkout that goes through confirmation to an assigned
 * job, and a wrong password that fails with the backend's code.
 */
package com.synotec.owner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.synotec.owner.core.domain.Car;
import com.synotec.owner.core.domain.CustomAddress;
import com.synotec.owner.core.domain.Position;
import com.synotec.owner.core.domain.parameters.Parameter;
import com.synotec.owner.core.domain.requests.RequestStatus;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;
import com.synotec.owner.model.CheckoutResult;
import com.synotec.owner.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.request.OnDemandApi;
import app.request.RequestStatusApi;
import app.request.SignInApi;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The request classes over Retrofit, Gson and RxJava, as the app builds them, against the backend
 * stand-in: sign-in hands back the owner and the configuration, a valet job goes from the offer to
 * the active job, and a refusal fails the request with the backend's code.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * Null until signIn runs; while it is null, the interceptor sends requests unchanged.
     */
    private String token;
    private APIServices services;

    @Before
    public void startBackend() {
        String url = BackendStandIn.start();
        BackendStandIn.createAccount("owner@example.com", "secret123", true, true);
        // The lambda reads the field when each call is made, not when the client is built, so a
        // token set later still applies.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(token == null
                ? chain.request() : chain.request().newBuilder().header("token", token).build())).build();
        services = new Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIServices.class);
    }

    @After
    public void stopBackend() {
        BackendStandIn.stop();
    }

    private CarOwner signIn() {
        // blockingGet waits for the single and hands back its value, or throws when the request
        // fails.
        LoginParser parser = new SignInApi(services).signIn("owner@example.com", "secret123", "test-device", "1.0").blockingGet();
        token = parser.getToken();
        return parser.getItem();
    }

    @Test
    public void signInBringsTheOwnerAndTheConfiguration() {
        LoginParser parser = new SignInApi(services).signIn("owner@example.com", "secret123", "test-device", "1.0").blockingGet();

        CarOwner owner = parser.getItem();
        assertEquals("owner@example.com", owner.getEmail());
        assertEquals(parser.getToken(), owner.getToken());
        Car car = owner.getCars().iterator().next();
        assertEquals("Toyota", car.getMakeObject().getName());
        assertEquals("Camry", car.getModelObject().getName());
        assertFalse(parser.isVersionLow());
        assertFalse(parser.getHoursOfOperation().isEmpty());
        // Passes only when some parameter named RENEWAL_DAY has a value; the |= keeps the flag
        // true once a match is found.
        boolean renewalDay = false;
        for (Parameter parameter : parser.getParameters()) {
            renewalDay |= "RENEWAL_DAY".equals(parameter.getName()) && parameter.getValue() != null;
        }
        assertTrue(renewalDay);
    }

    @Test
    public void aConfirmedOfferBecomesTheActiveJob() {
        CarOwner owner = signIn();
        OnDemandApi onDemand = new OnDemandApi(services);
        CustomAddress address = new CustomAddress(new Position(40.7549, -73.984, "5th Ave & 42nd St", "5th Ave", "Midtown"));

        // The 1L passed here comes back as the job's coverage area id, and the note comes back as
        // its user preferences, as the asserts below check.
        CheckoutResult offer = onDemand.checkout(owner.getId(), owner.getCars().iterator().next().getId(), 1L, "PICK_UP",
                null, "Blue door", address).blockingGet().getResult();
        assertNotNull(offer.getDriverId());
        assertTrue(offer.getCountDownSeconds() > 0);

        // Confirmation is what turns the offer into a job; the valet assigned to the job is the
        // driver the offer named.
        onDemand.confirmCheckout().blockingGet();
        SynoTecRequest job = new RequestStatusApi(services).fetchRequests().blockingGet().getItem();
        assertEquals(RequestStatus.ASSIGNED, job.getState());
        assertEquals(offer.getDriverId(), job.getValet().getId());
        assertEquals("Blue door", job.getUserPreferences());
        assertEquals(Long.valueOf(1L), job.getCoverageArea().getId());
        assertNotNull(job.getCurrentEta());
    }

    @Test
    public void aRefusalFailsTheRequestWithTheBackendsCode() {
        // The failed single carries a checked IOException whose message is the backend's code, and
        // blockingGet throws it wrapped in a RuntimeException, so the test checks the cause.
        try {
            new SignInApi(services).signIn("owner@example.com", "wrong-password", "test-device", "1.0").blockingGet();
            fail("signed in with a wrong password");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
            assertEquals("BAD_LOGIN", e.getCause().getMessage());
        }
    }
}
