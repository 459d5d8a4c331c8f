package springer.journal.async;

import android.os.AsyncTask;

/**
 * The advanced search screen's keyword task. The screen only cancels it; nothing in the app starts
 * it, so it does no work.
 */
public class SearchKeywordPop extends AsyncTask<Void, Void, Void>
{
	@Override
	protected Void doInBackground(Void... params)
	{
		return null;
	}
}
