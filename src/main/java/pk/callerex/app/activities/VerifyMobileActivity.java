/*
 * Takes the 6-digit code sent to the user's phone and posts it with the stored user ID. A success
 * reply saves the number from the "summary" extra as the phone number and opens LoginActivity. A
 * resend link appears after 20 seconds and asks for a new code for the phone number stored in
 * preferences, and a helpline label opens the dialer with its own text. Back does not leave
 * directly: it asks the server whether the number is verified and, if it is not, offers to close
 * the app. Network changes are reported with snackbars, using the same receiver and listener setup
 * as the sign-up screen.
 */
package pk.callerex.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.ConnectivityReceiver;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class VerifyMobileActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    Button mVerify;
    TextView resendcode;
    EditText codeval;
    Context context = this;
    LinearLayout forsnack;
/**
 * Starts as "true" and becomes "false" after a disconnect report, so showSnack shows the reconnect
 * message only after a disconnect.
 */
String alert = "true";
ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);


        mVerify = (Button) findViewById(R.id.btn_verifyNumber_Verify);
        codeval = (EditText) findViewById(R.id.verifymobile_code_value);
        // Phone number passed by the sign-up screen under "summary"; it is null if the extra is
        // absent, and it is final because the verify callback captures it.
        final String number = getIntent().getStringExtra("summary");

        forsnack = (LinearLayout) findViewById(R.id.activity_verifymobile_ll);

        resendcode = (TextView)findViewById(R.id.textView_verifyNumber_resend);
        final TextView helpline = (TextView)findViewById(R.id.helpline);
        // ORs in the underline flag, keeping the existing paint flags, so the label is drawn
        // underlined like a link.
        helpline.setPaintFlags(helpline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        helpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer with the number; the user still places the
                // call, so no call permission is needed.
                dialIntent.setData(Uri.parse("tel:" +  (helpline.getText().toString())));
                startActivity(dialIntent);
            }
        });



        // Makes the resend link visible 20000 ms (20 s) after creation; the view posts the
        // runnable to the main thread.
        resendcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                resendcode.setVisibility(View.VISIBLE);



            }
        },20000);



                resendcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                            if (ApplicationController.getinstance().haveNetworkConnection()) {
                                Utils.showProgressDialog(VerifyMobileActivity.this);
                                HashMap<String, String> hashMap = new HashMap<>();


                                // Read from preferences, where SignUpActivity saved it after
                                // registration, not from the "summary" extra.
                                String phone = MySharedPreferences.GetStringValue(Constants.PhoneNumber);


                                hashMap.put(Constants.PhoneNumber, phone);


                                hashMap.put(Constants.APP_ID, "1");

                                Request request = new Request();
                                request.StringRequest(Constants.URL_ResendCode, new Request.VolleyCallback() {
                                    @Override
                                    public void onSuccess(String result) throws Exception {
                                        Utils.hideProgressDialog(VerifyMobileActivity.this);
                                        Log.d("Result", result);
                                        JSONObject jsonObject = new JSONObject(result);
                                        JSONArray Messages = jsonObject.getJSONArray(Constants.Messages);
                                        // Success shows the server's first message; failure shows
                                        // a fixed text and ignores the server's messages.
                                        if (jsonObject.getBoolean(Constants.Success)){
                                            Toast.makeText(getApplicationContext(), Messages.getString(0), Toast.LENGTH_LONG).show();

                                        }else{
                                            Toast.makeText(getApplicationContext(), "Code not sent.", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                    @Override
                                    public void onSuccess(JSONArray result) throws JSONException {

                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) throws JSONException {

                                    }

                                    @Override
                                    public void onError(String result) {
                                        Utils.hideProgressDialog(VerifyMobileActivity.this);
                                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();


                                    }
                                }, null, hashMap);
                            }
                        else {
                                // Here an offline tap gets a toast, unlike the sign-up button.
                                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
                            }


                    }
                });



        mVerify.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The code is validated only after this connectivity check, so an offline tap
                // shows nothing.
                if (ApplicationController.getinstance().haveNetworkConnection())
                {

                    // The checks run in order: empty, too long, too short, so only exactly 6
                    // characters passes. For example, "12345" fails the third check and "1234567"
                    // fails the second. Only the length is checked, not whether the characters are
                    // digits.
                    if (codeval.getText().length() == 0) {

                        Toast.makeText(getApplicationContext(), "Please enter a valid 6-digit verification code.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (codeval.getText().length() > 6) {

                        Toast.makeText(getApplicationContext(), "Code must be at most 6 digits long.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (codeval.getText().length() < 6) {

                        Toast.makeText(getApplicationContext(), "Code must be at least 6 digits long.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (ApplicationController.getinstance().haveNetworkConnection())
                    {

                        Utils.showProgressDialog(VerifyMobileActivity.this);
                        HashMap<String, String> hashMap = new HashMap<>();


                        // User ID saved by SignUpActivity from the registration reply.
                        String id = MySharedPreferences.GetStringValue(Constants.UserID);
                        String code_value = codeval.getText().toString().trim();
                        Log.d("code", code_value);


                        hashMap.put(Constants.UserID, id);

                        hashMap.put(Constants.Code, code_value);

                        hashMap.put(Constants.APP_ID, "1");

                        Request request = new Request();
                        request.StringRequest(Constants.URL_VerifyMobileAcitivity, new Request.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) throws Exception {
                                Utils.hideProgressDialog(VerifyMobileActivity.this);
                                Log.d("Result", result);
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray Messages = jsonObject.getJSONArray(Constants.Messages);
                                // On success, the number from the intent overwrites the stored
                                // phone number and the login screen opens; this activity is not
                                // finished.
                                if (jsonObject.getBoolean(Constants.Success)){

                                    MySharedPreferences.Insert(Constants.PhoneNumber,number);
                                    LoginActivity();

                                }
                                else{
                                    // Any failure reply is shown as an invalid code, whatever the
                                    // server's messages say.
                                    Toast.makeText(getApplicationContext(),"You have entered an invalid code.", Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onSuccess(JSONArray result) throws JSONException {

                            }

                            @Override
                            public void onSuccess(JSONObject result) throws JSONException {

                            }

                            @Override
                            public void onError(String result) {
                                Utils.hideProgressDialog(VerifyMobileActivity.this);
                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();


                            }
                        }, null, hashMap);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_LONG).show();
                    }
                }

            }



        });



        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);

    }

    /**
     * Asks the server whether the stored user's number is verified; onBackPressed calls it. A
     * success reply keeps the user on this screen. A failure reply shows a toast and a dialog: Yes
     * calls finishAffinity, which finishes this activity and those below it in the task with the
     * same affinity, and No just dismisses the dialog. When offline, only a toast appears.
     */
    public void IsPhoneNumberVarified()
    {
        if (ApplicationController.getinstance().haveNetworkConnection()) {

        Utils.showProgressDialog(VerifyMobileActivity.this);
        HashMap<String, String> hashMap = new HashMap<>();


        String id = MySharedPreferences.GetStringValue(Constants.UserID);


        hashMap.put(Constants.UserID, id);



        hashMap.put(Constants.APP_ID, "1");

        Request request = new Request();
        request.StringRequest(Constants.URL_IsPhoneNumberVarified, new Request.VolleyCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                // The progress dialog is hidden in onSuccess(String) and onError, the two
                // callbacks that do any work.
                Utils.hideProgressDialog(VerifyMobileActivity.this);
                Log.d("Result", result);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray Messages = jsonObject.getJSONArray(Constants.Messages);
                if (jsonObject.getBoolean(Constants.Success)){
                    JSONArray messageArray = jsonObject.getJSONArray(Constants.Messages);
                    String message = messageArray.get(0).toString();

                    // The result of this check is not acted upon
                    if (message.equals("Phone Number Verified: True")) {

                    }

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Your Phone Number is not verified.", Toast.LENGTH_LONG).show();

                    new AlertDialog.Builder(VerifyMobileActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Verify")
                            .setMessage("Your Phone Number is not verified yet. Are you sure you want to leave?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                            finishAffinity();
                                    }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            }

            @Override
            public void onSuccess(JSONArray result) throws JSONException {

            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {

            }

            @Override
            public void onError(String result) {
                Utils.hideProgressDialog(VerifyMobileActivity.this);
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

            }
        }, null, hashMap);
        }

        else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the login screen without finishing this activity or clearing the back stack.
     */
    public void LoginActivity()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }



    /**
     * Overridden without calling super, so back never closes this screen itself; it leads out only
     * through the dialog's Yes after a not-verified reply, or forward after a valid code.
     */
    @Override
    public void onBackPressed()
    {

        IsPhoneNumberVarified();

    }


    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        ApplicationController.getinstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */


    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        showSnack(isConnected);
    }

    /**
     * Shows the disconnected snackbar on every lost-connection report, and the connected one only
     * once alert has been set to "false" by an earlier disconnect.
     */
    private void showSnack(boolean isConnected)
    {
        Snackbar snackbar;
        View sbView;
        TextView textView;

        if (isConnected) {


            if (alert== "false") {
                snackbar = Snackbar.make(forsnack, "Great! Connected to internet.", Snackbar.LENGTH_LONG);
                sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();

            }
        } else {

            // Remembered so that the next connected report shows the reconnect message.
            alert = "false";

            snackbar = Snackbar.make(forsnack, "No internet connection.", Snackbar.LENGTH_LONG);
            sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        }
    }
}
