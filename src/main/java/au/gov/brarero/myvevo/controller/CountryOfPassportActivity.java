package au.gov.brarero.myvevo.controller;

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

import au.gov.brarero.myvevo.R;
import au.gov.brarero.myvevo.adapter.CountryOfPassportListViewAdapter;
import au.gov.brarero.myvevo.server.CountryServer;
import au.gov.brarero.myvevo.server.ScreenServer;

import java.util.Arrays;

/**
 * Lists country names filtered by the search text. Picking one opens NewEnquiryActivity with that
 * name and closes this screen.
 */
public class CountryOfPassportActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private SearchView searchView;
    private Button backButton;
    private ListView countryOfPassportList = null;
    private ArrayAdapter<String> countryListViewAdapter;
    private Filter filter;
    private TextView titleTextView;
    private TextView rightTextView;
    private TextView backTitleTextView;
    final String[] countryNames;

    /**
     * Names are fetched in the constructor, so they are ready before onCreate builds the adapter.
     */
    public CountryOfPassportActivity() {
        CountryServer.getInstance();
        countryNames = CountryServer.getCountryNames();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_of_passport);

        /**
         * Search view
         */
        searchView = (SearchView) findViewById(R.id.search_view);
        // Sets the default or resting state of the search field. If true, a single search icon is
        // shown by default and expands to show the text field and other buttons when pressed.
        // Also, if the default state is iconified, then it collapses to that state when the close
        // button is pressed.
        searchView.setIconifiedByDefault(true);

        // Set an OnQueryTextListener which handles text changes.
        searchView.setOnQueryTextListener(this);

        // Disabled the submit button.
        searchView.setSubmitButtonEnabled(false);

        // Textual hint for the search field
        searchView.setQueryHint(getString(R.string.search));

        countryOfPassportList = (ListView) findViewById(R.id.countryOfPassportList);

        // After set new adapter for ListView, we should set "setTextFilterEnabled" false.
        // And then when typing, finally we find the list item which has the searchText and
        // show it.
        countryOfPassportList.setTextFilterEnabled(false);

        countryListViewAdapter = new CountryOfPassportListViewAdapter(this,
                android.R.layout.simple_list_item_1, android.R.id.text1,
                Arrays.asList(countryNames));

        // One Filter is kept and reused. It runs the matching off the UI thread and publishes
        // results back on it.
        filter = countryListViewAdapter.getFilter();

        countryOfPassportList.setAdapter(countryListViewAdapter);

        countryOfPassportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered rows, so the adapter must resolve it, not
                // countryNames.
                String countryName = countryListViewAdapter.getItem(position);
                Intent intent = new Intent(CountryOfPassportActivity.this, NewEnquiryActivity.class);

                // The chosen name travels under this exact extra key.
                intent.putExtra("Country of Passport / ImmiCard", countryName);
                startActivity(intent);
                // Finishing here keeps this list off the back stack once the enquiry screen opens.
                finish();
            }
        });

        initHeader();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView's default handling. Filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Called on each keystroke. A newer request supersedes pending ones, and a cleared query
        // shows every country.
        filter.filter(s);
        return true;
    }

    private void initHeader() {
        titleTextView  = (TextView) findViewById(R.id.actionbar_title);
        backButton = (Button) findViewById(R.id.backButton);
        backTitleTextView = (TextView) findViewById(R.id.actionbar_back_title);
        rightTextView     = (TextView) findViewById(R.id.actionbar_right_textview);
        if (isTablet(getApplicationContext())) {
            backTitleTextView.setText(R.string.title_activity_new_enquiry);
        } else {
            backTitleTextView.setText(R.string.enquiry);
        }

        titleTextView.setText(R.string.document_country);
        backTitleTextView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    public boolean isTablet(Context context) {
        // A tablet here means the size bits of screenLayout match either SCREENLAYOUT_SIZE_XLARGE
        // or SCREENLAYOUT_SIZE_LARGE.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not simply finish this screen; navigation goes through
        // ScreenServer instead.
        ScreenServer.getInstance().showCreateNewEnquiry(this, false,true);
    }
}
