/*
 * Shows the results of the stored enquiry as a full-screen, two-tab screen, with a header that
 * leads back to a new enquiry or on to the email screen. Both tabs receive the enquiry's raw
 * result string through argument bundles. The second tab carries a badge showing how many visa
 * condition codes the result holds. The badge stays hidden once that tab has been clicked, because
 * the click is recorded on the enquiry. The screen registers itself with the application and a
 * screen-off receiver in onCreate, and undoes both in onDestroy.
 */
package au.gov.brarero.myvevo.controller;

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

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.customui.BadgeView;
import au.gov.brarero.myvevo.model.Enquiry;
import au.gov.brarero.myvevo.receiver.MyReceiver;
import au.gov.brarero.myvevo.server.ScreenServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnquiryResultsFragmentActivity extends FragmentActivity {

    private FragmentTabHost mTabHost;
    private BadgeView badge;

    //Custom Header
    private Button backButton;
    private TextView titleTextView;
    private TextView backTitleTextView;
    private TextView rightTextView;

    private MyVEVOApplication myVEVOApplication;

    MyReceiver mReceiver;
    IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.bottom_tabs);

        initHeader();

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, and it places tab fragments into the
        // realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        Enquiry enquiry = getEnquiry();
        String response = enquiry.getResult();

        //Tab 1
        Bundle b = new Bundle();
        b.putString("RESULT", enquiry.getResult());
        b.putInt("DOCUMENT_TYPE", enquiry.getDocumentType());
        b.putString("PASSPORT_COUNTRY", enquiry.getCountryOfPassport());

        mTabHost.addTab(
                mTabHost.newTabSpec(getString(R.string.tab1_title)).setIndicator(getString(R.string.tab1_title)),
                FragmentEntitlementDetailsActivityFragmentTab.class, b);

        //Tab 2 (Conditions)
        {
            Bundle b2 = new Bundle();
            b2.putString("RESULT", enquiry.getResult());
            mTabHost.addTab(
                    mTabHost.newTabSpec(getString(R.string.tab2_title)).setIndicator(getString(R.string.tab2_title)),
                    WorkEntitlementsActivityFragmentTab.class, b2);
        }

        // Index 1 is the conditions tab; its view exists only after both addTab calls above.
        // Replacing its click listener means the tab must be selected by hand, which is why
        // setCurrentTab is called.
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The badge field is assigned just below, before the screen can receive a click,
                // so it is set by the time this runs.
                badge.hide();
                getEnquiry().setBadgeClicked(true);

                mTabHost.getTabWidget().setCurrentTab(1);
                mTabHost.setCurrentTab(1);
            }
        });

        // The badge must exist before setBadge, which shows or hides it.
        badge = new BadgeView(this, mTabHost.getTabWidget().getChildTabViewAt(1));

        setBadge(response);
        // Registered like the other screens, so the screen-off receiver and exit() reach it.
        ((MyVEVOApplication) getApplication()).addActivity(this);
        registerMyReceiver();
    }

    private View createTabView(final String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
        TextView tv = (TextView) view.findViewById(R.id.text1);
        tv.setText(text);
        return view;
    }

    /**
     * Each call fetches the enquiry afresh from the application's shared preferences rather than
     * caching it.
     */
    public Enquiry getEnquiry() {
        myVEVOApplication = ((MyVEVOApplication) getApplication());
        return Enquiry.getEnquiry(myVEVOApplication.getSharedPreferences());
    }

    /**
     * Returns early once the conditions tab has been clicked, leaving the badge hidden. Example: a
     * result whose condition-code array has 3 entries, while the global isReadCondition flag is
     * false, shows "3". An empty array hides the badge. A result of 10 characters or fewer, or a
     * parse failure, leaves the badge untouched.
     */
    private void setBadge(String response) {
        if(getEnquiry().isBadgeClicked()) {
            return;
        }

        if(response != null && response.length() > 10) {
            try {
                JSONObject enquiryResultJSONObject = new JSONObject(response);
                JSONArray visaConditionArray = enquiryResultJSONObject.getJSONArray(getString(R.string.response_visaConditionCodes));

                if(!MyVEVOApplication.isReadCondition && visaConditionArray.length()>0) {
                    badge.setText(String.valueOf(visaConditionArray.length()));
                    badge.show();
                }
                else {
                    badge.hide();
                }
            }  catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initHeader() {
        //initHeader
        titleTextView = (TextView) findViewById(R.id.actionbar_title);
        backButton = (Button) findViewById(R.id.backButton);
        backTitleTextView = (TextView) findViewById(R.id.actionbar_back_title);

        rightTextView = (TextView) findViewById(R.id.actionbar_right_textview);

        titleTextView.setText(R.string.title_activity_tab);
        backButton.setVisibility(View.VISIBLE);

        // Tablets label the back link as "new enquiry"; other devices show a shorter enquiry
        // label.
        if (isTablet(getApplicationContext())) {
            backTitleTextView.setText(R.string.title_activity_new_enquiry);
        }
        else {
            backTitleTextView.setText(R.string.enquiry);
        }
        backTitleTextView.setVisibility(View.VISIBLE);

        rightTextView.setText(R.string.title_email);
        rightTextView.setVisibility(View.VISIBLE);

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenServer.getInstance().showEmail(EnquiryResultsFragmentActivity.this, false);
            }
        });
    }

    public boolean isTablet(Context context) {
        // Large and xlarge screens both count as tablets.
        boolean xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        // The mask isolates the size bits of screenLayout, so each comparison checks the size
        // class alone.
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        return (xlarge || large);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through ScreenServer rather than finishing this activity.
        ScreenServer.getInstance().showCreateNewEnquiry(this, false, true);
    }

    /**
     * Gives a view click the same navigation as the system back key.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void registerMyReceiver() {
        // The null check keeps the receiver from being registered twice. Screen-off broadcasts are
        // only delivered to receivers registered in code like this, not to ones declared in the
        // manifest.
        if(mReceiver == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            mReceiver = new MyReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        ((MyVEVOApplication) getApplication()).removeActivity(this);

        // Unregisters only when registration actually happened, since unregistering a receiver
        // that was never registered throws.
        if(mReceiver!=null)
            unregisterReceiver(mReceiver);
    }
}
