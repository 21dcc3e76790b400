/*
 * Base class for tests that talk to ApiServer. Before each test it starts a MockWebServer that
 * dispatches to a fresh ApiServer. It installs an OkHttp client whose interceptor rewrites each
 * request's scheme, host and port to that server, so the app's https URLs reach it with their
 * paths unchanged. It also resets ad loads to succeed. setImei writes the preference the screens
 * read, and waitFor drives the main looper, where answers are delivered.
 */
package com.yc.verbaltalk.chat.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.interstitial.api.ATInterstitial;
import com.lzy.okgo.OkGo;

import api.example.ApiServer;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in on this machine and points the app's OkGo client at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected final ApiServer server = new ApiServer();
    protected final MockWebServer web = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        web.setDispatcher(server);
        web.start();
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(web.getHostName()).port(web.getPort()).build())
                .build())).build());
        ATInterstitial.failLoads = false;
    }

    @After
    public void stopServer() throws Exception {
        web.shutdown();
    }

    protected static void setImei(String imei) {
        RuntimeEnvironment.getApplication().getSharedPreferences("install", 0).edit().putString("iemi", imei).commit();
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at most.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the five seconds. Idling the looper between checks
        // runs posted callbacks such as network answers.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
