/*
 * On each scroll event, checks through the given layout manager whether the last row is visible
 * and the list holds at least one page, then calls onScrolledToEnd. Visibility is recomputed every
 * time, so it can fire on several consecutive events.
 */
package pk.callerex.app.utils.Recyclerview_endlessScroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onScrolledToEnd when a list that holds at least one full page is scrolled to its last row.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private final int maxItemsPerRequest;
    private final LinearLayoutManager layoutManager;

    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        Preconditions.checkIfPositive(maxItemsPerRequest, "maxItemsPerRequest <= 0");
        Preconditions.checkNotNull(layoutManager, "layoutManager == null");
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // Example: first visible 17, 3 children and 20 items give 20 >= 20, so the last row counts
        // as shown.
        boolean lastItemShown = firstVisibleItemPosition + layoutManager.getChildCount() >= totalItemCount;
        if (lastItemShown && totalItemCount >= maxItemsPerRequest) {
            onScrolledToEnd(firstVisibleItemPosition);
        }
    }

    public abstract void onScrolledToEnd(int firstVisibleItemPosition);
}
