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
import pk.callerex.app.models.ItemPrice;

public class FragmentItemPrice extends Fragment {

    /**
     * The list is a field, so every call to onCreateView appends ten more entries to it.
     */
    ArrayList<ItemPrice> items = new ArrayList<ItemPrice>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_price, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_item_price);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView's own size does not depend on its adapter's content.
        recyclerView.setHasFixedSize(true);

        // Fills the list with fixed placeholder entries.
        for (int i = 0; i < 10; i++) {
            items.add(new ItemPrice("Chicken Cheese Burger", Integer.toString(i)));
        }

        recyclerView.setAdapter(new ItemPriceAdapter(items));

        return view;
    }


}
