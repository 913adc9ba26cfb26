package au.gov.brarero.myvevo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DocumentTypeSpinnerAdapter extends ArrayAdapter<CharSequence> {
    // Initialize the variables passed in
    public DocumentTypeSpinnerAdapter(Context context,
                                      int textViewResourceId, String[] objects, int dropDownResourceId) {
        super(context, textViewResourceId, objects);
        setDropDownViewResource(dropDownResourceId);
    }

    /**
     * A bit of a hack to remove the blank space reserved for the title text at the top of the dropdown.
     */
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        // Position 0 is the title entry shown in the closed spinner. In the dropdown it becomes a
        // zero-height, GONE view, so the list starts at the first real item.
        if (position == 0) {
            // Hide the blank title.
            TextView emptyTitle = new TextView(getContext());
            view = emptyTitle;
            emptyTitle.setHeight(0);
            emptyTitle.setVisibility(View.GONE);
        } else {
            // Show spinner items.
            view = super.getDropDownView(position, null, parent);
        }
        return view;
    }
}
