/*
 * Adding to the cart keeps one OrderList.mOrderList entry per company-and-product pair: a repeat
 * is replaced by an entry whose quantity is one higher. Every tap also adds the unit price to
 * OrderList.mPrice. The store name for cart entries comes from shared preferences and the store id
 * from MySharedPreferences. The Items given to the constructor is forwarded whenever an item's
 * detail screen is opened.
 */
package pk.callerex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import pk.callerex.app.R;
import pk.callerex.app.activities.ItemDetailActivity;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.MenuItem;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

/**
 * Shows one store's menu items. Each add button puts the item into the shared OrderList, and a tap
 * on a row opens the item.
 */
public class CategoriesMenuAdapter extends RecyclerView.Adapter<CategoriesMenuAdapter.CategoriesMenuViewHolder> {

    /**
     * Replaced wholesale by NotifyDataSetChanged.
     */
    List<MenuItem> mList;
    Context mCtx;
    /**
     * The store whose menu is shown; it is sent along as an extra when an item is opened.
     */
    Items items;

    public CategoriesMenuAdapter(List<MenuItem> mList, Items items) {
        this.mList = mList;
        this.items = items;
    }

    @Override
    public CategoriesMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_menu_list, parent, false);
        // The stored context is later used by addToCart, by the image error handler and to open an
        // item.
        mCtx = parent.getContext();
        return new CategoriesMenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoriesMenuViewHolder holder, final int position) {

        holder.mTextView.setText(mList.get(position).getMenuItemName());

        String price = "Rs. " + mList.get(position).getPrice();
        holder.mprice.setText(price);

        // The description is shown only when it is non-empty and not the literal "null" in any
        // letter case; a null description throws here.
        if (!mList.get(position).getMenuDescription().isEmpty() && !mList.get(position).getMenuDescription().equalsIgnoreCase("null")){
            holder.mdesc.setVisibility(View.VISIBLE);
            holder.mdesc.setText(mList.get(position).getMenuDescription());
        } else {
            holder.mdesc.setVisibility(View.GONE);
        }
        // The item id is cached on the holder for the row's click handler.
        holder.ID = mList.get(position).getId();
        Picasso.get().load(mList.get(position).getMenuImage()).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("item image", "success");

            }

            @Override
            public void onError(Exception e) {

                // When Picasso cannot load the image, the fallback drawable is set as the
                // background of the same ImageView.
                holder.imageView.setBackground(mCtx.getResources().getDrawable(R.drawable.deliverslogo));

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, ItemDetailActivity.class);
                intent.putExtra(Constants.ITEM_ID, holder.ID);
                // The name is read from the list at the bound position at the moment of the tap.
                intent.putExtra(Constants.ITEM_NAME, mList.get(position).getMenuItemName());
                intent.putExtra(Constants.COMPANY_DETAIL, items);
                mCtx.startActivity(intent);
            }
        });

        holder.addCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addToCart(mList.get(position));

            }
        });

    }

    private void addToCart(MenuItem itemAdded) {

        // Store name for the cart entry; "Preference Empty" is used when no name is saved.
        SharedPreferences sharedPref = mCtx.getSharedPreferences(Constants.SHARED_PREF_COMPANY_NAME, Context.MODE_PRIVATE);
        String company_name = sharedPref.getString(Constants.COMPANY_NAME, "Preference Empty");

        // The running price grows by one unit price on every add, whether the item is new or a
        // repeat.
        OrderList.mPrice += itemAdded.getPrice();

        OrderItem orderItem = new OrderItem(company_name, itemAdded.getMenuItemName(), String.valueOf(itemAdded.getPrice()), String.valueOf(1),null);
        orderItem.setProductID(itemAdded.getId());
        orderItem.setDescription(itemAdded.getMenuDescription());
        // The store id is saved as a string and must parse as an integer, or parseInt throws
        // NumberFormatException.
        orderItem.setStoreID(Integer.parseInt(MySharedPreferences.GetStringValue(Constants.COMPANY_ID)));
        int index = -1;

        // Linear search for an entry with the same company and product name; the first match wins.
        for(int i = 0; i < OrderList.mOrderList.size(); ++i) {

            String company_saved_name = OrderList.mOrderList.get(i).getCompanyName();
            String Product_saved_name = OrderList.mOrderList.get(i).getProductName();

            if(orderItem.getCompanyName().equals(company_saved_name) && orderItem.getProductName().equals(Product_saved_name)){

                index = i;
                break;
            }
        }

        // For a repeat, a new entry with quantity one higher replaces the old one: a saved
        // quantity "2" becomes "3". The old entry is removed and the new one appended, so a
        // repeated item moves to the end of the cart.
        if(index >= 0){
            //Duplicate Item detected.
            int new_quantity = Integer.parseInt(OrderList.mOrderList.get(index).getQuantity()) + 1;
            OrderItem OrderItemDuplicate = new OrderItem(company_name, itemAdded.getMenuItemName(), String.valueOf(itemAdded.getPrice()), String.valueOf(new_quantity),null);
            OrderItemDuplicate.setProductID(itemAdded.getId());
            OrderItemDuplicate.setDescription(itemAdded.getMenuDescription());
            OrderItemDuplicate.setStoreID(Integer.parseInt(MySharedPreferences.GetStringValue(Constants.COMPANY_ID)));
            OrderList.mOrderList.remove(index);
            OrderList.mOrderList.add(OrderItemDuplicate);

        } else {
            OrderList.mOrderList.add(orderItem);
        }

        // Shown after either branch.
        Toast.makeText(mCtx, "Item(s) added successfully.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Swaps in a new list and rebinds every row.
     */
    public void NotifyDataSetChanged(List<MenuItem> menuItems) {
        this.mList = menuItems;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class CategoriesMenuViewHolder extends RecyclerView.ViewHolder {
        /**
         * Id of the bound menu item, rewritten on each bind.
         */
        int ID;
        final TextView mTextView;
        final TextView mprice;
        final TextView mdesc;
        final TextView addCartBtn;
        final ImageView imageView;

        public CategoriesMenuViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textView_item_category_menu_list);
            mprice = itemView.findViewById(R.id.textView_item_category_menu_list_price);
            mdesc = itemView.findViewById(R.id.textView_itemDetail_desc);
            addCartBtn = itemView.findViewById(R.id.add_btn);
            imageView = itemView.findViewById(R.id.item_image);
        }
    }
}
