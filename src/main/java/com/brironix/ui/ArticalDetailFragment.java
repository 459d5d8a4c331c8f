/*
 * Shows one article's metadata, abstract, video list and reference list as an HTML page that is
 * built in Java and loaded into a WebView, with a bottom bar for font size, in-page search and
 * sharing. onActivityCreated, or refreshArticle for a new article, finds the views and sets up the
 * WebView. It then picks an asset base URL by screen class, takes references from the paging cache
 * or starts a SearchAsyncTask, and loads the generated page. When the task answers,
 * mReferencesListener fills mVideoList and mCitationsList and pushes section HTML into the live
 * page through javascript: URLs instead of reloading it. mWebViewClient catches link taps to start
 * PDF and video downloads, open PDFs or play videos, and two broadcast receivers keep the page
 * button and the video statuses in step with downloads. A search goes out as a page script call,
 * and the match count comes back through the search JavaScript interface, which sets the counters
 * that the next and previous buttons step through.
 */
package com.brironix.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.download.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import springer.journal.async.AsyncListener;
import springer.journal.async.PdfDownloader;
import springer.journal.async.SearchAsyncTask;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.ReferencesBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.parsers.Parser;
import springer.journal.url_generator.beans.ReferencesUrlCreatorBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.ArticlesPagingDataManager;
import springer.journal.utils.FileUtils;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.RecentArticleListManager;
import springer.journal.utils.ShareUtils;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.ClearModeEditText;
import springer.journal.view.SearchEditText;
import springer.journal.view.TypeFaceButton;

/**
 * Displays the details of selected Article.
 * 
 * e.g
 * {@code 
 *              Journal Name
 *      Issue No starting the page no
 *      Article description
 *              Authors name
 *      Video count, Refrences count, Abstract content.
 *        
 * }
 * <p>
 * This view is updated on web view.
 * </P>
 * 
 */
