/*
 * Sends a reset code and new password to the server and returns to the login screen on success.
 * onCreate reads the user id and phone number from the starting intent, shows the number and wires
 * the button. The click handler validates the code and password and, when the network is up, calls
 * resetPassword. That posts the user id, code, password and APP_ID to URL_ResetPassword, shows the
 * server's first message whatever the outcome, and opens login only when Success is true.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

/**
 * Sets a new password with the code sent to the phone (extras UserID and PhoneNumber), then opens
 * the login screen. Login's "forgot password" and Profile's "change password" both lead here.
 */
public class RecoverPassword extends AppCompatActivity {

    EditText mCode, mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_recover);
        toolbar.setTitle("Reset Password");
        setSupportActionBar(toolbar);

        // Final so the click listener can pass it on; null when the intent carries no UserID
        // extra.
        final String userId = getIntent().getStringExtra(Constants.UserID);
        ((TextView) findViewById(R.id.recover_label)).setText("Enter the code sent to " + getIntent().getStringExtra(Constants.PhoneNumber));
        mCode = (EditText) findViewById(R.id.recover_code);
        mPassword = (EditText) findViewById(R.id.recover_password);

        findViewById(R.id.button_recover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCode.getText().toString().trim();
                // Not trimmed, unlike the code, so spaces count toward the length and are sent as
                // typed.
                String password = mPassword.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    mCode.setError(getString(R.string.error_field_required));
                } else if (password.length() <= 4) {
                    mPassword.setError(getString(R.string.error_invalid_password));
                } else if (ApplicationController.getinstance().haveNetworkConnection()) {
                    resetPassword(userId, code, password);
                }
            }
        });
    }

    private void resetPassword(String userId, String code, String password) {
        // Shown before the request; both callbacks hide it first.
        Utils.showProgressDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.UserID, userId);
        params.put(Constants.Code, code);
        params.put(Constants.Password, password);
        params.put(Constants.APP_ID, "1");
        new Request().StringRequest(Constants.URL_ResetPassword, new Request.VolleyCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                Utils.hideProgressDialog(RecoverPassword.this);
                Log.d("Result", result);
                // The Messages and Success reads below throw if either key is missing, ending
                // onSuccess after the dialog was already hidden.
                JSONObject jsonObject = new JSONObject(result);
                // Shown for both outcomes, so a wrong code still gets the server's explanation.
                Toast.makeText(getApplicationContext(), jsonObject.getJSONArray(Constants.Messages).getString(0), Toast.LENGTH_LONG).show();
                if (jsonObject.getBoolean(Constants.Success)) {
                    Intent intent = new Intent(RecoverPassword.this, LoginActivity.class);
                    // CLEAR_TOP brings back an existing login screen and drops the screens above
                    // it rather than stacking another; finish then removes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onSuccess(JSONArray result) {
            }

            @Override
            public void onError(String error) {
                Utils.hideProgressDialog(RecoverPassword.this);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        }, null, params);
    }
}
