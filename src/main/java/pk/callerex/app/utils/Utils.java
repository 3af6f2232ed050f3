package pk.callerex.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import pk.callerex.app.R;
import pk.callerex.app.models.OrderList;

/**
 * The progress dialog and alerts that the screens share, the cart's quantity and total rules, and
 * the form in which a password is kept on the device.
 */
public class Utils {

    private static ProgressDialog progressDialog;
    /**
     * The screen that showed the dialog. A dialog made with a context has no owner activity of its
     * own, so the screen is kept here.
     */
    private static Context owner;

    /**
     * One dialog at a time: a screen that shows it again while it shows keeps the one it has.
     */
    public static void showProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing() && owner == context) {
            return;
        }
        owner = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Hides the dialog that this screen shows, if any.
     */
    public static void hideProgressDialog(Context context) {
        if (progressDialog != null && owner == context && progressDialog.isShowing()) {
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

    /**
     * A random salt and the PBKDF2 hash of the password with it, in Base64 and joined by ':', so
     * that the password itself can't be read back from what is stored.
     */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
