/*
 * Callback contract for task start, completion with a result, cancellation, progress and failure.
 */
package springer.journal.async;

import springer.journal.beans.ErrorInfoBean;

public interface AsyncListener 
{
	public void onPreExecute();
	public void onTaskComplete(Object response);
	public void cancelled();
	public void onProgressUpdate();
	public void error(ErrorInfoBean errorInfo);
}
