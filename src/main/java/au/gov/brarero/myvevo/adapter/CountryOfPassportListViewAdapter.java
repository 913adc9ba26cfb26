/*
 * Backs a searchable list of strings. getCount and getItem read filteredData, while ItemFilter
 * matches against originalData on a worker thread and publishResults swaps the matches into
 * filteredData on the UI thread, then refreshes the list. A match is a case-insensitive substring
 * test, so an empty query keeps every item. Both fields start as the same list passed to the
 * constructor, and only filteredData is ever replaced.
 */
package au.gov.brarero.myvevo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class CountryOfPassportListViewAdapter extends ArrayAdapter<String> {

    private List<String> originalData = null;
    private List<String> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public CountryOfPassportListViewAdapter(final Context context, final int resource, final int textViewResourceId,final List<String> objects) {
        super(context, resource, textViewResourceId, objects);

        //Get data passed to the adapter
        this.filteredData = objects;
        this.originalData = objects;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public String getItem(int position) {
        return filteredData.get(position);
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        /**
         *  Invoked in a worker thread to filter the data according to the
         *  constraint.
         * @param constraint
         * @return
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and each item are lowercased with the default locale, so "AUS"
            // matches "Australia"; contains("") is true for every item.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each pass starts from the full list, so widening a query after narrowing it brings
            // earlier items back.
            final List<String> list = originalData;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<>(count);

            String filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * Invoked in the UI thread to publish the filtering results in the
         * user interface.
         * @param constraint
         * @param results
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list that getCount and getItem read is replaced here.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }

}
