/*
 * Builds the rows of an expandable list of brands, where each brand is a group and each of its
 * product categories is a child that may show a floor. The constructor turns the brand beans into
 * groups once and marks the first group of each run of brands sharing an initial letter, so
 * getGroupView can draw a letter separator above it. The list widget then calls the count, item
 * and view methods to render rows. Rendering a group also applies a text-colour highlight driven
 * by the public selectedPosition and sends a tracking event for the store and brand shown.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.bean.ProductBrand;
import com.zalletra.bean.ProductCategory;
import com.zalletra.classes.ExpandListChild;
import com.zalletra.classes.ExpandListGroup;
import com.zalletra.tasks.Tracker;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandListAdapterBrandList extends BaseExpandableListAdapter {

	private final List<ExpandListGroup> groups;
	/**
	 * Tag value that marks a group as the first of its letter; getGroupView compares each group's
	 * tag against it to decide whether to show the separator.
	 */
	public static String separatorIndicator = "separator";
	private final Context context;
	/**
	 * Only used while the constructor runs; it starts as a word that no single uppercased letter
	 * can equal, so the first brand always opens a new letter section.
	 */
	private String currentChar = "start";
	/**
	 * Group position to highlight, with -1 meaning none; it is public and is only read here, never
	 * set.
	 */
	public int selectedPosition = -1;
	/**
	 * Remembers which group was last drawn highlighted, so the next draw of that same group turns
	 * it back to black.
	 */
	private int lastSelectedGroup= -1;

	
	public ExpandListAdapterBrandList(FragmentActivity activity,
			List<ProductBrand> brands) {
		context = activity;
		
		groups = new ArrayList<ExpandListGroup>();

		for (int i = 0; i < brands.size(); i++) {
			ArrayList<ExpandListChild> children = new ArrayList<ExpandListChild>();
			
			// Each category becomes one child whose tag is the floor; a null floor makes
			// getChildView hide the floor line.
			ArrayList<ProductCategory> currentCategories = brands.get(i).getCategoryList();
			for (int j = 0; j < currentCategories.size(); j++) {
				ExpandListChild child = new ExpandListChild();
				child.setName(currentCategories.get(j).getCategoryName());
				child.setTag(currentCategories.get(j).getFloor());
				children.add(child);	
			}
			
			String brandName = brands.get(i).getName();
			// The initial is the first character uppercased, so "adidas" and "Armani" share the
			// letter A; an empty brand name makes subSequence throw.
			String brandNameChar = ((String) brandName
				.subSequence(0, 1)).toUpperCase();
			ExpandListGroup group = new ExpandListGroup();
			
			// The first brand of each initial letter carries the separator tag
			if (!currentChar.equals(brandNameChar)) {
				// Only a change from the previous brand's initial counts: for Adidas, Armani, Boss
				// the tag goes on Adidas and Boss, and a list not ordered by name would repeat a
				// letter's separator.
				currentChar = brandNameChar;
				group.setTag(separatorIndicator);
			}
			
			group.setIndexChar(brandNameChar);
			group.setName(brandName);			
			group.setItems(children);
			groups.add(group);
		}
	}

	/**
	 * Appends the group when no equal group is in the list, then adds the child to the end of that
	 * group's item list; calling it twice with the same child adds it twice.
	 */
	public void addItem(ExpandListChild item, ExpandListGroup group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
		int index = groups.indexOf(group);
		List<ExpandListChild> ch = groups.get(index).getItems();
		ch.add(item);
		groups.get(index).setItems(ch);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<ExpandListChild> chList = groups.get(groupPosition).getItems();
		return chList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions; because hasStableIds returns true, the list treats them as
		// stable even though they shift when groups are inserted.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ExpandListChild child = (ExpandListChild) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expandlist_brand_list_child_item, null);
		}
		
		TextView tvCategory = (TextView) convertView.findViewById(R.id.tvChildCategory);
        TextView tvFloor = (TextView) convertView.findViewById(R.id.tvChildFloor);        
        
        String cname = child.getName();        
        tvCategory.setText(cname);    

        // Categories without a floor hide the floor line; a recycled view shows it again for one
        // with a floor.
        if (child.getTag() != null){
        	tvFloor.setText(child.getTag());
        	tvFloor.setVisibility(View.VISIBLE);
        } else {
        	tvFloor.setVisibility(View.GONE);
        }
        
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		List<ExpandListChild> chList = groups.get(groupPosition).getItems();
		return chList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	public void toggleArrowUp(int lastExpandedPosition) {
	}
	
	public void toggleArrowDown(int groupPosition) {
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ExpandListGroup group = (ExpandListGroup) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.expandlist_brand_list_group_item, null);
		}

		ImageView iv = (ImageView) convertView.findViewById(R.id.imageViewArrow);
		// The arrow's selected state only mirrors the group's isOpen flag; nothing in this adapter
		// changes that flag.
		if (group.isOpen) {
			iv.setSelected(true);
		} else {
			iv.setSelected(false);
		}
		
		TextView separator = (TextView)convertView.findViewById(R.id.groupSeparator);
		// The separator letter is worked out again from the group name here, not read from the
		// stored index char.
		if (group.getTag().equals(separatorIndicator)) {
			String brandNameChar = ((String) group.getName()
					.subSequence(0, 1)).toUpperCase();
			separator.setVisibility(View.VISIBLE);
			separator.setText(brandNameChar);
		} else {
			separator.setVisibility(View.GONE);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.tvGroup);
		String gname = group.getName();
        tv.setText(gname); 
        
        
		// The highlight toggles on each draw of the selected group: with selectedPosition 3, the
		// first draw of group 3 is coloured and sets lastSelectedGroup to 3, and the next draw of
		// group 3 is black and resets it to -1.
		if(selectedPosition !=-1&& groupPosition == selectedPosition){
			if (lastSelectedGroup != groupPosition){
			tv.setTextColor(Color.parseColor("#b4003a"));	
			lastSelectedGroup = groupPosition;
			} else {
			tv.setTextColor(Color.BLACK);
			lastSelectedGroup = -1;
			}
	    } else {
	    	tv.setTextColor(Color.BLACK);
	    }
        
        // The event is sent every time the list draws this row, including redraws and recycled
        // rows, with the current store's title and the brand name as parameters.
        ArrayList<String> eulerianParams =new ArrayList<String>();
        eulerianParams.add(RechercheMagasinActivity.CURRENT_STORE.getTitle());
        eulerianParams.add((String)tv.getText());
        Tracker.trackIt(context, "Magasin-Choix Marque", eulerianParams);
        
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
}
