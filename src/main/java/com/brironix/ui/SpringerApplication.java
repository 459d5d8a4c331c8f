/*
 * Holds process-wide state for the app: a single static instance reachable through getInstance,
 * the parsed app metadata, the current journal, an access mode and a per-journal volume cache.
 * onCreate must run first, since it sets the instance, registers a local broadcast receiver for
 * download and PDF events, sets up the image loader and creates the volume map. The splash flow
 * then calls setAppMatadataBean and, for a single journal, setCurrentJournal. After that,
 * getJournalContent reads the cache entry keyed by the current journal's id.
 */
package com.brironix.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brironix.JARO.R;

import java.util.HashMap;
import java.util.Map;

import springer.journal.beans.AppMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.VolumeContentBean;
import springer.journal.recievers.DownloadStatusReciever;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.RecentArticleListManager;

public class SpringerApplication extends Application{

	/**
	 * Null until onCreate runs, so getInstance returns null before that.
	 */
	private static SpringerApplication mApplicationInstance; 
	private LocalBroadcastManager mManager = null;
	private DownloadStatusReciever reciever = null;
	private AccessMode mAccessMode = AccessMode.FREE_ACCESS_AUTH;
	private AppMetadataBean sAppMatadataBean = null;
	private JournalMatadataBean sJounralMatadataBean = null; 
	private Map<String, VolumeContentBean> mJournalVolMap = null;
	private boolean mIsAppMultiJournal = false;
	
	@Override
	@TargetApi(9)
	public void onCreate() {
		super.onCreate();
		mApplicationInstance = this;
		
		// One receiver, registered on the process-local broadcast manager, gets all five actions.
		// It is unregistered in onTerminate.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brironix.download_complete_notifier");
		intentFilter.addAction("com.brironix.download_start_notifier");
		intentFilter.addAction("com.brironix.pdf_delete_notifier");
		intentFilter.addAction("com.brironix.pdf_viewed_notifier");
		intentFilter.addAction("com.brironix.fileDownloader");
		
		reciever = new DownloadStatusReciever();
		mManager = LocalBroadcastManager.getInstance(mApplicationInstance);
		mManager.registerReceiver(reciever, intentFilter);
		
		SpringerApplication.initImageLoader(mApplicationInstance);
		
		mJournalVolMap = new HashMap <String, VolumeContentBean>();
	}

	public static void initImageLoader(Context context) {
		// Loads run two steps below normal thread priority, newest request first. Memory holds one
		// cached size per image, and disc cache files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		
		ImageLoader.getInstance().init(config); // Do it on Application start
	}
	
	public AccessMode getAccessMode(){
		return mAccessMode;
	}
	
	public boolean isMultiJournal(){
		return mIsAppMultiJournal;
	}
	
	public AppMetadataBean getAppMatadataBean() {
		return sAppMatadataBean;
	}

	public void setAppMatadataBean(AppMetadataBean sAppMatadataBean) {
		this.sAppMatadataBean = sAppMatadataBean;
		// Access mode follows the metadata flag: free access gives the limited mode, and anything
		// else gives the auth mode.
		if(getAppMatadataBean().isIsfree_access()){
			mAccessMode = AccessMode.FREE_ACCESS_LIMITED;
		}else{
			mAccessMode = AccessMode.FREE_ACCESS_AUTH;
		}
		
		// The flag is only ever set to true here, so it keeps that value for the rest of the
		// process.
		if(sAppMatadataBean.getJournalMatadata().size() > 1){
			mIsAppMultiJournal = true;
		}
		
		try {
			// Event tracking needs the package's versionName. If the package lookup fails, the
			// error is printed and tracking is not initialised.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			GA_EventPoster.init(mApplicationInstance, 
								sAppMatadataBean.getGaID(), 
								getString(R.string.app_name), 
								pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public JournalMatadataBean getCurrentJournal() {
		return sJounralMatadataBean;
	}

	public void setCurrentJournal(JournalMatadataBean sJounralMatadataBean) {
		this.sJounralMatadataBean = sJounralMatadataBean;
		// Switching journal clears the recent-article list.
		RecentArticleListManager.getInstance().resetManager();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		mManager.unregisterReceiver(reciever);
	}
	
	public static SpringerApplication getInstance(){
		return mApplicationInstance;
	}
	
	public VolumeContentBean getJournalContent(){
		// Returns null when no journal is current or no volume content was stored for its id.
		return (null != sJounralMatadataBean) ? mJournalVolMap.get(sJounralMatadataBean.getJournalID()) : null;
	}
	
	public void setJournalContent(String journalId, VolumeContentBean volumeBean){
		mJournalVolMap.put(journalId, volumeBean);
	}
	/***********************************************************************************************************
	 * 								Inner Classes & Enums
	 **********************************************************************************************************/
	public enum AccessMode{
		FREE_ACCESS_AUTH,
		FREE_ACCESS_LIMITED
	}
}
