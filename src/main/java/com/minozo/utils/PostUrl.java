/*
 * Sends one HTTP GET to the URL given at construction each time postUrl runs, ignoring the
 * response; network failures surface as IOException.
 */
package com.minozo.utils;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostUrl 
{
	private String url;
	public PostUrl(String url)
	{
		this.url = url;
	}
	/**
	 * Send GET request to an URL
	 * @throws IOException 
	 */
	public void postUrl() throws IOException
	{
		HttpGet getEulerianUrl = new HttpGet(this.url);
		new DefaultHttpClient().execute(getEulerianUrl);
	}
}
