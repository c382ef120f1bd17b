/*
 * Builds the listing query for the rubrique table and otherwise opts out of the inherited write
 * operations. Every insert, delete and status-change override returns false without touching the
 * database. The hooks take net.minidev JSONObject while the write overrides take org.json types,
 * matching the signatures declared by the parent. A lazily created shared instance is returned by
 * getInstance.
 */
package com.zalletra.data.models.concreteFiles;

import com.zalletra.data.models.abstractFiles.AbstractRubriqueModel;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;

import net.minidev.json.JSONObject;

import org.json.JSONArray;

/**
 * A concrete RubriqueModel, which represents a way to get all data from the remote/ 
 * local web service and insert them into the specified table.
 *
 */
public class RubriqueModel extends AbstractRubriqueModel{
	
	/** Allocated ID to the Light version of a store. */
	public static final String LIGHT = "light";
	
	/**	Allocated ID to the Medium version of a store. */
	public static final String MEDIUM = "medium";
	
	/**
	 * A reference of the RubriqueModel, which represents an object Pattern.
	 */
	private static RubriqueModel instance;
	
	/**
	 * Private constructor for the RubriqueModel.
	 */
	private RubriqueModel(){ super(); }
	
	/**
	 * Get the static instance of the RubriqueModel.
	 * @return the static isntance of this RubriqueModel
	 */
	public static RubriqueModel getInstance(){
		// Created on the first call and reused afterwards.
		if(instance==null){
			instance = new RubriqueModel();
		}
		return instance;
	}

	/**
	 * Pass-through hooks: the object is returned unchanged and nothing runs afterwards.
	 */
	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected RubriqueConcrete willConfigure(RubriqueConcrete obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(RubriqueConcrete obj) {}
	
	/**
	 * search is appended verbatim after LIKE, so it must arrive as a quoted literal. Example:
	 * '%ab%' gives SELECT * FROM rubrique WHERE nom LIKE '%ab%' ORDER BY nom ASC; with null, all
	 * rows come back ordered by nom.
	 */
	public String getAllRubriqueQuery(String search) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM ")
		.append("rubrique");
		if(search!=null) {
			query.append(" WHERE ")
			 .append("nom")
			 .append(" LIKE ")
			 .append(search);
		}
		query.append(" ORDER BY ")
		 .append("nom").append(" ASC");
		 return query.toString();
	}
	
	/**
	 * These overrides report false to signal that nothing was written; callers get no exception.
	 */
	@Override
	public boolean changeStatus(org.json.JSONObject data) { return false; }

	@Override
	public boolean changeStatusAll(JSONArray data) { return false; }

	@Override
	public boolean delete(org.json.JSONObject data) { return false; }

	@Override
	public boolean deleteAll(JSONArray data) { return false; }

	@Override
	public boolean insert(org.json.JSONObject data) { return false; }

	@Override
	public boolean insertAll(JSONArray data) { return false; }
}
