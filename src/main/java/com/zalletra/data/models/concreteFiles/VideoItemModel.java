/*
 * Holds one shared instance that builds the SQL text for reading rows of the videos table sorted
 * by name, optionally narrowed by a LIKE match on the name. Its willConfigure and didConfigure
 * hooks pass JSON objects and VideoInit items through unchanged and add nothing afterwards.
 */
package com.zalletra.data.models.concreteFiles;

import com.zalletra.bean.VideoInit;
import com.zalletra.data.models.abstractFiles.AbstractVideoItemModel;

import net.minidev.json.JSONObject;

import org.json.JSONArray;

public class VideoItemModel extends AbstractVideoItemModel {




    public static final String LIGHT = "light";
    public static final String MEDIUM = "medium";
    private static VideoItemModel instance;

    private VideoItemModel() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VideoItemModel getInstance() {
        if (instance == null)
            instance = new VideoItemModel();
        return instance;
    }

    @Override
    protected JSONObject willConfigure(JSONObject dic) {
        return dic;
    }

    @Override
    protected VideoInit willConfigure(VideoInit videoItem) {
        return videoItem;
    }

    @Override
    protected void didConfigure(JSONObject dic) {

    }

    @Override
    protected void didConfigure(VideoInit videoItem) {

    }

    public String getAllVideoItemQuery(String theme) {
        StringBuilder queryBuff = new StringBuilder();

        queryBuff.append("SELECT * ");
        queryBuff.append("FROM ").append("videos");
        if (theme != null) {
            // The theme is appended exactly as given, so any quotes and wildcards must already be
            // in it; with theme null the result is SELECT * FROM videos ORDER BY name ASC.
            queryBuff.append(" WHERE ").append("name").append(" LIKE ").append(theme);
        }
        queryBuff.append(" ORDER BY ").append("name").append(" ASC");

        return queryBuff.toString();
    }

    @Override
    public boolean changeStatus(org.json.JSONObject jsonObj) {
        return false;
    }

    @Override
    public boolean changeStatusAll(JSONArray jsonArray) {
        return false;
    }

    @Override
    public boolean delete(org.json.JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean deleteAll(JSONArray resultsArray) {
        return false;
    }

    @Override
    public boolean insert(org.json.JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean insertAll(JSONArray resultsArray) {
        return false;
    }
}
