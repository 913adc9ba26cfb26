/*
 * Shows a searchable list of country names and returns the chosen one to the new-enquiry screen.
 * The names come from CountryServer when the activity is constructed and are wrapped in a
 * CountryOfPassportListViewAdapter. Each keystroke in the SearchView goes to that adapter's
 * filter, so the list narrows as the user types. Tapping a row starts NewEnquiryActivity with the
 * name as an extra and finishes this screen, while Back is routed through ScreenServer instead.
 */
package au.gov.garverio.myvevo.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import au.gov.garverio.myvevo.R;
import au.gov.brarero.myvevo.controller.BaseActivity;
import au.gov.brarero.myvevo.adapter.CountryOfPassportListViewAdapter;
import au.gov.garverio.myvevo.server.CountryServer;
import au.gov.garverio.myvevo.server.ScreenServer;

import java.util.Arrays;

public class CountryOfPassportActivity extends BaseActivity implements SearchView.OnQueryTextListener{

    private SearchView searchView;
    private Filter filter;

    /**
     * Filled once in the constructor and never changed; the adapter gets a list view of this
     * array.
     */
    final String[] countryNames;
    private ListView countryOfPassportList;

    private TextView titleTextView, backTitleTextView, rightTextView;
    private Button backButton;
    private ArrayAdapter<String> countryListViewAdapter;

    /**
     * Names are loaded in the constructor, before onCreate, so countryNames is ready when the
     * adapter is built.
     */
    public CountryOfPassportActivity() {
        // Make sure we have an instance of server.
        CountryServer.getInstance();
        countryNames = CountryServer.getCountryNames();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_of_passport);

        // search view
        searchView = (SearchView) findViewById(R.id.search_view);
        // Starts collapsed to an icon, and without a submit button, because results update live
        // through onQueryTextChange rather than on submit.
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getString(R.string.search));

        // list of countries
        countryOfPassportList = (ListView) findViewById(R.id.countryOfPassportList);
        // The ListView's own text filter stays off; all filtering goes through the adapter's
        // filter taken below.
        countryOfPassportList.setTextFilterEnabled(false);
        countryListViewAdapter = new CountryOfPassportListViewAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, Arrays.asList(countryNames));
        // Kept so onQueryTextChange can pass each new query to the same adapter that feeds the
        // list.
        filter = countryListViewAdapter.getFilter();

        countryOfPassportList.setAdapter(countryListViewAdapter);

        // When countryOfPassportList is clicked, pass the selected country name back to NewEnquiryActivity
        countryOfPassportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // get the selected country name
                String countryName = countryListViewAdapter.getItem(position);

                Intent intent = new Intent(CountryOfPassportActivity.this, NewEnquiryActivity.class);
                // The key is a literal string, so whatever reads this extra must use exactly the
                // same text.
                intent.putExtra("Country of Passport / ImmiCard", countryName);
                startActivity(intent);
                // Finishing here keeps the picker off the back stack once a country is chosen.
                finish();
            }
        });

        initHeader();
    }

    public boolean onQueryTextChange(String newText) {
        filter.filter(newText);
        // Returning true marks the change as handled.
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing here; returning false leaves the event to the SearchView's
        // default handling.
        return false;
    }

    private void initHeader(){
        titleTextView = (TextView) findViewById(R.id.actionbar_title);
        backButton = (Button) findViewById(R.id.backButton);
        backTitleTextView = (TextView) findViewById(R.id.actionbar_back_title);
        rightTextView = (TextView) findViewById(R.id.actionbar_right_textview);
        // Large and extra-large screens get the longer back title, and all other sizes get the
        // short one.
        if(isTablet(getApplicationContext())){
            backTitleTextView.setText(R.string.title_activity_new_enquiry);
        } else {
            backTitleTextView.setText(R.string.enquiry);
        }
        titleTextView.setText(R.string.country_of_passport);
        backTitleTextView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    public boolean isTablet(Context context) {
        // Both large and xlarge screens count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // screenLayout is masked down to its size bits before comparing, so small and normal
        // screens give false.
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish the activity; it asks ScreenServer to show the
        // create-enquiry screen.
        ScreenServer.getInstance().showCreateNewEnquiry(CountryOfPassportActivity.this, false, true);
    }
}
