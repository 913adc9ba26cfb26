package au.gov.brarero.myvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.controller.HomeActivity;
import au.gov.brarero.myvevo.controller.NewEnquiryActivity;
import au.gov.brarero.myvevo.controller.TermsAndConditionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import vevostub.VevoStubService;

/**
 * Runs the app from its start, HomeActivity under the manifest's application, and walks it screen
 * by screen as a user would. Each new screen is built from the intent the last one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final PausedExecutorService background = new PausedExecutorService();
    protected VevoStubService service;
    protected Path outbox;

    @Before
    public void freshProcess() {
        // A new process starts with these values; the sandbox keeps statics between tests.
        MyVEVOApplication.attemptsRemaining = 3;
        MyVEVOApplication.isShowWelcome = true;
        MyVEVOApplication.isReadCondition = false;
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
        background.shutdownNow();
    }

    protected void startService() throws Exception {
        outbox = Files.createTempDirectory("outbox");
        service = new VevoStubService(18443, Paths.get(System.getProperty("stub.keystore")),
                System.getProperty("stub.keystore.password").toCharArray(),
                Paths.get("stubs/service/visa-records.txt"), outbox);
        service.start();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static HomeActivity startApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** The screen that the given one started, built and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String dialogTitle() {
        return shadowOf(latestDialog()).getTitle().toString();
    }

    protected static void clickOk() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** First start: the welcome, then a new PIN twice; the form opens. */
    protected static NewEnquiryActivity createPin() {
        HomeActivity home = startApp();
        clickOk();
        type(home, R.id.pinEditText, "1234");
        type(home, R.id.pinEditText, "1234");
        return next(home, NewEnquiryActivity.class);
    }

    /** Fills the form: document type, date of birth, reference, document number and country. */
    protected static void fill(NewEnquiryActivity form, int type, int year, int month, int day,
                               String reference, String document, String country) {
        ((Spinner) form.findViewById(R.id.documentTypeSpinner)).setSelection(type);
        idle();
        ((DatePicker) form.findViewById(R.id.dobDatePicker)).updateDate(year, month - 1, day);
        type(form, R.id.referenceNumberEditText, reference);
        type(form, R.id.passportNumberEditText, document);
        if (country != null) {
            ((TextView) form.findViewById(R.id.passportCountryNameTextView)).setText(country);
        }
    }

    protected static void submit(Activity form) {
        form.findViewById(R.id.actionbar_right_textview).performClick();
        idle();
    }

    /** Submits new details: the terms open, are agreed to, and the form comes back and submits. */
    protected NewEnquiryActivity submitAndAgree(NewEnquiryActivity form) {
        submit(form);
        TermsAndConditionsActivity terms = next(form, TermsAndConditionsActivity.class);
        terms.findViewById(R.id.agreeButton).performClick();
        NewEnquiryActivity again = next(terms, NewEnquiryActivity.class);
        background.runAll();
        idle();
        return again;
    }

    /** Creates a PIN, fills the form with these details, agrees to the terms and searches. */
    protected NewEnquiryActivity search(int type, int year, int month, int day,
                                        String reference, String document, String country) {
        NewEnquiryActivity form = createPin();
        fill(form, type, year, month, day, reference, document, country);
        return submitAndAgree(form);
    }

    /** The student found by TRN, with work and study conditions. */
    protected static void fillStudent(NewEnquiryActivity form) {
        fill(form, 2, 1990, 3, 5, "E123456789", "PA1234567", "UNITED KINGDOM - BRITISH CITIZEN");
    }
}
