/*
 * Fetches an about-us text from the server and shows it in one TextView. onCreate sets up the
 * toolbar with an up arrow, then calls getAboutUsData. When a connection exists, that method sends
 * a request with an empty parameter map and fills the view from the first entry of the response's
 * Item array. Both back and the up arrow open CategorySectionActivity.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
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

public class AboutUs extends AppCompatActivity {

    TextView aboutus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_aboutus);
        toolbar.setTitle("About Us");
        setSupportActionBar(toolbar);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        aboutus = (TextView)findViewById(R.id.aboutus);
        getAboutUsData();
    }

    private void getAboutUsData() {
        // Without a connection nothing is requested; only a toast is shown, and the text view is
        // left as inflated.
        if (ApplicationController.getinstance().haveNetworkConnection()) {


            Utils.showProgressDialog(this);

            // This empty parameter map shadows the field name, as does the String inside
            // onSuccess, which is why the callback writes through AboutUs.this.aboutus.
            HashMap<String, String> aboutus = new HashMap<>();
           Request request = new Request();
            request.StringRequest(Constants.About_Us, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    // The dialog is hidden before parsing, so a missing key or a false success
                    // flag still leaves no dialog on screen; any JSONException escapes onSuccess
                    // before the text is set.
                    Utils.hideProgressDialog(AboutUs.this);
                    Log.d("Result", result);
                    JSONObject jsonResponse = new JSONObject(result);
                    JSONArray jsonArray = jsonResponse.getJSONArray(Constants.Messages);
                    boolean response = jsonResponse.getBoolean(Constants.Success);
                    if(response){
                        // Expected shape is a Data object holding an Item array whose element 0 is
                        // the text; an empty array makes getString(0) throw, and further elements
                        // are ignored.
                        JSONObject jsonObject = jsonResponse.getJSONObject(Constants.Data);
                        JSONArray newjsonArray = jsonObject.getJSONArray(Constants.Item);
                        String aboutus = newjsonArray.getString(0);
                        if(aboutus!=null){
                            AboutUs.this.aboutus.setText(aboutus);
                        }
                    }
                }

                @Override
                public void onSuccess(JSONObject response) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray response) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    Utils.hideProgressDialog(AboutUs.this);
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            }, null, aboutus);

        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts CategorySectionActivity instead of calling super, so back does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,CategorySectionActivity.class));
    }

    /**
     * Returns true for every item, not only for home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
