/*
 * Single callback, no arguments or result, signalling that execution is starting.
 */
package springer.journal.async;

public interface AsyncPreListener {

	public void onPreExecute();
}
