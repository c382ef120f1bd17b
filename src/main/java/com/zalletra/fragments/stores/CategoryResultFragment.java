/*
 * Lists the brands of the category chosen in CategoryListFragment, read from
 * RechercheMagasinActivity.CURRENT_CATEGORY, under an italicised title naming that category. A
 * search field filters the brands by case-insensitive prefix, and a letter side bar scrolls to the
 * first brand starting with the touched letter; both act on whichever adapter is current.
 */
package com.zalletra.fragments.stores;

import android.app.Service;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.adapters.CategoryResultAdapter;
import com.zalletra.bean.ProductBrand;
import com.zalletra.views.SearchListHeader;
import com.zalletra.views.SideBar;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CategoryResultFragment extends Fragment {

	private ListView listView;
	private SearchListHeader header;
	
	private TextView headerTitle;
	private EditText searchEdit;
	private SideBar sideBar;

	private CategoryResultAdapter categoryResultAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_category_search_list, container, false);
		
		listView = (ListView) v.findViewById(R.id.listView);
		header = new SearchListHeader(getActivity());
		listView.addHeaderView(header, null, false);
		
		headerTitle = (TextView) header.findViewById(R.id.search_title);
		// CURRENT_CATEGORY must be set before this fragment's view is created.
		String title="CATÉGORIE SÉLECTIONNÉE: "+ RechercheMagasinActivity.CURRENT_CATEGORY.getCategoryName();
		headerTitle.setText(title, TextView.BufferType.SPANNABLE);
		
        Spannable spannable = (Spannable) headerTitle.getText();
        // The fixed prefix is 24 characters long, so index 23 is the space after the colon, and
        // the italic run covers that space plus the category name.
        spannable.setSpan(
        	    new StyleSpan(Typeface.ITALIC),
        	    23, 
        	    spannable.length(),
        	    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        
        headerTitle.setVisibility(View.VISIBLE);

        searchEdit = (EditText) header.findViewById(R.id.search);
		searchEdit.setHint("Rechercher une Marque");
		
		// Starts with every brand of the category; searching replaces this adapter.
		categoryResultAdapter = new CategoryResultAdapter(getActivity(), RechercheMagasinActivity.CURRENT_CATEGORY.getBrandList());
		listView.setAdapter(categoryResultAdapter);
		
		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Unlike the category list, every brand is a candidate, so touching "D"
						// selects the first brand whose name starts with "D", case-sensitively.
						for (int i = 0; i < categoryResultAdapter.getCount(); i++) {
							ProductBrand brand = (ProductBrand)categoryResultAdapter.getItem(i);
							if(brand != null){
								if (brand.getName().startsWith(s)) {
									// The + 1 skips the search header, which sits at list position
									// 0.
									listView.setSelection(i+1);
									break;
								}
							}
						}

					}
				});
		
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text rebuilds the adapter over the full brand list.
				if ((s == null) || (s.length() <= 0)) {
					categoryResultAdapter = new CategoryResultAdapter(getActivity(), RechercheMagasinActivity.CURRENT_CATEGORY.getBrandList());
					listView.setAdapter(categoryResultAdapter);
				} else {
					// Case-insensitive prefix match on the typed text taken literally
					String pattern = "(?i)"+Pattern.quote(s.toString())+".*";
					ArrayList<ProductBrand> newBrandList = new ArrayList<ProductBrand>();
					for(int i=0; i< RechercheMagasinActivity.CURRENT_CATEGORY.getBrandList().size(); i++){
                        if(RechercheMagasinActivity.CURRENT_CATEGORY.getBrandList().get(i).getName().matches(pattern))
                            newBrandList.add(RechercheMagasinActivity.CURRENT_CATEGORY.getBrandList().get(i));
                    }
					// Reassigning the field is what makes the side bar scan the filtered brands.
					categoryResultAdapter = new CategoryResultAdapter(getActivity(), newBrandList);
					listView.setAdapter(categoryResultAdapter);
				}
				
				// Keeps the cursor in the search field once the list has been rebuilt.
				searchEdit.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		return v;
	}

	/**
	 * Takes no arguments; the category to show is passed through the static CURRENT_CATEGORY
	 * instead.
	 */
	public static Fragment newInstance() {
        return new CategoryResultFragment();
    }
	
	/**
	 * Relies on onCreateView having assigned searchEdit.
	 */
	public void hideSoftKeyboard(){
		//Ferme le clavier
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);		
	}
}
