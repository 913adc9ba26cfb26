/*
 * Empty activity class that inherits all its behaviour from BaseActivity.
 */
package au.gov.brarero.myvevo.controller;

public class EnquiryResultsTabActivity extends BaseActivity {
}
