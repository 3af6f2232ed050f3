/*
 * Shows reviews as rows with the reviewer's name, a star rating and the review text, bound
 * directly from the Reviewes list passed to the constructor.
 */
package pk.callerex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pk.callerex.app.R;
import pk.callerex.app.models.Reviewes;

public class CategoryReviewAdapter extends RecyclerView.Adapter<CategoryReviewAdapter.CategoryReviewViewHolder> {


    List<Reviewes> mList = new ArrayList<>();
    Context mCtx;


    public CategoryReviewAdapter(List<Reviewes> mList) {
        // The caller's list is kept by reference, so changes to it appear only after the adapter
        // is notified.
        this.mList = mList;
    }

    @Override
    public CategoryReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mCtx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_review_list, parent, false);
        return new CategoryReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryReviewViewHolder holder, int position) {

        final Reviewes reviewListItem = mList.get(position);

        holder.mUserName.setText(reviewListItem.getReviewbyname());
        // The rating is cast because RatingBar.setRating takes a float.
        holder.mRatingbar.setRating((float) reviewListItem.getRating());
        holder.mReview.setText(reviewListItem.getText());




    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the three views of one review row, looked up once when the holder is created.
     */
    public class CategoryReviewViewHolder extends RecyclerView.ViewHolder {

        final TextView mUserName;
        final TextView mReview;
        final RatingBar mRatingbar;


        public CategoryReviewViewHolder(View itemView) {
            super(itemView);

            mUserName = itemView.findViewById(R.id.textView_category_review_list_userName);
            mReview = itemView.findViewById(R.id.textView_category_review_list_review);
            mRatingbar = itemView.findViewById(R.id.ratingBar_category_review_list);


        }
    }
}
