/*
 * Shows a list of stores sorted by title with a letter header row placed before each group of
 * stores sharing an initial, and supports fast-scroll jumps to letters. An AlphabetIndexer on the
 * title column finds each row's letter section. init and swapCursor both build tables mapping each
 * used section to its header's list position and to the number of headers before it. getCount,
 * getItemViewType, getItem and getView then use these tables to turn a list position into either a
 * header or a cursor row.
 */
package com.zalletra.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StoreCursorAdapter extends android.support.v4.widget.CursorAdapter implements SectionIndexer {

	private static final String TAG = "StoreCursorAdapter";
    private LayoutInflater inflater;

    /**
     * The two row kinds: cursor rows use item_store, while headers use the separator layout and
     * cannot be clicked.
     */
    private static final int TYPE_NORMAL 	= 0;
    private static final int TYPE_HEADER 	= 1;
    private static final int TYPE_COUNT 	= 2;
	private AlphabetIndexer indexer;
	/**
	 * Maps a section to the list position of its header once the offsets are added; the TreeMap
	 * keeps sections in ascending order, so the offsets below follow the order of the alphabet.
	 */
	private Map<Integer, Integer> sectionToPosition;
	/**
	 * Maps a section to the number of headers that come before it in the list.
	 */
	private Map<Integer, Integer> sectionToOffset;
	/**
	 * Sections that have at least one row, in ascending order.
	 */
	private int[] usedSectionNumbers;

    public StoreCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        init(context, c);
    }
    
    public StoreCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        init(context, c);
    }
    
    public StoreCursorAdapter(Context context, Cursor c, int flags, boolean showPromoCount) {
        super(context, c, flags);
        init(context, c);
    }
    
    private void init(Context context, Cursor c) {
    	// A null cursor makes getColumnIndex throw; the tables then stay null and getCount reports
    	// 0.
    	try {
	        indexer = new AlphabetIndexer(c, c.getColumnIndex("title"),
	                "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	        sectionToPosition = new TreeMap<Integer, Integer>();
	        sectionToOffset = new HashMap<Integer, Integer>();
	        int count = super.getCount();
	        // Walking backwards leaves the first position of each section in the map
	        for (int i = count - 1; i >= 0; i--) {
	            sectionToPosition.put(indexer.getSectionForPosition(i), i);
	        }
	        // Example: titles Apple, Avon, Boss, Dior give section starts {A:0, B:2, D:3}, offsets
	        // {A:0, B:1, D:2}, used sections [A, B, D], and after shifting, header positions {A:0,
	        // B:3, D:5} in a 7-row list.
	        int i = 0;
	        usedSectionNumbers = new int[sectionToPosition.keySet().size()];
	        for (Integer section : sectionToPosition.keySet()) {
	            sectionToOffset.put(section, i);
	            usedSectionNumbers[i] = section;
	            i++;
	        }
	        // Shift each section start by the number of headers before it
	        for (Integer section : sectionToPosition.keySet()) {
	            sectionToPosition.put(section, sectionToPosition.get(section) + sectionToOffset.get(section));
	        }
    	} catch (NullPointerException npe){
    		// no cursor yet
    	}
        this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * -1 means the indexes have not been looked up yet; they are kept across cursor swaps.
     */
    private int colNumID = -1;
    private int colNumShopName;
    private int colNumShopType;
    private int colNumShopCode;

	
	@Override
    public void bindView(View view, Context context, Cursor c) {
        
    	if (colNumID == -1) {
    		colNumID 			= c.getColumnIndex("_id");
    		colNumShopCode	= c.getColumnIndex("code");
    		colNumShopName			= c.getColumnIndex("title");
    		colNumShopType			= c.getColumnIndex("type");
    	}
		// The id, type and code go on the row under resource-id keys, for use when the row is
		// clicked.
		view.setTag(R.string.tag_id, c.getString(colNumID));
		view.setTag(R.string.tag_type, c.getString(colNumShopType));
		view.setTag(R.string.tag_code, c.getString(colNumShopCode));
		TextView nameView = (TextView) view.findViewById(R.id.name);
		nameView.setText(Utils.shapeStoreName(c.getString(colNumShopName)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_store, parent, false);
        return v;
    }
    
	 @Override
	 public int getCount() {
		 try {
			 // Adds one header per used section to the row count, so 4 stores over 3 letters gives
			 // 7; the count falls back to 0 if the section tables were never built.
			 return super.getCount()==0?0:super.getCount() + usedSectionNumbers.length;
		 } catch (NullPointerException npe){
			 return 0;
		 }
	 }
    
    @Override
	public int getPositionForSection(int section) {
        int pos;
        if (!sectionToOffset.containsKey(section)) {
            int i = 0;
            int maxLength = usedSectionNumbers.length;
            for (; i < maxLength; i++) {
                if (section <= usedSectionNumbers[i]) {
                    break;
                }
            }
            if (i == maxLength) {
                pos = getCount();
            } else {
                pos = indexer.getPositionForSection(usedSectionNumbers[i]) + sectionToOffset.get(usedSectionNumbers[i]);
            }
        } else {
            pos = indexer.getPositionForSection(section) + sectionToOffset.get(section);
        }
        return pos;
    }
    
    @Override
    public Object getItem(final int position) {
        int viewType = getItemViewType(position);
        if(viewType == TYPE_NORMAL) {
            // We take in account that we have to "substract" all the headers
            // in the adapter's list.
            return super.getItem(position - sectionToOffset.get(getSectionForPosition(position)) - 1);
        } else {
            // Header positions have no cursor row, so we return null.
            return null;
        }
    }
    
    @Override
    public int getSectionForPosition(int position) {
        int i = 0;
        int maxLength = usedSectionNumbers.length;
        for (; i < maxLength; i++) {
            if (position < sectionToPosition.get(usedSectionNumbers[i])) {
                break;
            }
        }
        return usedSectionNumbers[i - 1];
    }

	@Override
	public Object[] getSections() {
		return indexer != null ? indexer.getSections() : new Object[0];
	}
	
    @Override
    public int getItemViewType(int position) {
        // A position is a header when it equals its own section's header position: in the example,
        // that is positions 0, 3 and 5.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            if (convertView == null) {
                // Because there are two view types, the list only passes back a recycled view of
                // the same type, so a recycled header already has its separator view.
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_alphabet_sections_separator, parent, false);
            }
            TextView separator = (TextView)convertView.findViewById(R.id.separator);
            // The section number indexes the indexer's letters, so the header shows the single
            // letter it stands for.
            separator.setText((String) getSections()[getSectionForPosition(position)]);
            v = convertView;
        } else {
            // Subtracts the headers before this row and the row's own header to get the cursor
            // row: in the example, position 4 becomes row 4 - 1 - 1 = 2, which is Boss.
            v = super.getView(position - sectionToOffset.get(getSectionForPosition(position)) - 1, convertView, parent);
        }
        return v;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked or selected.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // The cursor is swapped first so super.getCount counts the new rows; the rebuild below
        // repeats init's steps and has to stay in step with them.
        Cursor oldCursor=super.swapCursor(c);
        try {
	        indexer = new AlphabetIndexer(c, c.getColumnIndex("title"),
	                "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	        sectionToPosition = new TreeMap<Integer, Integer>();
	        sectionToOffset = new HashMap<Integer, Integer>();
	        int count = super.getCount();
	        for (int i = count - 1; i >= 0; i--) {
	            sectionToPosition.put(indexer.getSectionForPosition(i), i);
	        }
	        int i = 0;
	        usedSectionNumbers = new int[sectionToPosition.keySet().size()];
	        for (Integer section : sectionToPosition.keySet()) {
	            sectionToOffset.put(section, i);
	            usedSectionNumbers[i] = section;
	            i++;
	        }
	        for (Integer section : sectionToPosition.keySet()) {
	            sectionToPosition.put(section, sectionToPosition.get(section) + sectionToOffset.get(section));
	        }
        } catch (NullPointerException npe){
        	// do nothing
        }
        return oldCursor;
    }
}
