/*
 * Shows a store's menu items in a vertical list. A button opens the cart screen. The list and the
 * store are supplied through setMenuItems and are given to the adapter when the view is created.
 */
package pk.callerex.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pk.callerex.app.R;
import pk.callerex.app.activities.CartActivity;
import pk.callerex.app.adapters.CategoriesMenuAdapter;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.MenuItem;

public class FragmentCategoryMenu extends Fragment {
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    CategoriesMenuAdapter adapter;
    List<MenuItem> list = new ArrayList<>();
    Items items;
    TextView empty_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_menu, container, false);
        mRecyclerView = view.findViewById(R.id.recycleView_category_menu);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLinearLayoutManager);

        empty_list = view.findViewById(R.id.empty_menu);

        // The adapter receives whatever list and items the fields hold at this moment, so
        // setMenuItems has to be called before the view is created.
        adapter = new CategoriesMenuAdapter(list, items);
        mRecyclerView.setAdapter(adapter);
        Button continueb = view.findViewById(R.id.button_cart_continue);
        // Drawable alpha runs from 0 to 255, so 192 leaves the button background about three
        // quarters opaque.
        continueb.getBackground().setAlpha(192);
        continueb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to the cart screen without passing any data along.
                Intent intent = new Intent(getActivity(), CartActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Only replaces the two fields and does not notify the adapter; it takes effect at the next
     * onCreateView.
     */
    public void setMenuItems(List<MenuItem> list, Items items) {
        this.list = list;
        this.items = items;
    }
}
