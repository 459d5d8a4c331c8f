package com.brironix.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brironix.JARO.R;

/**
 * A dialog with the title and the list of items given in its arguments ("title", "item_array");
 * a tap on an item is passed to the listener and closes the dialog.
 */
public class ListDialogFragment extends SupportDialogFragment implements AdapterView.OnItemClickListener {

	public interface PopupItemClickListener {
		public void onPopupListItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private PopupItemClickListener mListener = null;

	public static ListDialogFragment getInstance(Context context, Bundle args) {
		ListDialogFragment fragment = new ListDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnPopupItemClickListener(PopupItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_frag_theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		title.setText(getArguments().getString("title"));
		title.setTextColor(Color.BLACK);
		title.setPadding(20, 20, 20, 20);
		layout.addView(title);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1,
				getArguments().getStringArray("item_array")));
		list.setOnItemClickListener(this);
		layout.addView(list);
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			mListener.onPopupListItemClick(parent, view, position, id);
		}
		dismiss();
	}
}
