/*
 * Shows a list of videos fetched through OdsServiceImpl inside the mainLayout container inherited
 * from MainActivity. onCreate inflates the list and starts the request when the network is
 * available, and also sets up the shared ImageLoader used for thumbnails. The service answers
 * through repVideoStream, which refills the adapter on the UI thread. The downloadingVideoStream
 * flag is set when a request goes out and cleared on the reply, so refresh sends no second request
 * while one is pending. Each row opens its video link in an external viewer through an ACTION_VIEW
 * intent.
 */
package com.zalletra.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletra.bean.VideoInit;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.dialogs.AlertDialogManager;
import com.zalletra.ods.OdsServiceImpl;
import com.zalletra.ods.listener.OdsVideoStreamListener;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Screen;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class VideosActivity extends MainActivity implements OdsVideoStreamListener {

	private ProgressBar progressBar;
	private VideosAdapter videosAdapter;
    private ListView videosListView = null ;
    /**
     * True from the moment a stream request is sent until repVideoStream receives the answer,
     * whether that answer is empty or not.
     */
    private boolean downloadingVideoStream = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with mainLayout as parent for layout parameters but not attached, so
		// Screen.adapt can resize it before addView inserts it.
		View theInflatedView = inflater.inflate(R.layout.videos_activity, mainLayout, false);
		Screen.adapt(this, theInflatedView);
		mainLayout.addView(theInflatedView);
		progressBar = (ProgressBar)theInflatedView.findViewById(R.id.videos_progress);
		videosListView = (ListView)theInflatedView.findViewById(R.id.videos_listView);
		videosAdapter = new VideosAdapter(this);
		// Each clear and add in repVideoStream then refreshes the list on its own, without an
		// explicit notifyDataSetChanged call.
		videosAdapter.setNotifyOnChange(true);
		
		
		videosListView.setAdapter(videosAdapter);
		// Without a network the spinner is hidden, a toast is shown and no request is made, so the
		// list stays empty until refresh is called.
		if (!ConnectionHelper.isNetworkAvailable(VideosActivity.this)) {
			progressBar.setVisibility(View.GONE);
			Utils.showToast(VideosActivity.this, "Activez votre connexion internet pour accéder à cette page.");
		} else {
			OdsServiceImpl.getInstance().getVideoStream(this);
			downloadingVideoStream = true;
			if (videosAdapter.getCount() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		// Empty or failed thumbnail URIs fall back to the videos_titre drawable, and loaded images
		// are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.videos_titre)
				.showImageOnFail(R.drawable.videos_titre)
				.resetViewBeforeLoading()
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPoolSize(15).enableLogging().build();
		
		// The configuration is applied to the ImageLoader singleton, which getView later uses for
		// every thumbnail.
		ImageLoader.getInstance().init(config);
	}
	
	
	@Override
	protected void onResume() {
		Tracker.trackIt(this, "Vidéos");
		super.onResume();
	}

	/**
	 * Empty override, so fragment changes requested through MainActivity have no effect on this
	 * screen.
	 */
	@Override
	public void changeMainContent(Fragment fr, boolean addToBackStack, String tag) {

	}
	
	private class VideosAdapter extends ArrayAdapter<VideoInit> {
		private final Context context;
		/**
		 * Row layout used by the one-argument constructor.
		 */
		static final int mTextViewResourceId = R.layout.item_videos;
	    private class ViewHolder {
	    	ImageView videoImage; 	            
            ProgressBar videoProgressBar;
            TextView videoTitre;
            TextView videoDate;
            RelativeLayout videoLireButton;
            ImageButton videoPlay;
	 	}
		
		public VideosAdapter(Context context){
			super(context,mTextViewResourceId);
			this.context = context;
		}
		
		public VideosAdapter(Context context,int textViewResourceId){
			super(context,textViewResourceId);
			this.context = context;
		}
		
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder ;     
            // A new row finds its child views once and keeps them in the tag. A recycled row is
            // reset, with no image, a visible spinner and a hidden play button, until its own
            // thumbnail arrives.
            if (convertView == null) {
                holder = new ViewHolder();
        	    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_videos,null);
        	    holder.videoImage= (ImageView)convertView.findViewById(R.id.video_image);
        	    holder.videoProgressBar= (ProgressBar)convertView.findViewById(R.id.video_progressBar);
        	    holder.videoTitre = (TextView)convertView.findViewById(R.id.video_titre);
        	    holder.videoDate= (TextView)convertView.findViewById(R.id.video_date);
        	    holder.videoLireButton = (RelativeLayout)convertView.findViewById(R.id.rl_videos);
        	    holder.videoPlay = (ImageButton)convertView.findViewById(R.id.video_btn_play);
        	    convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
                holder.videoImage.setImageBitmap(null);
                holder.videoProgressBar.setVisibility(View.VISIBLE);
                holder.videoPlay.setVisibility(View.GONE);
            }
            
            // Listeners are set again on every bind because they capture position, and a recycled
            // row must open its current item rather than the one it showed before.
            holder.videoPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Play opens the link without checking the network, while the layout listener
					// below checks first and shows an alert when offline.
					Tracker.trackIt(context, "Vidéo-"+holder.videoTitre.getText());
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getItem(position).getLink())));	
				}
			});
            
            holder.videoLireButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ConnectionHelper.isNetworkAvailable(context)) {
						// The intent to launch the video
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getItem(position).getLink())));	
					} else {
						AlertDialogManager.show(context, "Attention" , getResources().getString(R.string.STR_ERROR_CONNECTION_VIDEO), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}    				    
		    			},null);
					}
				}
			});
			
           
            holder.videoTitre.setText(getItem(position).getName());
			
			// Keep only the date part (first 10 characters)
			String splitDate = ((VideoInit)getItem(position)).getPublicationDate().substring(0, 10);
			// The date substring taken above needs a publication date of at least ten characters,
			// or substring throws.
			holder.videoDate.setText(getResources().getString(R.string.published_on) + " " + splitDate);
			((VideoInit)getItem(position)).getDescription();
			
			holder.videoLireButton.setVisibility(View.VISIBLE);

			String imageURL = ((VideoInit)getItem(position)).getThumbUrl();
			// The row remembers the thumbnail it waits for: a load started for an item the row
			// showed before no longer touches it.
			holder.videoImage.setTag(imageURL);
			// With a null URL no load starts, so a recycled row keeps its spinner visible and its
			// play button hidden.
			if (imageURL != null) {
				ImageLoader.getInstance().loadImage(imageURL, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (imageUri.equals(holder.videoImage.getTag()))
							holder.videoProgressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The play button only appears once the thumbnail for this row's current
						// URL has loaded.
						if (!imageUri.equals(holder.videoImage.getTag()))
							return;
						holder.videoImage.setImageBitmap(loadedImage);
						holder.videoProgressBar.setVisibility(View.GONE);
						holder.videoPlay.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (imageUri.equals(holder.videoImage.getTag()))
							holder.videoProgressBar.setVisibility(View.GONE);
					}
				});
			}
			Screen.adapt(context, convertView);
			return convertView;
		}
	}

	@Override
	public void repVideoStream(final List<VideoInit> videosList) {
		downloadingVideoStream = false;
		// Posted to the UI thread because the adapter and progress bar are view objects, while
		// this callback may arrive from the service on another thread.
		runOnUiThread(new Runnable() {
		    public void run() {
		    	progressBar.setVisibility(View.GONE);
		    	// An empty or null answer leaves the current items in place and only shows a
		    	// toast.
		    	if (videosList == null || videosList.size() == 0) {
		    		Toast.makeText(VideosActivity.this, "Les vidéos ne peuvent être affichées, merci de vérifier votre connexion Internet", Toast.LENGTH_SHORT).show();
		    		return;
		    	} else {
		    		// The old items are cleared first so that a refresh replaces the list instead
		    		// of adding the new items after it.
		    		videosAdapter.clear();
		    		for (VideoInit vi : videosList) {
		    			videosAdapter.add(vi);
		    		}
		    	}
		    }
		});
	}
	  
	public void refresh(View v) {
		// While a request is pending this does nothing, so repeated taps send one request at a
		// time.
		if (!downloadingVideoStream) {
			OdsServiceImpl.getInstance().getVideoStream(this);
			progressBar.setVisibility(View.VISIBLE);
			downloadingVideoStream = true;
		}
	}

}
