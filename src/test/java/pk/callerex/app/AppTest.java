package pk.callerex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.StubBackend;
import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.LoginActivity;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub backend on this machine, and a device with a network, location
 * permission and a last known location near the stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceGeocoder.class)
public abstract class AppTest {

    static final double LAT = 32.2146, LNG = 74.1736;
    static StubBackend backend;
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    @BeforeClass
    public static void startBackend() {
        backend = StubBackend.start(8090);
    }

    @Before
    public void device() {
        // Android creates the manifest's providers as the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        OrderList.Regenrate();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** The device's geocoder, which names an address for any location. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 Canal Road, Gujranwala");
            return Collections.singletonList(address);
        }
    }

    @After
    public void stopQueue() {
        ApplicationController.getinstance().getRequestQueue().stop();
        screens.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Brings a started screen to the front again, as when a screen that it opened closes. */
    static void comeBack(Activity screen) {
        screens.get(screen).pause().stop().restart().resume();
    }

    /** Leaves a started screen for good, and checks that it takes back the receiver that it registered. */
    static void leave(Activity screen) {
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        screens.get(screen).pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(app()).getRegisteredReceivers().size());
    }

    /** Starts the screen that was last asked for, checking that it is the expected one. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * Opens a screen while the backend is held back, as on a slow network, so that the screen is
     * drawn before the answer comes: Robolectric's clock stands still while it waits.
     */
    static <T extends Activity> T followDrawn(Class<T> screen) {
        synchronized (backend) {
            T activity = follow(screen);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return activity;
        }
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the backend's answer to start a screen, and answers the intent, checked to be for that screen. */
    static Intent awaitStarted(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static <T extends Activity> T awaitFollow(Class<T> screen) {
        return start(screen, awaitStarted(screen));
    }

    /** Runs the main thread, a frame at a time, until the condition holds, while the backend answers. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog, once one that answers (not a progress dialog) shows with its message. */
    static String awaitDialogMessage() {
        await(() -> dialog() != null && !(dialog() instanceof ProgressDialog) && dialog().isShowing()
                && dialog().findViewById(android.R.id.message) != null);
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Checks that no progress dialog is left showing. */
    static void assertNoProgress() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Whether a view showing the text is on the screen, as a snackbar's text is. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String newPhone() {
        return String.format(Locale.ROOT, "0300%07d", phones.incrementAndGet() % 10000000);
    }

    /** Posts a form to the backend, as another device would, and answers its JSON. */
    static JSONObject post(String url, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** A new verified account: {phone, password, user id}. */
    static String[] verifiedAccount() throws Exception {
        String phone = newPhone();
        String userId = post(Constants.URL_SignUp, Constants.FirstName, "Sara", Constants.LastName, "Khan",
                Constants.PhoneNumber, phone, Constants.Password, "secret1", Constants.Address, "12 Canal Road")
                .getJSONObject(Constants.Data).getString(Constants.UserID);
        assertTrue(post(Constants.URL_VerifyMobileAcitivity, Constants.UserID, userId, Constants.Code, backend.lastCode(phone))
                .getBoolean(Constants.Success));
        return new String[]{phone, "secret1", userId};
    }

    /** The login screen, given a phone and a password and tapped. */
    static LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email, phone);
        type(login, R.id.password, password);
        click(login, R.id.email_sign_in_button);
        return login;
    }

    /** Logs a new verified account in through the login screen; answers {phone, password, user id}. */
    static String[] loggedIn() throws Exception {
        String[] account = verifiedAccount();
        login(account[0], account[1]);
        awaitStarted(CategorySectionActivity.class);
        return account;
    }

    static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
