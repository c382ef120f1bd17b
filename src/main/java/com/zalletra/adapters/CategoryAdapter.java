/*
 * Lists product categories with a letter header above the first of each run of names sharing an
 * initial. The constructor marks those items with a tag, and getView reads the tag to show or hide
 * the header. Each time a row is bound, it also sends a tracking event with the current store and
 * the category name.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.bean.ProductCategory;
import com.zalletra.tasks.Tracker;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<ProductCategory> categoryList = new ArrayList<ProductCategory>();
	private final Context context;
	/**
	 * Starts as a value that no single-letter initial can equal, so the first category always gets
	 * a header.
	 */
	private String currentChar = "start";

	public CategoryAdapter(Context my_context, List<ProductCategory> myList) {
		super();

		this.context = my_context;

		// Only consecutive names are compared: for Apple, avocado, Banana, Apricot, headers appear
		// on Apple, Banana and Apricot. An empty name makes subSequence throw.
		List<ProductCategory> currentCategories = new ArrayList<ProductCategory>();
		for (int i = 0; i < myList.size(); i++) {
			ProductCategory currentCat = myList.get(i);
			String catNameChar = myList.get(i).getCategoryName()
					.subSequence(0, 1).toString().toUpperCase();
			if (!currentChar.equals(catNameChar)) {
				currentChar = catNameChar;
				// Sets the tag on the caller's own objects; the others get the default tag back.
				currentCat.setTag(ExpandListAdapterBrandList.separatorIndicator);
			} else currentCat.setTag("ordianry");
			currentCategories.add(currentCat);
		}
		this.categoryList = currentCategories;
	}

	public List<ProductCategory> getCategoryList() {
		return categoryList;
	}

	/**
	 * Items set here are not retagged, and getView calls equals on each tag, so every item needs a
	 * tag already.
	 */
	public void setCategoryList(List<ProductCategory> list) {
		this.categoryList = list;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < 0 || position >= categoryList.size() ? null
				: categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position < 0 || position >= categoryList.size() ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductCategory cat = categoryList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_category, null);
		}

		TextView separator = (TextView) convertView
				.findViewById(R.id.categorySeparator);
		if (cat.getTag().equals(
				ExpandListAdapterBrandList.separatorIndicator)) {

			String catNameChar = cat.getCategoryName().subSequence(0, 1)
					.toString().toUpperCase();
			separator.setVisibility(View.VISIBLE);
			separator.setText(catNameChar);
		} else {
			separator.setVisibility(View.GONE);
		}

		TextView tvCategory = (TextView) convertView
				.findViewById(R.id.tvCategory);
		tvCategory.setText(cat.getCategoryName());
		convertView.setTag(cat);

		// Log Eulerian
		final ArrayList<String> eulerianParams = new ArrayList<String>();
		// CURRENT_STORE must be set before rows are bound. The event fires on every bind,
		// including when scrolling brings a row back.
		eulerianParams.add(RechercheMagasinActivity.CURRENT_STORE.getTitle());
		eulerianParams.add((String) tvCategory.getText());
		Tracker.trackIt(context, "Magasin-Choix Cat\u00e9gorie",
				eulerianParams);

		return convertView;
	}

}
