/*
 * Holds one brand with an id, an uppercased display name, an optional floor and a list of
 * ProductCategory entries built from JSON. The two parsing constructors read different array
 * shapes: objects carrying an id, a name and the brand's floor, or plain "id,name" strings.
 * Entries that raise JSONException are skipped one by one. getCategoryList sorts the stored list
 * in place by category name before handing it out, so callers get the live list in alphabetical
 * order.
 */
package com.zalletra.bean;

import android.annotation.SuppressLint;
import android.text.Html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBrand {

	private String id;
	private String name;
	private String floor;
	private ArrayList<ProductCategory> categoryList;
	
	String  KEY_LOCATIONS_CATEGORY_ID = "category_id";		
	String 	KEY_LOCATIONS_CATEGORY_NAME = "category_name";
	

	
	public ProductBrand() {
		this.setId(null);
		this.setName(null);
		this.setFloor(null);
		this.setCategoryList(new ArrayList<ProductCategory>());
	}
	
	/**
	 * Constructeur de ProductBrand avec floor et catégorie (depuis location)
	 * @param my_id de la marque
	 * @param my_name de la marque
	 * @param floor de la marque
	 * @param categoryJsonArray catégories de la marque
	 */
	public ProductBrand(String my_id, String my_name, String floor, JSONArray categoryJsonArray) {
		// These locals shadow the fields of the same name, and the category name is read from
		// "categoryFR".
		String KEY_LOCATIONS_CATEGORY_ID = "category_id";
		String KEY_LOCATIONS_CATEGORY_NAME = "categoryFR";
		
		
		this.setId(my_id);
		// Html.fromHtml turns markup and entities into plain text before setName uppercases it.
		this.setName(Html.fromHtml(my_name).toString());
		this.setFloor(floor);
		this.setCategoryList(new ArrayList<ProductCategory>());
		
		for (int i=0; i < categoryJsonArray.length(); i++) {
			try {
				// A missing key in one element throws JSONException, which drops only that
				// category while the loop goes on. Every category built here gets this brand's
				// floor.
				this.categoryList.add(
						new ProductCategory(
								((JSONObject) categoryJsonArray.get(i)).getString(KEY_LOCATIONS_CATEGORY_ID), 
								((JSONObject) categoryJsonArray.get(i)).getString(KEY_LOCATIONS_CATEGORY_NAME), 
								floor
						)
				);
			} catch (@SuppressWarnings("unused") JSONException e ) { }
		}
	}
	
	/**
	 * Constructeur de ProductBrand avec catégorie (depuis brands)
	 * @param my_id de la marque
	 * @param my_name de la marque
	 * @param categoryJsonArray catégories de la marque
	 */
	public ProductBrand(String my_id, String my_name, JSONArray categoryJsonArray) {
		
		this.setId(my_id);
		this.setName(Html.fromHtml(my_name).toString());
		this.setFloor(null);
		this.setCategoryList(new ArrayList<ProductCategory>());
		
		for (int i=0; i < categoryJsonArray.length(); i++) {
			try {
				// Each element is cast to String and split on commas by ProductCategory, e.g.
				// "12,Mode" gives id "12" and name "MODE".
				this.categoryList.add(new ProductCategory((String) categoryJsonArray.get(i)));
			} catch (@SuppressWarnings("unused") JSONException e ) { }
		}
	}
	
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@SuppressLint("DefaultLocale")
	public void setName(String name) {
		// Uppercasing runs first, so " AMP " matches any case: "Bar amp Grill" becomes "BAR AMP
		// GRILL" and then "BAR & GRILL". Null stays null.
		this.name = name == null ? null : name.toUpperCase().replace(" AMP ", " & ");
	}

	public ArrayList<ProductCategory> getCategoryList() {
		// Sorts the field itself, not a copy, on every call, ignoring case.
		Collections.sort(categoryList, new Comparator<ProductCategory>(){
			@Override
			public int compare(ProductCategory cat1, ProductCategory cat2) {
				return cat1.getCategoryName().compareToIgnoreCase(cat2.getCategoryName());
			}
		});
		return categoryList;
	}

	public void setCategoryList(ArrayList<ProductCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}
}
