/*
 * Drives the account screens through Robolectric against the stub backend: it types into fields,
 * clicks buttons, and then checks both the screen and what the backend recorded, which it reads by
 * posting to the backend directly with post(). Each test takes a fresh number from newPhone, so
 * accounts made by earlier tests never collide. openSignUp, signUp and verifyScreen chain from the
 * login screen to the verification screen. backend.lastCode reads the code the stub last sent to a
 * phone, so the tests can enter a right or a wrong code.
 */
package pk.callerex.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.StubBackend;

import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.LoginActivity;
import pk.callerex.app.activities.RecoverPassword;
import pk.callerex.app.activities.SignUpActivity;
import pk.callerex.app.activities.VerifyMobileActivity;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 5: sign up, verify the phone, log in, recover the password. */
public class AccountTest extends AppTest {

    /**
     * Posts the same form that the screen sent and takes the first entry of the backend's Messages
     * array, so a test compares the toast with the backend's own wording rather than a fixed
     * string.
     */
    static String message(String url, String... keysAndValues) throws Exception {
        return post(url, keysAndValues).getJSONArray(Constants.Messages).getString(0);
    }

    /** Login's "sign up", the form filled in and sent; answers the phone. */
    static String signUp(SignUpActivity signUp, String phone) {
        // Every value passes the screen's checks. Later assertions post "secret1" to the backend,
        // so changing the password here breaks them.
        type(signUp, R.id.et_signUp_firstname, "Ali");
        type(signUp, R.id.et_signUP_lastname, "Raza");
        type(signUp, R.id.et_signUP_phoneNumber, phone);
        type(signUp, R.id.et_signUp_password, "secret1");
        type(signUp, R.id.et_address, "5 Mall Road");
        click(signUp, R.id.bt_signUp);
        return phone;
    }

    static SignUpActivity openSignUp() {
        // The click only records an intent; follow starts that screen after checking it is the
        // sign-up screen.
        click(start(LoginActivity.class), R.id.email_sign_up);
        return follow(SignUpActivity.class);
    }

    @Test
    public void signUpRefusesEmptyAndBadFields() {
        SignUpActivity signUp = openSignUp();
        // With every field empty, each of these fields must show the required error.
        click(signUp, R.id.bt_signUp);
        String required = signUp.getString(R.string.error_field_required);
        assertEquals(required, error(signUp, R.id.et_signUp_firstname));
        assertEquals(required, error(signUp, R.id.et_signUP_phoneNumber));
        assertEquals(required, error(signUp, R.id.et_signUp_password));
        assertEquals(required, error(signUp, R.id.et_address));

        // A seven-digit number and a four-character password must each be refused with their own
        // error, and the assertNull at the end shows that neither click opened a screen.
        type(signUp, R.id.et_signUP_phoneNumber, "0300123");
        type(signUp, R.id.et_signUp_password, "1234");
        click(signUp, R.id.bt_signUp);
        assertEquals(signUp.getString(R.string.error_invalid_number), error(signUp, R.id.et_signUP_phoneNumber));
        assertEquals(signUp.getString(R.string.error_invalid_password), error(signUp, R.id.et_signUp_password));
        assertNull(nextStarted());
    }

    @Test
    public void signUpCreatesTheAccountAndOpensVerification() throws Exception {
        // The sign-up goes to the backend asynchronously, so awaitStarted runs the main looper
        // until the answer requests the verification screen.
        String phone = signUp(openSignUp(), newPhone());
        awaitStarted(VerifyMobileActivity.class);
        // The account answers code 2 here and code 1 once the right code is entered in the
        // verification test, so this code tells an unverified account from a verified one.
        assertEquals(2, post(Constants.URL_IsUserApproved, Constants.PhoneNumber, phone, Constants.Password, "secret1").getInt(Constants.Code));
        assertEquals(phone, MySharedPreferences.GetStringValue(Constants.PhoneNumber));
        // Shows only that the typed password is not stored as typed.
        assertNotEquals("secret1", MySharedPreferences.GetStringValue(Constants.Password));
    }

