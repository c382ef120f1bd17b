package com.zalletra.bean;

import android.annotation.SuppressLint;
import android.text.Html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Category identified by its uppercased name. brandList holds the brands filed under it.
 */
public class ProductCategory {
	
	private String categoryName		= null;
	private String categoryId		= null;
	private String floor			= null;
	private String tag			= "ordianry";
	private ArrayList<ProductBrand> brandList = new ArrayList<ProductBrand>();
	
	
	/**
	 * Constructeur depuis une chaîne
	 * @param input_string de la category avec un format '00,Le nom de la catégorie'
	 */
	public ProductCategory(String input_string) {
		// Needs at least one comma, and only the second piece becomes the name, so "12,Shoes,Bags"
		// gives "SHOES".
		String[] categoryInfos = input_string.split(",");
		
		this.setCategoryId(categoryInfos[0]);
		this.setCategoryName(Html.fromHtml(categoryInfos[1]).toString());
	}	
	
	/**
	 * Cosntructeur avec tous les champs rempli
	 * @param my_category_id = current category id
	 * @param my_category_name = current category name (french)
	 * @param floor = current floor corresponding to this category
	 */
	public ProductCategory(
			String my_category_id,
			String my_category_name,
			String floor) {
		this.setCategoryName(Html.fromHtml(my_category_name).toString());
		this.setCategoryId(my_category_id);
		this.setFloor(floor);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality uses the name only, so same-named categories with different ids or floors are
		// equal. StoreComplement relies on this to merge them.
		return obj instanceof ProductCategory 
				&& ((ProductCategory) obj).getCategoryName().equals(categoryName);
	}
	
	@Override
	public int hashCode() {
		// From the name, as equals is, so equal categories share a hash code in sets and maps.
		return categoryName.hashCode();
	}
	
	
	//------------------- SETTERS AND GETTERS
	/**
	 * SETTER : sets the category name for this category
	 * @param name : name 
	 */
	@SuppressLint("DefaultLocale")
	public void setCategoryName(String name) {
		// Name must not be null. Both constructors call this, so categoryName is never null after
		// construction. "Beauty amp Care" becomes "BEAUTY & CARE".
		categoryName = name.toUpperCase().replace(" AMP ", " & ");
		
	}
	
	/**
	 * GETTER : returns the category name for this category
	 * @return String of this category
	 */
	public String getCategoryName() {
		return categoryName;
	}
	
	/**
	 * GETTER : returns the brandList corresponding to this category
	 * @return ArrayList of ProductBrand
	 */
	public ArrayList<ProductBrand> getBrandList() {
		// Sorts the stored list in place by brand name, ignoring case, and returns it rather than
		// a copy.
		Collections.sort(brandList, new Comparator<ProductBrand>(){
			@Override
			public int compare(ProductBrand brand1, ProductBrand brand2) {
				return brand1.getName().compareToIgnoreCase(brand2.getName());
			}
		});
		return brandList;
	}
	
	/**
	 * SETTER : sets the brandList corresponding to this category
	 * @param brandList
	 */
	public void setBrandList(ArrayList<ProductBrand> brandList) {
		this.brandList = brandList;
	}
	
	public void addToBrandList(ProductBrand brand) {
		// There is no duplicate check, so the same brand can be added more than once.
		this.brandList.add(brand);
	}
	
	/**
	 * GETTER : returns the category id
	 * @return a string of the category id
	 */
	public String getCategoryId() {
		return categoryId;
	}
	
	/**
	 * SETTER : sets the category id corresponding to the selected category
	 * @param categoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * GETTER : returns the floor corresponding to the this category
	 * @return a string of the floor
	 */
	public String getFloor() {
		return floor;
	}

	/**
	 * SETTER : sets the floor correspondgint to this category
	 * @param floor (String)
	 */
	public void setFloor(String floor) {
		this.floor = floor;
	}
	
	/**
	 * SETTER : sets this category tag
	 * @param separatorIndicator : 
	 * 		- The current string of the previous category 
	 * 				if the string change, then this category is separating the list of category as you first character all changed 
	 */
	public void setTag(String separatorIndicator) {
		this.tag = separatorIndicator;
	}
	
	/**
	 * GETTER : returns this category tag
	 * @return string tag
	 */
	public String getTag() {
		return this.tag;
	}


	
}
