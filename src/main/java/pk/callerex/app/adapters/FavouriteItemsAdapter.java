/*
 * Shows the user's favourite items as rows, and each row can either open the item's detail screen
 * or send a favourite request to the server. onBindViewHolder fills a row from one Items entry and
 * stores that entry in the holder, because the click handlers read it later. Tapping the row opens
 * CategoryDetailActivity with the item attached. Tapping the favourite icon opens a popup menu.
 * Its popup_setFavourite entry posts the user id, item id and app id to Set_FavouriteItems, and on
 * a successful reply it shows the server's first message and calls
 * RemoveFavouriteCallback.reFreshList with the item. DataSetChanged replaces the whole list and
 * redraws every row.
 */
package pk.callerex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.activities.CategoryDetailActivity;
import pk.callerex.app.inteface.RemoveFavouriteCallback;
import pk.callerex.app.models.Items;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;

public class FavouriteItemsAdapter extends RecyclerView.Adapter<FavouriteItemsAdapter.CategoriesViewHolder> {

    Items data;
    /**
     * The empty list is replaced in the constructor, which keeps the caller's list reference
     * rather than copying it.
     */
    List<Items> mList = new ArrayList<Items>();
    Context mCtx;
    RemoveFavouriteCallback callback;

    public FavouriteItemsAdapter( List<Items> mList, Context mCtx , RemoveFavouriteCallback callback) {

        this.mList = mList;
        this.mCtx = mCtx;
        this.callback = callback ;
    }

    @Override
    public CategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_list, parent, false);
        return new CategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoriesViewHolder holder, int position) {

        // The shared data field is overwritten on every bind, so only holder.items ties a row to
        // its own item.
        data = mList.get(position);
        holder.titleTextView.setText(data.getCompanyInfo().getTitle() + " - " + data.getAddress());
        holder.descriptionTextView.setText(data.getCompanyInfo().getDesc());
        // A rating that converts to the text "NaN" is shown as 0. Any other value, for example
        // 4.5, is shown as its text "4.5".
        String rating = String.valueOf(data.getCompanyInfo().getRating());

        if (rating.equals("NaN")) {
            holder.ratingTextview.setText("0");
        } else {
            holder.ratingTextview.setText(rating);
        }

        // The click handlers read this later, after data has moved on to other rows, so each
        // holder needs its own reference.
        holder.items = data;
        holder.distanceTextview.setText(data.getDistance() + " KMs");
        // The text "null" is compared ignoring case, and such rows show "00". A value such as
        // "200" shows as the pkr string resource, then a space, then 200.
        if (!data.getMinOrder().equalsIgnoreCase("null")) {
            holder.minOrderTV.setText(mCtx.getString(R.string.pkr) + " " + data.getMinOrder());
        } else {
            holder.minOrderTV.setText("00");
        }
        // fit() makes Picasso scale the background image to the size of the logo view.
        Picasso.get().load(data.getBgImage()).fit().
                into(holder.logoImageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The whole list is swapped and all rows are redrawn, with no per-item change tracking.
     */
    public void DataSetChanged(List<Items> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * One listener serves both the row layout and the favourite icon, and onClick tells them apart
     * by view id.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView logoImageView;
        final ImageView addToFavourits;
        final TextView titleTextView;
        final TextView distanceTextview;
        final TextView descriptionTextView;
        final TextView ratingTextview;
        final TextView minOrderTV;
        final LinearLayout linearLayout;
        Items items;


        public CategoriesViewHolder(View itemView) {
            super(itemView);

            logoImageView = itemView.findViewById(R.id.image_view_logo_recycleView);
            addToFavourits = itemView.findViewById(R.id.addtofavourites);
            titleTextView = itemView.findViewById(R.id.text_view_title_recycleView);
            distanceTextview = itemView.findViewById(R.id.text_view_distance_recycleView);
            descriptionTextView = itemView.findViewById(R.id.text_view_desc_recycler_view);
            ratingTextview = itemView.findViewById(R.id.res_rating);
            minOrderTV = itemView.findViewById(R.id.text_view_min_order);
            linearLayout = itemView.findViewById(R.id.linear_layout_category);

            linearLayout.setOnClickListener(this);
            addToFavourits.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linear_layout_category:

                    // With no network connection, a tap on the row does nothing.
                    if (ApplicationController.getinstance().haveNetworkConnection()) {
                        Intent intent = new Intent(mCtx, CategoryDetailActivity.class);
                        // Passing an object as an extra requires Items to be Serializable or
                        // Parcelable.
                        intent.putExtra(Constants.COMPANY_DETAIL, items);
                        mCtx.startActivity(intent);
                    }
                    break;

                case R.id.addtofavourites:
                    PopupMenu popup = new PopupMenu(mCtx, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_popup, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Only popup_setFavourite sends a request. Any other menu item is
                            // still reported as handled, because the method returns true, but
                            // nothing happens.
                            if (item.getItemId() == R.id.popup_setFavourite) {

                                try {

                                    if (ApplicationController.getinstance().haveNetworkConnection()) {

                                        HashMap<String, String> hashmap = new HashMap<>();

                                        // The user id is the one stored in shared preferences
                                        // under the same UserID key that names the request
                                        // parameter.
                                        String user_id = MySharedPreferences.GetStringValue(Constants.UserID);
                                        int item_id = items.getId();

                                        hashmap.put(Constants.UserID, user_id);
                                        hashmap.put(Constants.ITEM_ID, String.valueOf(item_id));
                                        // The app id is always sent as "1".
                                        hashmap.put(Constants.APP_ID,"1");
                                        // The hashmap carries the POST parameters. Only the
                                        // string-result callback does any work, and the
                                        // JSON-result overloads are left empty.
                                        new Request().StringRequest(Constants.Set_FavouriteItems, new Request.VolleyCallback() {
                                            @Override
                                            public void onSuccess(String result) throws Exception {
                                                Log.d("Result", result);
                                                JSONObject responseObject = new JSONObject(result);
                                                JSONArray messageArray = responseObject.getJSONArray(Constants.Messages);
                                                // When Success is false, nothing is shown. When it
                                                // is true, the first entry of the Messages array is
                                                // toasted and the owner is told to refresh, passing
                                                // this holder's item.
                                                if (responseObject.getBoolean(Constants.Success)) {
                                                    Toast.makeText(mCtx, messageArray.getString(0),Toast.LENGTH_SHORT).show();
                                                    callback.reFreshList(items);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(JSONArray result) throws JSONException { }

                                            @Override
                                            public void onSuccess(JSONObject result) throws JSONException {}

                                            @Override
                                            public void onError(String result) {
                                                // The error text from Request is shown to the user
                                                // as it is.
                                                Toast.makeText(mCtx, result, Toast.LENGTH_LONG).show();
                                            }

                                        },null, hashmap);
                                    } else {
                                        Toast.makeText(mCtx, "No Internet", Toast.LENGTH_LONG).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    });
                    break;
            }
        }
    }
}
