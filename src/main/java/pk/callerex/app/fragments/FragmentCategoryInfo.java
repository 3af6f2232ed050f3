/*
 * Shows one store's title, description, phone number and rating, along with a small map without
 * scroll or zoom gestures. The Items object travels in the fragment arguments, so the fragment
 * must be built through newInstance. The map is prepared asynchronously while a Google API client
 * connects between onStart and onStop. Once the map is ready and the client is connected, markers
 * are placed, and tapping the map area opens the saved location in an external map app.
 */
package pk.callerex.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import pk.callerex.app.R;
import pk.callerex.app.models.Items;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

public class FragmentCategoryInfo extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Built in onCreateView, connected in onStart and disconnected in onStop; onConnected places
     * the store marker.
     */
    private GoogleApiClient googleApiClient;
    public GoogleMap mGoogleMap;
    LinearLayout linearMapclick;
    /**
     * The store's position as latitude,longitude joined by a comma, taken from the item.
     */
    String coordinates = null;
    public Items items;
    Gson gson = new Gson();

    /**
     * Stores the item under the key "items", which onCreateView reads back.
     */
    public static FragmentCategoryInfo newInstance(Items items) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("items", items);
        FragmentCategoryInfo fragment = new FragmentCategoryInfo();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_info, container, false);
        // getArguments returns null if the fragment was not created by newInstance.
        items = (Items) getArguments().getSerializable("items");
        TextView title = view.findViewById(R.id.text_view_title_info);
        TextView description = view.findViewById(R.id.text_view_description_info);
        TextView mobileLabel = view.findViewById(R.id.text_view_mobile_label_info);
        TextView mobileNumber = view.findViewById(R.id.text_view_mobile_number_info);
        linearMapclick = view.findViewById(R.id.ll_map);
        //initialize map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_map);
        // The map arrives later in onMapReady, so mGoogleMap stays null until then.
        mapFragment.getMapAsync(this);
        googleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        title.setText(items.getCompanyInfo().getTitle());
        description.setText(items.getCompanyInfo().getDesc());
        mobileNumber.setText(items.getPhone());
        coordinates = items.getCoordinates();

        RatingBar ratingBar = view.findViewById(R.id.ratingBar_info);
        // The rating bar uses the float that ParseResult narrowed from the server's double.
        ratingBar.setRating(items.getCompanyInfo().rating);
        if (mobileNumber != null)
            mobileNumber.setMovementMethod(LinkMovementMethod.getInstance());
        linearMapclick.setOnClickListener(this);
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Connecting triggers onConnected, which moves the map to the store.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Prefers the store's own coordinates and falls back to the saved device position. Both
        // are split at the comma, so "12.5,45.25" gives latitude 12.5 and longitude 45.25.
        if(coordinates!= null) {
            String[] split = coordinates.split(",");
            double latitude = Double.parseDouble(split[0]);
            double longitude = Double.parseDouble(split[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            moveMap(latLng);
        }
        else if (MySharedPreferences.ISAvailable(Constants.Lat_Long)) {
            String[] values = MySharedPreferences.GetStringValue(Constants.Lat_Long).split(",");
            double latitude = Double.parseDouble(values[0]);
            double longitude = Double.parseDouble(values[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            moveMap(latLng);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Dragging and pinching are turned off, so the map only shows the markers placed below.
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(false);
        // Marks the saved device position. onConnected may add a second marker for the store, and
        // whichever call runs last decides where the camera points.
        if (MySharedPreferences.ISAvailable(Constants.Lat_Long)) {
            String[] values = MySharedPreferences.GetStringValue(Constants.Lat_Long).split(",");
            double latitude = Double.parseDouble(values[0]);
            double longitude = Double.parseDouble(values[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            moveMap(latLng);
        }
    }

    /**
     * Adds a draggable marker and jumps the camera to it. It relies on mGoogleMap having been set
     * in onMapReady.
     */
    private void moveMap(LatLng latLng) {

        //create marker
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).draggable(true)
                .title("Current Location");
        mGoogleMap.addMarker(markerOptions);

        //zoom the map to location
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(latLng)
                .zoom(18)
                .tilt(3)
                .build();
        // moveCamera jumps straight to the position without animating, at zoom 18 with a 3 degree
        // tilt.
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Opens an external map app at the saved device position, not at the store's coordinates. It
     * does nothing when no position was saved.
     */
    @Override
    public void onClick(View v) {
        if (MySharedPreferences.ISAvailable(Constants.Lat_Long)) {
            String[] values = MySharedPreferences.GetStringValue(Constants.Lat_Long).split(",");
          String latitude = values[0];
           String longitude = values[1];

        // For a saved value of "12.5,45.25", this builds geo:12.5,45.25?q=12.5,45.25().
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "()"));
        startActivity(intent);
        }
    }
}
