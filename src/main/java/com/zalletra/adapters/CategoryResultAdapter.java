/*
 * Shows brands in a result list, one row per brand with its name and, when known, its floor.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalletra.bean.ProductBrand;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;

public class CategoryResultAdapter extends BaseAdapter {

	private ArrayList<ProductBrand> brandList = new ArrayList<ProductBrand>();
	private final Context context;

	public CategoryResultAdapter(Context my_context, ArrayList<ProductBrand> myList) {
		super();
		this.context = my_context;
		this.brandList=myList;

	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < 0 || position >= brandList.size() ? null
				: brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, with -1 outside the list.
		return position < 0 || position >= brandList.size() ?-1:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductBrand brand = brandList.get(position);

		// A new row is filled right after inflation; a recycled one goes through the else branch
		// instead.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.item_brand_as_result, null);
			((TextView) convertView.findViewById((R.id.brand_name))).setText(brand.getName());
			// A null floor hides the floor field rather than showing empty text.
			if (brand.getFloor()!=null){
				((TextView) convertView.findViewById((R.id.brand_floor))).setText(brand.getFloor());
			}else{
				((TextView) convertView.findViewById((R.id.brand_floor))).setVisibility(View.GONE);
			}
		}
		else{
			((TextView) convertView.findViewById((R.id.brand_name))).setText(brand.getName());
			// A recycled row may still show another brand, so it is rebound the same way as a new
			// one, its floor field shown again when it was hidden.
			if (brand.getFloor()!=null){
				((TextView) convertView.findViewById((R.id.brand_floor))).setText(brand.getFloor());
				((TextView) convertView.findViewById((R.id.brand_floor))).setVisibility(View.VISIBLE);
			}else{
				((TextView) convertView.findViewById((R.id.brand_floor))).setVisibility(View.GONE);
			}
		}
		
		// No view holder is kept, so each bind looks the text fields up again.
		return convertView;
	}



}
