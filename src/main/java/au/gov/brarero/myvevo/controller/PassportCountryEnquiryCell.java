/*
 * Adapts an array of strings to list rows, each row a passport_country_enquiry_cell layout showing
 * one string beside a fixed arrow icon.
 */
package au.gov.brarero.myvevo.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.brarero.myvevo.R;

public class PassportCountryEnquiryCell extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * Holds the same array passed to the ArrayAdapter superclass; getView reads each row's text
     * from it by position.
     */
    private final String[] fields;

    public PassportCountryEnquiryCell(Activity context, String[] fields) {
        super(context, R.layout.passport_country_enquiry_cell, fields);
        this.context = context;
        this.fields = fields;
    }

    /**
     * Inflates a new row on every call and ignores the recycled child view, then fills its text
     * from fields[index], so index must lie within the array.
     */
    @Override
    public View getView(int index, View child, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View enquiryCell = inflater.inflate(R.layout.passport_country_enquiry_cell, null, true);
        TextView enquiryCellFieldTextView = (TextView) enquiryCell.findViewById(R.id.enquiryCellFieldTextView);
        enquiryCellFieldTextView.setText(fields[index]);
        ImageView listGroupsArrowImageView = (ImageView) enquiryCell.findViewById(R.id.listGroupsArrowImageView);
        listGroupsArrowImageView.setImageResource(R.drawable.abc_ic_go);
        return enquiryCell;
    }
}
