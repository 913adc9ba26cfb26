/*
 * Maps error text to a display title and an HTML details message. A static block fills a shared
 * lookup table once, when the class loads. getErrorMessage compares the start of the incoming
 * text, ignoring case, with each key in the table and returns the stored entry or null. The class
 * cannot be instantiated, so all access goes through the static lookup.
 */
package au.gov.brarero.myvevo.util;

import java.util.HashMap;
import java.util.Map;

public final class ErrorMessageFinder {

    /**
     * Keys are leading fragments of error text, not whole messages. Values are shared ErrorMessage
     * instances, so every caller that matches the same key gets the same object.
     */
    private static Map<String, ErrorMessage> errorsMap = new HashMap<>();

    static {
        // Details strings hold HTML anchors and are stored as written, so any caller rendering
        // them must allow markup.
        errorsMap.put("VEVO has found more than one electronic record",
                new ErrorMessage(
                        "More than one record found",
                        "VEVO has found more than one record matching the supplied details. " +
                        "Please use the <a href=\"https://forms.example/enquiry-form\">VEVO Enquiry Form</a> " +
                        "to have this issue investigated."
                ));
        errorsMap.put( "A system error has occurred in matching the travel document details entered in this enquiry",
                new ErrorMessage(
                        "Cannot confirm",
                        "A system error has occurred in matching the travel document details entered in this enquiry. " +
                        "Please use the <a href=\"https://forms.example/enquiry-form\">VEVO Enquiry Form</a> " +
                        "to have this issue investigated, advising {error 5} encountered."
                )
        );

        errorsMap.put("Your query cannot be processed as the system has encountered an error",
                new ErrorMessage(
                        "The details could not be found",
                        "Please check the information you have entered is correct and try again. Or visit our" +
                        "<a href=\"http://www.info.example/status-check\"> VEVO webpage " +
                        "</a> for more information about why you may have received this error message."
                )
        );

        // This key stops mid-sentence, so any text beginning with it matches, whatever follows.
        errorsMap.put("You do not have a current Australian visa. If you are in Australia",
                new ErrorMessage(
                        "You do not have a current Australian visa",
                        "If you are in Australia, you must contact the department's Community Status Resolution Service (CSRS) as soon as possible to discuss your options. " +
                        "Phone <a href=\"tel:1300000000\">1300 000 000</a>"
                )
        );

        errorsMap.put("Please confirm you have correctly entered your details",
                new ErrorMessage(
                        "Cannot confirm",
                        "Check the information you have entered and try again, or use the " +
                        "<a href=\"https://forms.example/enquiry-form\">VEVO Enquiry Form</a>."
                )
        );

        errorsMap.put("Entered details cannot be confirmed, as the Reference number used does not match your current visa.",
                new ErrorMessage(
                        "Cannot confirm",
                        "The Reference Number used does not match your current visa. " +
                        "Please confirm you have correctly entered your details."
                )
        );

        errorsMap.put("The Transaction Reference Number (TRN) used is not yet lodged.",
                new ErrorMessage(
                        "An error has occurred",
                        "not lodged error"
                )
        );
    }

    private ErrorMessageFinder(){}

    // Matches the start of the error text against the known errors, ignoring case.
    public static ErrorMessage getErrorMessage(String errorText) {
        // Returns the first key that matches, in HashMap iteration order, which is unspecified. If
        // keys ever overlapped as prefixes, which one wins could vary.
        for(String knownError : errorsMap.keySet()) {
            // For example, "you do not have a current Australian visa. If you are in Australia,
            // contact..." uppercases to text starting with the key at 37, so it matches. A null
            // errorText throws NullPointerException here.
            if(errorText.toUpperCase().startsWith(knownError.toUpperCase())) {
                return errorsMap.get(knownError);
            }
        }
        // Null means no key prefixes the text, and callers must handle that case.
        return null;
    }

    /**
     * Its fields are public and mutable. Changing them on a returned instance alters what later
     * lookups return.
     */
    public static class ErrorMessage {
        public String title, details;
        public ErrorMessage(String title, String details) {
            this.title = title;
            this.details = details;
        }
    }

}
