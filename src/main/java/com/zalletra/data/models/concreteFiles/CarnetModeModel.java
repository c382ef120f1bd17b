/*
 * Provides a single lazily created model for carnet mode entries. The four hooks hand objects
 * through unchanged, and its org.json insert, delete and status overrides do nothing and return
 * false. Its own addition builds a title-filtered SELECT over the Carnet_mode table.
 */
package com.zalletra.data.models.concreteFiles;

import android.database.DatabaseUtils;

import com.zalletra.data.models.abstractFiles.AbstractCarnetModeModel;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;

import net.minidev.json.JSONObject;

import org.json.JSONArray;

public class CarnetModeModel extends AbstractCarnetModeModel {

    public static final String MEDIUM ="medium";
    public static final String LIGHT ="light";

    private static CarnetModeModel instance;

    private CarnetModeModel() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CarnetModeModel getInstance(){
        if(instance==null)
            instance=new CarnetModeModel();
        return instance;
    }


    public String getAllCarnetModeQuery(String filter) {
        // sqlEscapeString wraps the filter in single quotes and doubles any quote inside it, so
        // the filter %bag% gives SELECT * FROM Carnet_mode WHERE title LIKE '%bag%' ORDER BY title
        // ASC. The caller must add any wildcards, and a null filter returns every row sorted by
        // title.
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append("Carnet_mode");

        if (filter!=null)
            query.append(" WHERE ").append("title").append(" LIKE ").append(DatabaseUtils.sqlEscapeString(filter));

        query.append(" ORDER BY ").append("title").append(" ASC");

        return query.toString();
    }

    @Override
    protected JSONObject willConfigure(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected CarnetModeConcrete willConfigure(CarnetModeConcrete carnetMode) {
        return carnetMode;
    }

    @Override
    protected void didConfigure(JSONObject jsonObject) {

    }

    @Override
    protected void didConfigure(CarnetModeConcrete carnetMode) {

    }

    /**
     * This override and the five below it accept their input without reading it and always report
     * failure.
     */
    @Override
    public boolean insert(org.json.JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean insertAll(JSONArray jsonArray) {
        return false;
    }

    @Override
    public boolean delete(org.json.JSONObject jsonobject) {
        return false;
    }

    @Override
    public boolean deleteAll(JSONArray jsonArray) {
        return false;
    }

    @Override
    public boolean changeStatusAll(JSONArray jsonArray) {
        return false;
    }

    @Override
    public boolean changeStatus(org.json.JSONObject jsonobject) {
        return false;
    }
}
