/*
 * Shows a list of reviews handed in as JSON and lets the user post a new one. newInstance turns
 * the list into a JSON string in the arguments, and onCreateView parses it back and gives it to
 * the adapter. A click on the round button, with a network connection, opens a dialog whose rating
 * bar and text field are kept in fields. The dialog's positive button calls ReviewRequest, which
 * reads those fields, checks them and sends the review with ids taken from shared preferences.
 */
package pk.callerex.app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.flyco.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.adapters.CategoryReviewAdapter;
import pk.callerex.app.models.Reviewes;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;

@SuppressLint("ValidFragment")
public class FragmentCategoryReview extends Fragment {
    /**
     * Replaced in onCreateView by the list parsed from the arguments; the initial empty list
     * matters only before that.
     */
    List<Reviewes> mList = new ArrayList<>();
    /**
     * Set each time the dialog is built and read by ReviewRequest, so ReviewRequest needs a dialog
     * to have been built first.
     */
    RatingBar ratingBar;
    EditText commente;
    /**
     * Set true by the listener that onResume attaches, and never reset between dialogs.
     */
    boolean israted = false;
    Gson gson = new Gson();

    /**
     * The list travels through the arguments Bundle as one JSON string, so it can be rebuilt from
     * the arguments whenever the view is created again.
     */
    public static FragmentCategoryReview newInstance(List<Reviewes> mList) {

        Bundle args = new Bundle();
        String json = new Gson().toJson(mList);
        args.putString("reviews", json);

        FragmentCategoryReview fragment = new FragmentCategoryReview();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String jsonReviews = this.getArguments().getString("reviews");
        // The anonymous TypeToken subclass keeps the generic type, so Gson yields a List of
        // Reviewes rather than untyped maps.
        Type type = new TypeToken<List<Reviewes>>() {
        }.getType();
        mList = gson.fromJson(jsonReviews, type);

        View view = inflater.inflate(R.layout.fragment_category_review, container, false);


        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_category_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Gson returns null for a null or empty string, for example when no "reviews" argument was
        // put; the adapter then gets an empty list instead.
        if (mList == null) {
            mList = new ArrayList<Reviewes>();
        }
        recyclerView.setAdapter(new CategoryReviewAdapter(mList));

        // Set up the button

        RoundLinearLayout fab = (RoundLinearLayout) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection the click does nothing and shows no message.
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    // Inflated with no parent because the dialog becomes its host.
                    View promptsView = li.inflate(R.layout.add_review_prompt, null);
                    ratingBar = (RatingBar) promptsView.findViewById(R.id.ratingBar_review_prompt);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            getActivity());

                    commente = (EditText) promptsView.findViewById(R.id.editText_review_prompt_review);


                    // set dialog message
                    alertDialog.setView(promptsView);
                    alertDialog.setCancelable(true);
                    // The false call overrides the true one above, and the dialog itself is also
                    // made non-cancelable, so back presses and outside taps do not close it; only
                    // the two buttons do.
                    alertDialog.setCancelable(false)
                            .setPositiveButton("Add Review", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    ReviewRequest();
                                }

                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog reviewDialog = alertDialog.create();
                    reviewDialog.setCancelable(false);

                    // show it
                    reviewDialog.show();
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A listener can attach here only if a dialog was built before this resume; a rating bar
        // from a dialog built later gets no listener from this code.
        if (ratingBar != null)
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    israted = true;
                }
            });
    }

    @Nullable
    @Override
    public View getView() {


        return super.getView();
    }


    /**
     * Posts the rating and text from the last dialog built. A zero rating is rejected before the
     * text is looked at, so with neither filled only the rating message shows. Text made only of
     * spaces trims to empty and gets the second message. A rating of 3.5 is sent as the string
     * "3.5".
     */
    public void ReviewRequest() {

        String ReviewedBy = MySharedPreferences.GetStringValue(Constants.Id);
        String rating = String.valueOf(ratingBar.getRating());
        String review = "";

        if (commente.getText().length() > 0) {
            review = commente.getText().toString().trim();

        }
        if (ratingBar.getRating() == 0) {
            Toast.makeText(getContext(), "Please rate us to add a review.", Toast.LENGTH_LONG).show();

        } else if (review.length() == 0) {
            Toast.makeText(getContext(), "Please add some statement about us.", Toast.LENGTH_LONG).show();

        } else {

            // The rated item is the company id stored in preferences, not anything taken from the
            // review list.
            String companyID = MySharedPreferences.GetStringValue(Constants.COMPANY_ID);

            // Checked again because the connection can drop while the dialog is open; without one,
            // nothing is sent and no message is shown.
            if (ApplicationController.getinstance().haveNetworkConnection()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(Constants.RatedToITem, companyID);
                params.put(Constants.Item_Rev_ReviewedBy, ReviewedBy);
                params.put(Constants.Item_Rev_Rating, rating);
                params.put(Constants.Item_Rev_Text, review);
                params.put(Constants.APP_ID, "1");
                // Only the String callback acts. On success a toast is shown, but the list on
                // screen is not refreshed. The toasts use the application, as the answer may come
                // after the user has left this screen.
                new Request().StringRequest(Constants.URL_Review, new Request.VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {

                    }

                    @Override
                    public void onSuccess(JSONArray result) throws JSONException {

                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        Log.d("Result", result);
                        Toast.makeText(ApplicationController.getinstance(), "Review Added Successfully", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(ApplicationController.getinstance(), error, Toast.LENGTH_LONG).show();

                    }
                }, null, params);

            }
        }
    }
}
