/*
 * Shows and edits push notification preferences: an on/off toggle, age and gender radio groups,
 * three topic checkboxes with an "all" box, and one checkbox per rubric listed by DataManager.
 * onCreate inflates the layout, wires the listeners, fills the controls from PushPreferences and
 * then builds the rubric rows. onClickValider reads every control back, encodes it into
 * PushPreferences codes and saves. Listeners keep the "all" box consistent with the three topic
 * boxes, and the toggle's selected state stands for the accept-push flag.
 */
package com.zalletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletra.bean.DataManager;
import com.zalletra.bean.PushPreferences;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.GLApplication;
import com.cytavex.meninvest.gl.R;

import java.util.List;

/**
 * Activité permettant de visualiser et de changer les préférences de notifications
 *
 */
public class AlertesActivity extends MainActivity {

	/**
	 * Found through the activity rather than the inflated view, so it only resolves once that view
	 * has been added to mainLayout.
	 */
	private ImageView toggle;
	private RadioGroup radioGroupGenre, radioGroupAge;
	private LinearLayout layoutRubriques;
	/**
	 * toutesChk is the "all" box; the other three map to topic codes "0", "1" and "2" in the
	 * stored actualite string.
	 */
	private CheckBox toutesChk,cataloguesChk, uneChk, offresChk;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View theInflatedView = Tools.customInflate(this, R.layout.alertes_activity, mainLayout);

		Screen.adapt(this, theInflatedView);
		// Must come before setViewListeners, whose activity-level findViewById for the toggle
		// needs this view attached.
		mainLayout.addView(theInflatedView);
		// Init view
		radioGroupGenre = (RadioGroup) theInflatedView.findViewById(R.id.radioGroupGenre);
		radioGroupAge = (RadioGroup) theInflatedView.findViewById(R.id.radioGroupAge);

		layoutRubriques = (LinearLayout) theInflatedView.findViewById(R.id.alertes_layout_rubriques);

		toutesChk = (CheckBox) theInflatedView.findViewById(R.id.alertes_checkbox_toutes);
		offresChk = (CheckBox) theInflatedView.findViewById(R.id.alertes_checkbox_offres);
		uneChk = (CheckBox) theInflatedView.findViewById(R.id.alertes_checkbox_carnet);
		cataloguesChk = (CheckBox) theInflatedView.findViewById(R.id.alertes_checkbox_catalogues);

