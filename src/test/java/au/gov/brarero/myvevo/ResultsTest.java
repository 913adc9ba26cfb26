/*
 * Runs full searches against the local stub service and checks the results screen that follows.
 * The results helper starts the stub, creates a PIN, fills the form, agrees to the terms, runs the
 * queued background work and builds the screen that was started. Student and visitor fix two sets
 * of details that the stub's record file is expected to match. The tests cover the fields each
 * visa shows, the conditions badge, the email checks, the lock on screen off and the crash
 * handler.
 */
package au.gov.brarero.myvevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import au.gov.brarero.myvevo.controller.EmailActivity;
import au.gov.brarero.myvevo.controller.EnquiryResultsFragmentActivity;
import au.gov.brarero.myvevo.controller.HomeActivity;
import au.gov.brarero.myvevo.controller.NewEnquiryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ResultsTest extends AppTest {

    private EnquiryResultsFragmentActivity results(int type, int year, int month, int day,
                                                   String reference, String document, String country) throws Exception {
        // The stub must be listening before search, because submitAndAgree runs the background
        // work and then expects the results screen to have been started.
        startService();
        return next(search(type, year, month, day, reference, document, country), EnquiryResultsFragmentActivity.class);
    }

    private EnquiryResultsFragmentActivity student() throws Exception {
        return results(2, 1990, 3, 5, "E123456789", "PA1234567", "UNITED KINGDOM - BRITISH CITIZEN");
    }

    private EnquiryResultsFragmentActivity visitor() throws Exception {
        return results(2, 1975, 11, 20, "1234567890123", "E98765432", "CHINA");
    }

    /**
     * BadgeView wraps each badged view in a frame, adding the view first and the badge second. So
     * child 1 of the tab at index 1 is the badge.
     */
    private static View badge(EnquiryResultsFragmentActivity results) {
        FragmentTabHost host = (FragmentTabHost) results.findViewById(android.R.id.tabhost);
        return ((ViewGroup) host.getTabWidget().getChildTabViewAt(1)).getChildAt(1);
    }

    /**
     * Opens the conditions tab and returns the HTML most recently loaded into its WebView.
     */
    private static String conditionsPage(EnquiryResultsFragmentActivity results) {
        FragmentTabHost host = (FragmentTabHost) results.findViewById(android.R.id.tabhost);
        // The conditions tab stands in the frame that also holds its badge.
        ((ViewGroup) host.getTabWidget().getChildTabViewAt(1)).getChildAt(0).performClick();
        idle();
        WebView page = (WebView) results.findViewById(R.id.workEntitlementsWebView);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void studentShowsStreamConditionsAndBadgeUntilRead() throws Exception {
        EnquiryResultsFragmentActivity results = student();
        View root = results.getWindow().getDecorView();
        assertEquals("Education sector", text(results, R.id.visaStreamEducationSectorTextView));
        assertEquals("Higher Education Sector", text(results, R.id.visaStreamEducationSectorValueTextView));
        assertFalse(shown(root, R.id.countryOfPassportValueTextView));
        assertFalse(shown(root, R.id.enterBeforeDateTextValue) || shown(root, R.id.enterBeforeDateTextValueSeparator));
        assertEquals("31 Mar 2030", text(results, R.id.notArriveAfterValueTextView));
        assertEquals("Entitlements", text(results, R.id.entitlementsHeader));
        assertEquals("Document number", text(results, R.id.passportTextView));
        assertEquals("All workers in Australia have workplace rights.", text(results, R.id.workplaceRightsEntitlementsValueTextView));
        assertEquals(View.VISIBLE, badge(results).getVisibility());
        assertEquals("2", ((android.widget.TextView) badge(results)).getText().toString());
        assertTrue(conditionsPage(results).contains("Work limitation"));
        assertEquals(View.GONE, badge(results).getVisibility());
    }

    @Test
    public void visitorShowsCountryAndStreamAndNoConditions() throws Exception {
        EnquiryResultsFragmentActivity results = visitor();
        View root = results.getWindow().getDecorView();
        assertEquals("CHINA", text(results, R.id.countryOfPassportValueTextView));
        assertEquals("Visa stream", text(results, R.id.visaStreamEducationSectorTextView));
        assertEquals("Tourist", text(results, R.id.visaStreamEducationSectorValueTextView));
        assertFalse(shown(root, R.id.visaTypeTextView) || shown(root, R.id.visaTypeValueTextView));
        assertEquals("No limitations on work rights", text(results, R.id.workEntitlementsValueTextView));
        assertEquals("No limitations on study", text(results, R.id.studyEntitlementsValueTextView));
        assertEquals(View.GONE, badge(results).getVisibility());
        assertTrue(conditionsPage(results).contains("There are no conditions on this visa."));
    }

    @Test
    public void ceasedImmiCardVisa() throws Exception {
        // An ImmiCard search passes a null country, so fill leaves the country field as it was.
        EnquiryResultsFragmentActivity results = results(1, 1982, 7, 14, "9876543210987", "EIS123456", null);
        assertEquals("Entitlements (visa temporarily ceased)", text(results, R.id.entitlementsHeader));
        assertEquals("ImmiCard number", text(results, R.id.passportTextView));
        assertEquals("No work rights", text(results, R.id.workEntitlementsValueTextView));
        assertEquals("Limited study rights", text(results, R.id.studyEntitlementsValueTextView));
        // This temporarily ceased record hides the arrival and entries rows.
        assertFalse(shown(results.getWindow().getDecorView(), R.id.notArriveAfterTextView));
        assertFalse(shown(results.getWindow().getDecorView(), R.id.entriesValueTextView));
    }

    @Test
    public void emailOpensFromTheResultsAndBackReturns() throws Exception {
        EnquiryResultsFragmentActivity results = visitor();
        results.findViewById(R.id.actionbar_right_textview).performClick();
        EmailActivity email = next(results, EmailActivity.class);
        // Each row gives your address, the recipient's address and the expected toast. The rows
        // run from the first field to the second, so each failure is the first one met.
        String[][] checks = {
                {"", "", "Please enter your email address"},
                {"me@example.org", "", "Please enter the recipient's email address"},
                {"me@", "you@example.com", "Your email address is not valid"},
                {"me@example.org", "you example.com", "The recipient's email address is not valid"},
        };
        for (String[] check : checks) {
            type(email, R.id.yourEmailEditText, check[0]);
            type(email, R.id.toEmailEditText, check[1]);
            shadowOf(email).clickMenuItem(R.id.action_send);
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
            // A send that fails its checks must queue no background work.
            assertFalse(background.hasQueuedTasks());
        }
        // Back from email builds the results again, and back from the results goes to the form.
        email.onBackPressed();
        results = next(email, EnquiryResultsFragmentActivity.class);
        results.onBackPressed();
        next(results, NewEnquiryActivity.class);
    }

    @Test
    public void screenOffLocksTheFormAndTheResults() throws Exception {
        EnquiryResultsFragmentActivity results = visitor();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(results.isFinishing());
        HomeActivity home = next(results, HomeActivity.class);
        assertEquals("Enter your PIN", text(home, R.id.createPinTitleTextView));
        type(home, R.id.pinEditText, "1234");
        NewEnquiryActivity form = next(home, NewEnquiryActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(form.isFinishing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(form.isFinishing());
        next(form, HomeActivity.class);
    }

    @Test
    public void crashFinishesEveryScreenAndEndsTheProcess() {
        NewEnquiryActivity form = createPin();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        assertTrue(form.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