public class ArticalDetailFragment extends BaseFragment 
                                   implements View.OnClickListener, 
                                              ActionConstants, 
                                              TextView.OnEditorActionListener, 
                                              DownloadPopupFragment.DownloadListener, 
                                              ListDialogFragment.PopupItemClickListener {

    /**
     * Log tag for this screen's log lines.
     */
    protected static final String TAG = "ArticalDetailActivity";

    /**
     * Article being shown. It is set from the data argument, may be replaced by the fuller cached
     * bean in initArticleBean, and is swapped whole by refreshArticle. Most methods read it
     * without a null check, so it must be set before the page is built.
     */
    private ArticleMetadataBean mArticleBean = null;

    private WebView             mWebView     = null;

    /**
     * Bottom bar controls. mBottomControlsPanel and mBottomView come from the hosting activity's
     * layout and the rest are found under mBottomView, so none of them belongs to this fragment's
     * own view.
     */
    private View mBottomControlsPanel = null,
                 mBtnIncFont = null, 
                 mBtnDecFont = null,
                 mBtnSearch = null, 
                 mBtnShare = null, 
                 mBottomSearchLayout = null;

    /**
     * The left button (id btnAdvSearch) serves as Cancel or Done depending on its text, and the
     * right one runs the search; the listeners keep only one of the two visible at a time.
     */
    private TypeFaceButton mBtnSearchCancel = null,
                       mBtnBottomSearchDone = null;
    
    /**
     * Search field with a clear control; its text, focus and clear events drive which of the two
     * buttons shows.
     */
    private SearchEditText mSearchEditTextCont = null;

    /**
     * Row holding the result count and the next and previous buttons; it is shown only after the
     * page reports a count.
     */
    private View mBtmSrchResultLyt = null;

    private ImageButton mBtnNext = null;

    private ImageButton mBtnPrev = null;

    private TextView mResultCount = null;

    /**
     * mBtmSrchTotCount is the match count the page reported. mCurrentCount is the 1-based number
     * of the highlighted match, or 0 when there is none. The next and previous handlers step it
     * and disable the button at each end; for example, with 3 matches next is disabled once the
     * count reaches 3.
     */
    private int mBtmSrchTotCount = 0,
                mCurrentCount = 0;

    /**
     * Asset folder the page is loaded against, chosen by initAssestUrls. Relative names in the
     * HTML, such as the style sheets, JavaScriptFunc.js and the images, resolve under it.
     */
    private String mBaseUrl = null;
    
    private InputMethodManager mInputMethodManager = null;
    
    /**
     * Outstanding references request, kept so that refreshArticle and onDestroy can cancel it.
     */
    private SearchAsyncTask mSearchAsyncTask = null;
    
    /**
     * Citations and videos of the current article, filled from the cached bean or the server
     * reply. When a list is null or empty, the page shows that section disabled with a count of 0.
     */
    private List< ReferencesBean.Citation > mCitationsList = null;
    
    private List< VideoInfo > mVideoList = null;
    
    private View mBottomView = null;
    
    /**
     * Style sheets for the three font steps. Increase moves the index toward 2 and decrease moves
     * it toward 0.
     */
    private String [ ] mStyleArray = { "style1.css", "style2.css", "style3.css" };
    
    /**
     * Static, so the chosen font step carries over to every later instance of this fragment in the
     * process. It must stay within 0..2 because it indexes mStyleArray directly.
     */
    private static int mStyleIndex = 0;
    
    /**
     * Prefix of a video's download URL. showVideoOptionPopup appends the article DOI, the word
     * file and the video's file ref.
     */
    private static final String VIDEO_DOWNLOAD_URL = "http://rd.brironix.com/content/esm/art:";  
   
    /**
     * True once the reference data is settled, whether it came from the cache, the server or an
     * error. While it is false, createReferencesHtmlString adds loading spinners to empty
     * sections.
     */
    private boolean mIsPageRefreshed = false;
    
    /**
     * Asset folders, one per screen class; initAssestUrls picks one as the base for all relative
     * page resources.
     */
    private static final String LARGE_TABLET_BASE_URL = "file:///android_asset/large_tablet/";  
    
    private static final String PHONE_BASE_URL = "file:///android_asset/phone/";  
    
    private static final String XLARGE_TABLET_BASE_URL = "file:///android_asset/xlarge_tablet/";  
    
    /**
     * Factory method to create Artical detail fragment.
     * 
     * @param pArticleBean Instance of {@code ArticleMetadataBean}
     */
    public static ArticalDetailFragment init(ArticleMetadataBean pArticleBean) {
        // The article travels as a Parcelable under the key data, which onActivityCreated reads
        // back. Because it is passed in the arguments Bundle, the framework can recreate the
        // fragment with the same article.
        final Bundle l_Bundle = new Bundle();
        l_Bundle.putParcelable("data" , pArticleBean);
        
        final ArticalDetailFragment l_ArticalDetailFragment = new ArticalDetailFragment();
        l_ArticalDetailFragment.setArguments(l_Bundle);
        
        return l_ArticalDetailFragment;
    }

    @Override
    public void onCreate( Bundle pSavedInstanceState ) {
        super.onCreate( pSavedInstanceState );
        
        // Kept for hiding the soft keyboard when a search runs or is cancelled.
        mInputMethodManager = ( InputMethodManager ) 
                             getActivity().
                             getSystemService( Context.INPUT_METHOD_SERVICE ); 
    }

    @SuppressLint( { "SetJavaScriptEnabled", "NewApi" } )
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        mArticleBean = ( ArticleMetadataBean ) getArguments().getParcelable( "data" );

        mWebView = ( WebView ) getView().findViewById( R.id.webView );

        // setLayerType exists only from API level 11, so older devices keep the default layer.
        if(Build.VERSION.SDK_INT >= 11){
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        // The bottom bar is part of the activity layout, so it is looked up through
        // sActivityInstance rather than getView().
        mBottomView = sActivityInstance.findViewById( R.id.artical_detail_bottom_panel );

        mBottomControlsPanel = sActivityInstance.findViewById( R.id.bottom_panel );
        
        mBtnIncFont = mBottomView.findViewById( R.id.btn_increase );

        mBtnDecFont = mBottomView.findViewById( R.id.btn_decrease );

        mBtnSearch = mBottomView.findViewById( R.id.btn_search );

        mBtnShare = mBottomView.findViewById( R.id.btn_share );

        mBottomSearchLayout = mBottomView.findViewById( R.id.bottom_search_box );

        mSearchEditTextCont = (SearchEditText) mBottomView.findViewById( R.id.search_edit_text_cont );

        mBtnSearchCancel = (TypeFaceButton) mBottomView.findViewById( R.id.btnAdvSearch );
        
        mBtnBottomSearchDone = (TypeFaceButton) mBottomView.findViewById( R.id.btnDone );

        mBtmSrchResultLyt = mBottomView.findViewById( R.id.below_search_layout );

        mBtnNext = ( ImageButton ) mBottomView.findViewById( R.id.btn_next );

        mBtnPrev = ( ImageButton ) mBottomView.findViewById( R.id.btn_previous );

        mResultCount = ( TextView ) mBottomView.findViewById( R.id.result_count );
        
        // The view lookups must come first because resetJSSearch and initButtonsAndTextViews use
        // these fields. Because resetJSSearch runs before the text watcher is added, clearing the
        // text here does not change the button visibility.
        resetJSSearch();

        initWebView();
        
        initButtonsAndTextViews();

        // The base URL must be chosen before loadDataWithBaseURL below. initArticleBean must run
        // before createHtmlString because it may swap in the cached bean and fill the video and
        // citation lists that the page counts.
        initAssestUrls();

        initArticleBean();

        // onDestroy unregisters both receivers. refreshArticle does not call this again, so each
        // instance registers once.
        registerReceiver();

        // initWebView has already enabled JavaScript and the bridge by this point, so the body
        // onload handler and later javascript: calls can run.
        mWebView.loadDataWithBaseURL( mBaseUrl, createHtmlString().toString(), "text/html", "UTF-8", null );
        
        // Each article view is reported to both analytics helpers, and refreshArticle does the
        // same.
        GA_EventPoster.articleAbstractViewed(getActivity(), mArticleBean);
        FlurryEventPoster.articleAbstractViewed(getActivity(), mArticleBean);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflated without a parent; if that yields null, the base class view is used instead.
        View l_View = inflater.inflate( R.layout.fragment_artical_detail_layout, null );
        if ( l_View == null ) {
            l_View = super.onCreateView( inflater, container, savedInstanceState );
        }
        
        return l_View; 
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // DOM storage and JavaScript are enabled because the page loads JavaScriptFunc.js and this
        // class drives it through javascript: URLs.
        WebSettings l_WebSettings = mWebView.getSettings();
        l_WebSettings.setDomStorageEnabled(true);
        l_WebSettings.setJavaScriptEnabled(true);
        // Link taps go to mWebViewClient and script alerts go to MyWebChromeClient.
        mWebView.setWebViewClient( mWebViewClient );
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes the bridge to page script under the name search; page script reports match
        // counts back through it.
        mWebView.addJavascriptInterface( new SearchJavaScriptInterface(), "search" );
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initButtonsAndTextViews() {
        // Labels, backgrounds and listeners for the bottom bar. refreshArticle runs this again for
        // a new article.
        mBtnSearchCancel.setText( "Cancel" );
        mBtnSearchCancel.setTextColor( Color.WHITE );
        mBtnBottomSearchDone.setTextColor( Color.WHITE );
        mBtnSearchCancel.setBackgroundResource( R.drawable.btn_small_blue_drawable );
        mBtnBottomSearchDone.setBackgroundResource( R.drawable.btn_small_blue_drawable );
        mBottomSearchLayout.setBackgroundResource( R.drawable.bg_bottom_search );
        mSearchEditTextCont.setHint( "Search within this Article" );
        
        
        mBtnIncFont.setOnClickListener( ArticalDetailFragment.this );

        mBtnDecFont.setOnClickListener( ArticalDetailFragment.this );
        // Decrease starts disabled, but the check on mStyleIndex below sets its real state.
        mBtnDecFont.setEnabled( false );

        mBtnSearch.setOnClickListener( ArticalDetailFragment.this );

        mBtnShare.setOnClickListener( ArticalDetailFragment.this );

        mBtnSearchCancel.setOnClickListener( ArticalDetailFragment.this );
        mBtnBottomSearchDone.setOnClickListener( ArticalDetailFragment.this );

        mBtnNext.setOnClickListener( ArticalDetailFragment.this );

        mBtnPrev.setOnClickListener( ArticalDetailFragment.this );

        mBtnSearch.setEnabled( true );
        
        mBtnShare.setEnabled( true );
        
        // The font buttons follow the static index; for example, an index of 2 left over from an
        // earlier article disables increase.
        mBtnIncFont.setEnabled(mStyleIndex < 2);
        
        mBtnDecFont.setEnabled(mStyleIndex > 0);
        
        mSearchEditTextCont.setOnEditorActionListener( this );
        
        // Focus goes to the Cancel button so that the search field does not start focused.
        mBtnSearchCancel.requestFocus();
        
        mSearchEditTextCont.clearFocus();
        
        // When the field loses focus, Cancel comes back in place of the search button.
        mSearchEditTextCont.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange( View pV, boolean pHasFocus ) {
                if ( !pHasFocus ) {
                    mBtnSearchCancel.setVisibility( View.VISIBLE );
                    mBtnBottomSearchDone.setVisibility( View.GONE );
                }
            }
        });
        
        // Any edit shows the search button in place of Cancel so the new text can be run.
        mSearchEditTextCont.addTextChangedListener( new TextWatcher() {
            
            @Override
            public void onTextChanged( CharSequence pS, int pStart, int pBefore, int pCount ) {
                mBtnSearchCancel.setVisibility( View.GONE );
                mBtnBottomSearchDone.setVisibility( View.VISIBLE );
            }
            
            @Override
            public void beforeTextChanged( CharSequence pS, int pStart, int pCount, int pAfter ) {
            }
            
            @Override
            public void afterTextChanged( Editable pS ) {
            }
        } );
        
        // Clearing the field with its clear control puts back the Cancel label, which may have
        // read Done after a search that found matches.
        mSearchEditTextCont.setOnTextClearListener( new ClearModeEditText.OnTextClearListener() {
            @Override
            public void onTextClear() {
                mBtnSearchCancel.setText( "Cancel" );
                mBtnSearchCancel.setVisibility( View.VISIBLE );
                mBtnBottomSearchDone.setVisibility( View.GONE );
            }
        } );
    }
    
    
    private void initAssestUrls() {

        // The xlarge check comes first so it wins when both checks hold; every other screen gets
        // the phone assets.
        if( UIUtils.isXLargeTablet( sActivityInstance ) ) {
            mBaseUrl = XLARGE_TABLET_BASE_URL;
        } else if ( UIUtils.isTablet( sActivityInstance ) ) {
            mBaseUrl = LARGE_TABLET_BASE_URL;
        } else {
            mBaseUrl = PHONE_BASE_URL;
        }

    }

    /**
     * Resolves where the references come from and shows the progress dialog. The result is either
     * a cached bean with lists already filled or a request started in the background.
     */
    private void initArticleBean() {
        // Cache lookup by DOI. onTaskComplete stores beans here, so a second visit to the same
        // article skips the network.
        ArticleMetadataBean metadataBean = ArticlesPagingDataManager.getInstance().getRefrencesForDoi( mArticleBean.getDoi() );
        
        // onPageFinished, onReceivedError or the request's error callback hides this dialog again.
        showProgressDialog();
        
        // On a cache miss the request runs asynchronously, so the lists below keep their current
        // values and the page is first drawn with loaders; onTaskComplete fills the sections
        // later.
        if ( metadataBean == null ) {
            Log.v( TAG, "htmlString not found in cache" );
            getReferencesFromServer();
        } else {
            // The cached bean replaces the one passed in and brings its references bean with it.
            mArticleBean = metadataBean;
        }

        // If the references are already known, from the cache or carried on the passed bean, the
        // lists are taken and the page is marked refreshed so no spinners are drawn.
        if ( mArticleBean.getReferencesBean() != null ) {
            mVideoList = mArticleBean.getReferencesBean().getVideoList();
            mCitationsList = mArticleBean.getReferencesBean().getCitationIdList();
            mIsPageRefreshed = true;
        }
    }

    /**
     * Shows a different article in the same fragment and does nothing when the fragment has no
     * view. The lists and the refreshed flag are cleared first so the new page cannot show the
     * previous article's videos or references. It repeats the steps of onActivityCreated apart
     * from the view lookups and receiver registration.
     */
    public void refreshArticle( ArticleMetadataBean metadataBean ) {
        if(getView()!=null){
        mIsPageRefreshed = false;
        mCitationsList = null;
        mVideoList = null;
        mArticleBean = metadataBean;
        // A request still out for the article shown before would answer for this one.
        cancelSearchAsyncTask();
        
        initWebView();
        
        initButtonsAndTextViews();

        initAssestUrls();

        initArticleBean();
        
        mWebView.loadDataWithBaseURL( mBaseUrl, createHtmlString().toString(), "text/html", "UTF-8", null );
        
        GA_EventPoster.articleAbstractViewed(getActivity(), mArticleBean);
        FlurryEventPoster.articleAbstractViewed(getActivity(), mArticleBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registers the same receiver for the three PDF actions and a second receiver for the two
     * video actions, all through mManager. onDestroy releases both.
     */
    private void registerReceiver() {
        IntentFilter l_IntentFilter = new IntentFilter( "com.brironix.download_complete_notifier" );
        mManager.registerReceiver( reciever, l_IntentFilter );
        l_IntentFilter = new IntentFilter( "com.brironix.download_start_notifier" );
        mManager.registerReceiver( reciever, l_IntentFilter );
        l_IntentFilter = new IntentFilter( "com.brironix.pdf_delete_notifier" );
        mManager.registerReceiver( reciever, l_IntentFilter );
        
        l_IntentFilter = new IntentFilter( "com.brironix.video_delete_notifier" );
        l_IntentFilter.addAction( "com.brironix.fileDownloader" );
        mManager.registerReceiver( mVideoDownloadReceiver, l_IntentFilter );
    }

    /**
     * Handles download start, completion and PDF deletion broadcasts. Each one carries a doi
     * extra, and only a DOI equal to the shown article's, ignoring case, changes the page or the
     * bean.
     */
    private BroadcastReceiver reciever = new BroadcastReceiver() {

        @Override
        public void onReceive( Context p0, Intent p1 ) {
            String l_Doi = p1.getStringExtra( "doi" );

            if ( l_Doi.equalsIgnoreCase( mArticleBean.getDoi() ) ) {
                final String l_Action = p1.getAction();

                if ( l_Action.equalsIgnoreCase( "com.brironix.download_start_notifier" ) ) {
                    // Records the downloading state in the shared DOI mapping and switches the
                    // page to its in-progress button.
                    ArticleMetadataBean.setDoiMapping( l_Doi, ArticleMetadataBean.ArticleStatus.DOWNLOADING );
                    mWebView.loadUrl( "javascript:show_in_progress()" );
                } else if ( l_Action.equalsIgnoreCase( "com.brironix.download_complete_notifier" ) ) {
                    // A missing isSuccess extra counts as a failure, which brings back the
                    // Download PDF button and the DOWNLOAD status.
                    boolean l_IsDownLoadSuccessful = p1.getBooleanExtra( "isSuccess", false );
                    if ( l_IsDownLoadSuccessful ) {
                        mWebView.loadUrl( "javascript:show_read_pdf()" );
                        if(mArticleBean!=null){
                           mArticleBean.setArticleStatus(ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE);
                        }
                    } else {
                        mWebView.loadUrl( "javascript:show_download_pdf()" );
                        if(mArticleBean!=null){
                           mArticleBean.setArticleStatus(ArticleMetadataBean.ArticleStatus.DOWNLOAD);
                        }
                    }
                } else if ( l_Action.equalsIgnoreCase( "com.brironix.pdf_delete_notifier" ) ) {
                    // After the PDF is deleted, the article can be downloaded again.
                    mWebView.loadUrl( "javascript:show_download_pdf()" );
                    if(mArticleBean!=null){
                       mArticleBean.setArticleStatus(ArticleMetadataBean.ArticleStatus.DOWNLOAD);
                    }
                }
            }
        }
    };
    
    /**
     * Tracks video files by name: a deletion resets that video to DOWNLOAD and a finished download
     * marks it VIEW_VIDEO. Only the first video with a matching name changes, and nothing happens
     * while mVideoList is still null.
     */
    private BroadcastReceiver mVideoDownloadReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive( Context p0, Intent p1 ) {
            String l_Action = p1.getAction();
            if ( l_Action.equals( "com.brironix.video_delete_notifier" ) ) {
                String l_VideoName = p1.getStringExtra("video_name");
                if(mVideoList!=null){
                for ( VideoInfo l_VideoInfo : mVideoList ) {
                    if(l_VideoInfo.getVideoName().equals( l_VideoName ) ) {
                        l_VideoInfo.setVideoStatus(VideoInfo.VideoStatus.DOWNLOAD);
                        break;
                    }
                }
              }
            } else if ( l_Action.equals( "com.brironix.fileDownloader" ) ) {
                // When the intent has no download_status, -1 is used; only
                // DownloadService.DOWNLOAD_COMPLETE changes a status.
                int l_DownloadStatus = p1.getIntExtra( "download_status", -1);
                if ( l_DownloadStatus == DownloadService.DOWNLOAD_COMPLETE && mVideoList != null ) {
                    String l_VideoName = p1.getStringExtra( "file_name" );
                    for ( VideoInfo l_VideoInfo : mVideoList ) {
                        if(l_VideoInfo.getVideoName().equals( l_VideoName ) ) {
                            l_VideoInfo.setVideoStatus(VideoInfo.VideoStatus.VIEW_VIDEO);
                            break;
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Progress dialog for a video download. This fragment is its listener, so onDownloadComplete
     * or onDownloadCancel receive the outcome.
     */
    private void showProgressPopup(){
        final Bundle l_Bundle = new Bundle();
        l_Bundle.putString( "title", sActivityInstance.getString( R.string.title_download_video_popup ) );

        final DownloadPopupFragment l_DownloadPopupFragment = DownloadPopupFragment.getInstance( l_Bundle );
        l_DownloadPopupFragment.setDownloadCompleteListener( this );

        l_DownloadPopupFragment.show( sActivityInstance.getSupportFragmentManager(), "download_popup" );
    }
    
    /**
     * Cancels only a task that is still pending or running, and clears the field only then; a
     * finished task stays referenced.
     */
    private void cancelSearchAsyncTask(){
        if(mSearchAsyncTask!=null){
            AsyncTask.Status status = mSearchAsyncTask.getStatus();
            if(status.equals( AsyncTask.Status.PENDING ) || status.equals( AsyncTask.Status.RUNNING )){
                mSearchAsyncTask.cancel( true );
                mSearchAsyncTask = null;
            }
        }
    }
    
    private void getReferencesFromServer(){
        // Uses the REFERENCES parser type, and the reply comes back through mReferencesListener.
        mSearchAsyncTask = new SearchAsyncTask( Parser.ParserType.REFERENCES, sActivityInstance );
        mSearchAsyncTask.setmAsyncListener( mReferencesListener );

        final ReferencesUrlCreatorBean l_UrlCreatorBean = new ReferencesUrlCreatorBean();
        // The query has a single attribute, the article DOI.
        final Map< String, String > l_QContents = new HashMap< String, String >();
        l_QContents.put( "doi", mArticleBean.getDoi() );
        l_UrlCreatorBean.setqAttrs( l_QContents );

        mSearchAsyncTask.execute( new UrlCreatorInfoBean[] { l_UrlCreatorBean } );
    }
    
    @Override
    public void onDestroy(){
        // Cancels any outstanding request, frees WebView memory and unregisters both receivers
        // from registerReceiver.
        super.onDestroy();
        cancelSearchAsyncTask();
        mWebView.freeMemory();
        mManager.unregisterReceiver( reciever );
        mManager.unregisterReceiver( mVideoDownloadReceiver );
    }
    
    /**
     * Routes a tap on a video link by its status. DOWNLOAD asks how to get the video, DOWNLOADING
     * shows progress, and VIEW_VIDEO or VIEWED_VIDEO play the local file; a playback exception is
     * shown as a toast.
     */
    private void onVideoClick(VideoInfo l_VideoInfo){
       
        switch ( l_VideoInfo.getVideoStatus() ) {
            case DOWNLOAD:
                showVideoOptionPopup(l_VideoInfo);
                break;
            case DOWNLOADING:
                showProgressPopup();
                break;
            case VIEWED_VIDEO:
            case VIEW_VIDEO:
                try {
                    UtilsFunctions.playLocalVideo( sActivityInstance, l_VideoInfo );
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText( sActivityInstance, e.getMessage(), Toast.LENGTH_LONG ).show();
                }
                break;
        }
    
    }
    
    /**
     * Offers a choice to download or stream a video. Any dialog already under the tag list_dialog,
     * a tag the share popup also uses, is removed first so only one list is shown.
     */
    private void showVideoOptionPopup ( final VideoInfo videoInfo ) {
        final Bundle l_OptionPopupBundle = new Bundle();
        l_OptionPopupBundle.putString( "title", sActivityInstance.getString( R.string.video_option_popup_title ) );
        l_OptionPopupBundle.putStringArray( "item_array", sActivityInstance.getResources()
                        .getStringArray( R.array.video_option_array ) );
        FragmentManager l_FragmentManager = sActivityInstance.getSupportFragmentManager();
        ListDialogFragment l_ListDialogFragment = ( ListDialogFragment ) l_FragmentManager
                        .findFragmentByTag( "list_dialog" );
        if ( l_ListDialogFragment != null ) {
            l_FragmentManager.beginTransaction().remove( l_ListDialogFragment ).commit();
        }
        l_ListDialogFragment = ListDialogFragment.getInstance( sActivityInstance, l_OptionPopupBundle );
        l_ListDialogFragment.show( l_FragmentManager.beginTransaction(), "list_dialog", true );
        l_ListDialogFragment.setOnPopupItemClickListener( new ListDialogFragment.PopupItemClickListener() {
    
            @Override
            public void onPopupListItemClick( AdapterView< ? > pArg0, View pView, int pPosition, long pArg3 ) {
                // The URL is built the same way for both choices: prefix, DOI, separator, file,
                // separator, then the file ref. File.separator is a forward slash on Android.
                StringBuilder l_UrlBuilder = new StringBuilder( VIDEO_DOWNLOAD_URL );
                l_UrlBuilder.append(mArticleBean.getDoi()).append( File.separator ).append( "file" ).append( File.separator ).append(videoInfo.getVideoFileRef());
                videoInfo.setVideoUrl( l_UrlBuilder.toString() );
                // Position 0 downloads the video and every other position streams it.
                if (pPosition == 0) {
                    // The status is set before anything else, so a second tap on the same video
                    // opens the progress dialog instead of this popup.
                    videoInfo.setVideoStatus(VideoInfo.VideoStatus.DOWNLOADING);
                    new Thread( new Runnable() {
                        
                        @Override
                        public void run() {
                            SpringerApplication l_App = SpringerApplication.getInstance();
                            JournalMatadataBean bean = l_App.getCurrentJournal();
                            // Fixed fallback journal id, used when no current journal is set.
                            String l_JournalId = "-100222";
                            if ( bean != null ) {
                               l_JournalId = bean.getJournalID();
                            }
                            // The database insert runs on its own thread; the popup and the
                            // download below do not wait for it.
                            SpringerDALAdapter.init( sActivityInstance.getApplicationContext() );
                            SpringerDALAdapter.insertDownloadedVideo( videoInfo, l_JournalId );
                        }
                    }).start();
                    showProgressPopup();
                    // The service is started after the popup is shown, so the popup is already
                    // listening when the download finishes or is cancelled.
                    processDownload( videoInfo );
                } else {
                    try {
                        UtilsFunctions.streamVideo( sActivityInstance, videoInfo );
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText( sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        } );
    }
    
    /**
     * Starts DownloadService with the URL, the storage folder and the file name. The file name is
     * the video name that the receivers and the popup callbacks match on, and a failure to start
     * shows a toast.
     */
    private void processDownload (final VideoInfo videoInfo) {
        try {
            final Intent mServiceIntent = new Intent( sActivityInstance, DownloadService.class );
            mServiceIntent.putExtra( "download_url", videoInfo.getVideoUrl() );
            mServiceIntent.putExtra( "storage_location", FileUtils.getVideoStorageDir().getPath() );
            mServiceIntent.putExtra( "file_name", videoInfo.getVideoName() );
            sActivityInstance.startService( mServiceIntent );
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText( sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT ).show();
        }
    }
    
    /**
     * Handles the references reply. On success it fills both lists, stamps each video with the
     * article's DOI, volume and issue, stores the bean in the paging cache, and then patches the
     * live page instead of reloading it.
     */
    private AsyncListener mReferencesListener = new AsyncListener() {

        @Override
        public void onTaskComplete( Object pResult ) {
            // Results of any other type are ignored, which leaves the loaders in place.
            if (pResult != null && pResult instanceof ReferencesBean) {
                ReferencesBean l_ReferencesBean = ( ReferencesBean ) pResult;
                mVideoList = l_ReferencesBean.getVideoList();
                if ( mVideoList != null && mVideoList.size() > 0 ) {
                    for ( VideoInfo l_VideoInfo : mVideoList ) {
                        // Each video gets the article's DOI, volume and issue, so later code can
                        // tell which article it belongs to.
                        l_VideoInfo.setVideoDoi( mArticleBean.getDoi() );
                        l_VideoInfo.setVideoVolume( mArticleBean.getVolume() );
                        l_VideoInfo.setVideoIssue( mArticleBean.getIssueNumber() );
                    }
                }
                mCitationsList = l_ReferencesBean.getCitationIdList();
                mArticleBean.setReferencesBean( l_ReferencesBean );
                // Cache entry keyed by DOI, which initArticleBean reads back on the next visit.
                ArticlesPagingDataManager.getInstance().addReferencesToMap( mArticleBean.getDoi(), mArticleBean );
                
                
                mIsPageRefreshed = true;
                // The section HTML is placed inside single-quoted JavaScript strings in a
                // javascript: URL, so quotes, backslashes and line breaks must be escaped first.
                String references = escapeJsString( createReferenceCollapsibleContent() );
                String videos = escapeJsString( createVideoCollapsibleContent() );
                
                // The loaders are hidden even when both lists are empty, and those sections keep
                // the disabled count-0 buttons from the first build.
                mWebView.loadUrl("javascript:hideCollasibleDivLoaders('video_loader','reference_loader')");
                
                int l_VideoCount = mVideoList.size();
                if ( l_VideoCount > 0 ) {
                    // For example, 4 videos give the title Videos (4); the element ids match the
                    // ones createReferencesHtmlString emits.
                    String l_Title = new StringBuilder( "Videos" ).append( " (" ).append( l_VideoCount ).append( ")" )
                                    .toString();
                    mWebView.loadUrl( "javascript:setCollapsibleContent('video_div','arrow','video_button',"
                                    + "'video_title_txt','" + videos +"','"
                                    + l_Title+ "')" );
                }

                int l_ReferenceCount = mCitationsList.size();
                if ( l_ReferenceCount > 0 ) {
                    // For example, 12 citations give References (12).
                    String l_Title = new StringBuilder( "References" ).append( " (" )
                                    .append( l_ReferenceCount ).append( ")" ).toString();
                    mWebView.loadUrl( "javascript:setCollapsibleContent('reference_div','reference_arrow','reference_button',"
                                    + "'reference_title_txt','" + references +"','"
                                    + l_Title + "')" );
                }
            }
        }

        @Override
        public void onProgressUpdate() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void error(ErrorInfoBean pErrorInfoBean) {
            // On failure the whole page is rebuilt with the refreshed flag set, which drops the
            // loaders and leaves the sections empty.
            hideProgressDialog();
            mIsPageRefreshed = true;
            mWebView.loadDataWithBaseURL( mBaseUrl, createHtmlString().toString(), "text/html", "UTF-8", null );
        }

        @Override
        public void cancelled() {
        }
    };
    
    /**
     * Catches link taps in the page. The hrefs in the generated HTML are relative words such as
     * downloadBtnClicked that resolve against the asset base URL, so matching uses contains.
     * Returning true stops the WebView from loading the URL, and returning false lets it load the
     * URL itself.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
            boolean l_IsHandled = true;
            
            if (pUrl.contains( "downloadBtnClicked" )) {
                // Acts only in DOWNLOAD status; in any other state the tap is consumed and nothing
                // happens.
                if ( mArticleBean.getArticleStatus().equals( ArticleMetadataBean.ArticleStatus.DOWNLOAD ) ) {
                    
                    // The button switches to in-progress before the download is queued.
                    mWebView.loadUrl( "javascript:show_in_progress()" );
                    
                    final String doi = mArticleBean.getDoi();
                    
                    // The database writes for the downloaded article run on a separate thread from
                    // the queuing below.
                    new Thread() {
                        @Override
                        public void run() {
                            SpringerApplication l_App = SpringerApplication.getInstance();
                            JournalMatadataBean bean = l_App.getCurrentJournal();
                            String l_JournalId = null;
                            if ( bean != null ) {
                               l_JournalId = bean.getJournalID();
                            }
                            SpringerDALAdapter.init( sActivityInstance.getApplicationContext() );
                            SpringerDALAdapter.insertDownloadArticle( mArticleBean, l_JournalId );
                            SpringerDALAdapter.updateArticleStatus( doi, ArticleMetadataBean.ArticleStatus.DOWNLOADING );
                        }
                    }.start();
                    try {
                        // The DOI is passed as both of the last two arguments. The bean moves to
                        // DOWNLOADING only if the submit does not throw, and an exception is only
                        // logged.
                        PdfDownloader
                                        .getInstance( 0, sActivityInstance.getApplicationContext() )
                                        .submitFileForDownload( FileUtils.getApplicationDir(), doi, doi );

                        mArticleBean.setArticleStatus(ArticleMetadataBean.ArticleStatus.DOWNLOADING);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (pUrl.contains( "readArticleClicked" ) ) {
                try {
                    // A failure to open the PDF is shown as a toast with the exception message.
                    UtilsFunctions.openPdfFile( sActivityInstance, mArticleBean.getDoi() );
                } catch ( Exception e ) {
                    e.printStackTrace();
                    Toast.makeText( sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT ).show();
                }
            }else if (pUrl.contains( "MediaObjects" ) ) {
                // Picks the video whose file ref occurs in the tapped URL; because the loop does
                // not break, the last match in list order wins.
                VideoInfo l_VideoInfo = null;
                for ( VideoInfo l_Video : mVideoList ) {
                    if (pUrl.contains( l_Video.getVideoFileRef() )) {
                        l_VideoInfo = l_Video;
                    }
                }
                if ( l_VideoInfo != null ) {
                    onVideoClick(l_VideoInfo);
                }
            } else if(pUrl.contains( "http://dx.doi.org/" ) ){
                Intent l_Intent = new Intent(Intent.ACTION_VIEW);
                l_Intent.setData( Uri.parse( pUrl ) );
                startActivity( l_Intent );
            } else {
                // Unrecognised URLs fall through to the WebView's own loading.
                l_IsHandled = false;
            }

            return l_IsHandled;
        }

        @Override
        public void onReceivedError(WebView pView, int pErrorCode, String pDescription, String pFailingUrl) {
            // A load error hides the progress dialog shown in initArticleBean so it does not stay
            // on screen.
            super.onReceivedError(pView, pErrorCode, pDescription, pFailingUrl);
            Log.v(TAG, "error loading html " + pFailingUrl + "error code " + pErrorCode);
            hideProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished load, including the rebuild after a failed request, hides the dialog.
            hideProgressDialog();
            // The recent-article list is updated on a background thread, and only when the
            // activity has a current journal. The broadcast then tells listeners that the list
            // changed.
            if(((BaseActivity)sActivityInstance).sCurrentJournal != null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RecentArticleListManager l_ListManager = RecentArticleListManager.getInstance();
                        l_ListManager.updateList(mArticleBean, sActivityInstance.getApplicationContext());
                        Intent intent = new Intent("com.brironix.recent_article_update_notifier");
                        mManager.sendBroadcast(intent);
                    }
                }).start();
            }
        }
        
        @Override
        public void onPageStarted( WebView pView, String pUrl, Bitmap pFavicon ) {
            super.onPageStarted( pView, pUrl, pFavicon );
        }
    };

    /**
     * Share options dialog. Like the video popup, it uses the tag list_dialog, so an older dialog
     * is removed first; item taps come back to onPopupListItemClick.
     */
    public void showSharePopup( View parent ) {

        FragmentManager fm = sActivityInstance.getSupportFragmentManager();

        final Bundle l_Bundle = new Bundle();
        l_Bundle.putString( "title", sActivityInstance.getString( R.string.share_popup_title ) );
        l_Bundle.putStringArray( "item_array", sActivityInstance.getResources()
                        .getStringArray( R.array.share_popup_items_array ) );
        ListDialogFragment listDialogfragment = ( ListDialogFragment ) fm.findFragmentByTag( "list_dialog" );
        if ( listDialogfragment != null ) {
            fm.beginTransaction().remove( listDialogfragment ).commit();
        }
        listDialogfragment = ListDialogFragment.getInstance( sActivityInstance, l_Bundle );
        listDialogfragment.show( fm.beginTransaction(), "list_dialog", true );
        listDialogfragment.setOnPopupItemClickListener( this );

    }



    @Override
    public void onClick( View pV ) {
        int clickedViewId = pV.getId();
        switch ( clickedViewId ) {
        
            // Steps the font up one style and updates both buttons. From index 1, for example, the
            // index becomes 2, style3.css is loaded, increase is disabled and decrease is enabled.
            case R.id.btn_increase:
                
                if(mStyleIndex < 2){
                    mStyleIndex++;
                    changeFontSize( mStyleArray[mStyleIndex] );
                }
                
                mBtnIncFont.setEnabled(mStyleIndex < 2);
                mBtnDecFont.setEnabled(mStyleIndex > 0);
                
                break;
    
            // Mirror of increase; at index 0 nothing is loaded and only the buttons are updated.
            case R.id.btn_decrease:
                
                if(mStyleIndex > 0){
                    mStyleIndex--;
                    changeFontSize( mStyleArray[mStyleIndex] );
                }

                mBtnIncFont.setEnabled(mStyleIndex<2);
                mBtnDecFont.setEnabled(mStyleIndex>0);
                
                break;
            // Swaps the normal bar for the search box, starting with Cancel showing.
            case R.id.btn_search:
                mBottomControlsPanel.setVisibility( View.GONE );
                mBottomSearchLayout.setVisibility( View.VISIBLE );
                
                mBtnSearchCancel.setVisibility( View.VISIBLE );
                mBtnBottomSearchDone.setVisibility( View.GONE );
                mBtnSearchCancel.setText("Cancel");
                break;
    
            case R.id.btn_share:
                showSharePopup( getView() );
                break;
    
            // Left button, labelled Cancel or Done: it closes the search, hides the keyboard and
            // removes page highlights. The setText in resetJSSearch fires the text watcher, which
            // flips the buttons, but the search layout is hidden at once and btn_search sets the
            // buttons again on reopening.
            case R.id.btnAdvSearch:
                resetJSSearch();
                mInputMethodManager.hideSoftInputFromWindow( mSearchEditTextCont.getWindowToken(), 0 );
                mWebView.loadUrl( "javascript:uiWebview_RemoveAllHighlights()" );
                break;
    
            // Steps back one match, passing the new and the old numbers to the page; for example,
            // going from 3 to 2 calls changeColorOfCurrentHighlighetedSpan with '2' and '3'.
            // Reaching 1 disables previous, and the match is then scrolled into view by its
            // 1-based id.
            case R.id.btn_previous:
                mCurrentCount--;
                if ( mCurrentCount >= 1 ) {
                    if(mCurrentCount == 1){
                        mBtnPrev.setEnabled( false );
                    }
                    mWebView.loadUrl( "javascript:changeColorOfCurrentHighlighetedSpan('" + mCurrentCount + "', '" + ( mCurrentCount + 1 ) + "')" );
                    mBtnNext.setEnabled( true );
                    mWebView.loadUrl( "javascript:document.getElementById('uiWebviewHighlight_" + ( mCurrentCount ) + "').scrollIntoView()" );
                }
                break;
    
            // Steps forward one match; for example, with 3 matches going from 2 to 3 passes '3'
            // and '2' and disables next. Highlight ids are uiWebviewHighlight_ followed by the
            // 1-based number.
            case R.id.btn_next:
                mCurrentCount++;
                if ( mCurrentCount <= mBtmSrchTotCount ) {
                    if(mCurrentCount == mBtmSrchTotCount){
                        mBtnNext.setEnabled( false );
                    }
                    mWebView.loadUrl( "javascript:changeColorOfCurrentHighlighetedSpan('" + mCurrentCount + "', '" + ( mCurrentCount - 1 ) + "')" );
                    mBtnPrev.setEnabled( true );
                    mWebView.loadUrl( "javascript:document.getElementById('uiWebviewHighlight_" + ( mCurrentCount ) + "').scrollIntoView()" );
                }
                break;
            // The right button runs the same search as the keyboard action.
            case R.id.btnDone:
                performSearch(); 
                break;
        }
    }
    
    
    /**
     * Builds the whole page. The style sheet, script and images are relative names resolved
     * against mBaseUrl, and the current font step selects the style sheet.
     */
    private StringBuilder createHtmlString(){
        
        StringBuilder mHtmlString = new StringBuilder();
        
        mHtmlString
        .append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">" )
        .append( "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"de\"><head><title>title</title><link id=\"CSSID\" href=\"" )

        .append( mStyleArray[mStyleIndex] )
        .append( "\" type=\"text/css\" rel=\"styleSheet\"/>" )
        .append( getDownloadPdfButtonCssString() )
        .append( getInProgressButtonCssString() )
        .append( getReadArticleButtonCssString() )
        .append( "<script language=\"javascript\" src=\"JavaScriptFunc.js\"></script>" );
        
        // A fixed 500-pixel viewport is used only on tablets that are not xlarge.
        if( UIUtils.isTablet(sActivityInstance) && !UIUtils.isXLargeTablet(sActivityInstance) ){
            mHtmlString.append("<meta name=\"viewport\" content=\"width=500, target-densitydpi=device-dpi\" />");
        }
        
        mHtmlString 
        .append( "</head><body " );
        
        // The body onload call selects a button: in-progress while downloading, read for
        // VIEW_ARTICLE and VIEWED_ARTICLE, and download for every other status.
        switch ( mArticleBean.getArticleStatus() ) {
            case DOWNLOADING:
                mHtmlString.append("onload=\"show_in_progress()\">");
                break;
            case VIEW_ARTICLE:
                mHtmlString.append("onload=\"show_read_pdf()\">");
                break;
            case VIEWED_ARTICLE:
                mHtmlString.append("onload=\"show_read_pdf()\">");
                break;
            default:
                mHtmlString.append("onload=\"show_download_pdf()\">");
                break;
        }
        
        // Header values are inserted as they are. All three button divs are always emitted, and
        // the onload call chosen above selects among them.
        mHtmlString 
        .append( "<p class=\"vol\">" )
        .append( UtilsFunctions.getArticalDateformat( mArticleBean.getPubDate() ) ).append( ", " ).append( "Volume " )
        .append( mArticleBean.getVolume() ).append( ", Issue " ).append( mArticleBean.getIssueNumber() )
        .append( ", pp " ).append( mArticleBean.getStartingPage() ).append( "</p>" )
        .append( "<p class=\"article-title\">" ).append( mArticleBean.getTitle() ).append( "</p>" )
        .append( "<p class=\"creator-head\">" ).append( mArticleBean.getCreators() ).append( "</p>" )
        .append( "<div id=\"download_pdf\" class=\"buttonwrapper1\">" )
        .append( "<a class=\"ovalbutton1\" href=\"downloadBtnClicked\">" )
        .append( "<span class=\"normal-button1\">" ).append( "Download PDF" ).append( "</span></a></div>" )
        .append( "<div id=\"circularG\" class=\"buttonwrapper2\">" ).append( "<a class=\"ovalbutton2\">" )
        .append( "<img src=\"spinner_black_20.png\" align=\"middle\" class=\"loader\"/>" )
        .append( "<span class=\"normal-button2\">" ).append( "Download in Progress" ).append( "</span></a></div>" )
        .append( "<div id=\"read_the_article\" class=\"buttonwrapper3\">" )
        .append( "<a class=\"ovalbutton3\" href=\"readArticleClicked\">" )
        .append( "<span class=\"normal-button3\">" ).append( "Read this Article" ).append( "</span></a></div>" );
    
        // The abstract is appended as markup; a null or blank abstract gets a spacer instead of
        // the heading.
        String l_AbstractContent = mArticleBean.getAbstractContent();
        if ( l_AbstractContent != null && l_AbstractContent.trim().length() > 0 ) {
            mHtmlString.append( "<p class=\"abstract-title\">" ).append( "Abstract" ).append( "</p>" )
                            .append( l_AbstractContent );
        } else {
            mHtmlString.append( "<div class = \"spacedivLarge\"></div>" );
        }
    
        // Video and reference sections. On a first load without cached data they are empty shells
        // with loaders that onTaskComplete fills later.
        mHtmlString.append( "<div id=\"refrenceDiv\">" );
        mHtmlString.append( createReferencesHtmlString() );
        mHtmlString.append( "</div></br></br></br></br>" ).append( "</body></html>" );
        
        return mHtmlString;
    }

    
    
    /**
     * Numbered citation list, 1-based, so two citations give items 1. and 2. A citation with a
     * non-blank occurrence DOI also gets a resolver link, which mWebViewClient opens outside the
     * app. A null or empty list gives an empty div.
     */
    private String createReferenceCollapsibleContent(){
                
        if ( null == mCitationsList || mCitationsList.size() == 0 ) {
            return "<div></div>";
        }
        
        int l_CitationSize = mCitationsList.size();
        ReferencesBean.Citation l_Citation = null;
        StringBuilder l_ReferenceHtmlBuilder = new StringBuilder("<div>");
        l_ReferenceHtmlBuilder.append("<div class = \"spacediv\"></div>");
        for ( int cnt = 1; cnt <= l_CitationSize; cnt++ ) {
            l_Citation = mCitationsList.get( cnt-1 );
            l_ReferenceHtmlBuilder.append("<p>" + cnt + ".<div class = \"references_in_div\">");
            l_ReferenceHtmlBuilder.append(l_Citation.getBibUnStructured());
            if( l_Citation.getOccurenceDoi()!=null && l_Citation.getOccurenceDoi().trim().length() > 0 ){
                 l_ReferenceHtmlBuilder
                 .append( "<a href=\"" )
                 .append("http://dx.doi.org/").append( l_Citation.getOccurenceDoi() )
                 .append( "\"><img src=\"crossref_arrow.png\" style=\"margin-left:6px;\" HSPACE=2 height = \"9px\" width = \"7px\"/>Cross" )
                 .append( "Ref</a>" );
            }
            l_ReferenceHtmlBuilder.append("</div></p>");
        }
        l_ReferenceHtmlBuilder.append("</div>");
        
        
        
        return l_ReferenceHtmlBuilder.toString();
    }
    
    /**
     * One block per video, holding a link whose href is the video's file ref and its caption;
     * mWebViewClient finds the video by searching the tapped URL for that ref. Separators go only
     * between items, so 3 videos get 2 separators.
     */
    private String createVideoCollapsibleContent () {
        
        if ( mVideoList == null || mVideoList.size() == 0 ) {
            return "<div></div>";
        }
        
        int l_VideoSize = mVideoList.size();

        VideoInfo l_VideoInfo = null;
        StringBuilder l_VideoHtmlBuilder = new StringBuilder("<div>");
        l_VideoHtmlBuilder.append("<div class=\"spacediv\"></div>");
        for( int cnt = 1; cnt <= l_VideoSize; cnt++ ){
            l_VideoInfo = mVideoList.get(cnt-1);
        
            l_VideoHtmlBuilder.append( "<div class=\"video_in_div\"> <img src=\"video_icon.png\" height=\"36px\" width=\"28px\" align=\"left\"></img><p class=\"size_display\">" )
                        .append( "<a href=\"" )
                        .append( l_VideoInfo.getVideoFileRef() )
                        .append( "\">" )
                        .append( l_VideoInfo.getVideoName() ).append("</a></p>")
                        .append( "<p class=\"video_detail_div\">" )
                        .append( l_VideoInfo.getCaptionContent() )
                        .append( "</p></div>" );
            
            if(cnt < l_VideoSize){
                l_VideoHtmlBuilder.append("<div class=\"video_in_div_separator\"></div>");
            }
        }
        l_VideoHtmlBuilder.append("</div>");
        
        return l_VideoHtmlBuilder.toString();
    }
    
    /**
     * Builds the two collapsible sections. With items, the toggle button is enabled, the arrow is
     * the normal icon and the hidden div holds the content. Without items, the button is disabled
     * with a count of 0, the arrow is grey, the div is empty, and a loader is added until
     * mIsPageRefreshed is set. The ids used here are the ones onTaskComplete passes to
     * setCollapsibleContent and hideCollasibleDivLoaders.
     */
    private String createReferencesHtmlString() {

        StringBuilder mReferenceHtmlBuilder = new StringBuilder();

        boolean hasVideo = (mVideoList != null && mVideoList.size() != 0);
        boolean hasReferences = (mCitationsList != null && mCitationsList.size() != 0);
        
        if ( !hasVideo ) {
            mReferenceHtmlBuilder.append("<div><button id=\"video_button\" disabled=\"disabled\" "

            + "name=\"video_button\" class = \"bottom_button\"  onclick="

            + "\"toggle_visibility('video_div','arrow');\">" + "    <p id=\"video_title_txt\" class = \"btn_title_off\">Videos (0)</p>"

            + "</button></div>" );

            mReferenceHtmlBuilder.append( "<div class=\"openclose\"><img id=\"arrow\" src=\"arrow_right_gray.png\" alt=\"\"></div>" );
            
            if(!mIsPageRefreshed){
               mReferenceHtmlBuilder.append("<img id=\"video_loader\" src=\"spinner_black_16.png\" align=\"right\" class=\"referenceloader\"/>");
            }
             
            mReferenceHtmlBuilder.append( "<div class = \"video_div\" style=\"display:none;\" id=\"video_div\"></div>" 
                             + "<div class = \"spacediv\"></div> <div class = \"spacediv\"></div>" );
            
        } else {
            mReferenceHtmlBuilder.append("<div><button id=\"video_button\" "
                + "name=\"video_button\" class = \"bottom_button\"  onclick="
                + "\"toggle_visibility('video_div','arrow');\">" 
                + "    <p id=\"video_title_txt\" class = \"btn_title_on\">Videos ("+ mVideoList.size() +")</p>"
                + "</button></div>" );
            
            mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"arrow\" src=\"arrow_right_icon.png\" alt=\"\"></div>");

            mReferenceHtmlBuilder.append("<div class = \"video_div\" style=\"display:none;\" id=\"video_div\">");

            mReferenceHtmlBuilder.append( createVideoCollapsibleContent() )
                            .append("</div>");
        }

        if ( !hasReferences ) {
            mReferenceHtmlBuilder.append( "<div style=\"margin-top:11px;\"><button  disabled=\"disabled\" id=\"reference_button\" "
                + "name=\"reference_button\" class = \"bottom_button\"  onclick="
                + "\"toggle_visibility('reference_div','reference_arrow');\">" 
                + "    <p id=\"reference_title_txt\" class = \"btn_title_off\">References (0)</p>"
                + "</button></div>");
            
            mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"reference_arrow\" src='arrow_right_gray.png' alt=\"\"></div>");
            
            if(!mIsPageRefreshed){
               mReferenceHtmlBuilder.append("<img id=\"reference_loader\"src=\"spinner_black_16.png\" align=\"right\" class=\"referenceloader\"/>");
            }
            
            mReferenceHtmlBuilder.append( "<div class = \"reference_div\" style=\"display:none;\" id=\"reference_div\"> </div>" );
            
        } else {
            mReferenceHtmlBuilder.append("<div style=\"margin-top:11px;\"><button id=\"reference_button\" "
                + "name=\"reference_button\" class = \"bottom_button\"  onclick="
                + "\"toggle_visibility('reference_div','reference_arrow');\">" 
                + "    <p id=\"reference_title_txt\" class = \"btn_title_on\">References (" + mCitationsList.size() + ")</p>"
                + "</button></div>");
            
            mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"reference_arrow\" src=");
            mReferenceHtmlBuilder.append("arrow_right_icon.png").append(" alt=\"\"></div>");
            
            mReferenceHtmlBuilder.append("<div class = \"reference_div\" style=\"display:none;\" id=\"reference_div\">");

            mReferenceHtmlBuilder.append( createReferenceCollapsibleContent() ).append("</div>");
        }

        return mReferenceHtmlBuilder.toString();

    }
    

    
    

    /**
     * The style names come from mStyleArray, so they need no escaping.
     */
    private void changeFontSize ( String style ) {
        mWebView.loadUrl( "javascript:uiWebview_changeCSS('" + style + "')" );
    }

    /**
     * Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString( String pValue ) {
        // Backslashes are doubled first; done later, this step would also double the backslashes
        // the other replacements add. For example, it's becomes it\'s and a\b becomes a\\b.
        return pValue.replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\n", "\\n" ).replace( "\r", "\\r" );
    }

    /**
     * Returns the bar to its normal state and empties the field. It does not remove page
     * highlights; the Cancel path does that separately.
     */
    private void resetJSSearch() {
        mSearchEditTextCont.setText("");
        mBottomSearchLayout.setVisibility( View.GONE );
        mBtmSrchResultLyt.setVisibility( View.GONE );
        mBottomControlsPanel.setVisibility( View.VISIBLE );
    }

    /**
     * Alerts from page script go to the log. Confirming the result lets the script continue, and
     * returning true stops the WebView from showing its own dialog.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert( WebView view, String url, String message, JsResult result ) {

            // logging
            Log.d( "JavaScript", message );

            result.confirm();

            return true;
        }
    }

    /**
     * Bridge registered as search in initWebView; its methods run on a WebView background thread,
     * not the UI thread.
     */
    public class SearchJavaScriptInterface {

        SearchJavaScriptInterface(){}
        
        /**
         * This is not called on the UI thread. Post a runnable to invoke loadUrl on the UI
         * thread.
         */
        @JavascriptInterface
        public void onResultCount( final String pTotCount ) {

            // The count is parsed on the bridge thread, before the UI runnable that reads it is
            // posted.
            mBtmSrchTotCount = Integer.parseInt( pTotCount );
            getActivity().runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    mBtmSrchResultLyt.setVisibility( View.VISIBLE );
                    mBtnSearchCancel.setVisibility( View.VISIBLE );
                    mBtnBottomSearchDone.setVisibility( View.GONE );
                    
                    // With matches, the first one is selected and the left button reads Done; for
                    // a count of 1, for example, it shows 1 Results, disables next and previous,
                    // and colours span 1 with '0' as the previous number. With no matches, the
                    // counter goes to 0 and the button reads Cancel.
                    if ( mBtmSrchTotCount > 0 ) {
                        
                        mBtnSearchCancel.setText( "Done" );
                        
                        mResultCount.setText( mBtmSrchTotCount + " Results" );

                        if(mBtmSrchTotCount > 1){
                            mBtnNext.setEnabled( true );
                        } else {
                            mBtnNext.setEnabled( false );
                        }
                        mBtnPrev.setEnabled( false );
                        
                        mCurrentCount = 1;
                        mWebView.loadUrl( "javascript:changeColorOfCurrentHighlighetedSpan('" + mCurrentCount + "', '0')" );
                    } else {
                        mResultCount.setText( "No Results" );
                        mBtnNext.setEnabled( false );
                        mBtnPrev.setEnabled( false );
                        
                        mBtnSearchCancel.setText( "Cancel" );
                        
                        mCurrentCount = 0;
                    }
                }
            } );
        }
    }

    /**
     * Share list choice. Items 0, 1 and 2 go through ShareUtils.initShareIntent with a target key,
     * and a false result offers that app's store page. Item 3 sends mail and records share
     * analytics. The journal name falls back to the app name when no journal is current.
     */
    @Override
    public void onPopupListItemClick( AdapterView< ? > parent, View view, int position, long id ) {
        
        JournalMatadataBean journalMetaDataBean = SpringerApplication.getInstance().getCurrentJournal();
        
        String journalName = getString( R.string.app_name );
        
        if(journalMetaDataBean!=null){
            journalName = journalMetaDataBean.getJournalName();
        }
        
        switch ( position ) {
            case 0:
                boolean result = ShareUtils.initShareIntent(sActivityInstance, mArticleBean, "face", journalName);
                if(!result){
                    UtilsFunctions.openAndroidMarket(
                        sActivityInstance,
                        sActivityInstance.getString( R.string.title_app_not_installed ),
                        sActivityInstance.getString( R.string.facebook_app_not_installed ), 
                        sActivityInstance.getString( R.string.btn_search_on_google_play ), 
                        "market://details?id=com.facebook.katana" );
                }
                break;
    
            case 1:
                result = ShareUtils.initShareIntent( sActivityInstance, mArticleBean, "twi", journalName );
                if(!result){
                    UtilsFunctions.openAndroidMarket(
                        sActivityInstance,
                        sActivityInstance.getString( R.string.title_app_not_installed ),
                        sActivityInstance.getString( R.string.twitter_app_not_installed ), 
                        sActivityInstance.getString( R.string.btn_search_on_google_play ), 
                        "market://details?id=com.twitter.android" );
                }
                break;
    
            case 2:
                result = ShareUtils.initShareIntent( sActivityInstance, mArticleBean, "linkedin", journalName );
                if(!result){
                    UtilsFunctions.openAndroidMarket(
                        sActivityInstance,
                        sActivityInstance.getString( R.string.title_app_not_installed ),
                        sActivityInstance.getString( R.string.linkedin_app_not_installed ), 
                        sActivityInstance.getString( R.string.btn_search_on_google_play ), 
                        "market://details?id=com.linkedin.android" );
                }
                break;
    
            case 3:
                ShareUtils.sendMail(sActivityInstance, mArticleBean, journalName, createJournalInfoForSharing(journalName));
                GA_EventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
                FlurryEventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
                System.out.println("Share DOI::::::::::::" + mArticleBean.getDoi());
                break;
        }
    }

    /**
     * Mail body block. For example, the name Acta with volume 12, issue 3 and page 45 gives
     * Acta,Volume 12, Issue 3, pages 45, followed by the creators and doi lines separated by br
     * tags.
     */
    private String createJournalInfoForSharing( String pJournalName ) {
        StringBuilder l_JournalInfo = new StringBuilder();
        l_JournalInfo.append( pJournalName ).
        append( "," ).
        append( "Volume " ).append( mArticleBean.getVolume() ).append( ", Issue " ).append( mArticleBean.getIssueNumber() ).
        append( ", pages " ).append( mArticleBean.getStartingPage() ).append( "<br/>" ).
        append( mArticleBean.getCreators() ).append( "<br/>" ).
        append( "doi:" ).append( mArticleBean.getDoi() );
        return l_JournalInfo.toString();
    }
    
    
    /**
     * CSS for the Download PDF button by screen class. xlarge and other tablets get the same 450px
     * rules, and phones get a 300px button with smaller type.
     */
    private String getDownloadPdfButtonCssString(){
        
        StringBuilder l_StringBuilder = new StringBuilder(); 
        
        if( UIUtils.isXLargeTablet( sActivityInstance ) ){
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton1 { background: transparent url('btn_download.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} " ).
            append( ".buttonwrapper1{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} " ).
            append( ".normal-button1 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        } else if( UIUtils.isTablet( sActivityInstance ) ) {
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton1 { background: transparent url('btn_download.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} " ).
            append( ".buttonwrapper1{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} " ).
            append( ".normal-button1 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        }else{
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton1 { background: transparent url('btn_download.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 10px Tahoma; line-height: 44px; height: 44px; width:300px; text-decoration: none;} " ).
            append( ".buttonwrapper1{ overflow: hidden; width:300px;margin-left: 10px; margin-right:10px; } " ).
            append( ".normal-button1 {font-size: 12pt;margin-top: 10em;margin-left: 3.1em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        }
        
        return l_StringBuilder.toString();
    }
    
    /**
     * CSS for the in-progress button. On tablets the wrapper is 550px wide while the button itself
     * is 450px.
     */
    private String getInProgressButtonCssString(){
        StringBuilder l_StringBuilder = new StringBuilder(); 
    
        if( UIUtils.isXLargeTablet( sActivityInstance ) ){
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton2 { background: transparent url('btn_blank.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} " ).
            append( ".buttonwrapper2{ overflow: hidden; width:550px;margin-left: 25px; margin-right:25px;} " ).
            append( ".normal-button2 {font-size: 20pt;margin-top: 10em;margin-left: 0.65em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        } else if( UIUtils.isTablet( sActivityInstance ) ) {
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton2 { background: transparent url('btn_blank.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} " ).
            append( ".buttonwrapper2{ overflow: hidden; width:550px;margin-left: 25px; margin-right:25px;} " ).
            append( ".normal-button2 {font-size: 20pt;margin-top: 10em;margin-left: 0.65em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        }else{
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton2 { background: transparent url('btn_blank.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 10px Tahoma; line-height: 44px; height: 44px; width:300px; text-decoration: none;} " ).
            append( ".buttonwrapper2{ overflow: hidden; width:300px;margin-left: 10px; margin-right:10px;} " ).
            append( ".normal-button2 {font-size: 12pt;margin-top: 10em;margin-left: 0.75em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        }
        
        return l_StringBuilder.toString();
    }
    
    /**
     * CSS for the read button, with the same sizes as the download button.
     */
    private String getReadArticleButtonCssString(){
        
        StringBuilder l_StringBuilder = new StringBuilder();
        
        if( UIUtils.isXLargeTablet( sActivityInstance ) ){
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton3 { background: transparent url('btn_read_this_article.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} " ).
            append( ".buttonwrapper3{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} " ).
            append( ".normal-button3 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        } else if( UIUtils.isTablet( sActivityInstance ) ) {
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton3 { background: transparent url('btn_read_this_article.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} " ).
            append( ".buttonwrapper3{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} " ).
            append( ".normal-button3 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        }else{
            l_StringBuilder
            .append( "<style type=\"text/css\"> a.ovalbutton3 { background: transparent url('btn_read_this_article.png') no-repeat center center;" ).
            append( "display: block;float: left; font: normal 10px Tahoma; line-height: 44px; height: 44px; width:300px; text-decoration: none;} " ).
            append( ".buttonwrapper3{ overflow: hidden; width:300px;margin-left: 10px; margin-right:10px;} " ).
            append( ".normal-button3 {font-size: 12pt;margin-top: 10em;margin-left: 3.1em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>" );
        }
        
        return l_StringBuilder.toString();
    }
    
    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        // Only the keyboard's search action runs a search. performSearch returns false on every
        // path, so the editor's default handling also runs.
        if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
           return performSearch();
         }
         return false;
    }
    
    private boolean performSearch () {
        // After trimming, blank text leaves the page untouched. Otherwise the escaped text goes to
        // the highlight script, the first highlight is scrolled into view, and the count arrives
        // separately through onResultCount.
        String textToBeSearched = mSearchEditTextCont.getText().toString().trim();
        if ( textToBeSearched == null || textToBeSearched.trim().length() == 0 ) {
            return false;
        }
        mInputMethodManager.hideSoftInputFromWindow( mSearchEditTextCont.getWindowToken(), 0 );
        
        mWebView.loadUrl("javascript:uiWebview_HighlightAllOccurencesOfString('"+escapeJsString( textToBeSearched )+"')");
        
        mWebView.loadUrl("javascript:document.getElementById('uiWebviewHighlight_1').scrollIntoView()");
        
        mBtnSearchCancel.setVisibility( View.VISIBLE );
        mBtnBottomSearchDone.setVisibility( View.GONE );
        
        return false;
    }

    /**
     * Popup callback: marks the first video with this name as viewable and plays it at once,
     * showing a toast if playback throws.
     */
    @Override
    public void onDownloadComplete( String pFileName, String pDownloadDir ) {
        
        for ( VideoInfo l_VideoInfo : mVideoList ) {
            if(l_VideoInfo.getVideoName().equals( pFileName ) ) {
                l_VideoInfo.setVideoStatus(VideoInfo.VideoStatus.VIEW_VIDEO);
                try {
                    UtilsFunctions.playLocalVideo( sActivityInstance, l_VideoInfo );
                } catch ( Exception e ) {
                    e.printStackTrace();
                    Toast.makeText( sActivityInstance, e.getMessage(), Toast.LENGTH_LONG ).show();
                }
                break;
            }
        }
    }

    /**
     * Cancelled download: the video goes back to DOWNLOAD, so the next tap offers the download or
     * stream choice again.
     */
    @Override
    public void onDownloadCancel( String pFileName, String pDownloadDir ) {
        
        for ( VideoInfo l_VideoInfo : mVideoList ) {
            if(l_VideoInfo.getVideoName().equals( pFileName ) ) {
                l_VideoInfo.setVideoStatus(VideoInfo.VideoStatus.DOWNLOAD);
                break;
            }
        }
    }
}
