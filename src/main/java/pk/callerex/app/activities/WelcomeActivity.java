package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

/**
 * Started by Splash: opens the main screen when a login is stored, else the login screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("1".equals(MySharedPreferences.GetStringValue(Constants.IsLogin))) {
            startActivity(new Intent(this, CategorySectionActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
