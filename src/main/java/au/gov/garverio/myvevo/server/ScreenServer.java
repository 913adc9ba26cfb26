/*
 * Moves the user between the app's screens. Each show method starts its target activity with an
 * explicit intent and then finishes the caller, so Back does not return to it. Except showHome,
 * each method also picks a slide animation from fadeInLeft. True slides the new screen in from the
 * left and the old one out to the right; false does the reverse. Only showCreateNewEnquiry passes
 * data, a boolean extra. Callers reach all of this through the single shared instance.
 */
package au.gov.garverio.myvevo.server;

import android.app.Activity;
import android.content.Intent;

import au.gov.garverio.myvevo.R;
import au.gov.garverio.myvevo.controller.CountryOfPassportActivity;
import au.gov.garverio.myvevo.controller.EmailActivity;
import au.gov.garverio.myvevo.controller.EnquiryResultsFragmentActivity;
import au.gov.garverio.myvevo.controller.HomeActivity;
import au.gov.garverio.myvevo.controller.NewEnquiryActivity;
import au.gov.garverio.myvevo.controller.TermsAndConditionsActivity;

/**
 * Serve screen given a activity.
 */
public class ScreenServer {
	/**
	 * Created eagerly at class load; the instance has no fields of its own.
	 */
	private static ScreenServer ourInstance = new ScreenServer();

	public static final String RESULT = "RESULT";

	private ScreenServer() {
	}

	public static ScreenServer getInstance() {
		return ourInstance;
	}

	/**
	 * Uses the platform's default transition, since no animation override is applied here.
	 */
	public void showHome(Activity callingActivity) {
		Intent intent = new Intent(callingActivity, HomeActivity.class);
		callingActivity.startActivity(intent);
		callingActivity.finish();
	}

	/**
	 * autoSubmit travels as the boolean extra "isAutoSubmit" for NewEnquiryActivity to read on
	 * startup.
	 */
	public void showCreateNewEnquiry(Activity callingActivity, final boolean autoSubmit, final boolean fadeInLeft) {
		Intent intent = new Intent(callingActivity, NewEnquiryActivity.class);
		intent.putExtra("isAutoSubmit", autoSubmit);
		callingActivity.startActivity(intent);
		// overridePendingTransition is called straight after startActivity so that it applies to
		// this launch rather than a later one.
		if (fadeInLeft) {
			callingActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			callingActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		// Finishing after the start and the animation choice removes the caller while the new
		// screen slides in.
		callingActivity.finish();
	}

	/**
	 * Same pattern as showCreateNewEnquiry, without extras.
	 */
	public void showGetCountryOfPassport(Activity callingActivity, final boolean fadeInLeft) {
		Intent intent = new Intent(callingActivity, CountryOfPassportActivity.class);
		callingActivity.startActivity(intent);
		if (fadeInLeft) {
			callingActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			callingActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		callingActivity.finish();
	}

	public void showTermsAndConditions(Activity callingActivity, final boolean fadeInLeft) {
		Intent intent = new Intent(callingActivity, TermsAndConditionsActivity.class);
		callingActivity.startActivity(intent);
		if (fadeInLeft) {
			callingActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			callingActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		callingActivity.finish();
	}

	/**
	 * The results screen gets no extras from here, so any enquiry data it shows must reach it
	 * another way.
	 */
	public void showEnquiryResults(Activity callingActivity, final boolean fadeInLeft) {
		Intent intent = new Intent(callingActivity, EnquiryResultsFragmentActivity.class);
		callingActivity.startActivity(intent);
		if (fadeInLeft) {
			callingActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			callingActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		callingActivity.finish();
	}

	/**
	 * Opens the email screen with the same slide-and-finish sequence as the other screens.
	 */
	public void showEmail(Activity callingActivity, final boolean fadeInLeft) {
		Intent intent = new Intent(callingActivity, EmailActivity.class);
		callingActivity.startActivity(intent);
		if (fadeInLeft) {
			callingActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			callingActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		callingActivity.finish();
	}
}
