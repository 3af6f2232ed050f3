/*
 * Shows the signed-in user's name, address and phone number, read from shared preferences, and
 * lets each be changed from an edit icon. The name is updated here through a server request, which
 * then writes the new parts back to preferences and the screen. The address is changed in
 * LocationActivity. A new phone number is sent to the server and then confirmed in
 * VerifyMobileActivity. The password icon asks for a phone number and starts a reset request,
 * which opens RecoverPassword. A connectivity receiver and a listener on ApplicationController
 * drive snackbars that report when the connection is lost and regained.
 */
package pk.callerex.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.ConnectivityReceiver;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;

/**
 * The activity is its own connectivity listener: onResume hands it to ApplicationController, and
 * changes arrive in onNetworkConnectionChanged.
 */
public class ProfileActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    TextView password, fullname, location, phonenumber;
    LinearLayout forsnack;

    ImageView changename,changelocation,changephonenumber,changepassword;


    /**
     * Set when the activity is constructed. It is used to register and unregister the receiver and
     * to look up the snackbar colour.
     */
    Context context = this;

    /**
     * One instance is kept for the activity's life, because unregisterReceiver in onDestroy must
     * get the same object that onCreate registered.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Starts as "true" and is set to "false" the first time the connection is lost. Nothing sets
     * it back, so the "connected" snackbar shows only after at least one loss has been seen.
     */
    String alert="true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Defaults are empty, so a key missing from preferences shows as blank text rather than
        // failing.
        String firstname = "";
        String lastname = "";
        String mylocation = "";
        String mynumber = "";

        if (MySharedPreferences.ISAvailable(Constants.FirstName)) {
            firstname = MySharedPreferences.GetStringValue(Constants.FirstName);
        }
        if (MySharedPreferences.ISAvailable(Constants.LastName)) {
            lastname = MySharedPreferences.GetStringValue(Constants.LastName);
        }
        if (MySharedPreferences.ISAvailable(Constants.Map_Address)) {
            mylocation = MySharedPreferences.GetStringValue(Constants.Map_Address);
        }
        if (MySharedPreferences.ISAvailable(Constants.PhoneNumber)) {
            mynumber = MySharedPreferences.GetStringValue(Constants.PhoneNumber);
        }


        // The two parts are joined with one space. If both are missing, the text is just " ".
        final String pakfullname = firstname + " " + lastname;


        forsnack = (LinearLayout) findViewById(R.id.activity_profile_ll);


        //getting name
        fullname = (TextView) findViewById(R.id.myname);
        fullname.setText(pakfullname);

        //getting location
        location = (TextView) findViewById(R.id.mylocaiton);
        location.setText(mylocation);

        //getting phonenumber
        phonenumber = (TextView) findViewById(R.id.myphonenumber);
        phonenumber.setText(mynumber);


        //password field
        password = (TextView) findViewById(R.id.mypassword);

        //changing name
        changename = (ImageView) findViewById(R.id.editfullname);
        changename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit icon does nothing while offline. The click itself gives no message;
                // the snackbar is the only feedback.
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    Dialogue_changename();
                }
            }
        });

        //changing location
        changelocation = (ImageView) findViewById(R.id.editlocation);
        changelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    startLocationActivity();
                }
            }
        });

        //changing phone number
        changephonenumber = (ImageView) findViewById(R.id.editphonenumber);
        changephonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    Dialogue_changenumber();
                }
            }
        });

        //change password
        changepassword = (ImageView) findViewById(R.id.editpassword);
        changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    Dialogue_changepassword();
                }
            }
        });

        // Subscribes connectivityReceiver to connectivity-change broadcasts each time the activity
        // is created, until it is destroyed.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, intentFilter);
    }
    // opening location activity to change the address
    private void startLocationActivity() {
        Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
        // Sends the string "3" under the "type" extra so LocationActivity is opened for an address
        // change from this screen.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    private void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(), CategorySectionActivity.class);
        startActivity(intent);
    }

    /**
     * Back does not finish this activity. It starts CategorySectionActivity on top, so this screen
     * stays in the back stack.
     */
    @Override
    public void onBackPressed() {
        startMainActivity();
    }


    //dialogue_change name
    private void Dialogue_changename() {

        // Builds the name dialog from its own layout. The button's listener closes over both
        // fields and the dialog, so nothing is stored on the activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivity.this);
        View view = View.inflate(this, R.layout.dialogue_changename, null);
        final EditText Fname = (EditText) view.findViewById(R.id.firstname);
        final EditText Lname = (EditText) view.findViewById(R.id.lastname);
        Button setname_button = (Button) view.findViewById(R.id.setname);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();

        setname_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    String fname;
                    String lname;

                    // The first name is checked before the last, so at most one field shows an
                    // error per click.
                    if (!Fname.getText().toString().isEmpty()) {
                        if (!Lname.getText().toString().isEmpty()) {


                            fname = Fname.getText().toString();
                            lname = Lname.getText().toString();



                            // The dialog is closed as soon as the request is sent. Progress and
                            // the result are then shown by Change_Name's own progress dialog and
                            // toasts.
                            Change_Name(fname,lname);
                            dialog.dismiss();


                        } else
                            Lname.setError("Please enter Last name.");
                    } else
                        Fname.setError("Please enter first name.");






                }
            }
        });

        dialog.show();
    }



    /**
     * Posts the user ID, both name parts and the app ID to the full-name endpoint. Preferences and
     * the name TextView change only when the server replies with Success true, so a failed update
     * leaves the old name everywhere.
     */
    private void Change_Name(final String fname , final String lname) {
        if (ApplicationController.getinstance().haveNetworkConnection()) {
            final ProgressDialog progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The user ID is read without an ISAvailable check, unlike the fields in onCreate.
            String userid = MySharedPreferences.GetStringValue(Constants.UserID);


            Map<String, String> params = new HashMap<String, String>();
            params.put(Constants.UserID, userid);
            params.put(Constants.FirstName, fname);
            params.put(Constants.LastName, lname);
            // The app ID is sent as the fixed string "1" with every request in this activity.
            params.put(Constants.APP_ID,"1");


            Request request = new Request();
            request.StringRequest(Constants.Update_Profile_FullName, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    Log.d("Result", result);
                    // The reply must be a JSON object with a Messages array and a Success boolean.
                    // Messages is read before Success is checked, and on failure its first entry
                    // becomes the toast text.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray messagess = jsonObject.getJSONArray(Constants.Messages);


                    if (jsonObject.getBoolean(Constants.Success)) {
                        progressDialog.dismiss();

                        // Writing both parts back means the next onCreate shows the new name
                        // without asking the server.
                        MySharedPreferences.Insert(Constants.FirstName, fname);
                        MySharedPreferences.Insert(Constants.LastName,lname);

                        String full_name = fname+" "+lname;
                        fullname.setText(full_name);
                        Toast.makeText(ProfileActivity.this,"Profile Updated",Toast.LENGTH_SHORT).show();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), messagess.getString(0), Toast.LENGTH_LONG).show();
                    }
                }

                // Empty: nothing is done with JSONObject or JSONArray replies on this request.
                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    // Any request error closes the progress dialog and shows the error text as
                    // given.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            }, null, params);
        }
    }


    /**
     * Posts the user ID and the new number, under the literal key "NewPhoneNumber", to the
     * change-number endpoint. The progress dialog is shown before the connectivity check; this
     * method's only caller checks connectivity first.
     */
    public void ChangeMobileNumberRequest(final String newNumber) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (ApplicationController.getinstance().haveNetworkConnection()) {

            Map<String, String> params = new HashMap<String, String>();
            params.put(Constants.UserID, MySharedPreferences.GetStringValue(Constants.UserID));
            params.put("NewPhoneNumber", newNumber);
            params.put(Constants.APP_ID,"1");


            Request request = new Request();
            request.StringRequest(Constants.URL_ChangeNumber, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    // The dialog is closed first, so it is gone whether the reply reports success
                    // or failure.
                    progressDialog.dismiss();
                    Log.d("Result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray all_messages = jsonObject.getJSONArray(Constants.Messages);
                    if (jsonObject.getBoolean(Constants.Success)) {

                        Toast.makeText(getApplicationContext(), all_messages.getString(0), Toast.LENGTH_LONG).show();


                        // On success the new number goes to VerifyMobileActivity under the
                        // "summary" extra. It is started for a result with
                        // REQUEST_CODE_VERIFY_MOBILE. The number in preferences and on screen is
                        // not changed here.
                        Intent i = new Intent(getApplicationContext(), VerifyMobileActivity.class);
                        i.putExtra("summary", newNumber);
                        startActivityForResult(i, Constants.REQUEST_CODE_VERIFY_MOBILE);


                    } else {
                        Toast.makeText(getApplicationContext(), all_messages.getString(0), Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            }, null, params);
        }
    }






    //dialogue_mobile number for password reset
    private void Dialogue_changepassword() {

        // Asks for a phone number, checks it is non-empty and passes isNumberValid, then calls
        // request_reset_password and closes the dialog. Empty and invalid input each get their own
        // error on the field.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivity.this);
        View view = View.inflate(this, R.layout.dialogue_changepassword, null);
        final EditText enternumber = (EditText) view.findViewById(R.id.mmobilenumber);
        Button resetpassword_button = (Button) view.findViewById(R.id.send_number);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();

        resetpassword_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    String number;
                    if (!enternumber.getText().toString().isEmpty()) {
                        number = enternumber.getText().toString();
                        if (isNumberValid(number)) {
                            request_reset_password(number);
                            dialog.dismiss();


                        } else
                            enternumber.setError("Please enter valid mobile number.");
                    } else
                        enternumber.setError("Please enter mobile number.");
                }
            }
        });

        dialog.show();
    }

    /**
     * The reset is requested by phone number alone. On success the server supplies the user ID in
     * Data, and that ID is passed with the same number to RecoverPassword.
     */
    private void request_reset_password(final String Phonenumber) {
        if (ApplicationController.getinstance().haveNetworkConnection()) {
            final ProgressDialog progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();


            Map<String, String> params = new HashMap<String, String>();
            params.put(Constants.PhoneNumber, Phonenumber);
            params.put(Constants.APP_ID,"1");

            Request request = new Request();
            request.StringRequest(Constants.Request_Reset_Password, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    Log.d("Result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray messagess = jsonObject.getJSONArray(Constants.Messages);
                    if (jsonObject.getBoolean(Constants.Success)) {
                        // On success the reply's Data object must hold a UserID string; the other
                        // overloads are empty as in Change_Name.
                        JSONObject dataobj = jsonObject.getJSONObject(Constants.Data);
                        String user_id = dataobj.getString(Constants.UserID);
                    // The progress dialog is dismissed only after RecoverPassword has been started.
                    launchchangepwdActivity(user_id,Phonenumber);
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), messagess.getString(0), Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            }, null, params);
        }
    }


    //dialogue_mobile number
    private void Dialogue_changenumber() {

        // Uses its own layout but the same field and button IDs as the password dialog. A number
        // that passes the same checks goes to ChangeMobileNumberRequest.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivity.this);
        View view = View.inflate(this, R.layout.dialogue_changenumber, null);
        final EditText enternumber = (EditText) view.findViewById(R.id.mmobilenumber);
        Button sendnumber_button = (Button) view.findViewById(R.id.send_number);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();

        sendnumber_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    String number;
                    if (!enternumber.getText().toString().isEmpty()) {
                        number = enternumber.getText().toString();
                        if (isNumberValid(number)) {
                            ChangeMobileNumberRequest(number);

                            dialog.dismiss();


                        } else
                            enternumber.setError("Please enter valid mobile number.");
                    } else
                        enternumber.setError("Please enter mobile number.");







                }
            }
        });

        dialog.show();
    }

    /**
     * Both extras use the same key constants as the preferences, so RecoverPassword receives the
     * user ID and number under Constants.UserID and Constants.PhoneNumber.
     */
    private void launchchangepwdActivity(String user_id,String phoneNumber) {
        Intent intent = new Intent(ProfileActivity.this, RecoverPassword.class);
        intent.putExtra(Constants.UserID, user_id);
        intent.putExtra(Constants.PhoneNumber, phoneNumber);
        startActivity(intent);
    }

    /**
     * Only the length is checked: any 11-character string passes, and 10 or 12 characters fail.
     * Digits are not checked.
     */
    private boolean isNumberValid(String number) {
        return number.length() == 11;
    }


    /**
     * Registering on each resume makes this activity the one ApplicationController reports
     * connectivity changes to whenever it returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        ApplicationController.getinstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down,
        // pairing each create with one destroy.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Delivers the new state straight to showSnack.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }


    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {

        if (isConnected) {
            if (alert == "false") {
                Snackbar snackbar = Snackbar.make(forsnack, "Great! Connected to internet.", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                // The support library's snackbar_text view is looked up so its text can be set to
                // white on the custom background colour.
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        } else {

            alert = "false";
            Snackbar snackbar = Snackbar.make(forsnack, "No internet connection!", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }


    }

}
