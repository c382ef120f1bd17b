package com.minozo;

import android.content.Context;
import android.net.ConnectivityManager;

import com.minozo.model.DeviceInfo;
import com.minozo.utils.PostUrl;
import com.minozo.utils.XMLHandle;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 
 * 
 * Class that provide EA_collector.data(Context context, ArrayList<String> data, Boolean debug)
 *
 */
public class EA_collector {
	/**
	 * These statics are shared by every call and overwritten on each call to data().
	 */
	private static Context context = null;
	private static GetInfo getInfo = null;
	private static DeviceInfo deviceInfo = null;
	private static ConnectivityManager connManager = null;
	private static String url = null;
	/**
	 * Kept between calls. It is replaced by the stored file's contents when that file exists, and
	 * again on the offline path.
	 */
	private static ArrayList<String> urlList = new ArrayList<String>();
	private static GetUrl getUrl = null;
	private static XMLHandle xmlHandle = null;
	private static String urlToSend = null;

	/**
	 * Start data send
	 * 
	 * @param cont // context of the activity , simply put in your java file. getContext()
	 * @param data // Type of ArrayList String, hold key/value pairs. must be even for references at index 0 and 1 an index 2 and 3 and so on...
	 * @param debug // Type of Boolean : True => debug mode, False => No debug mode.
	 */
	public static void data(Context cont, ArrayList<String> data, Boolean debug)
	{
		context = cont;
		new EA_collector();

		//Store connection information.
		connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);


		// Store device information like OS, UUID, App ID
		deviceInfo = new DeviceInfo();
		getInfo = new GetInfo(context, deviceInfo);
		getInfo.getInfo();

		// make the match between user key and Eulerian key
		MatchKeys matchKey = new MatchKeys();
		// Keys and values pass through one list, so data must alternate key, value; one missing
		// entry shifts every pair after it.
		ArrayList<String> retKeys = matchKey.formatList(data);

		getUrl = new GetUrl(deviceInfo, retKeys);
		url = getUrl.formatURL();

		//reEncode % to fit
		url = url.replace("+", "%20");

		//Load urls stored while offline
		xmlHandle = new XMLHandle(context);
		if (xmlHandle.isFileExist())
			urlList = xmlHandle.ReadXML();

		try
		{
			//If no connection, store in file
			if (connManager.getActiveNetworkInfo() != null) 
			{
				// The stored URLs are already in urlList, so the file is removed before they are
				// replayed.
				xmlHandle.removeFile();

				urlToSend = url;

				if (!urlList.isEmpty())
				{
					// The current URL goes last, so it is sent after the stored ones, in the order
					// they were captured.
					urlList.add(url);
					// The URLs whose post fails are stored again for the next replay.
					ArrayList<String> failedList = new ArrayList<String>();
					//Post every entry of list
					for (int i = 0; i < urlList.size(); i++)
					{
						if (urlList.get(i).length() > 0)
						{
							urlToSend = urlList.get(i);

							PostUrl postUrl = new PostUrl(urlToSend);
							// Each post has its own catch, so one failure does not stop the rest
							// of the replay.
							try {
								//send url to server.
								postUrl.postUrl();
								if (debug)
								{
									System.out.println("EA COLLECTOR - SEND OFFLINE URL "+i+ " : " + urlToSend);
								}
							} catch (IOException e) {
								e.printStackTrace();
								failedList.add(urlToSend);
							}
						}
					}
					//keep in table and file only what was not posted
					urlList = failedList;
					if (!urlList.isEmpty())
						xmlHandle.Write("url.xml", xmlHandle.writeXml(urlList));
				}
				else
				{
					if (debug == true)
					{
						System.out.println("EA COLLECTOR - ONLINE URL : "+ urlToSend);
					}
					//send url to server.
					PostUrl postUrl = new PostUrl(urlToSend);
					postUrl.postUrl();	
				}

			}
			else
			{
				urlList = xmlHandle.ReadXML();
				// append timestamp to url only when offline for replay provider
				url = url.concat("&"+URLEncoder.encode("ereplay-time") + "=" + deviceInfo.getTimeStamp()/1000);

				if (debug == true)
				{
					System.out.println("EA COLLECTOR - OFFLINE URL ENCODED : "+url);
				}
				// Appended at the end of the stored list, which keeps capture order for the
				// replay.
				urlList.add(url);
				xmlHandle.Write("url.xml", xmlHandle.writeXml(urlList));
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