		// Order matters here. toggle is looked up in setViewListeners before
		// restorePushPreferences calls checkSwitch. The listeners are also attached before the
		// restore, so restoring states fires them and keeps toutesChk in sync.
		setViewListeners();
		restorePushPreferences();
		loadCheckbox();
	}

	/**
	 * Ajout des listener pour les checkbox
	 */
	private void setViewListeners()
	{
		// Activity lookup, which works only because onCreate has already added the inflated view.
		toggle = (ImageView)findViewById(R.id.toogle);
		toggle.setOnClickListener(new ToggleListener());

		// An OnClickListener reacts only to user taps, so the setChecked calls on toutesChk made
		// by the other listeners do not cascade back into the three boxes.
		toutesChk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {

				// Copies the "all" state to the three topic boxes; their own listeners then fire,
				// and with all three checked they set toutesChk true again.
				cataloguesChk.setChecked(toutesChk.isChecked());
				uneChk.setChecked(toutesChk.isChecked());
				offresChk.setChecked(toutesChk.isChecked());
			}
		});

		// The same rule is repeated for each topic box: unchecking any one clears "all", and
		// having all three checked sets it.
		cataloguesChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{ 	
				if(!isChecked)
				{
					toutesChk.setChecked(false);
				}

				if((cataloguesChk.isChecked()&&offresChk.isChecked()&&uneChk.isChecked()))
				{
					toutesChk.setChecked(true);
				}
			}
		});

		uneChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{  
				if(!isChecked)
				{
					toutesChk.setChecked(false);
				}

				if((cataloguesChk.isChecked()&&offresChk.isChecked()&&uneChk.isChecked()))
				{
					toutesChk.setChecked(true);
				}
			}
		});

		offresChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if(!isChecked)
				{
					toutesChk.setChecked(false);
				}

				if((cataloguesChk.isChecked()&&offresChk.isChecked()&&uneChk.isChecked()))
				{
					toutesChk.setChecked(true);
				}
			}
		});
	}

	/**
	 * Mise à jour des informations des préférences
	 */
	protected void restorePushPreferences() {
		PushPreferences pushPreferences = PushPreferences.getInstance(getApplicationContext());

		pushPreferences.loadPushPreferences(self);

		
		// Only updates the toggle's selected state and image; the enabled state of the controls is
		// handled below.
		checkSwitch(pushPreferences.getAcceptPush());
		
		boolean isAcceptPush = PushPreferences.getInstance(getApplicationContext()).getAcceptPush();
		if(isAcceptPush)
		{
			String notifTypeString = PushPreferences.getInstance(getApplicationContext()).getActualite();
			
			if(notifTypeString != null)
			{
				// Matches by substring: a stored "0,2" checks catalogues and offres, leaves uneChk
				// clear, and leaves "all" clear because "0,1,2" is absent.
				cataloguesChk.setChecked(notifTypeString.contains("0"));
				uneChk.setChecked(notifTypeString.contains("1"));
				offresChk.setChecked(notifTypeString.contains("2"));
				toutesChk.setChecked(notifTypeString.contains("0,1,2"));
			}
		}else{
			// With push refused, the radio buttons and the four fixed checkboxes are disabled
			// until the toggle is switched on.
			changeCkStatus(false);
		}
		
		// A stored code outside the cases leaves the value at 0 and is passed as-is to check
		// below.
		int ageRadio = 0;
		int genreRadio = 0;

		// Codes 1 to 3 are the inverse of the mapping onClickValider writes.
		switch(pushPreferences.getAge()){
		case 1 : ageRadio = R.id.alertes_radio_25; break;
		case 2 : ageRadio = R.id.alertes_radio_2549; break;
		case 3 : ageRadio = R.id.alertes_radio_50; break;
		}

		switch(pushPreferences.getGenre()){
		case 1 : genreRadio = R.id.alertes_radio_femme; break;
		case 2 : genreRadio = R.id.alertes_radio_homme; break;
		}

		radioGroupAge.check(ageRadio);
		radioGroupGenre.check(genreRadio);
	}
	
	@Override
	protected void onResume() {
		
		Tracker.trackIt(this,"Notifications");
		super.onResume();
	}

	/**
	 * Does nothing here; this screen's content is the layout inflated in onCreate, not a fragment.
	 */
	@Override
	public void changeMainContent(Fragment newFragment, boolean addToBack, String tag) {
	}

	/**
	 * Création des checkboxes dynamiquement
	 */
	private void loadCheckbox()
	{
		List<RubriqueConcrete> rubricList = DataManager.getInstance().getRubricsList();
		LayoutInflater inflater = LayoutInflater.from(this);

		for(RubriqueConcrete rb : rubricList)
		{
			LinearLayout lchk = (LinearLayout) inflater.inflate(R.layout.checkbox,null);

			// Found by the same id that onClickValider uses to read each row back.
			CheckBox cbk = (CheckBox) lchk.findViewById(com.facebook.android.R.id.checkbox);
			TextView txt = (TextView) lchk.findViewById(R.id.alertCb_Txt);
			txt.setText(rb.getNom());
			// The rubric id stored as the tag becomes the text of the saved rubric string in
			// onClickValider.
			lchk.setTag(rb.getRubrique_id());
			// Saved ids look like "3-7-"; prefixing "-" gives "-3-7-", so checking for "-3-" or
			// "-7-" matches whole ids only, and the first id matches too.
			cbk.setChecked(("-" + PushPreferences.getInstance(getApplicationContext()).getRubriqueIds()).contains("-" + rb.getRubrique_id() + "-"));
			// Checking a rubric also checks uneChk; unchecking one clears "all".
			cbk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
						uneChk.setChecked(true);
					else
						toutesChk.setChecked(false);
				}
			});
		
			Screen.adapt(this, lchk);
			layoutRubriques.addView(lchk);
		}

	}

	/**
	 * Valide les préférences
	 */
	public void onClickValider(View v){
		
		Tracker.trackIt(this,"Notifications-Sauvegarde");
		
		int age = 0;
		int genre = 0;

		// An unselected group yields 0; otherwise age is 1 to 3 and genre is 1 or 2, the codes
		// restorePushPreferences maps back.
		switch(radioGroupAge.getCheckedRadioButtonId()){
		case R.id.alertes_radio_25 : age = 1;break;
		case R.id.alertes_radio_2549 : age = 2;break;
		case R.id.alertes_radio_50 : age = 3;break;					
		}

		switch(radioGroupGenre.getCheckedRadioButtonId()){
		case R.id.alertes_radio_femme : genre = 1;break;
		case R.id.alertes_radio_homme : genre = 2;break;					
		}

		PushPreferences.getInstance(getApplicationContext()).setAge(age);
		PushPreferences.getInstance(getApplicationContext()).setGenre(genre);

		boolean status = getCheckSwitch();
		PushPreferences.getInstance(getApplicationContext()).setAcceptPush(status);
		
		// With uneChk clear, every rubric box is unchecked first so that none of them are saved;
		// each uncheck also fires the row listener, which clears "all".
		if(!uneChk.isChecked()){ 	
			for(int i=0; i<layoutRubriques.getChildCount(); i++){
				LinearLayout row = (LinearLayout) layoutRubriques.getChildAt(i);
				CheckBox chb = (CheckBox) row.findViewById(com.facebook.android.R.id.checkbox);
				chb.setChecked(false);
	
			}
		}
		
		StringBuilder sb = new StringBuilder();
		// Builds "id-" for each checked row, for example "3-7-" for rubrics 3 and 7.
		for(int i=0; i<layoutRubriques.getChildCount(); i++){
			LinearLayout row = (LinearLayout) layoutRubriques.getChildAt(i);
			CheckBox chb = (CheckBox) row.findViewById(com.facebook.android.R.id.checkbox);
			if(chb.isChecked()){
				sb.append(row.getTag()+"-");
			}
		}

		
		// Encodes the topic boxes: all three give "0,1,2", offres plus catalogues give "0,2", a
		// single box gives its own code, and none gives null.
		if(toutesChk.isChecked()){
			PushPreferences.getInstance(getApplicationContext()).setActualite("0,1,2");			
		}else{
			

			if(cataloguesChk.isChecked() && offresChk.isChecked() && uneChk.isChecked()){
				PushPreferences.getInstance(getApplicationContext()).setActualite("0,1,2");	
			}else{
				
				
				if(offresChk.isChecked()&&cataloguesChk.isChecked()){
					PushPreferences.getInstance(getApplicationContext()).setActualite(String.format("%s,%s", "0","2"));
				}else if(offresChk.isChecked()&&uneChk.isChecked()){
					PushPreferences.getInstance(getApplicationContext()).setActualite(String.format("%s,%s", "1","2"));
				}else if(cataloguesChk.isChecked()&&uneChk.isChecked()){
					PushPreferences.getInstance(getApplicationContext()).setActualite(String.format("%s,%s", "0","1"));
				}else if(!cataloguesChk.isChecked() && !offresChk.isChecked() && !uneChk.isChecked()){
					PushPreferences.getInstance(getApplicationContext()).setActualite(null);
				}else{
					if(offresChk.isChecked()){
						PushPreferences.getInstance(getApplicationContext()).setActualite("2");
					}else if(uneChk.isChecked()){
						PushPreferences.getInstance(getApplicationContext()).setActualite("1");
					}else if(cataloguesChk.isChecked()){
						PushPreferences.getInstance(getApplicationContext()).setActualite("0");
					}
				}
			}

		}

		PushPreferences.getInstance(getApplicationContext()).setRubriqueIds(sb.toString());


		// Persists every value set above in one call; until then the setters only change the
		// values held in memory.
		PushPreferences.getInstance(getApplicationContext()).savePushPreferences(self);
		((GLApplication) getApplication()).configureGCM("GCM_SENDER_ID_PLACEHOLDER",this);
		Toast.makeText(this, getResources().getString(R.string.str_push_conf_saved), Toast.LENGTH_LONG).show();
	}

	/**
	 * Sélectionne la case voulu
	 * @param check
	 */
	private void checkSwitch(boolean check) {
	    // The selected state drives the image and is what getCheckSwitch later reads as the
	    // accept-push flag.
	    toggle.setSelected(check);

		if(toggle.isSelected())
		{
			toggle.setImageResource(R.drawable.alertes_on);
		}
		else
		{
			toggle.setImageResource(R.drawable.alertes_off);
		}
	}

	/**
	 * Récupère l'état de la checkbox
	 * @return
	 */
	private boolean getCheckSwitch() {
	   return toggle.isSelected();
	}

	/**
	 * Active ou désactive les cases à cocher selon le paramètre passé
	 * @param active
	 */
	private void changeCkStatus(boolean active)
	{	
		for(int i=0; i<radioGroupAge.getChildCount(); i++)
		{
			View child = radioGroupAge.getChildAt(i);
			if (child instanceof RadioButton)
			{
				((RadioButton) child).setEnabled(active);
			}	
		}
		
		for(int i=0; i<radioGroupGenre.getChildCount(); i++)
		{
			View child = radioGroupGenre.getChildAt(i);
			if (child instanceof RadioButton)
			{
				((RadioButton) child).setEnabled(active);
			}	
		}
		
		toutesChk.setEnabled(active);
		cataloguesChk.setEnabled(active);
		uneChk.setEnabled(active);
		offresChk.setEnabled(active);
	}

	/**
	 * Switching on enables the radio buttons and the fixed checkboxes, and switching off disables
	 * them; onClickValider then saves the new state.
	 */
	private class ToggleListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			toggle.setSelected(!toggle.isSelected());
			if(toggle.isSelected())
			{
				toggle.setImageResource(R.drawable.alertes_on);
				changeCkStatus(true);
			}
			else
			{
				toggle.setImageResource(R.drawable.alertes_off);
				changeCkStatus(false);
			}
		}
	}

}
