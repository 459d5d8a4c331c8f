/*
 * Shows one journal issue's details, built from a Bundle of string values: a volume, issue, month,
 * year and page line (or a topical collection title), an ISSN line and a cover image. onCreate
 * picks the bundle, and onActivityCreated fills the text views from it and starts a
 * CoverImageLoader that fetches the cover in the background. Any load that is still pending or
 * running is cancelled before a new one starts and again in onDestroy. Clicks on the full-issue
 * button go to the host activity, which onAttach requires to implement
 * OnFullIssueDownloadListener.
 */
package com.brironix.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironix.JARO.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormatSymbols;

import springer.journal.view.TypeFaceButton;

public class IssueInfoFragment extends BaseFragment implements View.OnClickListener
{
    private TextView mTxtIssueInfo = null;

    private TextView mTxtIssn = null;

    private ImageView mCoverImage = null;

    private CoverImageLoader mCoverImageLoader = null;

    private final static String COVER_IMAGE_BASE_URL = "http://coverimages.example/journal/";

    private Bundle mIssueInfoBundle = null;

    private DateFormatSymbols mDateFSymbols = null;

    private TypeFaceButton mFullIssueDwnld;

    /**
     * onCreate reads these arguments whenever no "saved_data" bundle is restored.
     */
    public static IssueInfoFragment init(Bundle data)
	{
		IssueInfoFragment detailFragment = new IssueInfoFragment();
		detailFragment.setArguments(data);
		return detailFragment;
	}
	
	
	private OnFullIssueDownloadListener mCallback = null;
	
