package au.gov.brarero.myvevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import au.gov.brarero.myvevo.controller.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void home() {
        HomeActivity a = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Create a 4 digit PIN", ((TextView) a.findViewById(R.id.createPinTitleTextView)).getText().toString());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
    }
    @Test public void form() { Robolectric.setupActivity(NewEnquiryActivity.class); shadowOf(Looper.getMainLooper()).idle(); }
    @Test public void country() { Robolectric.setupActivity(CountryOfPassportActivity.class); }
    @Test public void terms() { Robolectric.setupActivity(TermsAndConditionsActivity.class); }
    @Test public void results() { Robolectric.setupActivity(EnquiryResultsFragmentActivity.class); shadowOf(Looper.getMainLooper()).idle(); }
    @Test public void email() { Robolectric.setupActivity(EmailActivity.class); }
}
