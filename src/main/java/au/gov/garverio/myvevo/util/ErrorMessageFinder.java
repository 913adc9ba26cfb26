/*
 * Turns error text returned by the service into a user-facing title and details. A static block
 * fills the map once when the class loads, keyed by the opening words of each known service
 * message. getErrorMessage compares an incoming message against every key, ignoring case, and
 * returns the entry for the first key it starts with, or null if none match. ErrorMessage is a
 * plain title-and-details holder.
 */
package au.gov.garverio.myvevo.util;

import java.util.HashMap;
import java.util.Map;

/*
* A map to store various api messages with values as ErrorMessage containing title and details.
* */
public final class ErrorMessageFinder {
	/**
	 * Keys are message prefixes, not whole messages. HashMap iteration order is unspecified, so a
	 * message matching two keys could resolve to either.
	 */
	private static Map<String, ErrorMessage> errorsMap;

	private ErrorMessageFinder() {
	}

	static {
		errorsMap = new HashMap<String, ErrorMessage>();
		// The details strings contain HTML anchor tags, so shown as plain text the markup would
		// appear literally.
		errorsMap.put(
				"Your query cannot be processed as the system has encountered an error",
				new ErrorMessage("The details could not be found",
						"Please check the information you have entered is correct and try again. Or visit our<a " +
								"href=\"http://www.agency.example/Busi/Visa\"> VEVO " +
								"webpage </a> for more information about why you may have received this error " +
								"message."));

		// Only the first fragment of this message is the key, so any longer text that begins with
		// it matches.
		errorsMap.put(
				"You do not have a current Australian visa. If you are in Australia",
				new ErrorMessage("You do not have a current Australian visa",
						"If you are in Australia, you must contact the department's Community Status Resolution " +
								"Service (CSRS) as soon as possible to discuss your options. Phone <a " +
								"href=\"tel:1300555010\">1300 555 010</a>"));

		errorsMap.put(
				"The details entered could not be found. Please check the information you have entered is correct " +
						"and try again.",
				new ErrorMessage("Cannot confirm",
						"Check information you have entered and try again, or visit our<a " +
								"href=\"http://www.agency.example/Busi/Visa\"> VEVO webpage </a>"));

		errorsMap.put(
				"Entered details cannot be confirmed as the TRN/Visa Grant number/Evidence number does " +
						"not match your current visa.",
				new ErrorMessage("Cannot confirm",
						"Check information you have entered is your current visa."));
	}

	/**
	 * For example, "the details entered could not be found. Please check the information you have
	 * entered is correct and try again. Ref 9" matches the third key once both are upper-cased and
	 * returns "Cannot confirm". A null message throws from toUpperCase.
	 */
	public static ErrorMessage getErrorMessage(String message) {
		ErrorMessage errorMessage = null;
		for (String msg : errorsMap.keySet()) {
			if (message.toUpperCase().startsWith(msg.toUpperCase())) {
				errorMessage = errorsMap.get(msg);
				break;
			}
		}
		return errorMessage;
	}

	/**
	 * Fields are public and mutable, so a caller that changes them alters the shared map entry.
	 */
	public static class ErrorMessage {
		public ErrorMessage(String title, String details) {
			this.title = title;
			this.details = details;
		}

		public String title;
		public String details;
	}
}
