/*
 * Shows a rating screen with a toolbar whose up button acts as Back, a star bar and an amount
 * field. When Submit is pressed with a non-empty amount, submitOrderRating posts the star value
 * and the amount, with the user ID, to the Add_Issue endpoint. The server's reply is shown in an
 * alert dialog.
 */
package pk.callerex.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

/**
 * Rating screen with an amount field and a star bar. Submit checks that the amount is non-empty
 * and then sends the rating with the amount to the server.
 */
public class RatingActivity extends AppCompatActivity {

    /**
     * Only amountET is bound in onCreate.
     */
    EditText amountET, commentsET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rating);

        // Asks for the soft keyboard to be shown when the screen opens, so the amount can be typed
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Rate Us");
        setSupportActionBar(toolbar);

        // Turns on the toolbar's up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        amountET = (EditText) findViewById(R.id.amount_et);

        final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount is validated. The rating is sent as-is, so zero stars is
                // accepted.
                if (amountET.getText().toString().isEmpty()) {
                    Toast.makeText(RatingActivity.this, "Amount cannot be empty !!!", Toast.LENGTH_SHORT).show();
                    amountET.setError("Amount cannot be empty");
                } else {
                    Log.d("rating", "" + ratingBar.getRating());
                    // getRating returns a float, so 3.5 stars is sent as "3.5" and 4 stars as
                    // "4.0". It is passed as issue, and the amount text as query_text.
                    submitOrderRating(String.valueOf(ratingBar.getRating()), amountET.getText().toString());
                }
            }
        });
    }

    /**
     * The star value is sent under the Title key and the amount under Query_Text, with the user ID
     * and the app ID "1". The progress dialog is shown before the connectivity check, so the
     * offline branch must dismiss it.
     */
    private void submitOrderRating(String issue, String query_text) {

        final ProgressDialog progressDialog = new ProgressDialog(RatingActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (ApplicationController.getinstance().haveNetworkConnection()) {


            Map<String, String> params = new HashMap<String, String>();
            String userid = MySharedPreferences.GetStringValue(Constants.UserID);

            params.put(Constants.UserID, userid);
            params.put(Constants.Query_Text, query_text);
            params.put(Constants.Title, issue);
            params.put(Constants.APP_ID,"1");
            Request request = new Request();
            request.StringRequest(Constants.Add_Issue, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {

                    progressDialog.dismiss();
                    Log.d("Result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray messagess = jsonObject.getJSONArray(Constants.Messages);


                    // On success the Data field is read as a string and shown. On failure a fixed
                    // string resource is shown instead of the server's Messages.
                    if (jsonObject.getBoolean(Constants.Success)) {
                        Utils.showAlert("Submitted", jsonObject.getString(Constants.Data), RatingActivity.this);


                    } else {
                        Utils.showAlert(getString(R.string.alert), getString(R.string.something_wromg), RatingActivity.this);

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
        } else {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Every item returns true, including ones not handled in the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            //Toolbar up button was pressed.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }

}
