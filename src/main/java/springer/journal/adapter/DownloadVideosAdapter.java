/*
 * Lists downloaded videos and plays one when its row is tapped. getView fills a reusable row with
 * name, size and caption, sets its background by viewed status and tags it with its VideoInfo.
 * onItemClick reads that tag back, marks the video viewed and then asks UtilsFunctions to play it.
 */
package springer.journal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.VideoInfo;
import springer.journal.utils.UtilsFunctions;

public class DownloadVideosAdapter extends BaseAdapter {
	
	private List<VideoInfo> mVideoInfoList = null;
	private Activity mContext = null;
	private LayoutInflater mInflater = null;

	
	public DownloadVideosAdapter(List<VideoInfo> mVideoInfoList,
			Activity context) {
		super();
		this.mVideoInfoList = mVideoInfoList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mVideoInfoList != null ? mVideoInfoList.size() : 0;
	}

	@Override
	public VideoInfo getItem(int position) {
		
		return mVideoInfoList != null ? mVideoInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list must not be null here, and nothing is redrawn until the caller calls
	 * notifyDataSetChanged.
	 */
	public void addVideoInfoBeanInList(VideoInfo bean){
		mVideoInfoList.add(bean);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VideoInfo videoInfo = mVideoInfoList.get(position);
		// A recycled row is reused as is, so every text field and the background below is set
		// again for the new item.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_download_videos_layout, null);
		}
		
		TextView txtFileName = (TextView) convertView.findViewById(R.id.video_name);
		
		TextView txtVideoSize = (TextView) convertView.findViewById(R.id.video_size);
		
		TextView txtVideoDescription = (TextView) convertView.findViewById(R.id.video_description);
		
		switch (videoInfo.getVideoStatus()) {
		case VIEW_VIDEO:
			convertView.setBackgroundResource(R.drawable.bg_unread_pdf_downloaded);
			break;
		case VIEWED_VIDEO:
			convertView.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
			
			break;
		}
		
		txtFileName.setText(videoInfo.getVideoName());
		txtVideoSize.setText("("+String.format("%.2f", Float.valueOf(videoInfo.getVideoSize()))+ " MB"+")");
		txtVideoDescription.setText(videoInfo.getCaptionContent());
		convertView.setTag(R.id.download_bean, videoInfo);
		
		return convertView;
	}
	
	/**
	 * This has the OnItemClickListener signature, but the class does not implement that interface,
	 * so a listener has to forward taps here.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		VideoInfo videoInfo = (VideoInfo) v.getTag(R.id.download_bean);

		// The row's background changes in place, so the read look shows at once without rebinding
		// the list.
		if (videoInfo.getVideoStatus() != VideoInfo.VideoStatus.VIEWED_VIDEO) {
			v.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
			videoInfo.setVideoStatus(VideoInfo.VideoStatus.VIEWED_VIDEO);

		}
		
		// Any failure to play is logged, and its message is shown in a long toast.
		try {
			
			UtilsFunctions.playLocalVideo(mContext, mVideoInfoList.get(position));
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
