/*
 * Collects first name, last name, phone number, password and address, and validates them before
 * posting a registration request. Validation runs through the check methods, which share the
 * static cancel flag and the focusView field. Each failing check marks its field with an error,
 * sets focusView and sets cancel, so the last failing check in call order decides which field gets
 * focus. On a successful reply the returned user ID and the entered details are saved to shared
 * preferences, and the verification screen opens with the number. A connectivity receiver lives
 * from onCreate to onDestroy, and network changes are shown as snackbars.
 */
package pk.callerex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

public class SignUpActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    EditText mFirstName,mNumber,mPass, mLastName, mAddress;
    /**
     * Static, reset to false at the start of every signUp call and set to true by any failing
     * check; it alone decides whether the request is sent.
     */
    private static boolean cancel;
    /**
     * Static copies of the field text taken by signUp; the response callback reads number,
     * password and address from here after the request returns.
     */
    private static String firstName,number,password, lastName, address;
    /**
     * Assigned by whichever failing check runs last; signUp dereferences it only when cancel is
     * true, which means a check in the same attempt assigned it.
     */
    View focusView = null;
    Context context = this;
    LinearLayout forsnack;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Stays "true" until a disconnect is reported; showSnack then sets it to "false", so the
     * connected message appears only after a disconnect has been seen.
     */
    String alert = "true";
    Button mSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        forsnack = (LinearLayout)findViewById(R.id.activity_signup_ll);

        mSignUp = (Button)findViewById(R.id.bt_signUp);
        mFirstName = (EditText)findViewById(R.id.et_signUp_firstname);
        mNumber = (EditText)findViewById(R.id.et_signUP_phoneNumber);
        mPass = (EditText)findViewById(R.id.et_signUp_password);
        mLastName = (EditText)findViewById(R.id.et_signUP_lastname);
        mAddress = (EditText)findViewById(R.id.et_address);

        mSignUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When haveNetworkConnection reports no connection the tap does nothing, and no
                // message is shown from this path.
                if (ApplicationController.getinstance().haveNetworkConnection())
                {

                    signUp();
                }
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole activity lifetime, not just while it is visible.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);


    }

    @Override
    public void onResume()
    {
        super.onResume();

        // register connection status listener
        ApplicationController.getinstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Shows the disconnected snackbar on every lost-connection report, but the connected one only
     * after alert has become "false"; both are anchored to forsnack.
     */
    private void showSnack(boolean isConnected) {
        Snackbar snackbar;
        View sbView;
        TextView textView;

        if (isConnected) {


            if (alert== "false") {
                snackbar = Snackbar.make(forsnack, "Great! Connected to internet.", Snackbar.LENGTH_LONG);
                sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                // Looks up the support design library's snackbar text view so the text can be
                // forced to white over the custom background.
                textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();

            }
        } else {

            // Remembered so that the next connected report produces the reconnect message.
            alert = "false";

            snackbar = Snackbar.make(forsnack, "No internet connection!", Snackbar.LENGTH_LONG);
            sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        }
    }


    private void signUp()
    {
        // Reset first because cancel is static and would otherwise carry a failure over from an
        // earlier attempt.
        cancel = false;

        // Clears old error markers so that only fields failing this attempt show one.
        mFirstName.setError(null);
        mNumber.setError(null);
        mPass.setError(null);
        mLastName.setError(null);
        mAddress.setError(null);


        firstName = mFirstName.getText().toString();
        number = mNumber.getText().toString();
        password = mPass.getText().toString();
        lastName = mLastName.getText().toString();
        address = mAddress.getText().toString();



        // Order matters, because focusView ends on the last failing check. For example, an empty
        // address and a 3-character password, with a valid number and first name, give focus to
        // the password field.
        checkAddress();
        checkPassword();
        checkNumber();
        checkFirstName();


        if(cancel)
        {
            focusView.requestFocus();
        }

        else
        {
            if (ApplicationController.getinstance().haveNetworkConnection())
            {

                // The dialog is hidden in onSuccess(String) and onError; the JSON-array and
                // JSON-object callbacks below do nothing.
                Utils.showProgressDialog(SignUpActivity.this);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(Constants.FirstName, firstName);

                hashMap.put(Constants.LastName, lastName);
                hashMap.put(Constants.PhoneNumber, number);
                hashMap.put(Constants.Password, password);
                hashMap.put(Constants.Address, address);


                // APP_ID is sent as the fixed value "1", the same value the verification requests
                // send.
                hashMap.put(Constants.APP_ID, "1");

                Request request = new Request();
                request.StringRegistrationRequest(Constants.URL_SignUp, new Request.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) throws Exception {
                        Utils.hideProgressDialog(SignUpActivity.this);
                        Log.d("Result", result);
                        // A body that is not JSON, or that lacks the messages array or the success
                        // flag, makes these calls throw JSONException, which onSuccess declares
                        // rather than catches.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray Messages = jsonObject.getJSONArray(Constants.Messages);
                        if (jsonObject.getBoolean(Constants.Success)){

                            // The data object is read only on success, so a failure reply needs no
                            // data field.
                            JSONObject Data = jsonObject.getJSONObject(Constants.Data);
                            String id = Data.getString(Constants.UserID);

                            // Shows the server's first message; an empty messages array throws
                            // here before anything is stored.
                            Toast.makeText(getApplicationContext(), Messages.getString(0), Toast.LENGTH_LONG).show();
                            // VerifyMobileActivity reads the user ID and phone number back from
                            // these preferences when it sends its requests.
                            MySharedPreferences.Insert(Constants.UserID,id);
                            MySharedPreferences.Insert(Constants.PhoneNumber, number);
                            // Stored in the form returned by Utils.hashPassword, not as typed.
                            MySharedPreferences.Insert(Constants.Password, Utils.hashPassword(password));
                            MySharedPreferences.Insert(Constants.Address, address);
                            // Uses the static number taken at submit time; this activity is not
                            // finished and stays on the back stack.
                            VerifyMobileActivity();

                        }
                        else
                        {
                            // On failure, only the server's first message is shown and nothing is
                            // stored.
                            Toast.makeText(getApplicationContext(), Messages.getString(0), Toast.LENGTH_LONG).show();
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
                        Utils.hideProgressDialog(SignUpActivity.this);
                        // result is the error text produced by Request, shown unchanged.
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

                    }
                }, null, hashMap);

            }
        }
    }

    /**
     * Passes the number under the "summary" key, which VerifyMobileActivity saves as the phone
     * number after a successful code check.
     */
    public void VerifyMobileActivity()
    {
        Intent intent = new Intent(this, VerifyMobileActivity.class);
        intent.putExtra("summary", number);
        startActivity(intent);
    }



    /**
     * Only emptiness is checked; any non-empty text passes.
     */
    private void checkFirstName()
    {
        if (TextUtils.isEmpty(firstName))
        {
            mFirstName.setError(getString(R.string.error_field_required));
            focusView = mFirstName;
            cancel = true;
        }
    }

    /**
     * Empty input gets the required message. Otherwise length is the only rule: exactly 11
     * characters, so "12345678901" passes and the 10-character "1234567890" gets the invalid
     * message.
     */
    private void checkNumber()
    {
        if (TextUtils.isEmpty(number))
        {
            mNumber.setError(getString(R.string.error_field_required));
            focusView = mNumber;
            cancel = true;
        }

        else if (!isNumberValid(number))
        {
            mNumber.setError(getString(R.string.error_invalid_number));
            focusView = mNumber;
            cancel = true;
        }
    }

    /**
     * Empty input gets the required message; otherwise more than 4 characters are needed, so
     * "abcde" passes and "abcd" gets the invalid message.
     */
    private void checkPassword()
    {
        if (TextUtils.isEmpty(password))
        {
            mPass.setError(getString(R.string.error_field_required));
            focusView = mPass;
            cancel = true;
        }

        else if (!isPasswordValid(password))
        {
            mPass.setError(getString(R.string.error_invalid_password));
            focusView = mPass;
            cancel = true;
        }
    }

    /**
     * Treats the last-name text as a retyped password; if it is empty or differs from password,
     * the last-name field gets the mismatch message.
     */
    private void checkPasswordMatch()
    {
        if (TextUtils.isEmpty(lastName))
        {
            mLastName.setError(getString(R.string.error_field_pass_mismatch));
            focusView = mLastName;
            cancel = true;
        }

        else if (!isPasswordSame(password,lastName))
        {
            mLastName.setError(getString(R.string.error_field_pass_mismatch));
            focusView = mLastName;
            cancel = true;
        }
    }

    /**
     * Only emptiness is checked; any non-empty address passes.
     */
    private void checkAddress()
    {
        if (TextUtils.isEmpty(address))
        {
            mAddress.setError(getString(R.string.error_field_required));
            focusView = mAddress;
            cancel = true;
        }

    }

    private boolean isEmailValid(String email)
    {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password)
    {
        return password.length() > 4;
    }

    /**
     * Case-sensitive exact comparison through String.equals.
     */
    private boolean isPasswordSame(String password, String retypedPassword) {return password.equals(retypedPassword);}

    private boolean isNumberValid(String number) {return number.length() == 11;}
}
