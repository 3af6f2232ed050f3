/*
 * Drives the app's information screens. Each test starts an activity and, where the screen loads
 * data, asks the backend for the same data through post. It then waits until the screen shows that
 * data and checks what the screen does when used. The about screen must show the first item of the
 * backend's list and lead back to the category screen. The contact screen must turn each detail
 * into a mail, dial or map link, and the rating screen must demand an amount before sending. The
 * map screen must place its marker, and the login screen must report losing and regaining the
 * network.
 */
package pk.callerex.app;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;
import org.junit.Test;

import pk.callerex.app.activities.AboutUs;
import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.ContactUs;
import pk.callerex.app.activities.LoginActivity;
import pk.callerex.app.activities.MapsActivity2;
import pk.callerex.app.activities.RatingActivity;
import pk.callerex.app.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 20 to 22, 24 and 25: about us, contact us, rate us, the map screen, connectivity. */
public class InfoTest extends AppTest {

    @Test
    public void aboutUsShowsTheServersText() throws Exception {
        AboutUs about = start(AboutUs.class);
        String text = post(Constants.About_Us).getJSONObject(Constants.Data).getJSONArray(Constants.Item).getString(0);
        // The screen fills its text from its own request, so the check waits instead of reading
        // once; comparing with the text posted directly ties the screen to the backend's current
        // data.
        await(() -> text(about.getWindow().getDecorView(), R.id.aboutus).equals(text));
        about.onBackPressed();
        assertEquals(CategorySectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void contactUsDialsLinksAndMapsTheDetails() throws Exception {
        ContactUs contact = start(ContactUs.class);
        JSONObject details = post(Constants.Contact_Us).getJSONObject(Constants.Data);
        TextView email = contact.findViewById(R.id.email);
        await(() -> email.getText().toString().equals(details.optString(Constants.Email)));
        // The email is both shown and linked: the first URLSpan over the whole text must carry a
        // mailto: URL built from the same address.
        assertEquals("mailto:" + details.getString(Constants.Email),
                ((Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class)[0].getURL());

        click(contact, R.id.phonenumber);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + details.getString(Constants.Phone), dial.getDataString());
        click(contact, R.id.mobilenumber);
        assertEquals("tel:" + details.getString(Constants.Mobile), nextStarted().getDataString());
        click(contact, R.id.address);
        Uri map = nextStarted().getData();
        // Only scheme, host and path are joined here, so the query can be checked on its own: the
        // address must come back decoded from the q parameter.
        assertEquals("http://maps.google.co.in/maps", map.getScheme() + "://" + map.getHost() + map.getPath());
        assertEquals(details.getString(Constants.Address), map.getQueryParameter("q"));
    }

    @Test
    public void aRatingNeedsAnAmountAndIsSubmitted() throws Exception {
        loggedIn();
        RatingActivity rating = start(RatingActivity.class);
        click(rating, R.id.submit_btn);
        assertEquals("Amount cannot be empty !!!", toast());
        assertEquals("Amount cannot be empty", error(rating, R.id.amount_et));

        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        type(rating, R.id.amount_et, "1500");
        click(rating, R.id.submit_btn);
        String answer = awaitDialogMessage();
        // The feedback number differs from run to run, so only the message's shape is matched;
        // passing the answer as the assertion message shows it on failure.
        assertTrue(answer, answer.matches("Your feedback #\\d+ has been received\\."));
    }

    @Test
    public void theMapScreenMarksItsPlace() {
        MapsActivity2 maps = start(MapsActivity2.class);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        await(() -> map[0] != null);
        MarkerOptions marker = map[0].getMarkers().get(0);
        assertEquals("Marker in Sydney", marker.getTitle());
        assertEquals(-34, marker.getPosition().latitude, 0);
        assertEquals(151, map[0].getCameraPosition().target.longitude, 0);
    }

    @Test
    public void losingTheNetworkShowsTheSnackbarAndGettingItBackToo() {
        LoginActivity login = start(LoginActivity.class);
        network(false);
        // Each message is searched for in the whole window, and the second one is only expected
        // after the network comes back.
        await(() -> shows(login.getWindow().getDecorView(), "No internet connection!"));
        network(true);
        await(() -> shows(login.getWindow().getDecorView(), "Great! Connected to internet."));
    }
}
