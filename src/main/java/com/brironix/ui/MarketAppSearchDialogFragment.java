/*
 * Single-button dialog whose title, message and button text come from its arguments. Its button
 * opens the URI stored under ARG_MARKET_SEARCH_QUERY with ACTION_VIEW, then dismisses the dialog.
 * If launching fails, the exception is caught and a short toast reports that the market app is not
 * available.
 */
package com.brironix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brironix.JARO.R;

import springer.journal.view.CustomTypefaceText;
import springer.journal.view.TypeFaceButton;

public class MarketAppSearchDialogFragment extends DialogFragment 
implements View.OnClickListener
{
    /**
     * Argument keys; the caller supplies each of them as a string in the Bundle given to
     * getInstance.
     */
    public static final String ARG_TITLE		= "title";
    public static final String ARG_MESSAGE		= "message";
    public static final String ARG_POS_BUTTON_TITLE	= "text_positive_button";
    public static final String ARG_MARKET_SEARCH_QUERY	= "market_search_query";
    /**
     * Tag for callers to use when showing this dialog through a FragmentManager.
     */
    public static final String MARKET_APP_SEARCH_DIALOG_TAG = "market_app_dialog_tag";

	
    public static MarketAppSearchDialogFragment getInstance(Bundle args) {
        MarketAppSearchDialogFragment fragment = new MarketAppSearchDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_frag_theme);

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View view = getView();
        	
        CustomTypefaceText txtTitle		= (CustomTypefaceText) view.findViewById(R.id.dialog_title);
        CustomTypefaceText txtMessage	= (CustomTypefaceText) view.findViewById(R.id.dialog_message);
        TypeFaceButton btnPositive		= (TypeFaceButton) view.findViewById(R.id.btn_positive);

        // Arguments are read without a null check, so the dialog must be created through
        // getInstance with a non-null Bundle.
        Bundle arguments = getArguments();
        
        txtTitle.setText(arguments.getString(ARG_TITLE));
        txtMessage.setText(arguments.getString(ARG_MESSAGE));
        btnPositive.setText(arguments.getString(ARG_POS_BUTTON_TITLE));
        btnPositive.setOnClickListener(this);

    } 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Inflated with a null root, so the layout's root attributes that need a parent are not
    	// applied.
    	return inflater.inflate(R.layout.dialog_single_btn_layout, null);
    }
	 
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    		case R.id.btn_positive:
    			
    			// fire market search url for market
    			Uri uri = Uri.parse(getArguments().getString(ARG_MARKET_SEARCH_QUERY));
				try {
	    			// startActivity throws ActivityNotFoundException when nothing on the device
	    			// can handle the URI, which the catch below turns into a toast.
	    			Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.market_app_not_available, Toast.LENGTH_SHORT).show();
				}
		    	// Runs whether or not the launch succeeded; dismissAllowingStateLoss does not
		    	// throw if the activity's state has already been saved.
		    	dismissAllowingStateLoss();		    	

    			break;
    		default:
    			break;
    	}
	    
    }
}
