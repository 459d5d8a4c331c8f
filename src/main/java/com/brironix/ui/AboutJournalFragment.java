/*
 * Builds the journal's about screen from the AboutUsInfoBean held by the host activity, which must
 * be a BaseActivity. onActivityCreated fills four containers: journal title and description rows,
 * the remaining rows (only when the app metadata flags free access), one block per society, and
 * one publisher block. The publisher data is copied into a SocietyInfoBean so the same tablet or
 * phone block builders serve both. Society logo taps go through this fragment's onClick, while
 * Facebook and Twitter taps go through UrlLinkClickListener; both open the URL stored in the
 * tapped view's tag.
 */
package com.brironix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.AboutTitleDescBean;
import springer.journal.beans.AboutUsInfoBean;
import springer.journal.beans.PublisherBean;
import springer.journal.beans.SocietyInfoBean;
import springer.journal.utils.HTMLTagHandler;
import springer.journal.utils.UIUtils;
import springer.journal.view.FlowTextView;

/**
 * Class is used to display the journal description
 * 
 */
public class AboutJournalFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mDescriptionContainer = null;

	private LinearLayout mJournalContainer = null;

	private LinearLayout mSocietyContainer = null;

	private LinearLayout mPublisherContainer = null;

	private TextView mTxtSocietyPubBy = null;

	private HTMLTagHandler mHtmlTagHandler = null;

	private AboutUsInfoBean mAboutUsInfoBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_us_journal, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The inflater comes from the activity rather than the fragment's own inflater, and all
		// rows built below share it.
		LayoutInflater inflater = LayoutInflater.from(sActivityInstance);
		View view = getView();
		mHtmlTagHandler = new HTMLTagHandler();

		mDescriptionContainer = (LinearLayout) view.findViewById(R.id.description_container);
		mJournalContainer = (LinearLayout) view.findViewById(R.id.journalcontainer);
		mTxtSocietyPubBy = (TextView) view.findViewById(R.id.txt_publish_by);
		mSocietyContainer = (LinearLayout) view.findViewById(R.id.societycontainer);
		mPublisherContainer = (LinearLayout) view.findViewById(R.id.publishercontainer);

		mAboutUsInfoBean = ((BaseActivity) sActivityInstance).getAboutUsInfoBean();

		// The journal and rest lists are iterated without a null check, so the bean must supply
		// them; only the society list and the publisher may be null.
		List<AboutTitleDescBean> journalInfoBeanList = mAboutUsInfoBean.getJournalInfoBeanList();
		List<SocietyInfoBean> societyInfoBeanList = mAboutUsInfoBean.getSocietyInfoBeanList();
		List<AboutTitleDescBean> restInfoBeanList = mAboutUsInfoBean.getRestInfoBeanList();
		PublisherBean publisherInfoBean = mAboutUsInfoBean.getPublisher();

		int i = 0;
		// Journal Info
		for (i = 0; i < journalInfoBeanList.size(); i++) {
			AboutTitleDescBean jounralInfoBean = journalInfoBeanList.get(i);
			addJournalTitleDescriptionView(mJournalContainer, jounralInfoBean.getTitle(), jounralInfoBean.getDesc());
		}
		// Rest Info
		for (i = 0; i < restInfoBeanList.size(); i++) {
			AboutTitleDescBean restInfoBean = restInfoBeanList.get(i);
			// The flag is the same on every pass, so when it is false no rest rows are added at
			// all.
			boolean isFreeAccess = SpringerApplication.getInstance().getAppMatadataBean().isIsfree_access();
			if(isFreeAccess){
				addTitleDescriptionView(mDescriptionContainer, restInfoBean.getTitle(), restInfoBean.getDesc());
			}
		}

		// Society Info
		if (societyInfoBeanList != null) {
			for (SocietyInfoBean societyInfoBean : societyInfoBeanList) {
				// The "published by" label is made visible only when the list has at least one
				// society, since this runs inside the loop.
				mTxtSocietyPubBy.setVisibility(View.VISIBLE);
				if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
					addFloatViewForTablet(mSocietyContainer, inflater, societyInfoBean);
				} else {
					addFloatViewForPhone(mSocietyContainer, inflater, societyInfoBean);
				}
			}
		}

		// Publisher Info
		if (publisherInfoBean != null) {
			// Copies the six publisher fields that addSocietyView and the block builders read.
			SocietyInfoBean bean = new SocietyInfoBean();
			bean.setWebpageUrl(publisherInfoBean.getWebpageUrl());
			bean.setDescription(publisherInfoBean.getDesc());
			bean.setFullName(publisherInfoBean.getTitle());
			bean.setImageName(publisherInfoBean.getImageName());
			bean.setFacebookUrl(publisherInfoBean.getFacebookUrl());
			bean.setTwitterUrl(publisherInfoBean.getTwitterUrl());
			if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
				addFloatViewForTablet(mPublisherContainer, inflater, bean);
			} else {
				addFloatViewForPhone(mPublisherContainer, inflater, bean);
			}
		}
	}

	private void addFloatViewForTablet(LinearLayout container, LayoutInflater inflater, SocietyInfoBean societyInfoBean) {

		// The tablet layout uses a FlowTextView, whose colour and text size are set in code before
		// the text.
		View societyView = inflater.inflate(R.layout.layout_society_view_tablet, null);
		FlowTextView tv = (FlowTextView) societyView.findViewById(R.id.tv);
		TextView title = (TextView) societyView.findViewById(R.id.title);
		title.setText(societyInfoBean.getFullName());

		// HTML tags that Html does not handle itself are passed to the shared HTMLTagHandler.
		Spanned spannable = Html.fromHtml(societyInfoBean.getDescription(), null, mHtmlTagHandler);
		tv.setColor(getResources().getColor(R.color.color_333333));
		tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.about_us_journal_desc_para_size));
		tv.setText(spannable);
		
		addSocietyView(container, societyView, societyInfoBean);
	}

	private void addFloatViewForPhone(LinearLayout container, LayoutInflater inflater, SocietyInfoBean societyInfoBean) {
		View societyView = inflater.inflate(R.layout.layout_society_view_phone, null);
		TextView title = (TextView) societyView.findViewById(R.id.title);
		title.setText(societyInfoBean.getFullName());

		TextView tv = (TextView) societyView.findViewById(R.id.txtSocietyDesc);
		Spanned spannable = Html.fromHtml(societyInfoBean.getDescription(), null, mHtmlTagHandler);
		tv.setText(spannable);
		addSocietyView(container, societyView, societyInfoBean);
	}

	private void addSocietyView(LinearLayout container, View societyView, SocietyInfoBean societyInfoBean) {

		String packageName = sActivityInstance.getPackageName();
		ImageView imgSociety = (ImageView) societyView.findViewById(R.id.image1);
		ImageView imgFaceBook = (ImageView) societyView.findViewById(R.id.image2);
		ImageView imgTwitter = (ImageView) societyView.findViewById(R.id.image3);

		View separator = societyView.findViewById(R.id.separator);

		String facebookUrl = societyInfoBean.getFacebookUrl();
		String twitterUrl = societyInfoBean.getTwitterUrl();

		// Each social icon is shown and wired only for a non-empty URL, so an empty or null link
		// leaves its icon in its layout default.
		if (facebookUrl != null && facebookUrl.length() > 0) {
			imgFaceBook.setVisibility(View.VISIBLE);
			imgFaceBook.setTag(facebookUrl);
			imgFaceBook.setOnClickListener(new UrlLinkClickListener());
		}

		if (twitterUrl != null && twitterUrl.length() > 0) {
			imgTwitter.setVisibility(View.VISIBLE);
			imgTwitter.setTag(twitterUrl);
			// The separator is shown only with the Twitter icon.
			separator.setVisibility(View.VISIBLE);
			imgTwitter.setOnClickListener(new UrlLinkClickListener());
		}

		// Maps the image name to a drawable in the app package, e.g. " logo.png " is trimmed and
		// loses ".png" to become "logo".
		int Id = getResources().getIdentifier(societyInfoBean.getImageName().trim().replace(".png", ""), "drawable", packageName);
		imgSociety.setImageResource(Id);

		imgSociety.setTag(societyInfoBean.getWebpageUrl());
		// The logo's URL is handled by onClick below, which checks the view id image1.
		imgSociety.setOnClickListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(societyView, params);
		societyView.invalidate();
	}

	private void addTitleDescriptionView(View container, String tilte, String desciption) {

		// Appends to mDescriptionContainer, the section for the rest rows; the title's tag is its
		// text prefixed with "textView".
		View descriptionLayout = LayoutInflater.from(sActivityInstance).inflate(R.layout.layout_about_us_description, null);
		TextView title = (TextView) descriptionLayout.findViewById(R.id.title);
		TextView description = (TextView) descriptionLayout.findViewById(R.id.description);

		title.setText(Html.fromHtml(tilte, null, mHtmlTagHandler));
		title.setTag("textView" + tilte);

		description.setText(Html.fromHtml(desciption, null, mHtmlTagHandler));

		mDescriptionContainer.addView(descriptionLayout);
	}

	private void addJournalTitleDescriptionView(View container, String tilte, String desciption) {
		// Same row layout as addTitleDescriptionView, but appended to mJournalContainer.
		View descriptionLayout = LayoutInflater.from(sActivityInstance).inflate(R.layout.layout_about_us_description, null);
		TextView title = (TextView) descriptionLayout.findViewById(R.id.title);
		TextView description = (TextView) descriptionLayout.findViewById(R.id.description);

		title.setText(Html.fromHtml(tilte, null, mHtmlTagHandler));
		title.setTag("textView" + tilte);

		description.setText(Html.fromHtml(desciption, null, mHtmlTagHandler));

		mJournalContainer.addView(descriptionLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Method to convert dip into pixels.
	 * 
	 * @param input
	 *            value in dip
	 * @return the equivalent value in pixels
	 */
	public int convertToPx(int input) {
		// Converts the input dip into its equivalent px
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) ((input * scale) + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image1:
			// Skips taps whose tag is not a String; a null or blank URL is skipped below.
			if (!(v.getTag() instanceof String)) {
				break;
			}
			String url = (String) v.getTag();
			if (url != null && url.trim().length() > 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Sets the MIME type "text/html" along with the URL so a browser handles the
				// intent.
				intent.setDataAndType(Uri.parse(url), "text/html");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Static, so it holds no reference to the fragment; the URL comes from the view's tag and the
	 * activity is started from the view's context.
	 */
	private static class UrlLinkClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			v.getContext().startActivity(intent);
		}
	}
}
