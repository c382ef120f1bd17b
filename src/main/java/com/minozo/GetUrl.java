package com.minozo;

import com.minozo.model.DeviceInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Class that provides URL as string ready to post
 *
 */
public class GetUrl {
	private String url = null;
	private String item = null;

	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> isProduct = new ArrayList<String>(Arrays.asList("prdr", "prdn", "prdq", "prda","prdparam"));
	private ArrayList<String> isSearch = new ArrayList<String>(Arrays.asList("eisk", "eisd"));
	private ArrayList<String> isAction = new ArrayList<String>(Arrays.asList("actr", "eacti", "eacto"));
	private ArrayList<String> isNormal = new ArrayList<String>(Arrays.asList("urlp", "eemail", "nc", "ref", "amount", "type", "payment", "scart", "sccumul"));

	/**
	 * Counts how many known groups the current key matched. It is reset after each pair, and 0
	 * means the key passes through as key=value.
	 */
	private int isnotOther = 0;
	private int isParam = 0;

	private int indexProduct = 0;
	private int indexOkProduct = 0;
	private int indexParam = 0;

	private int indexSearch = 0;
	private int indexOkSearch = 0;

	private int indexActionin = 0;
	private int indexActionout = 0;

	/**
	 * Constructor
	 * @param deviceInfo : Type of DeviceInfo class object. [require]
	 * @param data : Type of ArrayList String, hold all matched data. [require]
	 */
	public GetUrl(DeviceInfo deviceInfo, ArrayList<String> data)
	{
		this.dataList = data;

		// Base URL. The host (with its port) is taken as it is, each other part is encoded on its
		// own, and formatURL appends "&key=value" items after it.
		url = "http://" + deviceInfo.getDomainClient() + "/collector/-/mapps/" + 
				URLEncoder.encode(deviceInfo.getTimeStamp()+"") + "?" + 
				"url=http://" + URLEncoder.encode(deviceInfo.getAppID()) + 
				"&euidl=" + URLEncoder.encode(deviceInfo.getUUID()) + 
				"&eos=" + URLEncoder.encode(deviceInfo.getDeviceOS()) +
				"&ehw=" + URLEncoder.encode(deviceInfo.getDeviceBrand());
	}

	/**
	 * format the url to correspond to eulerian require
	 * @return String // ready for post
	 */
	public String formatURL()
	{     
		for (int i = 0; i < dataList.size(); i++)
		{
			// Even indices are keys and the following element is the value. An odd-length list
			// makes get(i + 1) throw IndexOutOfBoundsException.
			if (i % 2 == 0)
			{
				String key = dataList.get(i);
				String val = URLEncoder.encode(dataList.get(i + 1));

				if (isProduct.contains(key) || key.lastIndexOf("prdparam-") > -1) 
				{ //Pour Product
					// Each "prdr" opens a new product, and the fields after it use its zero-based
					// index. For example prdr, prdn, prdr, prdq gives prdr0, prdn0, prdr1, prdq1.
					// Fields placed before any prdr get index -1.
					if ("prdr".equals(key))
					{
						indexProduct++;
						indexParam = 0;
					}
					indexOkProduct = indexProduct - 1;

					isParam = key.lastIndexOf("prdparam-");
					if (isParam > -1)
					{
						// For example "prdparam-color" with value red on the first product gives
						// prdp0k0=color&prdp0d0=red.
						String paramKeyVal = URLEncoder.encode(key.substring(("prdparam-").length()));

						item =  "prdp"+indexOkProduct+"k"+indexParam+"="+paramKeyVal +"&"+ "prdp"+indexOkProduct+"d"+indexParam+"="+val;
						indexParam ++;
					}
					else
					{
						item = key + indexOkProduct + "=" + val;
					}

					isnotOther ++;
				}

				if (isSearch.contains(key)) 
				{ //Pour Search
					// Each "eisk" opens a new search block, numbered the same way as products.
					if ("eisk".equals(key))
					{
						indexSearch++;
					}
					indexOkSearch = indexSearch - 1;
					item = key + indexOkSearch + "=" + val;

					isnotOther ++;
				}

				if (isAction.contains(key)) 
				{ //Pour Action
					// Inbound and outbound actions are numbered independently, and actr carries no
					// index.
					if ("eacti".equals(key))
					{
						item = key  + indexActionin + "=" + val;
						indexActionin ++;
					}
					else if ("eacto".equals(key))
					{
						item = key  + indexActionout + "=" + val;
						indexActionout ++;
					}
					else if ("actr".equals(key))
					{
						item = key + "=" + val;
					}
					isnotOther ++;
				}

				if (isNormal.contains(key)) 
				{
					item = key + "=" + val;
					isnotOther ++;
				}

				if (isnotOther == 0)
				{ 
					item = key + "=" + val;
				}

				if (item != "" && item != null)
					url += "&" + item;

				item = "";
				isnotOther = 0;
				isParam = 0;
			}
		}

		// The counters are reset so a later call numbers from zero again.
		indexProduct = 0;
		indexOkProduct = 0;
		indexParam = 0;

		//Search
		indexSearch = 0;
		indexOkSearch = 0;

		//Action
		indexActionin = 0;
		indexActionout = 0;

		return url;
	}
}
