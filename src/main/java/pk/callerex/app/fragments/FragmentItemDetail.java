/*
 * Shows one menu item and adds a chosen quantity of it to the cart held in the static OrderList.
 * onCreate takes the product name from the host activity's intent and the company name from shared
 * preferences. The host then passes the fetched details to SetValues, which needs onCreateView to
 * have run because it uses the saved view and image view. The plus and minus buttons change the
 * quantity text, and the cart button, with a connection, adds or merges an entry and then finishes
 * the host activity. OrderList's fields are static, so every screen in the process sees these
 * changes.
 */
package pk.callerex.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pk.callerex.app.R;
import pk.callerex.app.models.ItemDetail;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

public class FragmentItemDetail extends Fragment implements View.OnClickListener {

    private TextView mQuantity;
    private Button mAddToCart;
    private ImageButton mAdd;
    private ImageButton mRemove;
    private EditText mInstructions;
    private ImageView imageView;
    private TextView mDesc;
    private String mProductName;
    private String mCompanyName;
    private String mProductPrice;
    Items items;

    /**
     * Set by SetValues; addToCart reads its menu item id and descriptions, so a cart click before
     * SetValues throws on null, which onClick catches.
     */
    public ItemDetail itemDetail;
    /**
     * The root view is kept so that SetValues can find the price text after creation.
     */
    public View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getActivity().getIntent();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.SHARED_PREF_COMPANY_NAME, Context.MODE_PRIVATE);
        mProductName = i.getStringExtra(Constants.ITEM_NAME);
        // "Preference Empty" becomes the company name when nothing is stored, and that name is
        // part of the key used to merge cart entries.
        mCompanyName = sharedPreferences.getString(Constants.COMPANY_NAME, "Preference Empty");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);

        mAdd = (ImageButton) rootView.findViewById(R.id.button_itemDetail_add);
        mRemove = (ImageButton) rootView.findViewById(R.id.button_itemDetail_remove);
        mAddToCart = (Button) rootView.findViewById(R.id.button_itemDetail_addToCart);
        mQuantity = (TextView) rootView.findViewById(R.id.numberPicker);
        mInstructions = (EditText) rootView.findViewById(R.id.editText_itemDetail_instructions);
        mDesc = (TextView) rootView.findViewById(R.id.textView_itemDetail_desc);

        imageView = (ImageView) rootView.findViewById(R.id.imageView_itemDetail);
        TextView priceTextview = (TextView) rootView.findViewById(R.id.textView_itemDetail_price);
        // mProductPrice is assigned only in SetValues, which needs this view, so the text set here
        // is replaced there.
        priceTextview.setText(mProductPrice);
        mAdd.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        mAddToCart.setOnClickListener(this);

        // Keeps the keyboard hidden when the screen opens; focus goes to the plus button so that
        // the instructions field does not take it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Gives the instructions field a Done key on the keyboard.
        mInstructions.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAdd.setFocusable(true);
        mAdd.requestFocus();

        setHasOptionsMenu(true);
        view = rootView;
        return rootView;
    }

    /**
     * Stores the price as text: a price of 250 gives "250" and the label "Rs. 250/-", and
     * addToCart later parses this same string as an int. Picasso resizes the image to the image
     * view's current size and sets the logo as background if loading fails.
     */
    public void SetValues(ItemDetail itemDetail) {
        mProductPrice = String.valueOf(itemDetail.menuItem.getPrice());
        TextView priceTextview = (TextView) view.findViewById(R.id.textView_itemDetail_price);
        priceTextview.setText("Rs. " + mProductPrice + "/-");

        Picasso.get().load(itemDetail.getImageURL())
                .resize(imageView.getWidth(), imageView.getHeight())
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        imageView.setBackground(getResources().getDrawable(R.drawable.deliverslogo));
                    }
                });
        this.itemDetail = itemDetail;
        mDesc.setText(itemDetail.desc);
    }

    public void Setitems(Items items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity because one listener serves all three buttons.
        if (v == mAdd) {
            increaseQuantity();
        } else if (v == mRemove) {
            decreaseQuantity();
        } else if (v == mAddToCart) {
            // Any exception in addToCart, such as a failed number parse, is printed and the click
            // ends without the success toast and without closing the screen.
            try {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    addToCart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void increaseQuantity() {
        // The quantity lives only as text, so the layout must start it as a whole number or
        // parseInt throws.
        int quantity = Integer.parseInt(mQuantity.getText().toString());
        quantity = quantity + 1;
        mQuantity.setText(Integer.toString(quantity));
    }

    private void decreaseQuantity() {
        int quantity = Integer.parseInt(mQuantity.getText().toString());
        // The minus button stops at 1: at 1 a toast shows and the text stays "1".
        if (quantity > 1) {
            quantity = quantity - 1;
            mQuantity.setText(Integer.toString(quantity));
        } else {
            Toast.makeText(getActivity(), "Please select at least one item.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds quantity times price to the running total, then puts the item in the cart. An entry
     * with the same company and product name is replaced by one holding the summed quantity;
     * otherwise a new entry is appended. After the toast the host activity is closed.
     */
    private void addToCart() {
        String instructions = mInstructions.getText().toString();
        String quantity = mQuantity.getText().toString();
        // For example, quantity "3" at price "150" adds 450 to OrderList.mPrice, and this happens
        // before the cart list is changed.
        OrderList.mPrice += Integer.parseInt(quantity) * Integer.parseInt(mProductPrice);

        if (instructions != null) {
            // Instructions text present (i.e. 'no pickles')
            int itemIndex = -1;

            OrderItem item = new OrderItem(
                    mCompanyName,
                    mProductName,
                    mProductPrice,
                    quantity,
                    instructions);


            item.setProductID(itemDetail.menuItem.getId());
            item.setDescription(itemDetail.desc);

            // The store id comes from the company id string in preferences and must parse as an
            // int.
            item.setStoreID(Integer.parseInt(MySharedPreferences.GetStringValue(Constants.COMPANY_ID)));


            // Entries match on company and product name only, so different instructions or prices
            // do not create a separate entry.
            for (int i = 0; i < OrderList.mOrderList.size(); i++) {
                String savedCompanyName = OrderList.mOrderList.get(i).getCompanyName();
                String savedProductName = OrderList.mOrderList.get(i).getProductName();

                if (item.getCompanyName().equals(savedCompanyName) && item.getProductName().equals(savedProductName)) {
                    itemIndex = i;
                    break;
                }
            }

            // For example, 2 already in the cart plus 3 now gives a merged entry of 5 carrying
            // this call's instructions. The old entry is removed and the merged one appended, so
            // it moves to the end of the list.
            if (itemIndex >= 0) {
                int qty = Integer.parseInt(OrderList.mOrderList.get(itemIndex).getQuantity()) + Integer.parseInt(item.getQuantity());
                OrderItem mergedItem = new OrderItem(mCompanyName,
                        mProductName,
                        mProductPrice,
                        String.valueOf(qty),
                        instructions);
                mergedItem.setProductID(itemDetail.menuItem.getId());
                mergedItem.setDescription(itemDetail.menuItem.getMenuDescription());
                mergedItem.setStoreID(Integer.parseInt(MySharedPreferences.GetStringValue(Constants.COMPANY_ID)));

                OrderList.mOrderList.remove(itemIndex);
                OrderList.mOrderList.add(mergedItem);
            } else {
                OrderList.mOrderList.add(item);
            }

            Toast.makeText(getActivity(), "Item(s) added successfully.", Toast.LENGTH_SHORT).show();

        } else {
            // User did not write instructions (i.e. instructions were null)
            OrderItem item = new OrderItem(
                    mCompanyName,
                    mProductName,
                    mProductPrice,
                    quantity,
                    null);

            item.setProductID(itemDetail.menuItem.getId());
            item.setDescription(itemDetail.menuItem.getMenuDescription());

            item.setStoreID(Integer.parseInt(MySharedPreferences.GetStringValue(Constants.COMPANY_ID)));


            // Same matching and merging as the branch above, but with null instructions.
            int itemIndex = -1;

            for (int i = 0; i < OrderList.mOrderList.size(); i++) {
                String savedCompanyName = OrderList.mOrderList.get(i).getCompanyName();
                String savedProductName = OrderList.mOrderList.get(i).getProductName();

                if (item.getCompanyName().equals(savedCompanyName) && item.getProductName().equals(savedProductName)) {
                    itemIndex = i;
                    break;
                }
            }
            if (itemIndex >= 0) {
                int qty = Integer.parseInt(OrderList.mOrderList.get(itemIndex).getQuantity()) + Integer.parseInt(item.getQuantity());
                OrderItem mergedItem = new OrderItem(mCompanyName,
                        mProductName,
                        mProductPrice,
                        String.valueOf(qty),
                        null);
                mergedItem.setProductID(itemDetail.menuItem.getId());
                mergedItem.setDescription(itemDetail.menuItem.getMenuDescription());

                mergedItem.setStoreID(Integer.parseInt(MySharedPreferences.GetStringValue(Constants.COMPANY_ID)));

                OrderList.mOrderList.remove(itemIndex);
                OrderList.mOrderList.add(mergedItem);
            } else {
                OrderList.mOrderList.add(item);
            }


            Toast.makeText(getActivity(), "Item(s) added successfully.", Toast.LENGTH_SHORT).show();
        }

        startCategoryDetailActivity();

    }


    /**
     * Only finishes the host activity; the null check covers a fragment that is no longer
     * attached.
     */
    private void startCategoryDetailActivity() {

        if (getActivity() != null) {
            getActivity().finish();
        }

    }
}
