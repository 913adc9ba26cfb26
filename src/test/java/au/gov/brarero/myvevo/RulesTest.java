/*
 * Checks rules that need no screen: how a reference number is classed, saving and loading an
 * Enquiry, country lookups, error message matching, and how condition codes fold into work and
 * study rights. The class runs under Robolectric so that SharedPreferences and org.json work off a
 * device. It does not extend AppTest, so no PIN, executor or service is set up.
 */
package au.gov.brarero.myvevo;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import au.gov.brarero.myvevo.controller.FragmentEntitlementDetailsActivityFragmentTab;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.server.CountryServer;
import au.gov.brarero.myvevo.util.ErrorMessageFinder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Classes a bare reference number through Enquiry.getUsing.
     */
    private static String using(String reference) {
        Enquiry enquiry = new Enquiry();
        enquiry.setReferenceNumber(reference);
        return enquiry.getUsing();
    }

    @Test
    public void referenceNumberKind() {
        assertEquals(Enquiry.TRN, using("E123456789"));
        assertEquals(Enquiry.TRN, using("e123456789"));
        assertEquals(Enquiry.VGN, using("E123456789012"));
        assertEquals(Enquiry.VGN, using("12345678901234"));
        assertEquals(Enquiry.UNKNOWN, using("A123456789"));
        assertEquals(Enquiry.UNKNOWN, using(""));
        assertNull(using(null));
    }

    @Test
    public void enquirySavesLoadsAndCompares() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE);
        // With nothing saved, loading gives an Enquiry with null fields rather than null.
        assertNull(Enquiry.getEnquiry(sp).getPassportNumber());
        Enquiry enquiry = new Enquiry();
        enquiry.setReferenceNumber("E123456789");
        enquiry.setDateOfBirth("19900305");
        enquiry.setPassportNumber("PA1234567");
        enquiry.setCountryOfPassport("GBR");
        enquiry.setDocumentType(2);
        enquiry.setFound(true);
        enquiry.setAcceptedTermsAndConditions(true);
        enquiry.setBadgeClicked(true);
        Enquiry.saveEnquiry(sp, enquiry);
        // Saving null after a real enquiry must leave the stored one unchanged.
        Enquiry.saveEnquiry(sp, null);
        Enquiry loaded = Enquiry.getEnquiry(sp);
        assertEquals(enquiry, loaded);
        assertTrue(loaded.isFound() && loaded.isAcceptedTermsAndConditions());
        // The badge flag does not survive a save and load. A country name that was never set loads
        // as an empty string.
        assertFalse(loaded.isBadgeClicked());
        assertEquals("", loaded.getCountryOfPassportName());

        // equals and hashCode ignore the result and the found flag but count the document type.
        Enquiry changed = loaded.clone();
        changed.setResult("{}");
        changed.setFound(false);
        assertEquals(loaded, changed);
        assertEquals(loaded.hashCode(), changed.hashCode());
        changed.setDocumentType(1);
        assertNotEquals(loaded, changed);

        Enquiry.deleteEnquiry(sp);
        // After deleteEnquiry, loading gives empty fields again.
        assertNull(Enquiry.getEnquiry(sp).getDateOfBirth());
    }

    @Test
    public void countryLookups() {
        // zeal finds only NEW ZEALAND while LAND finds nothing, so a match is not any substring.
        // An empty filter returns every name and null returns none. getCountryCode is case
        // sensitive, and getCountryName of null gives an empty string.
        assertArrayEquals(new String[]{"NEW ZEALAND"}, CountryServer.getCountryNames("zeal"));
        assertEquals(0, CountryServer.getCountryNames("LAND").length);
        assertEquals(CountryServer.getCountryNames().length, CountryServer.getCountryNames("").length);
        assertEquals(0, CountryServer.getCountryNames(null).length);
        assertEquals("D", CountryServer.getCountryCode("GERMANY"));
        assertEquals("", CountryServer.getCountryCode("germany"));
        assertEquals("XXX", CountryServer.getCountryCode("UNSPCFED NATIONALITY"));
        assertEquals("CHINA", CountryServer.getCountryName("CHN"));
        assertEquals("", CountryServer.getCountryName(null));
    }

    @Test
    public void errorMessagesMatchByPrefixIgnoringCase() {
        assertEquals("More than one record found", ErrorMessageFinder.getErrorMessage(
                "vevo has found more than one electronic record for you").title);
        assertEquals("Cannot confirm", ErrorMessageFinder.getErrorMessage(
                "Entered details cannot be confirmed, as the Reference number used does not match your current visa.").title);
        assertNull(ErrorMessageFinder.getErrorMessage("Something else"));
        assertNull(ErrorMessageFinder.getErrorMessage("Please confirm"));
    }

    @Test
    public void conditionCodesFoldIntoEntitlements() throws Exception {
        FragmentEntitlementDetailsActivityFragmentTab tab = new FragmentEntitlementDetailsActivityFragmentTab();
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.FULL_RIGHTS, tab.buildWorkTypeValues(new JSONArray("[]")));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.PARTIAL_RIGHTS, tab.buildWorkTypeValues(new JSONArray("[\"8105\",\"8501\"]")));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.NO_RIGHTS, tab.buildWorkTypeValues(new JSONArray("[\"8105\",\"8101\",\"8115\"]")));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.RESTRICTED_RIGHTS, tab.buildWorkTypeValues(new JSONArray("[\"8115\",\"8101\"]")));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.ERROR, tab.buildWorkTypeValues(null));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.NO_RIGHTS, tab.buildStudyTypeValues(new JSONArray("[\"8202\",\"8207\",\"8201\"]")));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.PARTIAL_RIGHTS, tab.buildStudyTypeValues(new JSONArray("[\"8533\"]")));
        assertEquals(FragmentEntitlementDetailsActivityFragmentTab.FULL_RIGHTS, tab.buildStudyTypeValues(new JSONArray("[\"8101\"]")));
    }
}
