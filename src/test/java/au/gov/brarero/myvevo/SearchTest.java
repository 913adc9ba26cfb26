package au.gov.brarero.myvevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import au.gov.brarero.myvevo.controller.EmailActivity;
import au.gov.brarero.myvevo.controller.EnquiryResultsFragmentActivity;
import au.gov.brarero.myvevo.controller.NewEnquiryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SearchTest extends AppTest {

    @Test
    public void foundDetailsOpenTheResults() throws Exception {
        startService();
        NewEnquiryActivity form = createPin();
        fillStudent(form);
        form = submitAndAgree(form);
        EnquiryResultsFragmentActivity results = next(form, EnquiryResultsFragmentActivity.class);
        assertEquals("JANE", text(results, R.id.givenNamesValueTextView));
        assertEquals("CITIZEN", text(results, R.id.familyNameValueTextView));
        assertEquals("TU / 500", text(results, R.id.visaClassValueTextView));
        assertEquals("Limited work rights", text(results, R.id.workEntitlementsValueTextView));
        assertEquals("Limited study rights", text(results, R.id.studyEntitlementsValueTextView));
        assertTrue(form.getEnquiry().isFound());
    }

    @Test
    public void detailsOfNoRecordShowTheMappedAlert() throws Exception {
        startService();
        search(2, 1990, 3, 6, "E123456789", "PA1234567", "UNITED KINGDOM - BRITISH CITIZEN");
        assertEquals("Cannot confirm", dialogTitle());
        WebView message = (WebView) latestDialog().findViewById(R.id.alertWebView);
        assertTrue(shadowOf(message).getLastLoadData().data.contains("VEVO Enquiry Form"));
    }

    @Test
    public void expiredVisaShowsTheNoCurrentVisaAlert() throws Exception {
        startService();
        search(2, 1968, 1, 1, "4445556667778", "LM445566", "NEW ZEALAND");
        assertEquals("You do not have a current Australian visa", dialogTitle());
        assertEquals("Read more", latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void noServiceShowsNoConnection() {
        NewEnquiryActivity form = createPin();
        fillStudent(form);
        submitAndAgree(form);
        assertEquals("No connection", dialogTitle());
    }

    @Test
    public void emailSendsTheResultToTheOutbox() throws Exception {
        startService();
        EnquiryResultsFragmentActivity results = next(search(2, 1975, 11, 20, "1234567890123", "E98765432", "CHINA"),
                EnquiryResultsFragmentActivity.class);
        results.findViewById(R.id.actionbar_right_textview).performClick();
        EmailActivity email = next(results, EmailActivity.class);
        type(email, R.id.yourEmailEditText, "me+visa@example.org");
        type(email, R.id.toEmailEditText, "boss@example.com");
        email.findViewById(R.id.actionbar_right_textview).performClick();
        background.runAll();
        idle();
        assertEquals("Email sent", dialogTitle());
        assertEquals("", text(email, R.id.toEmailEditText));
        File[] sent = outbox.toFile().listFiles();
        assertEquals(1, sent.length);
        String message = new String(Files.readAllBytes(sent[0].toPath()), "UTF-8");
        assertTrue(message.contains("To: boss@example.com"));
        assertTrue(message.contains("From: me+visa@example.org"));
        assertTrue(message.contains("givenName: LI"));

        service.stop();
        service = null;
        type(email, R.id.toEmailEditText, "boss@example.com");
        email.findViewById(R.id.actionbar_right_textview).performClick();
        background.runAll();
        idle();
        assertEquals("The email could not be sent", ShadowToast.getTextOfLatestToast());
    }
}