    static VerifyMobileActivity verifyScreen(String phone) {
        signUp(openSignUp(), phone);
        return awaitFollow(VerifyMobileActivity.class);
    }

    @Test
    public void verificationRefusesBadCodesAndTakesTheRightOne() throws Exception {
        String phone = newPhone();
        VerifyMobileActivity verify = verifyScreen(phone);
        // These three refusals are asserted without waiting, so the screen answers them at once,
        // with no round trip to the backend.
        click(verify, R.id.btn_verifyNumber_Verify);
        assertEquals("Please enter a valid 6-digit verification code.", toast());
        type(verify, R.id.verifymobile_code_value, "12345");
        click(verify, R.id.btn_verifyNumber_Verify);
        assertEquals("Code must be at least 6 digits long.", toast());
        type(verify, R.id.verifymobile_code_value, "1234567");
        click(verify, R.id.btn_verifyNumber_Verify);
        assertEquals("Code must be at most 6 digits long.", toast());

        // A code of the right length that is surely wrong: "111111" if the sent code happens to be
        // "000000", otherwise "000000". Only the backend can refuse it, so the toast is awaited.
        String code = backend.lastCode(phone);
        type(verify, R.id.verifymobile_code_value, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.btn_verifyNumber_Verify);
        awaitToast("You have entered an invalid code.");

        type(verify, R.id.verifymobile_code_value, code);
        click(verify, R.id.btn_verifyNumber_Verify);
        awaitStarted(LoginActivity.class);
        assertEquals(1, post(Constants.URL_IsUserApproved, Constants.PhoneNumber, phone, Constants.Password, "secret1").getInt(Constants.Code));
        assertEquals(phone, MySharedPreferences.GetStringValue(Constants.PhoneNumber));
    }

