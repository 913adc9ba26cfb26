/*
 * Drives the enquiry form through the AppTest helpers, and each test starts from createPin so the
 * form opens after a fresh PIN. The tests check which rows each document type shows, the toast
 * each failed check raises, and that such a submit starts no screen. They also cover the help
 * dialog, refilling from a stored enquiry, the country picker round trip, and that the terms
 * screen comes before any search. Toasts are reset before they are read, so a toast left from an
 * earlier step cannot pass an assertion.
 */
package au.gov.brarero.myvevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.controller.CountryOfPassportActivity;
import au.gov.brarero.myvevo.controller.HomeActivity;
import au.gov.brarero.myvevo.controller.NewEnquiryActivity;
import au.gov.brarero.myvevo.controller.TermsAndConditionsActivity;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.model.PIN;
import au.gov.brarero.myvevo.server.CountryServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FormTest extends AppTest {

    /**
     * Submits a form that is expected to fail a check. Clearing toasts first makes the returned
     * text the one this submit raised. Requiring that no screen starts keeps the user on the form.
     */
    private static String toastAfterSubmit(NewEnquiryActivity form) {
        ShadowToast.reset();
        submit(form);
        assertNull("no screen may open", shadowOf(form).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * With no type chosen, the date and number rows stay hidden. Position 1 shows the date and
     * reference rows under the ImmiCard heading with no country row. Position 2 switches to the
     * document heading and adds the country and number rows.
     */
    @Test
    public void documentTypeShowsItsRows() {
        NewEnquiryActivity form = createPin();
        View root = form.getWindow().getDecorView();
        assertFalse(shown(root, R.id.dobDatePicker));
        assertFalse(shown(root, R.id.passportNumberEditText));
        ((Spinner) form.findViewById(R.id.documentTypeSpinner)).setSelection(1);
        idle();
        assertTrue(shown(root, R.id.dobDatePicker) && shown(root, R.id.referenceNumberLayout));
        assertEquals("ImmiCard details", text(form, R.id.passportTextView));
        assertFalse(shown(root, R.id.passportCountryName));
        ((Spinner) form.findViewById(R.id.documentTypeSpinner)).setSelection(2);
        idle();
        assertEquals("Document details", text(form, R.id.passportTextView));
        assertTrue(shown(root, R.id.passportCountryName) && shown(root, R.id.passportNumberEditText));
    }

    /**
     * Each fill leaves exactly one field wrong while the earlier checks pass, so the toast names
     * that field. The order of the steps follows the order the form is expected to check in.
     */
    @Test
    public void eachCheckGivesItsToast() {
        NewEnquiryActivity form = createPin();
        ShadowToast.reset();
        // The first check is reached through the menu's submit item, and the later ones through
        // the action bar text that submit clicks.
        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals("Please choose a document type", ShadowToast.getTextOfLatestToast());
        fill(form, 2, 1990, 3, 5, "E12", "PA1", null);
        assertEquals("The reference number is not a valid TRN or visa grant number", toastAfterSubmit(form));
        fill(form, 2, 1990, 3, 5, "E123456789", "", null);
        assertEquals("Please enter your document number", toastAfterSubmit(form));
        // The 13 digit reference is accepted, so the form moves on to the document country, which
        // is still empty because fill skips a null country.
        fill(form, 2, 1990, 3, 5, "1234567890123", "PA1", null);
        assertEquals("Please choose the country of your document", toastAfterSubmit(form));
        fill(form, 1, 1990, 3, 5, "1234567890123", "", null);
        assertEquals("Please enter your ImmiCard number", toastAfterSubmit(form));
        fill(form, 1, 1990, 3, 5, "1234567890123", "XYZ123", null);
        assertEquals("Please enter a valid ImmiCard number", toastAfterSubmit(form));
        // The two letters EI on their own are expected to count as a missing ImmiCard number, not
        // an invalid one.
        fill(form, 1, 1990, 3, 5, "1234567890123", "EI", null);
        assertEquals("Please enter your ImmiCard number", toastAfterSubmit(form));
        // This submit passes. The 14 digit reference is kept as its first 13 digits, and an
        // ImmiCard enquiry with no country chosen gets the code XXX.
        fill(form, 1, 1990, 3, 5, "12345678901234", "ams123", null);
        submit(form);
        assertEquals("1234567890123", form.getEnquiry().getReferenceNumber());
        assertEquals("XXX", form.getEnquiry().getCountryOfPassport());
        next(form, TermsAndConditionsActivity.class);
    }

    @Test
    public void helpExplainsTheReferenceNumber() {
        NewEnquiryActivity form = createPin();
        ((ViewGroup) form.findViewById(R.id.referenceNumberLayout)).getChildAt(1).performClick();
        assertEquals("Reference number", dialogTitle());
    }

    @Test
    public void storedEnquiryFillsTheFormAndBackGoesHome() {
        // Writing a PIN and an enquiry into the application's preferences before start makes
        // HomeActivity ask for the existing PIN, so the form opens already filled.
        MyVEVOApplication app = (MyVEVOApplication) RuntimeEnvironment.getApplication();
        PIN pin = new PIN();
        pin.setPin("1234");
        PIN.savePin(app.getSharedPreferences(), pin);
        Enquiry enquiry = new Enquiry();
        enquiry.setDocumentType(2);
        enquiry.setDateOfBirth("19751120");
        enquiry.setReferenceNumber("1234567890123");
        enquiry.setPassportNumber("E98765432");
        enquiry.setCountryOfPassportName("CHINA");
        Enquiry.saveEnquiry(app.getSharedPreferences(), enquiry);
        HomeActivity home = startApp();
        type(home, R.id.pinEditText, "1234");
        NewEnquiryActivity form = next(home, NewEnquiryActivity.class);
        assertEquals(2, ((Spinner) form.findViewById(R.id.documentTypeSpinner)).getSelectedItemPosition());
        DatePicker dob = (DatePicker) form.findViewById(R.id.dobDatePicker);
        assertEquals(1975, dob.getYear());
        // DatePicker months count from 0, so the stored 19751120 shows as year 1975, month 10, day
        // 20.
        assertEquals(10, dob.getMonth());
        assertEquals(20, dob.getDayOfMonth());
        assertEquals("1234567890123", text(form, R.id.referenceNumberEditText));
        assertEquals("E98765432", text(form, R.id.passportNumberEditText));
        assertEquals("CHINA", text(form, R.id.passportCountryNameTextView));
        // Back from the form goes to HomeActivity rather than simply closing.
        form.onBackPressed();
        next(form, HomeActivity.class);
    }

    @Test
    public void countryPickerFiltersAndReturnsTheChoice() throws Exception {
        NewEnquiryActivity form = createPin();
        fill(form, 2, 1990, 3, 5, "E123456789", "PA1234567", null);
        form.findViewById(R.id.passportCountryName).performClick();
        CountryOfPassportActivity picker = next(form, CountryOfPassportActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.countryOfPassportList);
        // Before any query, the list holds every country name.
        assertEquals(CountryServer.getCountryNames().length, list.getAdapter().getCount());
        ((SearchView) picker.findViewById(R.id.search_view)).setQuery("zeal", false);
        // The filtered list arrives asynchronously. The loop sleeps and drains the main looper
        // until one row is left, giving up after 100 rounds of 20 ms, about two seconds. If the
        // filter never settles, the next assertion fails.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("NEW ZEALAND", list.getAdapter().getItem(0));
        // Picking row 0 starts a new form that keeps the reference and document number typed
        // before and adds the chosen country.
        list.performItemClick(null, 0, 0);
        NewEnquiryActivity back = next(picker, NewEnquiryActivity.class);
        assertEquals("NEW ZEALAND", text(back, R.id.passportCountryNameTextView));
        assertEquals("E123456789", text(back, R.id.referenceNumberEditText));
        assertEquals("PA1234567", text(back, R.id.passportNumberEditText));

        // Leaving the picker with back keeps the country chosen earlier instead of clearing it.
        back.findViewById(R.id.passportCountryName).performClick();
        picker = next(back, CountryOfPassportActivity.class);
        picker.onBackPressed();
        assertEquals("NEW ZEALAND", text(next(picker, NewEnquiryActivity.class), R.id.passportCountryNameTextView));
    }

    @Test
    public void termsComeFirstAndOnlyAgreeingSearches() {
        NewEnquiryActivity form = createPin();
        fillStudent(form);
        submit(form);
        TermsAndConditionsActivity terms = next(form, TermsAndConditionsActivity.class);
        WebView page = (WebView) terms.findViewById(R.id.termAndConditionsWebView);
        // The terms page is loaded as data with a base URL, so its text is read from the shadow's
        // last such load.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("About these Terms"));
        terms.findViewById(R.id.disagreeButton).performClick();
        form = next(terms, NewEnquiryActivity.class);
        assertFalse(form.getEnquiry().isAcceptedTermsAndConditions());
        submit(form);
        terms = next(form, TermsAndConditionsActivity.class);
        terms.findViewById(R.id.agreeButton).performClick();
        next(terms, NewEnquiryActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
