/*
 * Declares one shared string constant whose value is the same text as its name.
 */
package springer.journal.constants;

public interface CommonConstants {

	String CASPER_API_KEY = "CASPER_API_KEY";
}
