/*
 * Lists stores (Items) as cards showing title and address, description, rating, distance, minimum
 * order and a background image loaded by Picasso. Each holder keeps the Items it was last bound
 * to. A tap on the card opens CategoryDetailActivity with that item when a network connection is
 * present. The favourite button opens a popup whose entry posts a favourite request through
 * Request and shows the server's first message as a toast. DataSetChanged swaps in a new list and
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
import pk.callerex.app.models.Items;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoriesViewHolder> {

    /**
     * Replaced by the constructor and by DataSetChanged; the adapter keeps the caller's list
     * reference rather than a copy of its own.
     */
    List<Items> mList = new ArrayList<>();
    /**
     * Supplied by the constructor and used for strings, toasts, popups and starting activities.
     */
    Context mCtx;
    /**
     * Scratch slot for the item being bound. It is overwritten on every bind, so click handling
     * reads the holder's own items field instead.
     */
    Items data;

    public CategoriesAdapter(List<Items> mList, Context mCtx) {
        this.mList = mList;
        this.mCtx = mCtx;
    }

    @Override
    public CategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list_new, parent, false);
        return new CategoriesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoriesViewHolder holder, int position) {

        data = mList.get(position);

        // Title and address joined with " - ". The title is read through the item's company info,
        // the address from the item itself.
        holder.titleTextView.setText(data.getCompanyInfo().getTitle() + " - " + data.getAddress());

        holder.descriptionTextView.setText(data.getCompanyInfo().getDesc());

        String rating = String.valueOf(data.getCompanyInfo().getRating());

        // String.valueOf renders a not-a-number rating as "NaN", which is shown as "0" instead.
        if(rating.equals("NaN")){
            holder.ratingTextview.setText("0");
        }else{
            holder.ratingTextview.setText(rating);
        }
        // Stored on the holder so a later click acts on the item this row currently shows, even
        // after the holder is recycled for another position.
        holder.items = data;

        holder.distanceTextview.setText(data.getDistance() + " KMs");


        // A missing minimum order arrives as the text "null" (in any letter case) and is shown as
        // "00". Otherwise the currency string resource is put in front of the value.
        if (!data.getMinOrder().equalsIgnoreCase("null")) {

            holder.minOrderTV.setText(mCtx.getString(R.string.pkr) + " " + data.getMinOrder());
        } else {
            holder.minOrderTV.setText("00");
        }

        // fit() scales the image to the ImageView's measured size.
        Picasso.get()
                .load(data.getBgImage())
                .fit()
                .into(holder.logoImageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the backing list reference and rebinds every row, with no per-item change
     * animation.
     */
    public void DataSetChanged(List<Items> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * One holder listens to both the card and the favourite button and tells them apart by view id
     * in onClick.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView logoImageView;
        final ImageView addToFavourits;
        final TextView titleTextView;
        final TextView descriptionTextView;
        final TextView distanceTextview;
        final TextView ratingTextview;
        final TextView minOrderTV;
        final LinearLayout linearLayout;
        /**
         * The item last bound to this row, set in onBindViewHolder.
         */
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
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.linear_layout_category:

                    // Without a connection the tap does nothing and no message is shown.
                    if (ApplicationController.getinstance().haveNetworkConnection()) {

                        Intent intent = new Intent(mCtx, CategoryDetailActivity.class);
                        // The whole Items object is passed as an extra, so Items must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra(Constants.COMPANY_DETAIL, items);
                        mCtx.startActivity(intent);

                    }
                    break;
                case R.id.addtofavourites:
                    PopupMenu popup = new PopupMenu(mCtx, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_popup, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.popup_setFavourite:
                                    try {
                                        if (ApplicationController.getinstance().haveNetworkConnection()) {
                                            // The request carries the stored user id, this row's
                                            // item id, a "true" favourite flag and a fixed app id.
                                            HashMap<String, String> params = new HashMap<>();

                                            String userId = MySharedPreferences.GetStringValue(Constants.UserID);
                                            int item = items.getId();

                                            params.put(Constants.UserID, userId);
                                            params.put(Constants.ITEM_ID, String.valueOf(item));
                                            params.put(Constants.IsFavourite, "true");
                                            params.put(Constants.APP_ID, "1");

                                            // Only the string callback is handled; the JSON object
                                            // and array overloads are left empty. The null
                                            // argument is passed to Request.StringRequest
                                            // unchanged, together with the params.
                                            new Request().StringRequest(Constants.Set_FavouriteItems, new Request.VolleyCallback() {
                                                @Override
                                                public void onSuccess(JSONObject jsonObject) throws JSONException {

                                                }

                                                @Override
                                                public void onSuccess(JSONArray jsonArray) throws JSONException {

                                                }

                                                @Override
                                                public void onSuccess(String result) throws Exception {

                                                    Log.d("Result", result);

                                                    // show toast messages.
                                                    JSONObject jsonObject_result = new JSONObject(result);
                                                    // The response must hold a Messages array and a
                                                    // Success boolean. A missing key makes getJSONArray
                                                    // or getBoolean throw JSONException out of
                                                    // onSuccess. On success the first message is shown;
                                                    // otherwise nothing is shown.
                                                    JSONArray jsonArray_messages = jsonObject_result.getJSONArray(Constants.Messages);
                                                    boolean success = jsonObject_result.getBoolean(Constants.Success);

                                                    if (success) {
                                                        //got some results.
                                                        Toast.makeText(mCtx, jsonArray_messages.getString(0), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onError(String result) {
                                                    // The error text from Request is shown directly as a
                                                    // long toast.
                                                    Toast.makeText(mCtx, result, Toast.LENGTH_LONG).show();
                                                }
                                            }, null, params);
                                        } else {
                                            Toast.makeText(mCtx, "No Internet", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        // Any exception while building or sending the request is
                                        // only printed; the user sees nothing.
                                        e.printStackTrace();
                                    }
                            }

                            // Returning true marks the menu click as handled, whichever entry was
                            // chosen.
                            return true;
                        }
                    });
                    break;
            }
        }
    }
}
