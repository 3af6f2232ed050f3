/*
 * Loads contact details from the Contact_Us endpoint when the screen opens and shows them in four
 * text views. The phone and mobile numbers open the dialer, and the address opens a maps search.
 * The email address is linkified. A failed status leaves the layout text unchanged; network errors
 * and having no connection show a toast.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class ContactUs extends AppCompatActivity {

    /**
     * Four views filled from the Data object of the response; each stays with its layout text
     * until a successful reply arrives.
     */
    TextView phonenumber,address,mobilenumber,email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        Toolbar toolbar = findViewById(R.id.toolbar_aboutus);
        toolbar.setTitle("Contact Us");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        phonenumber=(TextView) findViewById(R.id.phonenumber);
        // Linkify works on the text present at this moment, which is the layout's text; numbers
        // set later by the response are made clickable by the listeners added in the callback.
        Linkify.addLinks(phonenumber, Linkify.ALL);
        // The underline flag stays on the paint, so it still applies after setText replaces the
        // number.
        phonenumber.setPaintFlags(phonenumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mobilenumber=(TextView) findViewById(R.id.mobilenumber);
        mobilenumber.setPaintFlags(mobilenumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        address=(TextView) findViewById(R.id.address);
        Linkify.addLinks(address, Linkify.ALL);
        email=(TextView) findViewById(R.id.email);
        // The request starts once per creation; there is no retry, so going offline and back
        // online needs the screen to be reopened.
        getContactUsData();

    }
    /**
     * Fetches the contact data with an empty parameter map and fills in the views from the string
     * response; only the string callback and the error callback act.
     */
    private void getContactUsData(){

        if (ApplicationController.getinstance().haveNetworkConnection()) {
            // The progress dialog is hidden both in the string callback and in onError.
            Utils.showProgressDialog(this);
            HashMap<String, String> params = new HashMap<String, String>();

            Request request = new Request();
            request.StringRequest(Constants.Contact_Us, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    Utils.hideProgressDialog(ContactUs.this);
                    Log.d("Result", result);
                    JSONObject jsonResponse = new JSONObject(result);
                    // If Success is false, nothing is changed and no message is shown.
                    boolean status = jsonResponse.getBoolean(Constants.Success);
                    if(status){
                        // The Data object is looked up again for each field; a missing key throws
                        // JSONException and leaves the fields after it unfilled.
                        final String phone = jsonResponse.getJSONObject(Constants.Data).getString(Constants.Phone);
                        if(phone!=null) {
                            phonenumber.setText(phone);
                            phonenumber.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }
                            });
                        }

                        final String mobile = jsonResponse.getJSONObject(Constants.Data).getString(Constants.Mobile);
                        if(mobile!=null) {
                            mobilenumber.setText(mobile);
                            mobilenumber.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + mobile));
                                    startActivity(intent);
                                }
                            });
                        }
                        // The address view is assigned in onCreate, so this check passes and the
                        // address text is always set once the key is present.
                        final String addressValue = jsonResponse.getJSONObject(Constants.Data).getString(Constants.Address);
                        if(address!=null) {
                            address.setText(addressValue);
                            address.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The address text, URL-encoded, is the maps query.
                                    String map = "http://maps.google.co.in/maps?q=" + Uri.encode(addressValue);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                                    startActivity(intent);
                                }
                            });
                        }

                        String emailValue = jsonResponse.getJSONObject(Constants.Data).getString(Constants.Email);
                        if(email!=null) {
                            email.setText(emailValue);
                            // Email links are added after setText, so they cover the address from
                            // the server.
                            Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);
                        }

                    }

                }
                @Override
                public void onSuccess(JSONArray jsonArray) throws JSONException {
                }
                @Override
                public void onSuccess(JSONObject result) throws JSONException {


                }

                @Override
                public void onError(String error) {
                    Utils.hideProgressDialog(ContactUs.this);
                    // Error text is shown as a long toast through the application context.
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();
                }
            }, null, params);
        } else {

            // With no connection, nothing is requested and the views keep their layout text.
            Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onBackPressed() {

        // Back only finishes this screen, without calling the superclass handler.
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item; only the home arrow does anything.
        return true;
    }
}
