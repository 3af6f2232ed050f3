/*
 * Tests the profile screen's edits. profile() logs a user in, saves a location through
 * OrderTest.saveLocation and opens the profile. It checks that the screen shows the name, address
 * and phone, so each test starts from a filled profile. Each edit opens a dialog whose button
 * checks its fields before acting. The name dialog updates the profile, the phone dialog leads to
 * code verification, and the password dialog opens password recovery.
 */
package pk.callerex.app;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import pk.callerex.app.activities.LocationActivity;
import pk.callerex.app.activities.LoginActivity;
import pk.callerex.app.activities.ProfileActivity;
import pk.callerex.app.activities.RecoverPassword;
import pk.callerex.app.activities.VerifyMobileActivity;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

import static org.junit.Assert.assertEquals;

/** Job 19: the profile and its changes. */
public class ProfileTest extends AppTest {

    static ProfileActivity profile() throws Exception {
        String[] account = loggedIn();
        OrderTest.saveLocation();
        ProfileActivity profile = start(ProfileActivity.class);
        // The address is the one saveLocation stored, and account[0] is expected to be the phone
        // number the profile shows.
        assertEquals("Sara Khan", text(profile.getWindow().getDecorView(), R.id.myname));
        assertEquals("12 Canal Road, Gujranwala", text(profile.getWindow().getDecorView(), R.id.mylocaiton));
        assertEquals(account[0], text(profile.getWindow().getDecorView(), R.id.myphonenumber));
        return profile;
    }

    @Test
    public void theNameChangesOnlyWithBothNames() throws Exception {
        ProfileActivity profile = profile();
        click(profile, R.id.editfullname);
        Dialog names = dialog();
        EditText first = names.findViewById(R.id.firstname);
        EditText last = names.findViewById(R.id.lastname);
        // The fields are checked in order: with both empty only the first-name error is expected,
        // and the last name is checked once the first is filled.
        names.findViewById(R.id.setname).performClick();
        assertEquals("Please enter first name.", first.getError());
        first.setText("Ali");
        names.findViewById(R.id.setname).performClick();
        assertEquals("Please enter Last name.", last.getError());
        last.setText("Raza");
        names.findViewById(R.id.setname).performClick();
        awaitToast("Profile Updated");
        assertEquals("Ali Raza", text(profile.getWindow().getDecorView(), R.id.myname));
        // The new last name must also be stored in preferences, not only shown.
        assertEquals("Raza", MySharedPreferences.GetStringValue(Constants.LastName));
    }

    @Test
    public void aNewPhoneIsVerifiedWithACodeSentToIt() throws Exception {
        ProfileActivity profile = profile();
        click(profile, R.id.editphonenumber);
        Dialog number = dialog();
        EditText field = number.findViewById(R.id.mmobilenumber);
        // A four-digit number is refused with an error on the field itself.
        field.setText("0300");
        number.findViewById(R.id.send_number).performClick();
        assertEquals("Please enter valid mobile number.", field.getError());
        String phone = newPhone();
        field.setText(phone);
        number.findViewById(R.id.send_number).performClick();
        VerifyMobileActivity verify = awaitFollow(VerifyMobileActivity.class);
        assertEquals(phone, verify.getIntent().getStringExtra("summary"));

        // The code comes from the test backend's record for this phone. Verifying must lead to
        // login, and the backend must then approve the number with password secret1, answering
        // code 1.
        type(verify, R.id.verifymobile_code_value, backend.lastCode(phone));
        click(verify, R.id.btn_verifyNumber_Verify);
        awaitStarted(LoginActivity.class);
        assertEquals(1, post(Constants.URL_IsUserApproved, Constants.PhoneNumber, phone, Constants.Password, "secret1").getInt(Constants.Code));
    }

    @Test
    public void thePasswordAndTheLocationOpenTheirScreens() throws Exception {
        ProfileActivity profile = profile();
        click(profile, R.id.editpassword);
        Dialog number = dialog();
        ((EditText) number.findViewById(R.id.mmobilenumber)).setText(MySharedPreferences.GetStringValue(Constants.PhoneNumber));
        number.findViewById(R.id.send_number).performClick();
        Intent recover = awaitStarted(RecoverPassword.class);
        assertEquals(MySharedPreferences.GetStringValue(Constants.UserID), recover.getStringExtra(Constants.UserID));

        click(profile, R.id.editlocation);
        Intent location = nextStarted();
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        // The profile opens the location screen with type "3", where checkout uses "2".
        assertEquals("3", location.getStringExtra("type"));
        leave(profile);
    }
}
