/*
 * NewsModel is a singleton subclass of AbstractNewsModel whose configuration hooks change nothing.
 * Both willConfigure variants return their input as is and both didConfigure variants do nothing,
 * so records pass through the base class without adjustment.
 */
package com.zalletra.data.models.concreteFiles;

import com.zalletra.data.models.abstractFiles.AbstractNewsModel;
import com.zalletra.data.objects.concreteFiles.News;

import org.json.JSONObject;

/**
 * A concrete NewsModel, which inserts the news of a store into the News table and reads them
 * back.
 */
public class NewsModel extends AbstractNewsModel {

	/**
	 * A reference of the NewsModel object.
	 */
	private static NewsModel instance;

	/**
	 * Private constructor for the NewsModel.
	 */
	private NewsModel() {
		super();
	}

	/**
	 * Get the current static instance of the NewsModel
	 * @return the NewsModel instance.
	 */
	public static NewsModel getInstance() {
		// Created lazily on the first call and reused afterwards.
		if (instance == null) {
			instance = new NewsModel();
		}
		return instance;
	}

	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected News willConfigure(News obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(News obj) {}

}
