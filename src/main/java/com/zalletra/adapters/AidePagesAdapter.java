/*
 * Shows a list of drawable resource ids as images, one ImageView per position, decoding each
 * bitmap from resources on demand. Decoded bitmaps go through an LruCache so that a page shown
 * again can be taken from it instead of being decoded again.
 */
package com.zalletra.adapters;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalletra.utils.Screen;

import java.util.ArrayList;
import java.util.List;

public class AidePagesAdapter extends BaseAdapter {

	private List<Integer> idRessourcePages;
	private final Context context;
	//Cache déclaration
	private final LruCache<Integer,Bitmap> memoryCache;
	
	public AidePagesAdapter(List<Integer> idRessources,Context context){
		
		this.idRessourcePages = new ArrayList<Integer>();
		
		this.context = context;
		
		// LruCache counts entries by default, so a size of 1 keeps only the most recently put
		// bitmap, and decoding another page evicts it.
		memoryCache = new LruCache<Integer, Bitmap>(1);
		
		this.idRessourcePages = idRessources;
		
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
	        
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		
		// Out-of-range positions give null rather than an exception.
		if (position < 0 || position >= idRessourcePages.size()) {
		      return null;
		}
		return idRessourcePages.get(position);
	}

	@Override
	public int getCount() {
		
		return idRessourcePages.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An ImageView is built and bound only when no view is passed in; a passed convertView is
		// returned with the image it already holds.
		if(convertView == null){
			int idRessourcePage = idRessourcePages.get(position);
			ImageView image = new ImageView(parent.getContext());
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			// The image fills the cell and is scaled down to fit inside it without cropping.
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			//Utilisation du memory Cache
			if (memoryCache.get(idRessourcePage) == null) {
				memoryCache.put(idRessourcePage, BitmapFactory.decodeResource(parent.getContext().getResources(), idRessourcePage));
			}
			image.setImageBitmap(memoryCache.get(idRessourcePage));
			//Fin de mémory cache
			
			convertView = image;
		}
		//RedimentionnementViewAdapter
		Screen.adapt(context, convertView);
		return convertView;
	}

}
