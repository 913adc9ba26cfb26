/*
 * Moves the app between its screens: each show method starts the target activity and then finishes
 * the calling one, which takes the caller off the back stack. Every method except showHome also
 * picks a slide animation from isBack, where a back move slides in from the left and a forward
 * move slides in from the right. The singleton holds no state, so any activity can call these
 * methods on the shared instance.
 */
package au.gov.brarero.myvevo.server;

import android.app.Activity;
import android.content.Intent;

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.controller.CountryOfPassportActivity;
import au.gov.brarero.myvevo.controller.EmailActivity;
import au.gov.brarero.myvevo.controller.EnquiryResultsFragmentActivity;
import au.gov.brarero.myvevo.controller.HomeActivity;
import au.gov.brarero.myvevo.controller.NewEnquiryActivity;
import au.gov.brarero.myvevo.controller.TermsAndConditionsActivity;

public class ScreenServer {

    // Initialising Singleton
    private static ScreenServer ourInstance = new ScreenServer();
    public static final String DOC_TYPE = "DOCUMENT_TYPE";
    public static final String RESULT = "RESULT";
    public static final String PASSPORT_COUNTRY = "PASSPORT_COUNTRY";
    // end of singleton initialisation
    public static ScreenServer getInstance() {
        return ourInstance;
    }

    private ScreenServer() {
        // empty
    }

    public void showHome(Activity activity) {
        // No transition override here, so the platform's default animation applies.
        activity.startActivity(new Intent(activity, HomeActivity.class));
        // Finishing after starting the next screen leaves only the new screen on the back stack,
        // so the system back button does not reopen this one.
        activity.finish();
    }

    public void showCreateNewEnquiry(Activity activity, boolean doSubmit, boolean isBack) {
        Intent intent = new Intent(activity, NewEnquiryActivity.class);
        // Hands the doSubmit flag to the new screen under the extra key "isAutoSubmit", where the
        // receiving screen reads it by that key.
        intent.putExtra("isAutoSubmit", doSubmit);
        activity.startActivity(intent);
        if (isBack) {
            // overridePendingTransition is called right after startActivity so the platform
            // applies it to this transition; in_from_left with out_to_right shows a backward move.
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        activity.finish();
    }

    public void showGetCountryOfPassport(Activity activity, boolean isBack) {
        // Same start, animate, finish order as showCreateNewEnquiry, but with no extra.
        activity.startActivity(new Intent(activity, CountryOfPassportActivity.class));
        // Do back/forward
        if (isBack) {
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        activity.finish();
    }

    public void showTermsAndConditions(Activity activity, boolean isBack) {
        // Same pattern, targeting the terms and conditions screen.
        activity.startActivity(new Intent(activity, TermsAndConditionsActivity.class));
        if (isBack) {
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        activity.finish();
    }

    public void showEnquiryResults(Activity activity, boolean isBack) {
        // Same pattern, targeting the enquiry results screen.
        activity.startActivity(new Intent(activity, EnquiryResultsFragmentActivity.class));
        if (isBack) {
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        activity.finish();
    }

    public void showEmail(Activity activity, boolean isBack) {
        // Same pattern, targeting the email screen; finishing last keeps the transition tied to
        // this start.
        activity.startActivity(new Intent(activity, EmailActivity.class));
        if (isBack) {
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        activity.finish();
    }
}
