package springer.journal.async;

import android.content.Context;
import android.os.AsyncTask;

import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.MainBean;
import springer.journal.parsers.Parser;
import springer.journal.url_generator.UrlCreator;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;
import springer.journal.utils.ServerInteractor;
import springer.journal.utils.UtilsFunctions;

/**
 * Fetches the URL built for a UrlCreatorInfoBean and parses the reply with the parser for its type.
 * The listener gets the parsed bean, or an ErrorInfoBean with 101 when there is no network and 102
 * when the request fails or its reply is empty or unreadable.
 */
public class SearchAsyncTask extends AsyncTask<UrlCreatorInfoBean, Void, MainBean>
{
	private AsyncListener mAsyncListener = null;
	private Parser.ParserType mParserType = null;
	private Context mContext = null;

	public SearchAsyncTask(Parser.ParserType parserType, Context context)
	{
		mParserType = parserType;
		mContext = context;
	}

	public SearchAsyncTask(AsyncListener listener, Parser.ParserType parserType, Context context)
	{
		this(parserType, context);
		mAsyncListener = listener;
	}

	public void setmAsyncListener(AsyncListener listener)
	{
		mAsyncListener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		mAsyncListener.onPreExecute();
	}

	@Override
	protected MainBean doInBackground(UrlCreatorInfoBean... params)
	{
		// Generating the URL also stores the query on a metadata bean, where callers read it back.
		String url = UrlCreator.getCreator(params[0]).generateURL();
		if (!UtilsFunctions.isNetworkConnected(mContext)) {
			return new ErrorInfoBean(ErrorInfoBean.NETWORK_FAILED);
		}
		String response = ServerInteractor.getUrlData(null, url);
		if (response.length() > 0 && !response.equals("~error~")) {
			try {
				return Parser.parse(response, mParserType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ErrorInfoBean(ErrorInfoBean.SPRINGER_API_FAILED);
	}

	@Override
	protected void onPostExecute(MainBean result)
	{
		if (result instanceof ErrorInfoBean) {
			mAsyncListener.error((ErrorInfoBean) result);
		} else {
			mAsyncListener.onTaskComplete(result);
		}
	}

	@Override
	protected void onCancelled()
	{
		mAsyncListener.cancelled();
	}
}
