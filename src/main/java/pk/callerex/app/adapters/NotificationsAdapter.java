/*
 * Shows a list of notifications, each with a title, a time, a description and an image loaded from
 * a URL. onBindViewHolder copies one NotificationsModel into the views of a recycled holder.
 * DataSetChanged swaps in a new list and redraws every row.
 */
package pk.callerex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pk.callerex.app.R;
import pk.callerex.app.models.NotificationsModel;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    NotificationsModel data;
    List<NotificationsModel> mList = new ArrayList<NotificationsModel>();
    Context mCtx;

    public NotificationsAdapter( List<NotificationsModel> mList, Context mCtx) {

        this.mList = mList;
        this.mCtx = mCtx;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_list, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        // The shared data field is overwritten on each bind, so it only holds the most recently
        // bound entry.
        data = mList.get(position);
        holder.titleTV.setText(data.getTitle());
        holder.timetV.setText(data.getTime());
        holder.descTV.setText(data.getDescription());
        // Picasso loads the image from its URL and fits it to the view's size, replacing whatever
        // image a recycled holder showed before.
        Picasso.get().load(data.getImgUrl()).fit().
                into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The adapter keeps the new list reference and notifies a full refresh, so every visible row
     * is rebound.
     */
    public void DataSetChanged(List<NotificationsModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleTV;
        final TextView timetV;
        final TextView descTV;
        ImageView imageView;




        /**
         * Each view is looked up once per holder and reused across binds.
         */
        public NotificationViewHolder(View itemView) {
            super(itemView);

            titleTV = itemView.findViewById(R.id.titleTV);
            timetV = itemView.findViewById(R.id.timeTV);
            descTV = itemView.findViewById(R.id.descTV);
            imageView = itemView.findViewById(R.id.not_image);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
