/*
 * Shows the stored enquiry's result on a full-screen, two-tab screen, giving each tab fragment the
 * same raw response string under the "RESULT" key. onCreate builds the header, the tabs and a
 * count badge on the second tab, then registers a screen-off receiver that onDestroy unregisters.
 * Each call to getEnquiry rereads the enquiry from the application's shared preferences, and the
 * badge state and response come from there. Back, from the key or the header button, opens the
 * new-enquiry screen.
 */
package au.gov.garverio.myvevo.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import au.gov.garverio.myvevo.R;
import au.gov.garverio.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.customui.BadgeView;
import au.gov.garverio.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.receiver.MyReceiver;
import au.gov.garverio.myvevo.server.ScreenServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnquiryResultsFragmentActivity extends FragmentActivity {
	private FragmentTabHost mTabHost;

	private TextView titleTextView;
	private TextView backTitleTextView;
	private TextView rightTextView;
	private Button backButton;
	
	private MyVEVOApplication myVEVOApplication;
	
	private BadgeView badge;
    MyReceiver mReceiver;
    IntentFilter filter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// this code of line is able to hide the status bar in the header section
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.bottom_tabs);

		// Runs after setContentView because it looks up header views in the inflated layout.
		initHeader();
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		Enquiry enquiry = getEnquiry();
		
		Bundle bundle = new Bundle();
		bundle.putString("RESULT", enquiry.getResult());
		mTabHost.addTab(
				mTabHost.newTabSpec(getString(R.string.tab1_title)).setIndicator(getString(R.string.tab1_title)),
					FragmentEntitlementDetailsActivityFragmentTab.class, bundle);
		
		// A fresh Bundle keeps each tab's arguments separate from the first tab's.
		bundle = new Bundle();
		bundle.putString("RESULT", enquiry.getResult());
		mTabHost.addTab(
				mTabHost.newTabSpec(getString(R.string.tab2_title)).setIndicator(getString(R.string.tab2_title)),
					WorkEntitlementsActivityFragmentTab.class, bundle);

		// A click listener on the tab view replaces the tab widget's own handling, so this handler
		// must switch to tab 1 itself after hiding the badge.
		mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(
	                new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        badge.hide();
	                        getEnquiry().setBadgeClicked(true);
	                        mTabHost.getTabWidget().setCurrentTab(1);
	        				mTabHost.setCurrentTab(1);
	                    }
	                });
		
		// The badge is anchored to the second tab's view; creating it after the listener is fine
		// because the field is read only on click.
		badge = new BadgeView(this, mTabHost.getTabWidget().getChildTabViewAt(1));
		setBadge(enquiry.getResult());

		registerMyReceiver();
	}

	private View createTabView(final String text) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
		TextView textv = (TextView) view.findViewById(R.id.text1);
		textv.setText(text);
		return view;
	}

	public Enquiry getEnquiry() {
		this.myVEVOApplication = (MyVEVOApplication) getApplication();
		
		return Enquiry.getEnquiry(this.myVEVOApplication.getSharedPreferences());
	}

	/**
	 * Does nothing once the badge has been clicked. It also does nothing for a null response or
	 * one of 10 characters or fewer. For example, a condition-code array of 3 entries with
	 * isReadCondition false shows "3". An empty array, or isReadCondition true, hides the badge. A
	 * missing array key throws; the exception is printed and the badge keeps its current state.
	 */
	private void setBadge(String queryResponse) {
		if (!getEnquiry().isBadgeClicked()) {
			if (queryResponse != null && queryResponse.length() > 10) {
				try {
					JSONObject jobj = new JSONObject(queryResponse);
					JSONArray conditionCodes = jobj.getJSONArray(getString(R.string.response_visaConditionCodes));

					if (!MyVEVOApplication.isReadCondition && conditionCodes.length() > 0) {
						this.badge.setText(String.valueOf(conditionCodes.length()));
						this.badge.show();
					} else {
						this.badge.hide();
					}
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}

	private void initHeader() {
		this.titleTextView = (TextView)findViewById(R.id.actionbar_title);
		this.backButton = (Button)findViewById(R.id.backButton);
		this.backTitleTextView = (TextView)findViewById(R.id.actionbar_back_title);
		this.rightTextView = (TextView)findViewById(R.id.actionbar_right_textview);
		
		this.titleTextView.setText(R.string.title_activity_tab);
		this.backButton.setVisibility(View.VISIBLE);

		if (isTablet(getApplicationContext())) {
			this.backTitleTextView.setText(R.string.title_activity_new_enquiry);
		} else {
			this.backTitleTextView.setText(R.string.enquiry);
		}
		
		this.backTitleTextView.setVisibility(View.VISIBLE);
		
		this.rightTextView.setText(R.string.title_email);
		this.rightTextView.setVisibility(View.VISIBLE);
		//onClick event to show Email screen
		this.rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenServer.getInstance().showEmail(EnquiryResultsFragmentActivity.this, false);				
			}
		});		
	}
	
	/**
	 * Test whether the application is in Tablet or not
	 * @param context
	 * @return TRUE or FALSE
	 */
	public boolean isTablet(Context context) {
		// Masking screenLayout keeps only the size class; large and xlarge count as a tablet,
		// while small and normal do not.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	
	@Override
	public void onBackPressed() {
		// Skips super, so the back key does not finish this activity; ScreenServer handles where
		// to go.
		ScreenServer.getInstance().showCreateNewEnquiry(this, false, true);
	}
		
	/**
	 * The View parameter matches the signature a layout onClick attribute requires.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}
	
	/**
	 * Override the Activity onRestart Method
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Method to Register MyReceiver
	 */
	private void registerMyReceiver() {
		// The null check keeps this to one registration per activity instance; only screen-off
		// broadcasts reach MyReceiver.
		if(mReceiver == null)
		{
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			
			mReceiver = new MyReceiver();
			registerReceiver(mReceiver,filter);	
		}
	}
	
	/**
	 * Method to unregister MyReceiver
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
		// was never registered.
		if(mReceiver != null)
		unregisterReceiver(mReceiver);
	}
}
