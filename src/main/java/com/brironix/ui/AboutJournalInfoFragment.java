/*
 * Shows a journal's title, volume coverage, ISSN pair and publisher from a VolumeContentBean. The
 * bean is taken from the application in onCreate and shown once the views are found in
 * onActivityCreated. updateViews can later replace it, and the current bean is written to the
 * saved state under "data".
 */
package com.brironix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironix.JARO.R;

import java.io.File;

import springer.journal.beans.VolumeContentBean;

public class AboutJournalInfoFragment extends BaseFragment {

	private TextView mTxtJournalTitle = null;
	private TextView mTxtCoverage = null;
	private TextView mTxtIssn = null;
	private TextView mTxtPublisher = null;
	private VolumeContentBean mVolumeContentBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVolumeContentBean = SpringerApplication.getInstance().getJournalContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_us_journal_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		mTxtJournalTitle = (TextView) view.findViewById(R.id.about_us_info_title_desc);
		mTxtCoverage = (TextView) view.findViewById(R.id.about_us_info_coverage_desc);
		mTxtIssn = (TextView) view.findViewById(R.id.about_us_issn_desc);
		mTxtPublisher = (TextView) view.findViewById(R.id.about_us_pub_desc);

		// A null bean leaves the text views as inflated.
		if (mVolumeContentBean != null) {
			updateViews(mVolumeContentBean);
		}
	}

	/**
	 * Needs onActivityCreated to have run, since it writes to the text views found there.
	 */
	public void updateViews(VolumeContentBean bean) {
		mVolumeContentBean = bean;
		mTxtJournalTitle.setText(mVolumeContentBean.getmJournalTitle().trim());
		StringBuilder stringBuilder = new StringBuilder();

		String firstVoulmeId = mVolumeContentBean.getmFirstVolumeId();
		String startYear = mVolumeContentBean.getmStartYear();
		String EndVolumeId = mVolumeContentBean.getmEndVolumeId();
		String EndYear = mVolumeContentBean.getmEndYear();

		// When all four coverage fields are null, the line keeps its fixed shape with blank
		// values: "Volume  / - Volume  /".
		if (firstVoulmeId == null && startYear == null && EndVolumeId == null && EndYear == null) {
			stringBuilder.append("Volume ").append("").append(" ").append(File.separator).append("").append(" - ").append("Volume ").append("")
					.append(" ").append(File.separator).append("");
			mTxtCoverage.setText(stringBuilder.toString());
		} else {
			// For example, first volume "1", start year "2001", end volume "12" and end year
			// "2012" give "Volume 1 /2001 - Volume 12 /2012", with File.separator being "/" on
			// Android.
			stringBuilder.append("Volume ").append(firstVoulmeId).append(" ").append(File.separator).append(startYear).append(" - ").append("Volume ")
					.append(EndVolumeId).append(" ").append(File.separator).append(EndYear);
			mTxtCoverage.setText(stringBuilder.toString());
		}

		String issnNumber = mVolumeContentBean.getmPrintIssn();

		// With a print ISSN P and online ISSN E this reads "P (Print) E (Online)"; without P it
		// falls back to " (Print) E (Online)".
		if (issnNumber != null) {
			stringBuilder = new StringBuilder(issnNumber).append(" (Print)").append(" ").append(mVolumeContentBean.getElectronicIssn())
					.append(" (Online)");
			mTxtIssn.setText(stringBuilder.toString());
		} else {
			String electronicIssn = mVolumeContentBean.getElectronicIssn();
			mTxtIssn.setText(" (Print) " + electronicIssn + " (Online)");
		}
		mTxtPublisher.setText(mVolumeContentBean.getmPublisherName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("data", mVolumeContentBean);
	}
}
