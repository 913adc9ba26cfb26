/*
 * Turns an array of strings into list rows, each showing one string next to a forward-arrow icon.
 */
package au.gov.garverio.myvevo.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.garverio.myvevo.R;

public class PassportCountryEnquiryCell extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] fields;

    public PassportCountryEnquiryCell(Activity context,
                                      String[] fields) {
        super(context, R.layout.passport_country_enquiry_cell, fields);
        this.context = context;
        this.fields = fields;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.passport_country_enquiry_cell, null, true);
        TextView enquiryCellFieldTextView = (TextView) rowView.findViewById(R.id.enquiryCellFieldTextView);
        enquiryCellFieldTextView.setText(fields[position]);

        ImageView listGroupsArrowImageView = (ImageView) rowView.findViewById(R.id.listGroupsArrowImageView);
        listGroupsArrowImageView.setImageResource(R.drawable.abc_ic_go);

        return rowView;
    }
}
