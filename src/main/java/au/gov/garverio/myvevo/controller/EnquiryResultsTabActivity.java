package au.gov.garverio.myvevo.controller;

/**
 * MyVEVO Enquiry Results Tab Activity Class
 * 
 */
public class EnquiryResultsTabActivity extends BaseActivity {
}
