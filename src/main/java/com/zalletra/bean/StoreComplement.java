/*
 * Builds brand and category indexes from one JSON object. When "locations" has entries, each
 * location becomes a brand with a floor, and brands with equal names are merged by appending
 * categories. Otherwise the "brands" array is read without merging. In both paths each category is
 * added to categoryList, unless a category with an equal name is already there, and the current
 * brand is added to that category's brand list. The getters sort the stored lists in place by
 * name, ignoring case.
 */
package com.zalletra.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreComplement {
	
	private List<ProductCategory> categoryList	= new ArrayList<ProductCategory>();
	private List<ProductBrand> brandList		= new ArrayList<ProductBrand>();
	private ProductBrand currentBrand;
	private List<ProductCategory> categorySublist = new ArrayList<ProductCategory>();
	
	
	/**
	 * A null json leaves both lists empty.
	 */
	public StoreComplement(JSONObject json) {
		String KEY_BRANDS 				= "brands";
		String KEY_BRANDS_BRAND_ID 			= "brand_id";		
		String KEY_BRANDS_BRAND_NAME 		= "brand_name";
		String KEY_BRANDS_CATEGORIES		= "categories";

		String KEY_LOCATIONS 				= "locations";
		String KEY_LOCATIONS_BRAND_ID 		= "brand_id";		
		String KEY_LOCATIONS_BRAND_NAME 	= "brand";
		String KEY_LOCATIONS_CATEGORIES		= KEY_BRANDS_CATEGORIES;
		String KEY_LOCATIONS_FLOOR			= "floor";

		if (json != null) {

			/* locations */
			JSONArray locations = json.optJSONArray(KEY_LOCATIONS);
			
			// "brands" is read only when "locations" is missing or empty.
			if (locations != null && locations.length() > 0) {
				for (int i=0; i < locations.length(); i++) { 

					// A missing key or non-object element throws before anything is added, so only
					// that location is skipped.
					try {
						this.currentBrand = new ProductBrand(
								((JSONObject) locations.get(i)).getString(KEY_LOCATIONS_BRAND_ID),
								((JSONObject) locations.get(i)).getString(KEY_LOCATIONS_BRAND_NAME),
								((JSONObject) locations.get(i)).getString(KEY_LOCATIONS_FLOOR),
								((JSONObject) locations.get(i)).getJSONArray(KEY_LOCATIONS_CATEGORIES)
						);
						
						
						/* l stays on the index of the already parsed brand, if any */
						boolean brandAlreadyParsed = false;
						// When a match is found, continue skips l++ and the loop condition then
						// ends the loop, so l stays on the match. For example, with names [A, B]
						// and current name B, l ends at 1.
						int l = 0;
						while (l < brandList.size() && !brandAlreadyParsed) {
							if (this.currentBrand.getName().equals( brandList.get(l).getName() ) ) {
								brandAlreadyParsed = true;
								continue;
							}
							l++;
						}
						
						if (brandAlreadyParsed) {
							// The existing brand's list is sorted and then the new categories are
							// appended without any check on names. A category on two floors
							// therefore appears twice, each entry with its own floor.
							this.brandList.get(l).getCategoryList().addAll(this.currentBrand.getCategoryList());
						} else {
							this.brandList.add(this.currentBrand);
						}
						/* Add found category into category list */
						this.categorySublist = this.currentBrand.getCategoryList();
						for (int j=0; j<this.categorySublist.size(); j++) {
							
							/* Try to figure out if this category is not already in the listed */
							boolean categoryNotListed = true;
							// Linear search. equals compares names only, so a category seen on a
							// second floor matches the first one stored, and its floor does not
							// reach categoryList.
							for (int k=0; k<this.categoryList.size() && categoryNotListed; k++) {
								if ( this.categorySublist.get(j).equals(this.categoryList.get(k)) ) {
									this.categoryList.get(k).addToBrandList(currentBrand);
									categoryNotListed = false;
								}
							}
							
							/* If not cactegory in the list, add it */
							if (categoryNotListed) {
								// The brand's own category object is stored, so categoryList and
								// the brand share that instance.
								this.categorySublist.get(j).addToBrandList(currentBrand);
								this.categoryList.add(this.categorySublist.get(j));
							}
						}
					
					} catch (@SuppressWarnings("unused") JSONException e ) { }
				}
			} else {
			
				/* brands */
				JSONArray brands = json.optJSONArray(KEY_BRANDS);
				
				// The null check in the condition yields empty lists when "brands" is absent.
				for (int i=0; brands != null && i < brands.length(); i++) { 
	
					try {
						this.currentBrand = new ProductBrand(
								((JSONObject) brands.get(i)).getString(KEY_BRANDS_BRAND_ID),
								((JSONObject) brands.get(i)).getString(KEY_BRANDS_BRAND_NAME),
								((JSONObject) brands.get(i)).getJSONArray(KEY_BRANDS_CATEGORIES)
						);
						// Unlike the locations path, no merging by name happens here.
						this.brandList.add(this.currentBrand);
						
						/* Add found category into category list */
						this.categorySublist = this.currentBrand.getCategoryList();
						for (int j=0; j<this.categorySublist.size(); j++) {
							
							/* Try to figure out if this category is not already in the listed */
							boolean categoryNotListed = true;
							for (int k=0; k<this.categoryList.size() && categoryNotListed; k++) {
								if ( this.categorySublist.get(j).equals(this.categoryList.get(k)) ) {
									this.categoryList.get(k).addToBrandList(currentBrand);
									categoryNotListed = false;
								}
							}
							
							/* If not cactegory in the list, add it */
							if (categoryNotListed) {
								this.categorySublist.get(j).addToBrandList(currentBrand);
								this.categoryList.add(this.categorySublist.get(j));
							}
						}
					} catch (@SuppressWarnings("unused") JSONException e ) { }
				}
			}
		}
	}
	
	
	public List<ProductCategory> getCategoryList() {
		// Sorts the field itself on every call and returns it.
		Collections.sort(categoryList, new Comparator<ProductCategory>(){
			@Override
			public int compare(ProductCategory cat1, ProductCategory cat2) {
				return cat1.getCategoryName().compareToIgnoreCase(cat2.getCategoryName());
			}
		});
		return categoryList;
	}
	public void setCategoryList(List<ProductCategory> categoryList) {
		this.categoryList = categoryList;
	}

	
	public List<ProductBrand> getBrandList() {
		Collections.sort(brandList, new Comparator<ProductBrand>(){
			@Override
			public int compare(ProductBrand brand1, ProductBrand brand2) {
				return brand1.getName().compareToIgnoreCase(brand2.getName());
			}
		});
		return brandList;
	}
	public void setBrandList(ArrayList<ProductBrand> brandList) {
		this.brandList = brandList;
	}

}
