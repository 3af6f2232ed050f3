package pk.callerex.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pk.callerex.app.R;
import pk.callerex.app.adapters.ItemPriceAdapter;
import pk.callerex.app.models.ItemDetail;
import pk.callerex.app.models.ItemPrice;
import pk.callerex.app.utils.Constants;

public class FragmentItemPrice extends Fragment {

    /**
     * The list is a field, kept while the fragment is: onCreateView fills it only while it is empty,
     * and SetValues puts the fetched item in place of what it holds.
     */
    ArrayList<ItemPrice> items = new ArrayList<ItemPrice>();
    public ItemDetail itemDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_price, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_item_price);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView's own size does not depend on its adapter's content.
        recyclerView.setHasFixedSize(true);

        // Fills the list with fixed placeholder entries.
        if (items.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                items.add(new ItemPrice("Chicken Cheese Burger", Integer.toString(i)));
            }
        }

        recyclerView.setAdapter(new ItemPriceAdapter(items));

        return view;
    }

    /**
     * Keeps the item fetched by the host and lists it, under the name that the host was opened
     * with, at its price.
     */
    public void SetValues(ItemDetail itemDetail) {
        this.itemDetail = itemDetail;
        items.clear();
        items.add(new ItemPrice(getActivity().getIntent().getStringExtra(Constants.ITEM_NAME), String.valueOf(itemDetail.menuItem.getPrice())));
        ((RecyclerView) getView().findViewById(R.id.recyclerView_item_price)).getAdapter().notifyDataSetChanged();
    }


}
