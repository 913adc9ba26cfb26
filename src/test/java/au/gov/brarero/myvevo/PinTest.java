/*
 * Checks the PIN screen of HomeActivity: the first start with its welcome, creating and confirming
 * a PIN, entering a stored PIN, the wipe after a mismatch or three wrong tries, and the rooted
 * device warning. Tests that need an existing user save a PIN and an enquiry before startApp.
 * Deleting only the PIN then makes the start ask for a new PIN while the enquiry stays. The found
 * flag of that enquiry decides what a correct PIN starts.
 */
package au.gov.brarero.myvevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.controller.EnquiryResultsFragmentActivity;
import au.gov.brarero.myvevo.controller.HomeActivity;
import au.gov.brarero.myvevo.controller.NewEnquiryActivity;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.model.PIN;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class PinTest extends AppTest {

    private static MyVEVOApplication app() {
        return (MyVEVOApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Saves PIN 1234 and an enquiry holding only a passport number and the found flag. The
     * passport number is the key later checked to tell whether the enquiry was wiped.
     */
    private static void storePinAndEnquiry(boolean found) {
        PIN pin = new PIN();
        pin.setPin("1234");
        PIN.savePin(app().getSharedPreferences(), pin);
        Enquiry enquiry = new Enquiry();
        enquiry.setPassportNumber("PA1234567");
        enquiry.setFound(found);
        Enquiry.saveEnquiry(app().getSharedPreferences(), enquiry);
    }

    /** PIN and enquiry are wiped; the dialog stays up until its Ok, which starts PIN creation. */
    private static void wipedThenOkStartsPinCreation(HomeActivity home) {
        assertEquals("Incorrect PIN", dialogTitle());
        assertNull(PIN.getPin(app().getSharedPreferences()));
        assertFalse(app().getSharedPreferences().contains(Enquiry.PASSPORTNUMBER));
        // Back must leave the Incorrect PIN dialog showing, so its Ok is the only way on.
        latestDialog().onBackPressed();
        assertTrue(latestDialog().isShowing());
        clickOk();
        assertEquals("Create a 4 digit PIN", text(home, R.id.createPinTitleTextView));
    }

    @Test
    public void firstStartAsksForANewPinWithTheWelcome() {
        // freshProcess set isShowWelcome, so the Welcome dialog shows over the create PIN title.
        HomeActivity home = startApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyVEVOApplication);
        assertEquals("Create a 4 digit PIN", text(home, R.id.createPinTitleTextView));
        assertTrue(latestDialog().isShowing());
        assertEquals("Welcome", dialogTitle());
    }

    @Test
    public void matchingPinsOpenTheFormAndStoreThePin() {
        createPin();
        assertEquals("1234", PIN.getPin(app().getSharedPreferences()).getPin());
    }

    @Test
    public void mismatchedConfirmationWipesAndStartsAgain() {
        storePinAndEnquiry(false);
        // Deleting only the PIN leaves the enquiry in place, so the wipe after the mismatch is
        // what removes it.
        PIN.deletePin(app().getSharedPreferences());
        HomeActivity home = startApp();
        // Dismisses the welcome that a fresh start shows.
        clickOk();
        type(home, R.id.pinEditText, "1234");
        assertEquals("Confirm your PIN", text(home, R.id.createPinTitleTextView));
        type(home, R.id.pinEditText, "4321");
        wipedThenOkStartsPinCreation(home);
        // After the wipe, a matching pair creates the PIN anew and opens the form.
        type(home, R.id.pinEditText, "5678");
        type(home, R.id.pinEditText, "5678");
        next(home, NewEnquiryActivity.class);
    }

    @Test
    public void confirmingWithAFoundEnquiryShowsTheResults() {
        storePinAndEnquiry(true);
        PIN.deletePin(app().getSharedPreferences());
        HomeActivity home = startApp();
        clickOk();
        type(home, R.id.pinEditText, "1234");
        type(home, R.id.pinEditText, "1234");
        // Only the class name of the started intent is compared. The results screen is never
        // built, so no stub service is needed.
        assertEquals(EnquiryResultsFragmentActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightPinOpensTheForm() {
        storePinAndEnquiry(false);
        HomeActivity home = startApp();
        assertEquals("Enter your PIN", text(home, R.id.createPinTitleTextView));
        type(home, R.id.pinEditText, "1234");
        NewEnquiryActivity form = next(home, NewEnquiryActivity.class);
        // The default passed is true, so this passes only when the intent carries isAutoSubmit set
        // to false.
        assertFalse(form.getIntent().getBooleanExtra("isAutoSubmit", true));
    }

    @Test
    public void rightPinResubmitsAFoundEnquiry() {
        storePinAndEnquiry(true);
        HomeActivity home = startApp();
        type(home, R.id.pinEditText, "1234");
        // With false as the default, this passes only when a found enquiry is sent on with
        // isAutoSubmit true.
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("isAutoSubmit", false));
    }

    @Test
    public void threeWrongPinsWipeEverythingAndStartPinCreation() {
        storePinAndEnquiry(true);
        HomeActivity home = startApp();
        type(home, R.id.pinEditText, "0000");
        assertTrue(shown(home.getWindow().getDecorView(), R.id.attemptsRemainingTextView));
        assertEquals("Incorrect PIN. Two attempts remaining", text(home, R.id.attemptsRemainingTextView));
        type(home, R.id.pinEditText, "0001");
        assertEquals("Incorrect PIN. One attempt remaining", text(home, R.id.attemptsRemainingTextView));
        type(home, R.id.pinEditText, "0002");
        wipedThenOkStartsPinCreation(home);
        assertEquals(View.GONE, home.findViewById(R.id.attemptsRemainingTextView).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rootedDeviceShowsTheWarning() throws Exception {
        // Points the system property rootshell.paths at a temporary directory holding an empty su
        // file. The Warning is expected as the first dialog shown, ahead of the welcome. The
        // property is cleared in finally so later tests in the same JVM do not see it.
        File bin = Files.createTempDirectory("xbin").toFile();
        assertTrue(new File(bin, "su").createNewFile());
        System.setProperty("rootshell.paths", bin.getPath());
        try {
            startApp();
            AlertDialog first = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
            assertEquals("Warning", shadowOf(first).getTitle().toString());
        } finally {
            System.clearProperty("rootshell.paths");
        }
    }
}