	/**
	 * A host that lacks the listener fails at attach time, so mCallback is set before any click
	 * can reach onClick, which calls it without a null check.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
	    super.onAttach(activity);
	    if (!(activity instanceof OnFullIssueDownloadListener)) 
	    {throw new IllegalArgumentException("Activity must implement OnFullIssueDownloadListener");}
	    mCallback = (OnFullIssueDownloadListener) activity;
	}

    public interface OnFullIssueDownloadListener
    {
    	public void OnFullIssueButton(View view);
    }
	
    /**
     * The data source is chosen in order: the "saved_data" bundle from saved state, then the
     * fragment arguments, then the "data" extra of the activity's intent. The early return stops
     * the arguments from replacing restored data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDateFSymbols = new DateFormatSymbols();
        if (savedInstanceState != null)
        {
            Bundle bundle = savedInstanceState.getBundle("saved_data");
            if (bundle != null)
            { 
                this.mIssueInfoBundle = bundle;
                return;
            }
        }
        mIssueInfoBundle = getArguments();
        if (mIssueInfoBundle == null)
        {
        	mIssueInfoBundle = sActivityInstance.getIntent().getBundleExtra("data");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
        View detailView = getView();

        mTxtIssn = (TextView) detailView.findViewById(R.id.txtIssn);
        mTxtIssueInfo = (TextView) detailView.findViewById(R.id.txtJournalContentInfo);
        mCoverImage = (ImageView) detailView.findViewById(R.id.cover_image); 
        mFullIssueDwnld = (TypeFaceButton) detailView.findViewById(R.id.dwnlod_full_issue); 
        mFullIssueDwnld.setOnClickListener(this);
        
        
        
        // These three keys choose the header text. The volume line is shown when volume_id and
        // print_issn are both present, or when volume_id is present and the other two are absent.
        String strVolumeId = mIssueInfoBundle.getString("volume_id");
        String strIssn= mIssueInfoBundle.getString("print_issn");
        String tpCollTitle= mIssueInfoBundle.getString("topicalcollection");

        if (strVolumeId != null && strIssn != null)
        { 
            String volId = mIssueInfoBundle.getString("volume_id");
            String issueId = mIssueInfoBundle.getString("issue_id");
            // "month" is 1-based, so "3" becomes index 2 of getMonths(), "March" in an English
            // locale. A null or non-numeric value makes parseInt throw.
            String month = mDateFSymbols.getMonths()[Integer.parseInt(mIssueInfoBundle
                    .getString("month")) - 1];
            String year = mIssueInfoBundle.getString("year");
            String startPage = mIssueInfoBundle.getString("start_page");
            String endPage = mIssueInfoBundle.getString("end_page");
            mTxtIssueInfo.setText("Volume " + volId + ", Issue " + issueId + ", " + month + " "
                    + year + ", pp " + startPage + "-" + endPage);
        }
        else if (strVolumeId != null && tpCollTitle == null && strIssn == null)
        { 
            String volId = mIssueInfoBundle.getString("volume_id");
            String issueId = mIssueInfoBundle.getString("issue_id");
            String month = mDateFSymbols.getMonths()[Integer.parseInt(mIssueInfoBundle.getString("month")) - 1];
            String year = mIssueInfoBundle.getString("year");
            String startPage = mIssueInfoBundle.getString("start_page");
            String endPage = mIssueInfoBundle.getString("end_page");
            mTxtIssueInfo.setText("Volume " + volId + ", Issue " + issueId 
            		+ ", " + month + " " + year + ", pp " + startPage + "-" + endPage);
        }
        
        // Print and electronic ISSN are joined by a localized separator string from resources.
        if (strIssn != null)
        {
            String pIssn = mIssueInfoBundle.getString("print_issn");
            String strFormatter = getString(R.string.issue_detail_print_online_formatter);
            String eIssn = mIssueInfoBundle.getString("electronic_issn");
            mTxtIssn.setText("ISSN: " + pIssn + " (Print)" + strFormatter + eIssn 
                	+ " (Online)");
        }
        // This runs after the volume branches, so a topical collection title replaces any volume
        // line set above.
        if (tpCollTitle != null)
        {
        	mTxtIssueInfo.setText(tpCollTitle);
        }
        // cancel(true) keeps the older task from reaching onPostExecute, so only the newest loader
        // sets the cover.
        if (mCoverImageLoader != null)
        {
            AsyncTask.Status status = mCoverImageLoader.getStatus();
            if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING))
            {
                mCoverImageLoader.cancel(true);
                mCoverImageLoader = null;
            }
        }
        mCoverImageLoader = new CoverImageLoader();
        mCoverImageLoader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View detailView = inflater.inflate(R.layout.layout_issue_info, null);
        return detailView;
    }

    /**
     * Cancelling here means a load that finishes late never touches the views of a destroyed
     * fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mCoverImageLoader != null)
        {
            AsyncTask.Status status = mCoverImageLoader.getStatus();
            if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING))
            {
                mCoverImageLoader.cancel(true);
                mCoverImageLoader = null;
            }
        }
    }

    /**
     * The URL is built on the UI thread, the download and decode run on a worker thread, and the
     * bitmap is applied back on the UI thread.
     */
    class CoverImageLoader extends AsyncTask<Void, Void, Bitmap>
    {

        private String imageUrl = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The file name joins journal_id, volume_id and issue_id with underscores. For
            // example, ids "12", "5" and "3" give "12_5_3.jpg" after the base URL. A missing key
            // is appended as "null".
            imageUrl = COVER_IMAGE_BASE_URL + new StringBuilder().append(mIssueInfoBundle.getString("journal_id"))
            .append("_").append(mIssueInfoBundle.getString("volume_id")).
            append("_").append(mIssueInfoBundle.getString("issue_id")).append(".jpg").toString();
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {
            try
            {
                URL url = new URL(imageUrl);
                System.out.println("image url:::::::" + imageUrl);
                // try-with-resources closes the stream even when decoding throws. decodeStream
                // returns null for data it cannot decode.
                try (InputStream in = (InputStream) url.getContent())
                {
                    return BitmapFactory.decodeStream(in);
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Every failure ends here with null, which onPostExecute ignores, so the image view
            // keeps whatever it showed before.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            super.onPostExecute(result);
            if (result != null)
                mCoverImage.setImageBitmap(result);
        }
    }

	/**
	 * Only the full-issue button is handled, and the clicked view is passed unchanged to the
	 * host's listener.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.dwnlod_full_issue:
				mCallback.OnFullIssueButton(v);
				break;
			default:
				break;
		} 
	}
}
