/*
 * Builds one row per EshopObjectModel, inflating a fresh item_eshop_object view each time and
 * styling it from substrings of the model's style field. The first match among gold, red and bold
 * wins, so "gold red" only gets the gold treatment; underline is checked separately and can
 * combine with any of them. getView writes back into the model, since the gold star is appended to
 * its name, so getItem and the view tag reflect what has been bound.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalletra.data.models.concreteFiles.EshopObjectModel;
import com.cytavex.meninvest.gl.R;

import java.util.List;

/**
 * E-shop menu list, styled per item from substrings of its style field.
 */
public class EshopListAdapter extends BaseAdapter{

	public List<EshopObjectModel> eshopObjectModelList;
	Context cxt;

	public EshopListAdapter(Context cxt , List<EshopObjectModel> eshopObjectModels){
		this.eshopObjectModelList = eshopObjectModels;
		this.cxt = cxt;
	}
	@Override
	public int getCount() {
		return eshopObjectModelList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the name rather than the model. After getView it may carry the appended star
		// reference.
		return eshopObjectModelList.get(i).name;
	}

	@Override
	public long getItemId(int i) {
		// Always 0, so ids cannot tell rows apart.
		return 0;
	}

	static class ViewHolder {
		TextView tvName;
		TextView arrow;
		RelativeLayout rlBackground;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A fresh view is inflated on every call, so styling from an earlier row, such as white
		// text on red, never carries over.
		view = LayoutInflater.from(cxt).inflate(R.layout.item_eshop_object,null);
		ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) view.findViewById((R.id.tv_name));;
		holder.arrow = (TextView) view.findViewById((R.id.tv_arrow));
		holder.rlBackground = (RelativeLayout) view.findViewById(R.id.rl_background);
		// The arrow glyph is an HTML character reference, hence fromHtml.
		holder.arrow.setText(Html.fromHtml("&#x25b6;"));

    	 
		EshopObjectModel currentElement = eshopObjectModelList.get(position);
		// INVISIBLE keeps the arrow's space, so names stay aligned whether or not a row expands.
		if (currentElement.isExpandable)
			holder.arrow.setVisibility(View.VISIBLE);
		else
			holder.arrow.setVisibility(View.INVISIBLE);
			
		// Gold and bold rows override this with DEFAULT_BOLD below.
		holder.tvName.setTypeface(Typeface.DEFAULT);
		// The tag is set before the gold star is appended, so on the first bind of a gold row it
		// holds the plain name and on later binds the starred one.
		view.setTag(currentElement.name);

		//item style
		if(currentElement.style.contains("gold")){
			
			// The star is appended to the model's name itself. This check stops it being added
			// again on every rebind.
			if (!currentElement.name.contains("&#9733;")) {
				currentElement.name = String.format("%s %s", currentElement.name, "&#9733;");
			}
			holder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
			
		}else if(currentElement.style.contains("red")){
			
			// Only red rows change colors; white text and arrow sit on the red_eshop background.
			holder.tvName.setTextColor(Color.WHITE);
			holder.rlBackground.setBackgroundResource(R.color.red_eshop);
			holder.arrow.setTextColor(Color.WHITE);
			
			
		}else if(currentElement.style.contains("bold")){
			
			holder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
			
		}
		
		// fromHtml renders character references in the name, so the appended star shows as a glyph
		// here.
		holder.tvName.setText(Html.fromHtml(currentElement.name));
		
		//underline style
		if(currentElement.style.contains("underline")){

			// This replaces the HTML-rendered text with the raw name, so character references such
			// as the star show as typed.
			String text = currentElement.name;
			SpannableString content = new SpannableString(text);
			// Flag 0 and a span over the whole length underline every character.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			holder.tvName.setText(content);
			
		}
			
		return view;		
		
	}

	
}
