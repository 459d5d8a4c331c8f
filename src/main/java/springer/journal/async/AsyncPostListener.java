/*
 * Single callback, no arguments or result, signalling that execution has finished.
 */
package springer.journal.async;

public interface AsyncPostListener {

	public void onPostExecute();
}
