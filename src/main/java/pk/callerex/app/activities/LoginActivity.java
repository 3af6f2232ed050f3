/*
 * Drives the login screen: a phone number and password are checked on the device, then sent
 * through a chain of server calls before the user reaches the category screen. A valid form goes
 * to IsUserApproved; a code of 1 leads to Login, which saves the profile to MySharedPreferences,
 * registers the push token through Send_fcmkey and opens CategorySectionActivity. A code of 2
 * offers phone verification through sendcode and VerifyMobileActivity. The recover-password dialog
 * runs its own chain through request_reset_password to RecoverPassword. A connectivity receiver
 * and the ApplicationController listener drive snackbars about network state, and on Android M and
 * later the screen asks for location permissions at start.
 */
package pk.callerex.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class LoginActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Background login checked against the in-memory DUMMY_CREDENTIALS table instead of the
     * server, after a fixed two-second pause; attemptLogin only tests mAuthTask to refuse a second
     * run.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;

        /**
         * Keeps the typed email and password so doInBackground can compare them off the UI thread.
         */
        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Blocks the worker thread for 2000 ms; an interrupt during the pause counts as a
                // failed login.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }

            for (String credential : DUMMY_CREDENTIALS) {
                String[] pieces = credential.split(":");
                if (pieces[0].equals(mEmail)) {

                    // The first entry whose email matches decides the result; later entries are
                    // never checked.
                    return pieces[1].equals(mPassword);
                }
            }

            // An email that matches no entry falls through to here and is reported as a success,
            // so with the two shown entries any other address logs in with any password.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the field lets attemptLogin start again, since it returns early while
            // mAuthTask is set.
            mAuthTask = null;

            Utils.hideProgressDialog(LoginActivity.this);

            if (success) {
                // On success the activity closes itself; on failure the password field gets the
                // error and focus so the user can retype.
                finish();
            } else {
                mPasswordView.setError(getString(R.string.error_incorrect_password));
                mPasswordView.requestFocus();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also clears the task and hides the progress dialog, so the screen does
            // not stay locked behind it.
            mAuthTask = null;
            Utils.hideProgressDialog(LoginActivity.this);
        }
    }


    /**
     * Id to identity READ_CONTACTS permission request.
     */
    private static final int REQUEST_READ_CONTACTS = 0;

    /**
     * A dummy authentication store containing known user names and passwords.
     */
    private static final String[] DUMMY_CREDENTIALS = new String[]{
            "foo@example.com:hello", "bar@example.com:world"
    };
    /**
     * Keep track of the login task.
     */
    private UserLoginTask mAuthTask = null;

    // UI references.
    private AutoCompleteTextView mPhoneView;
    /**
     * Root layout used as the anchor view for both connectivity snackbars.
     */
    LinearLayout forsnack;
    private EditText mPasswordView;
    Button mEmailSignInButton;
    Context context = this;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or the unregister throws.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Starts as "true" and is set to "false" by the first disconnect; after that every reconnect
     * shows the "Connected" snackbar. Nothing sets it back to "true".
     */
    String alert = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Set up the login form.
        mPhoneView = (AutoCompleteTextView) findViewById(R.id.email);
        forsnack=(LinearLayout) findViewById(R.id.activity_login_ll);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles the keyboard's login action and IME_NULL (the Enter key on a hardware
                // keyboard); returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The sign-in button shows a toast when offline; attemptLogin repeats the
                    // network check itself, because the keyboard action reaches it without this
                    // check.
                    if(ApplicationController.getinstance().haveNetworkConnection())
            {

                    attemptLogin();
                }

                else
                    Toast.makeText(LoginActivity.this, "No internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        });

        TextView email_sign_up = (TextView) findViewById(R.id.email_sign_up);
        email_sign_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps on the sign-up and recover links do nothing, with no message;
                // launchSignupActivity checks the network again.
                if(ApplicationController.getinstance().haveNetworkConnection())
                    launchSignupActivity();
            }
        });

        TextView textView_login_signup = (TextView) findViewById(R.id.textView_login_signup);
        textView_login_signup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ApplicationController.getinstance().haveNetworkConnection())
                    launchSignupActivity();
            }
        });


        TextView txt = (TextView) findViewById(R.id.recover_pwd);
        txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ApplicationController.getinstance().haveNetworkConnection())
                    Dialogue_recoverpassword();
            }
        });


        TextView textView_labelAccount = (TextView) findViewById(R.id.textView_login_labelAccount);
        textView_labelAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ApplicationController.getinstance().haveNetworkConnection())
                    Dialogue_recoverpassword();
            }
        });



        // CONNECTIVITY_ACTION broadcasts reach connectivityReceiver, which is expected to call
        // onNetworkConnectionChanged through the listener set in onResume.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);

        // Runtime permission requests exist only from Android M on; older versions grant manifest
        // permissions at install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            checkPerms();

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        ApplicationController.getinstance().setConnectivityListener(LoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registerReceiver call in onCreate on
        // the same context.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {

        if (isConnected) {

            // Compares by reference; it matches because the field is assigned the same "false"
            // literal in the disconnected branch. A reconnect before any disconnect shows nothing.
            if (alert=="false") {

                Snackbar snackbar = Snackbar.make(forsnack, "Great! Connected to internet.", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }

        } else {
            // Remembers that a disconnect was seen, so the next connected callback shows the
            // "Connected" snackbar.
            alert="false";
            Snackbar snackbar = Snackbar.make(forsnack, "No internet connection!", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }

    }

    /**
     * Checks the form on the device and hands valid input to IsUserApproved; UserLoginTask is not
     * started here.
     */
    private void attemptLogin() {

        if(!ApplicationController.getinstance().haveNetworkConnection())
            return;

        // A task still running blocks another attempt, so double taps do not start two logins.
        if (mAuthTask != null) {
            return;
        }


        // Errors from the previous attempt are cleared first, so only problems found in this pass
        // stay shown.
        mPhoneView.setError(null);
        mPasswordView.setError(null);


        String phone = mPhoneView.getText().toString();
        String password = mPasswordView.getText().toString();


        boolean cancel = false;
        View focusView = null;


        // An empty password passes this check; a non-empty one needs more than four characters, so
        // "abcd" is rejected and "abcde" accepted.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // The phone check runs last, so when both fields fail, focus goes to the phone field.
        if (TextUtils.isEmpty(phone)) {
            mPhoneView.setError(getString(R.string.error_field_required));
            focusView = mPhoneView;
            cancel = true;
        }

        if (cancel) {

            focusView.requestFocus();
        } else {

        // Validation passed; the server is asked first whether the number is approved before any
        // login request is sent.
        IsUserApproved(phone, password);

        }
    }


    /**
     * Posts the credentials to URL_LOGIN. On success it stores the returned profile and hands off
     * to the main screen; on failure it shows the server's first message.
     */
    public void Login(final String phone, final String password) {

        if (ApplicationController.getinstance().haveNetworkConnection()) {


            // The dialog is hidden in both onSuccess branches and in onError, so every reply path
            // closes it.
            Utils.showProgressDialog(LoginActivity.this);

            final HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(Constants.PhoneNumber, phone);
            hashMap.put(Constants.Password,password);
            // Type and APP_ID are sent as the fixed value "1" on every login.
            hashMap.put(Constants.Type,"1");
            hashMap.put(Constants.APP_ID,"1");


            Request request = new Request();
            request.StringRequest(Constants.URL_LOGIN, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String jsonResponse) throws Exception {
                    Log.d("Result", jsonResponse);
                    JSONObject jObj = new JSONObject(jsonResponse);
                    // Messages is read before Success is checked, so a reply without a Messages
                    // array throws out of onSuccess before either branch runs.
                    JSONArray jarryMessage = jObj.getJSONArray(Constants.Messages);

                    if (jObj.getBoolean(Constants.Success)) {
                        Utils.hideProgressDialog(LoginActivity.this);

                        // Push-token registration is fired with the returned user id; its reply
                        // does not affect the rest of the login.
                        Send_fcmkey( jObj.getJSONObject(Constants.Data).getString(Constants.Id));

                        MySharedPreferences.Insert(Constants.Id,jObj.getJSONObject(Constants.Data).getString(Constants.Id));
                        // Only a hash of the password from Utils.hashPassword is stored, not the
                        // typed text.
                        MySharedPreferences.Insert(Constants.Password,Utils.hashPassword(password));

                        // The same server id is stored under both Id and UserID, so code that
                        // reads either key gets the same value.
                        MySharedPreferences.Insert(Constants.UserID, jObj.getJSONObject(Constants.Data).getString(Constants.Id));
                        MySharedPreferences.Insert(Constants.FirstName, jObj.getJSONObject(Constants.Data).getString(Constants.FirstName));
                        MySharedPreferences.Insert(Constants.LastName, jObj.getJSONObject(Constants.Data).getString(Constants.LastName));
                        MySharedPreferences.Insert(Constants.uPhoneNumber, jObj.getJSONObject(Constants.Data).getString(Constants.uPhoneNumber));
                        MySharedPreferences.Insert(Constants.ProfileImage_Url, jObj.getJSONObject(Constants.Data).getString(Constants.ProfileImage_Url));
                        // The typed phone is stored separately from the uPhoneNumber value the
                        // server returned.
                        MySharedPreferences.Insert(Constants.PhoneNumber, phone);


                        // Skipped without any message if the network drops between the reply and
                        // this call, because launchMainActivity checks the network again.
                        launchMainActivity();
                    }

                    else{
                        Utils.hideProgressDialog(LoginActivity.this);

                        // On a failed login only the first entry of the Messages array is shown.
                        Toast.makeText(getApplicationContext(),jarryMessage.getString(0) ,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSuccess(JSONObject message) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray jsonResponse) throws JSONException {

                }

                @Override
                public void onError(String error) {
                    Utils.hideProgressDialog(LoginActivity.this);
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();

                }
            }, null, hashMap);
        }


    }

    /**
     * Sends the push registration id from the "delivers_pk_sp" preferences to
     * Register_ForNotifications, paired with the user id.
     */
    private void Send_fcmkey(final String Id)
    {

        SharedPreferences prefs = getSharedPreferences("delivers_pk_sp",MODE_PRIVATE);
        // Null when no token has been stored yet; the null is put into the request map as it is.
        final String regId = prefs.getString("regId", null);

        if (ApplicationController.getinstance().haveNetworkConnection()) {



            final HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(Constants.APP_ID,"1");
            hashMap.put(Constants.UserID, Id);
            hashMap.put(Constants.FCM_TOKEN,regId);

            Request request = new Request();
            request.StringRequest(Constants.Register_ForNotifications, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String jsonResponse) throws Exception {
                    Log.d("Result", jsonResponse);
                    JSONObject jObj = new JSONObject(jsonResponse);
                    // The result is discarded; the call only makes a reply without Messages throw.
                    jObj.getJSONArray(Constants.Messages);
                }

                @Override
                public void onSuccess(JSONObject message) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray jsonResponse) throws JSONException {

                }

                @Override
                public void onError(String error) {
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();

                }
            }, null, hashMap);
        }


    }


    /**
     * Asks the server whether the number and password belong to an approved account and branches
     * on the returned Code.
     */
    public void IsUserApproved(String mphonenumber,String mPassword) {


        // The dialog is shown before the network check, so the offline branch below must hide it
        // again.
        Utils.showProgressDialog(LoginActivity.this);
        if (ApplicationController.getinstance().haveNetworkConnection()) {


            final HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(Constants.PhoneNumber,mphonenumber);
            hashMap.put(Constants.Password,mPassword);
            hashMap.put(Constants.APP_ID,"1");

            Request request = new Request();
            request.StringRequest(Constants.URL_IsUserApproved, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String jsonResponse) throws Exception {
                    Utils.hideProgressDialog(LoginActivity.this);
                    Log.d("Result", jsonResponse);
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    final JSONArray jarryMessage = jsonObject.getJSONArray(Constants.Messages);

                    switch (jsonObject.getInt(Constants.Code)) {

                        case 1:
                            // Both inserts write to the same key, and the second one wins, so the
                            // number the user typed is what is stored.
                            MySharedPreferences.Insert(Constants.PhoneNumber, jsonObject.getJSONObject(Constants.Data).getString(Constants.PhoneNumber));
                            MySharedPreferences.Insert(Constants.PhoneNumber,mphonenumber);
                            MySharedPreferences.Insert(Constants.Password,Utils.hashPassword(mPassword));

                            // The approval dialog was hidden above; Login shows its own dialog for
                            // the second request.
                            Login(mphonenumber,mPassword);

                            break;

                        case 2:

                         // getString on a JSON array returns its JSON text, and substring(2,
                         // length-2) strips the bracket and quote at each end, so ["Not verified"]
                         // becomes Not verified. A message containing quotes or commas, or more
                         // than one entry, still keeps some JSON punctuation.
                         String message0 = jsonObject.getString(Constants.Messages);

                            Toast.makeText(getApplicationContext(),message0.substring(2, message0.length()-2) ,Toast.LENGTH_LONG).show();

                        // Non-cancelable, so the only way out is Verify, which stores the id and
                        // number that sendcode needs before calling it.
                        new AlertDialog.Builder(LoginActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Alert")
                                .setMessage("Your Phone Number is not verified.")
                                .setPositiveButton("Verify", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        try {
                                            // The server number stored here is what sendcode reads
                                            // back to request the code.
                                            MySharedPreferences.Insert(Constants.UserID, jsonObject.getJSONObject(Constants.Data).getString(Constants.Id));
                                            MySharedPreferences.Insert(Constants.PhoneNumber, jsonObject.getJSONObject(Constants.Data).getString(Constants.PhoneNumber));
                                            Toast.makeText(getApplicationContext(), jarryMessage.getString(0), Toast.LENGTH_LONG).show();
                                            sendcode();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setCancelable(false)

                                .show();


                            break;

                        default:

                                // Every code other than 1 and 2 only shows the server message,
                                // stripped in the same way as in case 2.
                                String message1 = jsonObject.getString(Constants.Messages);

                                Toast.makeText(getApplicationContext(),message1.substring(2, message1.length()-2) ,Toast.LENGTH_LONG).show();

                            break;

                    }
                }

                @Override
                public void onSuccess(JSONObject message) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray jsonResponse) throws JSONException {

                }

                @Override
                public void onError(String error) {
                    Utils.hideProgressDialog(LoginActivity.this);
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();

                }
            }, null, hashMap);
        }

        else{
            Utils.hideProgressDialog(LoginActivity.this);
            Toast.makeText(getApplicationContext(),"No Internet" ,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks URL_ResendCode to send a verification code to the stored phone number, then opens
     * VerifyMobileActivity.
     */
    public void sendcode() {

        if (ApplicationController.getinstance().haveNetworkConnection()) {


            Utils.showProgressDialog(LoginActivity.this);

            final HashMap<String, String> hashMap = new HashMap<>();

            // Reads the number stored by the Verify dialog, so sendcode depends on that insert
            // having run first.
            hashMap.put(Constants.PhoneNumber, MySharedPreferences.GetStringValue(Constants.PhoneNumber));
            hashMap.put(Constants.APP_ID,"1");


            Request request = new Request();
            request.StringRequest(Constants.URL_ResendCode, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String jsonResponse) throws Exception {
                    Utils.hideProgressDialog(LoginActivity.this);
                    Log.d("Result", jsonResponse);
                    JSONObject jObj = new JSONObject(jsonResponse);
                    jObj.getJSONArray(Constants.Messages);

                    // When Success is false the dialog is already hidden and no message is shown.
                    if (jObj.getBoolean(Constants.Success)) {


                        Intent i = new Intent(getApplicationContext(), VerifyMobileActivity.class);
                        i.putExtra("summary", MySharedPreferences.GetStringValue(Constants.PhoneNumber));
                        // Started for a result under REQUEST_CODE_VERIFY_MOBILE; the stored number
                        // is passed as the "summary" extra.
                        startActivityForResult(i, Constants.REQUEST_CODE_VERIFY_MOBILE);

                    }
                }

                @Override
                public void onSuccess(JSONObject message) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray jsonResponse) throws JSONException {

                }

                @Override
                public void onError(String error) {
                    Utils.hideProgressDialog(LoginActivity.this);
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();

                }
            }, null, hashMap);
        }

        else{
            Toast.makeText(getApplicationContext(),"No Internet" ,Toast.LENGTH_LONG).show();

        }

    }


    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Strictly more than four characters; length 4 fails.
        return password.length() > 4;
    }

    /***
     * Launch Signup Activity
     */
    private void launchSignupActivity() {


        // A second network check after the one in the click handler; when offline the screen stays
        // and no message is shown.
        if(ApplicationController.getinstance().haveNetworkConnection()) {
            Intent signupActivity = new Intent(this, SignUpActivity.class);
            startActivity(signupActivity);
        }

    }


    private void launchRecoverActivity(String userId,String phonenumber) {

        if(ApplicationController.getinstance().haveNetworkConnection()) {

            // The user id returned by request_reset_password and the typed number are passed as
            // extras for RecoverPassword.
            Intent i = new Intent(this, RecoverPassword.class);
            i.putExtra(Constants.UserID,userId);
            i.putExtra(Constants.PhoneNumber,phonenumber);

            startActivity(i);
        }
    }

    /***
     * Launch Main Activity
     */
    private void launchMainActivity() {

        // Sets IsLogin to "1" only when the screen switch actually happens, so an offline moment
        // leaves the flag unset.
        if(ApplicationController.getinstance().haveNetworkConnection()) {
            MySharedPreferences.Insert(Constants.IsLogin, "1");
            Intent mainActivity = new Intent(this, CategorySectionActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags replaces the earlier addFlags value, and the next line adds NEW_TASK, so
            // the final flags are CLEAR_TOP and NEW_TASK.
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainActivity);
            // Removes the login screen from the back stack, so Back from the main screen does not
            // return here.
            finish();
        }


    }


    /**
     * Asks Request_Reset_Password to start a reset for the number and, on success, opens
     * RecoverPassword with the returned user id.
     */
    private void request_reset_password(final String Phonenumber) {

        if (ApplicationController.getinstance().haveNetworkConnection()) {


            Utils.showProgressDialog(LoginActivity.this);


            final HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(Constants.PhoneNumber, Phonenumber);
            hashMap.put(Constants.APP_ID,"1");


            Request request = new Request();
            request.StringRequest(Constants.Request_Reset_Password, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String jsonResponse) throws Exception {
                    Log.d("Result", jsonResponse);
                    JSONObject jObj = new JSONObject(jsonResponse);
                    JSONArray jarryMessage = jObj.getJSONArray(Constants.Messages);

                    if (jObj.getBoolean(Constants.Success)) {

                        // The user id comes from Data under the UserID key, unlike Login, which
                        // reads Id.
                        String userID = jObj.getJSONObject(Constants.Data).getString(Constants.UserID);

                        launchRecoverActivity(userID,Phonenumber);


                    }

                    else{

                        Toast.makeText(getApplicationContext(),jarryMessage.getString(0) ,Toast.LENGTH_LONG).show();

                    }

                    // Hidden after both branches; a parse exception earlier in this method skips
                    // this line.
                    Utils.hideProgressDialog(LoginActivity.this);
                }



                @Override
                public void onSuccess(JSONObject message) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray jsonResponse) throws JSONException {

                }

                @Override
                public void onError(String error) {
                    Utils.hideProgressDialog(LoginActivity.this);
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();

                }
            }, null, hashMap);
        }

    }

    /**
     * Shows a dialog with its own layout where the user enters a phone number to start a password
     * reset.
     */
    private void Dialogue_recoverpassword() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialogue_recoverpassword, null);
        final EditText enternumber =  (EditText)view.findViewById(R.id.mmobilenumber);
        Button Send_number = (Button) view.findViewById(R.id.send_number);
        builder.setView(view);
        // The builder has no buttons; the layout's button does the sending and dismisses the
        // dialog by hand.
        final AlertDialog dialog = builder.create();

        Send_number.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // An offline tap does nothing and leaves the dialog open.
                if(ApplicationController.getinstance().haveNetworkConnection()) {

                    if(!enternumber.getText().toString().isEmpty())
                    {

                        String number = enternumber.getText().toString();
                        if(!isNumberValid(number))
                            enternumber.setError("Please enter a valid Phone Number.");
                        else {

                            request_reset_password(number);
                            // Dismissed only after a valid number has been sent; invalid or empty
                            // input keeps the dialog open with an error.
                            dialog.dismiss();

                        }



                    }
                    else
                        enternumber.setError("Please enter your Phone Number.");
                }

            }
        });
        dialog.show();
    }

    private boolean isNumberValid(String phone) {
        // Only the length is checked: "12345678901" (11 characters) passes, a 10-character number
        // fails, and letters are not rejected.
        return phone.length() == 11;
    }


    /**
     * Collects location permissions not yet granted and requests them in one call with request
     * code 0; nothing is requested when both are already granted.
     */
    private void checkPerms(){

        String [] permStrings = new String [] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };


        List<String> permsList = new ArrayList<String>();


        for (String s: permStrings) {
            // The SDK check repeats the guard in onCreate; checkSelfPermission exists only from
            // API 23 on.
            if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ( checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED ) ){

                permsList.add(s);

            }

        }

        if ( permsList.size() > 0 ) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] newPerms = new String[permsList.size()];

                // toArray fills the pre-sized array, which keeps the same order as permStrings.
                permsList.toArray(newPerms);

                requestPermissions(newPerms, 0);

            }
        }


    }



}
