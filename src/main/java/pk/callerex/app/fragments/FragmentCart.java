/*
 * Shows the shared order list grouped by company. onCreateView sorts the items by company name,
 * marks the first item of each company as a header, and then hands the list to CartAdapter for
 * display.
 */
package pk.callerex.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pk.callerex.app.R;
import pk.callerex.app.adapters.CartAdapter;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;

public class FragmentCart extends Fragment {
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView_cart);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), mLinearLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);


        // mlist is the same object as the static OrderList.mOrderList, not a copy, so the sort and
        // the header flags below change the shared list.
        ArrayList<OrderItem> mlist = OrderList.mOrderList;

        // Sorting first puts each company's items next to each other, which the header loop below
        // depends on.
        Collections.sort(mlist, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                return o1.getCompanyName().compareTo(o2.getCompanyName());
            }
        });

        //setting header for the first item of each company
        String name = "noname";
        // An item gets the header flag when its company name differs from the one before it. For
        // example, companies A, A, B flag positions 0 and 2. Flags are only ever set here, never
        // cleared.
        for (int i = 0; i < mlist.size(); i++) {
            if (!mlist.get(i).getCompanyName().equals(name)) {
                mlist.get(i).setmHeader("true");
                name = mlist.get(i).getCompanyName();
            }
        }
        // The adapter is built after sorting and flagging, so it receives the final order.
        CartAdapter adapter = new CartAdapter(mlist);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;

    }

}
