package au.gov.garverio.myvevo.controller;

import au.gov.brarero.myvevo.controller.BaseActivity;

/**
 * MyVEVO Enquiry Results Tab Activity Class
 * 
 */
public class EnquiryResultsTabActivity extends BaseActivity {
}
