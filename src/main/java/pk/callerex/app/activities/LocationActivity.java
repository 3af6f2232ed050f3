/*
 * Lets the user set the delivery address, prefilled from the stored Map_Address and then, if
 * permitted, from the reverse-geocoded last known device location. onCreate wires the field and
 * save button first, then checks location permission. The fused provider's callback stores the
 * location in mLocation and may overwrite the field. The save handler reads both, so coordinates
 * are saved only when a location arrived before the tap.
 */
package pk.callerex.app.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pk.callerex.app.R;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

/**
 * Sets the delivery location: the device's last location and its address, which the user may edit.
 * Save stores the address as Map_Address and the location as Lat_Long ("lat,lng"), then closes.
 * Checkout opens it with type "2", the profile with type "3".
 */
public class LocationActivity extends AppCompatActivity {

    EditText mAddress;
    /**
     * Null until the last-location callback delivers a non-null location; while null, save writes
     * the address and leaves any stored Lat_Long unchanged.
     */
    Location mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_location);
        toolbar.setTitle("Delivery Location");
        setSupportActionBar(toolbar);

        mAddress = (EditText) findViewById(R.id.location_address);
        // Checked with ISAvailable because GetStringValue returns null for a missing key.
        if (MySharedPreferences.ISAvailable(Constants.Map_Address)) {
            mAddress.setText(MySharedPreferences.GetStringValue(Constants.Map_Address));
        }

        findViewById(R.id.button_save_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an address of only spaces counts as empty and is refused.
                String address = mAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    mAddress.setError(getString(R.string.error_field_required));
                    return;
                }
                MySharedPreferences.Insert(Constants.Map_Address, address);
                if (mLocation != null) {
                    // Joined by a comma into one string: latitude 31.5 and longitude 74.3 give
                    // "31.5,74.3".
                    MySharedPreferences.Insert(Constants.Lat_Long, mLocation.getLatitude() + "," + mLocation.getLongitude());
                }
                // Closes only after the values are written; no result is set for the caller.
                finish();
            }
        });

        // Proceeds when either fine or coarse permission is granted; only when both are missing
        // does it request fine location and stop, so no location is fetched on this creation.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            Toast.makeText(this, "Turn on location to find your address.", Toast.LENGTH_SHORT).show();
            return;
        }
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The last location can be null when the device has no recent fix; then
                        // the field and mLocation stay as they were.
                        if (location == null) {
                            return;
                        }
                        mLocation = location;
                        try {
                            // Asks for at most one result and puts its first address line into the
                            // field, replacing the stored or typed text.
                            List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault())
                                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addresses != null && !addresses.isEmpty()) {
                                mAddress.setText(addresses.get(0).getAddressLine(0));
                            }
                        } catch (IOException e) {
                            // A geocoder failure is only logged; mLocation is already set, so save
                            // still stores the coordinates.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
