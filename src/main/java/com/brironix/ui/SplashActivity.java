/*
 * Shows a splash screen while the app metadata XML resource is parsed on a loader thread, then
 * moves on to the next screen. onCreate starts the loader, and onCreateLoader builds it around the
 * resource parser. The loader waits, parses, and hands the result to onLoadFinished. That method
 * stores the result on the application object and opens either the journal chooser or the home
 * screen.
 */
package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.AppMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.parsers.AppMetadataParser;

public class SplashActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<AppMetadataBean>{

	private static final int ID_MULTI_JOURNAL_LOADER = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fixed loader id lets a recreated activity reattach to the same loader instead of
		// starting a second parse.
		getSupportLoaderManager().initLoader(ID_MULTI_JOURNAL_LOADER, null, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public Loader<AppMetadataBean> onCreateLoader(int id, Bundle args) {
		return new MultiJournalParseLoader(this, getResources().getXml(R.xml.springer_constants));
	}

	@Override
	public void onLoadFinished(Loader<AppMetadataBean> loader, AppMetadataBean appMainData) {
		// A null result starts nothing, so the splash stays on screen.
		if (null != appMainData) {
			SpringerApplication.getInstance().setAppMatadataBean(appMainData);
			List<JournalMatadataBean> jList = SpringerApplication.getInstance().getAppMatadataBean().getJournalMatadata();
			// More than one journal opens the chooser. Otherwise the first journal becomes current
			// and the home screen is told this is a single-journal app.
			if(jList.size() > 1){
				Intent intent = new Intent(this, MultiJournalActivity.class);
				startActivity(intent);
			}else{
				SpringerApplication.getInstance().setCurrentJournal(jList.get(0));
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("isSingleJournal", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<AppMetadataBean> arg0) {
	}

	/***************************************************************************************************************
	 * 											INNER CLASSES
	 **************************************************************************************************************/
	private static class MultiJournalParseLoader extends AsyncTaskLoader<AppMetadataBean>{
		private XmlResourceParser parser;
		private AppMetadataBean appMetaDataBean;

		public MultiJournalParseLoader(Context ctx, XmlResourceParser parser) {
			super(ctx);
			this.parser = parser;
		}
		
		@Override
		protected void onStartLoading() {
			// A cached result is delivered at once. A fresh load runs only if there is no result
			// yet or the content was flagged as changed.
			if(null != appMetaDataBean){
				deliverResult(appMetaDataBean);
			}
			
			if(takeContentChanged() || appMetaDataBean == null){
				forceLoad();
			}
		}
		
		@Override
		public AppMetadataBean loadInBackground() {
			try {
				// Parsing waits 1500 ms, so the splash stays visible at least that long on every
				// load.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			appMetaDataBean = AppMetadataParser.parseAppMatadataXML(parser);
			return appMetaDataBean;
		}
	}
}
