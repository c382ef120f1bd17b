/*
 * Catalogue holds one catalogue's metadata and downloads its page images to local storage on
 * request. DownloadPages asks WsGetCataloguePages for the page list and the reply arrives in
 * OnWsGetCataloguePagesResults, which starts a background task. That task saves each landscape
 * page, splits it into two portrait halves, fetches zone button images and moves each zone onto
 * the half it falls in. Progress goes to the registered listener on each page and at the end, and
 * on success the object serializes itself through Save. Transient fields (cover bitmap, task,
 * web-service client, listener) are not written, so they come back null after deserialization.
 */
package com.dratetro.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zalletra.bean.CataloguePage;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.ws.WsGetCataloguePages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Catalogue implements Comparable<Catalogue>, WsGetCataloguePages.WsGetCataloguePagesListener, Serializable
{
	private static final long serialVersionUID = 8715543064716368298L;

	private int id;

	private String title;

	private String urlCover;

	/**
	 * Transient because Bitmap is not written by Java serialization; it must be reloaded after the
	 * object is read back.
	 */
	private transient Bitmap bmpCover;

	private String rootPath;

	private double size;

	private String date;

	private boolean isDownloading = false;

	private boolean isDownloaded = false;

	/**
	 * Percentage from 0 to 100, written by the background thread and read in onProgressUpdate and
	 * onPostExecute.
	 */
	private int downloadProgress;

	private String pathCover;

	/**
	 * Non-null only while a page download task is running; finishing and stopping both reset it to
	 * null.
	 */
	private transient AsyncTask<Void, Void, Boolean> taskDownloadPages = null;
	
	private transient WsGetCataloguePages wsGetCataloguePages;

	/**
	 * One entry per downloaded page, in server order, holding the landscape image path and the
	 * zones in full-width coordinates.
	 */
	private List<CataloguePage> cataloguePagesLandscape = new ArrayList<CataloguePage>();

	/**
	 * Two entries per landscape page, left half then right half, so landscape page n maps to
	 * portrait entries 2n-1 and 2n.
	 */
	private List<CataloguePage> cataloguePagesPortrait = new ArrayList<CataloguePage>();

	private transient CataloguePagesDownloadListener listener;

	public static interface CataloguePagesDownloadListener
	{
		void onCataloguePagesDownloadProgressed(int progress);

	}

	/**
	 * Resets progress and sets the downloading flag before the request, so the listener can show
	 * the state at once. The web-service client is created once and reused.
	 */
	public void DownloadPages(CataloguePagesDownloadListener listener, Context context)
	{
		downloadProgress = 0;
		setDownloading(true);
		this.listener = listener;

		// Request the pages list; results arrive in OnWsGetCataloguePagesResults
		if (wsGetCataloguePages == null)
			wsGetCataloguePages = new WsGetCataloguePages(context);
		wsGetCataloguePages.StartRequest(this, this);
		

	}

	public void setCataloguePagesDownloadListener(CataloguePagesDownloadListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Deletes the pages folder and persists isDownloaded = false; the in-memory page lists are
	 * left as they are.
	 */
	public void RemovePages()
	{
		isDownloaded = false;
		File file = new File(rootPath + "/pages");
		FileOperationsHelper.DeleteRecursive(file);
		Save();
	}

	public void StopDownloadPages()
	{
		if (taskDownloadPages != null)
		{
			taskDownloadPages.cancel(true);
			taskDownloadPages = null;
		}
		// Partial files are deleted only when the download has not completed, so a finished
		// catalogue keeps its pages on disk.
		if (!isDownloaded)
		{
			File file = new File(rootPath + "/pages");
			FileOperationsHelper.DeleteRecursive(file);
		}
		this.setDownloading(false);
		downloadProgress = 0;
		// Reports progress 0 so the listener can reset its display.
		if (this.listener != null)
			listener.onCataloguePagesDownloadProgressed(this.downloadProgress);
	}

	public String getRootPath()
	{
		return rootPath;
	}

	public void setRootPath(String rootPath)
	{
		this.rootPath = rootPath;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUrlCover()
	{
		return urlCover;
	}

	public void setUrlCover(String urlCover)
	{
		this.urlCover = urlCover;
	}

	public Bitmap getBmpCover()
	{
		return bmpCover;
	}

	public void setBmpCover(Bitmap bmpCover)
	{
		this.bmpCover = bmpCover;
	}

	public double getSize()
	{
		return size;
	}

	public void setSize(double size)
	{
		this.size = size;
	}

	public String getDate()
	{
		return date;
	}
	
	/**
	 * Parses "dd-MM-yyyy HH:mm:ss" in the default time zone, e.g. "05-03-2020 14:30:00" gives its
	 * epoch milliseconds. An unparsable string returns the current time instead. The date must be
	 * non-null, because trim is called on it.
	 */
	public long getDateRealFormat() {
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");       
		long date = 0;
		
		try
		{
			date = sdf.parse(this.date.trim()).getTime();
		}
		catch (ParseException e)
		{
			date = new Date().getTime();
		}
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public boolean isDownloading()
	{
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading)
	{
		this.isDownloading = isDownloading;
	}

	public boolean isDownloaded()
	{
		return isDownloaded;
	}

	public void setDownloaded(boolean isDownloaded)
	{
		this.isDownloaded = isDownloaded;
	}

	public int getDownloadProgress()
	{
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress)
	{
		this.downloadProgress = downloadProgress;
	}

	public WsGetCataloguePages getWsGetCataloguePages()
	{
		return wsGetCataloguePages;
	}

	public void setWsGetCataloguePages(WsGetCataloguePages wsGetCataloguePages)
	{
		this.wsGetCataloguePages = wsGetCataloguePages;
	}
	
	

	@Override
	public void OnWsGetCataloguePagesResults(final List<CataloguePage> cataloguePages, Catalogue catalogue, String error)
	{
		// On error the progress stays at its last value and is reported once more, and
		// isDownloaded is not changed.
		if (error != null)
		{
			Log.e("WS Catalogue Pages Results", error);
			isDownloading = false;
			
			if (listener != null)
				listener.onCataloguePagesDownloadProgressed(downloadProgress);
		}
		else
		{
			// Cleared first so that a repeat download does not append duplicate pages.
			cataloguePagesLandscape.clear();
			cataloguePagesPortrait.clear();

			taskDownloadPages = new AsyncTask<Void, Void, Boolean>()
			{

				@Override
				protected Boolean doInBackground(Void... params)
				{
					Boolean result;
					try
					{

						// create new dirs
						(new File(rootPath + "/pages/landscape")).mkdirs();
						(new File(rootPath + "/pages/portrait")).mkdirs();
						(new File(rootPath + "/pages/buttons_images")).mkdirs();
						// 1-based page counter, used both in file names and in the progress ratio.
						int nbrPagesDownloaded = 0;
						for (CataloguePage cataloguePage : cataloguePages)
						{
							// Download the bitmap picture of page
							HttpClient httpClient = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(cataloguePage.getBmpPictureUrl());
							HttpResponse httpResponse = httpClient.execute(httpGet);
							Bitmap bmpCatPageLandscape = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());

							// save landscape picture locale
							nbrPagesDownloaded++;
							FileOutputStream fsCurrent = new FileOutputStream(rootPath + "/pages/landscape/" + nbrPagesDownloaded + ".jpg");
							bmpCatPageLandscape.compress(Bitmap.CompressFormat.JPEG, 100, fsCurrent);
							fsCurrent.close();

							cataloguePage.setPathPicture(rootPath + "/pages/landscape/" + nbrPagesDownloaded + ".jpg");

							// generate portraits bitmaps and save them
							Bitmap bmpCatCurrentPageCut = Bitmap.createBitmap(bmpCatPageLandscape, 0, 0, bmpCatPageLandscape.getWidth() / 2, bmpCatPageLandscape.getHeight());
							// The left half of page n becomes portrait (2n-1).jpg and the right
							// half becomes (2n).jpg; page 3 gives 5.jpg and 6.jpg. With an odd
							// width such as 1001, each half is 500 px wide and the last column is
							// dropped.
							FileOutputStream fs = new FileOutputStream(rootPath + "/pages/portrait/" + (nbrPagesDownloaded * 2 - 1) + ".jpg");
							bmpCatCurrentPageCut.compress(Bitmap.CompressFormat.JPEG, 100, fs);
							fs.close();
							CataloguePage leftPortraitPage = new CataloguePage(cataloguePage);
							leftPortraitPage.setPathPicture(rootPath + "/pages/portrait/" + (nbrPagesDownloaded * 2 - 1) + ".jpg");

							// The copies start without zones; the loop below refills them with
							// adjusted zones.
							leftPortraitPage.getZones().clear();

							Bitmap bmpCatNextPageCut = Bitmap.createBitmap(bmpCatPageLandscape, bmpCatPageLandscape.getWidth() / 2, 0, bmpCatPageLandscape.getWidth() / 2, bmpCatPageLandscape.getHeight());
							fs = new FileOutputStream(rootPath + "/pages/portrait/" + (nbrPagesDownloaded * 2) + ".jpg");
							bmpCatNextPageCut.compress(Bitmap.CompressFormat.JPEG, 100, fs);
							fs.close();
							CataloguePage rightPortraitPage = new CataloguePage(cataloguePage);
							rightPortraitPage.setPathPicture(rootPath + "/pages/portrait/" + (nbrPagesDownloaded * 2) + ".jpg");

							rightPortraitPage.getZones().clear();

							// For example, page 3 of 8 gives 37.5, which rounds to 38. Progress is
							// published before this page's buttons are fetched.
							downloadProgress = Math.round(((float) nbrPagesDownloaded / cataloguePages.size()) * 100);
							publishProgress();

							// download pages buttons and split zones between the two portrait pages
							for (CataloguePage.Zone zone : cataloguePage.getZones())
							{

								// Buttons are cached by the last URL segment, so pages that share
								// a button name download it only once.
								String[] imageNameCuted = zone.getButtonBmpPictureUrl().split("/");
								String imageName = imageNameCuted[imageNameCuted.length - 1];

								if (!(new File(rootPath + "/pages/buttons_images/" + imageName)).exists())
								{
									// Download the bitmap of button
									httpClient = new DefaultHttpClient();
									httpGet = new HttpGet(zone.getButtonBmpPictureUrl());
									httpResponse = httpClient.execute(httpGet);

									Bitmap bmpButton = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
									bmpButton.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(rootPath + "/pages/buttons_images/" + imageName));
								}
								zone.setButtonPathPicture(rootPath + "/pages/buttons_images/" + imageName);

								CataloguePage.Zone currentZone = zone.copy();
								// A zone whose x is left of the half-width goes on the left page
								// unchanged. Otherwise x and buttonX are shifted; with a 2000 px
								// page, x 1200 becomes 200 on the right page. The landscape zone
								// keeps its original coordinates.
								if (currentZone.getX() < bmpCatCurrentPageCut.getWidth())
									leftPortraitPage.getZones().add(currentZone);
								else
								{
									currentZone.setX(currentZone.getX() - bmpCatCurrentPageCut.getWidth());
									currentZone.setButtonX(currentZone.getButtonX() - bmpCatCurrentPageCut.getWidth());
									rightPortraitPage.getZones().add(currentZone);
								}
							}

							// add pages with portraits
							cataloguePagesLandscape.add(cataloguePage);
							cataloguePagesPortrait.add(leftPortraitPage);
							cataloguePagesPortrait.add(rightPortraitPage);

							// Frees the three bitmaps after each page so that large images do not
							// pile up in memory.
							bmpCatPageLandscape.recycle();
							bmpCatCurrentPageCut.recycle();
							bmpCatNextPageCut.recycle();

						}

						result = true;

					}
					catch (Exception exception)
					{
						// Any exception fails the whole download; files already written are left
						// on disk.
						result = false;

					}

					return result;
				}

				@Override
				protected void onProgressUpdate(Void... values)
				{
					// Runs on the UI thread, so the listener can update views.
					if (listener != null)
						listener.onCataloguePagesDownloadProgressed(downloadProgress);
				}

				@Override
				protected void onPostExecute(Boolean result)
				{
					// Only a successful download is persisted; on failure nothing is saved.
					if (result)
					{
						isDownloading = false;
						taskDownloadPages = null;
						isDownloaded = true;

						Save();
					}
					else
					{
						isDownloading = false;
						taskDownloadPages = null;
						isDownloaded = false;
					}

					if (listener != null)
						listener.onCataloguePagesDownloadProgressed(downloadProgress);

				}

			}.execute();

		}
	}

	public void Save()
	{
		try
		{
			// Overwrites rootPath/catalogue.data with this whole object, including both page
			// lists. On failure the flags are reset in memory only.
			FileOutputStream fs = new FileOutputStream(rootPath + "/catalogue.data");
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(this);
			fs.close();
		}
		catch (Exception exception)
		{

			isDownloading = false;
			taskDownloadPages = null;
			isDownloaded = false;
		}
	}

	@Override
	public int compareTo(Catalogue another)
	{
		// Orders newest first: a later timestamp returns -1. Unparsable dates count as the current
		// time at each call.
		return getDateRealFormat() > another.getDateRealFormat() ? -1 : getDateRealFormat() < another.getDateRealFormat() ? 1 : 0;
	}

	public String getPathCover()
	{
		return pathCover;
	}

	public void setPathCover(String pathCover)
	{
		this.pathCover = pathCover;
	}

	public List<CataloguePage> getCataloguePagesLandscape()
	{
		return cataloguePagesLandscape;
	}

	public void setCataloguePagesLandscape(List<CataloguePage> cataloguePagesLandscape)
	{
		this.cataloguePagesLandscape = cataloguePagesLandscape;
	}

	public List<CataloguePage> getCataloguePagesPortrait()
	{
		return cataloguePagesPortrait;
	}

	public void setCataloguePagesPortrait(List<CataloguePage> cataloguePagesPortrait)
	{
		this.cataloguePagesPortrait = cataloguePagesPortrait;
	}

}
