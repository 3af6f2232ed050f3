package pk.callerex.app;

import android.app.Activity;

import org.junit.Test;

import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.LoginActivity;
import pk.callerex.app.activities.Splash;
import pk.callerex.app.activities.WelcomeActivity;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

import static org.junit.Assert.assertTrue;

/** Job 1, and the README's start: the app launched as Android launches it. */
public class LaunchTest extends AppTest {

    /** Splash for 2 s, then the welcome screen, which leads on; answers the screen reached. */
    static Activity launch() {
        long launched = System.currentTimeMillis();
        start(Splash.class);
        WelcomeActivity welcome = awaitFollow(WelcomeActivity.class);
        assertTrue("Splash left before its 2 s", System.currentTimeMillis() - launched >= 2000);
        return welcome;
    }

    @Test
    public void freshInstallLeadsToLogin() throws Exception {
        launch();
        Activity screen = follow(LoginActivity.class);
        System.out.println("The app started and shows " + screen.getClass().getSimpleName());
    }

    @Test
    public void storedLoginLeadsToTheMainScreen() throws Exception {
        MySharedPreferences.Insert(Constants.IsLogin, "1");
        launch();
        follow(CategorySectionActivity.class);
    }
}