    @Test
    public void resendAppearsAfter20SecondsAndSendsANewCode() throws Exception {
        String phone = newPhone();
        VerifyMobileActivity verify = verifyScreen(phone);
        View resend = verify.findViewById(R.id.textView_verifyNumber_resend);
        // Robolectric's clock moves only when told to. At 19 seconds the resend link is still
        // hidden, and one second later it shows.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.GONE, resend.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // Waiting until the backend holds a code different from the first proves that the resend
        // reached it, and only that newer code is then entered.
        String first = backend.lastCode(phone);
        resend.performClick();
        await(() -> !backend.lastCode(phone).equals(first));
        type(verify, R.id.verifymobile_code_value, backend.lastCode(phone));
        click(verify, R.id.btn_verifyNumber_Verify);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void backAsksWhetherThePhoneIsVerifiedAndWarns() {
        VerifyMobileActivity verify = verifyScreen(newPhone());
        // Both a toast and a confirmation dialog must follow; awaitDialogMessage skips any
        // progress dialog.
        verify.onBackPressed();
        awaitToast("Your Phone Number is not verified.");
        assertEquals("Your Phone Number is not verified yet. Are you sure you want to leave?", awaitDialogMessage());
    }

    @Test
    public void aVerifiedAccountReachesTheMainScreen() throws Exception {
        // The account is created and verified by direct posts, so only the login goes through the
        // screen. The names checked below come from the form in verifiedAccount.
        String[] account = verifiedAccount();
        login(account[0], account[1]);
        awaitStarted(CategorySectionActivity.class);
        assertEquals(account[2], MySharedPreferences.GetStringValue(Constants.UserID));
        assertEquals("Sara", MySharedPreferences.GetStringValue(Constants.FirstName));
        assertEquals("Khan", MySharedPreferences.GetStringValue(Constants.LastName));
        assertEquals(account[0], MySharedPreferences.GetStringValue(Constants.uPhoneNumber));
        assertEquals("1", MySharedPreferences.GetStringValue(Constants.IsLogin));
        assertNotEquals(account[1], MySharedPreferences.GetStringValue(Constants.Password));
    }

    @Test
    public void anUnverifiedAccountIsOfferedVerification() throws Exception {
        String phone = newPhone();
        // Signed up without verification. The code is read before the login, so a different code
        // after the dialog's positive button proves that a new code was requested.
        post(Constants.URL_SignUp, Constants.FirstName, "Omar", Constants.LastName, "Ali", Constants.PhoneNumber, phone,
                Constants.Password, "secret1", Constants.Address, "1 Main Road");
        String first = backend.lastCode(phone);
        login(phone, "secret1");
        assertEquals("Your Phone Number is not verified.", awaitDialogMessage());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(VerifyMobileActivity.class);
        assertNotEquals(first, backend.lastCode(phone));
    }

    @Test
    public void aWrongPasswordOrUnknownPhoneShowsTheServersMessage() throws Exception {
        // A wrong password, and then a phone no account has. Each must show the backend's message
        // for that same form, and neither may open a screen.
        String[] account = verifiedAccount();
        login(account[0], "wrong-pass");
        awaitToast(message(Constants.URL_IsUserApproved, Constants.PhoneNumber, account[0], Constants.Password, "wrong-pass"));

        String unknown = newPhone();
        login(unknown, "secret1");
        awaitToast(message(Constants.URL_IsUserApproved, Constants.PhoneNumber, unknown, Constants.Password, "secret1"));
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        // The phone is typed into the field with id email, which is why the error is read from it.
        LoginActivity login = login("", "secret1");
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.email));
    }

    @Test
    public void aRecoveryThatCannotReachTheServerShowsTheErrorAndHidesItsProgress() {
        // Stopping the backend makes the recovery request fail. The finally block restarts it on
        // the same port, because startBackend runs only once for the whole class.
        backend.stop();
        try {
            click(start(LoginActivity.class), R.id.recover_pwd);
            ((EditText) dialog().findViewById(R.id.mmobilenumber)).setText(newPhone());
            dialog().findViewById(R.id.send_number).performClick();
            // Any toast will do; the point is that no progress dialog stays up after the failure.
            await(() -> toast() != null);
            assertNoProgress();
        } finally {
            backend = StubBackend.start(8090);
        }
    }

    @Test
    public void theRecoveredPasswordLogsIn() throws Exception {
        String[] account = verifiedAccount();
        click(start(LoginActivity.class), R.id.recover_pwd);
        Dialog numberDialog = dialog();
        EditText number = numberDialog.findViewById(R.id.mmobilenumber);
        // "0300" is refused on the field itself before any request, so the error is read at once.
        number.setText("0300");
        numberDialog.findViewById(R.id.send_number).performClick();
        assertEquals("Please enter a valid Phone Number.", number.getError());
        number.setText(account[0]);
        numberDialog.findViewById(R.id.send_number).performClick();
        RecoverPassword recover = awaitFollow(RecoverPassword.class);
        // The recovery screen must receive the account's user id as an extra.
        assertEquals(account[2], recover.getIntent().getStringExtra(Constants.UserID));

        type(recover, R.id.recover_code, backend.lastCode(account[0]));
        type(recover, R.id.recover_password, "1234");
        click(recover, R.id.button_recover);
        // The same invalid-password error as on sign-up refuses "1234". "newsecret" is accepted,
        // and a direct login post with it must then succeed.
        assertEquals(recover.getString(R.string.error_invalid_password), error(recover, R.id.recover_password));
        type(recover, R.id.recover_password, "newsecret");
        click(recover, R.id.button_recover);
        awaitStarted(LoginActivity.class);
        assertTrue(post(Constants.URL_LOGIN, Constants.PhoneNumber, account[0], Constants.Password, "newsecret").getBoolean(Constants.Success));
    }
}
