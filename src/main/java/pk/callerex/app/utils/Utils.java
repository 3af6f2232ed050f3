package pk.callerex.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import pk.callerex.app.R;
import pk.callerex.app.models.OrderList;

/**
 * The progress dialog and alerts that the screens share, and the cart's quantity and total rules.
 */
public class Utils {

    private static ProgressDialog progressDialog;

    /**
     * One dialog at a time: a screen that shows it again while it shows keeps the one it has.
     */
    public static void showProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == context) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Hides the dialog that this screen shows, if any.
     */
    public static void hideProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.getOwnerActivity() == context && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void showAlert(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The line price: unit price times quantity, as text.
     */
    public static String calculatePrice(String price, String quantity) {
        return String.valueOf(Integer.parseInt(price) * Integer.parseInt(quantity));
    }

    public static String increaseQuantity(String quantity) {
        return String.valueOf(Integer.parseInt(quantity) + 1);
    }

    /**
     * Answers Constants.ERROR instead of going below 1.
     */
    public static String decreaseQuantity(String quantity) {
        int value = Integer.parseInt(quantity);
        if (value <= 1) {
            return Constants.ERROR;
        }
        return String.valueOf(value - 1);
    }

    public static void increaseTotal(String price) {
        OrderList.mPrice += Integer.parseInt(price);
    }

    public static void decreaseTotal(String amount) {
        OrderList.mPrice -= Integer.parseInt(amount);
    }
}
