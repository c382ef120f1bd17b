package com.zalletra.common.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletra.common.utile.Tools;
import com.cytavex.meninvest.gl.R;

/**
 * for handling L'axeM search interface view (search bar with "OK" button)
 * The view can't stand alone, it rely on implementing OnCustomSearchViewListener
 * @see OnCustomSearchViewListener
 */
public class CustomSearchView extends LinearLayout {
	public interface OnCustomSearchViewListener {
		void onEditTextChanged(CharSequence searchText);

		void onSearchClicked(CharSequence searchText, View editText);
	}

	private static final String TAG = "CustomSearchView";
	// data
	private OnCustomSearchViewListener onCustomSearchView;
	private EditText et_SearchField;
	private TextView tv_OK;
	private CharSequence csSearchText = "";
	private String searchHint;
	Context context;

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflate layout if the class used in another layout xml
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_search_with_ok_btn, this, true);

		this.context = context;

		// Only this constructor reads XML attributes, so the search hint applies only when the
		// view is built through it. parseAttrs must run before initViews, which applies
		// searchHint.
		parseAttrs(getContext(), attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// inflate layout if the class used in another layout xml
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_search_with_ok_btn, this, true);

		this.context = context;

		initViews();
	}

	public CustomSearchView(Context context) {
		super(context);
		// inflate layout if the class used in another layout xml
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_search_with_ok_btn, this, true);

		this.context = context;

		initViews();
	}

	private void parseAttrs(Context cxt, AttributeSet attrs) {
		TypedArray a = cxt.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSearchView, 0, 0);
		try {
			// search hint attribute of the CustomSearchView styleable
			searchHint = a.getString(R.styleable.CustomSearchView_searchHint);
		} finally {
			a.recycle();
		}

	}

	private void initViews() {
		et_SearchField = (EditText) findViewById(R.id.et_search);
		tv_OK = (TextView) findViewById(R.id.tv_ok);

		tv_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();

				if (onCustomSearchView != null) {
					// Passes csSearchText even when it is empty, unlike the keyboard action. The
					// view passed is the OK button, not the EditText.
					onCustomSearchView.onSearchClicked(csSearchText, v);
				} else {
					Log.e(TAG, "must set OnCustomSearchViewListener first");
				}
			}
		});
		et_SearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				/**
				 * when user press enter key on keyboard
				 */
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// With no listener set, the keyboard action only clears focus and does not
					// log.
					if (onCustomSearchView != null) {
						// only search on non-empty text
						if (v.getText().length() > 0)
							onCustomSearchView.onSearchClicked(v.getText(), v);

						// Casts the stored context to Activity, so the view must be created with
						// an Activity context or this throws ClassCastException.
						Tools.removeEditTextKeyboardFocus(et_SearchField, (Activity) context);
					}
					et_SearchField.clearFocus();

				}
				// Returning false leaves the action unconsumed, so the IME's default handling
				// still runs.
				return false;
			}

		});
		et_SearchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (onCustomSearchView != null) {
					onCustomSearchView.onEditTextChanged(s);
				}
				// The OK button reads this cached text, not the field. It is updated after the
				// listener is notified and starts as an empty string.
				csSearchText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// A null hint leaves the hint from the layout in place.
		if (searchHint != null) {
			et_SearchField.setHint(searchHint);
		}
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_SearchField.getWindowToken(), 0);
	}

	/**
	 * Passing null is allowed; every callback checks for a listener before calling it.
	 */
	public void setOnCustomSearchView(OnCustomSearchViewListener csoViewListener) {
		this.onCustomSearchView = csoViewListener;
	}

}
