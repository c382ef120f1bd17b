/*
 * Describes a rubric with an id, a name, a colour int and a checked flag, and can be serialised.
 * loadJSON builds a list of them from a json-smart array of objects with "id", "nom" and "color"
 * fields.
 */
package com.zalletra.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Rubrique implements Serializable {

	private static final long serialVersionUID = 4256245835478035304L;
	
	private String rubriqueId;
	private String nom;
	private int couleur;
	private boolean checked;
	
	@Override
	public String toString() {
		return "Rubrique [rubriqueId=" + rubriqueId + ", nom=" + nom
				+ ", couleur=" + couleur + "]";
	}
	
	public static ArrayList<Rubrique> loadJSON(JSONArray jsonArray) throws Exception {
    	Iterator<Object> anItr = jsonArray.iterator();
    	
		ArrayList<Rubrique> rubriqueList = new ArrayList<Rubrique>(jsonArray.size());
		
		while (anItr.hasNext()) {
			try {
				// A non-object element, a non-string field or a colour Color.parseColor rejects
				// throws, and the catch drops only that element. The result can be shorter than
				// the array.
				JSONObject obj = (JSONObject) anItr.next();
				Rubrique rbq = new Rubrique();
				
				rbq.setRubriqueId((String)obj.get("id"));
				rbq.setNom((String)obj.get("nom"));
				// parseColor turns forms like "#FF0000" into an ARGB int, here 0xFFFF0000.
				rbq.setCouleur(Color.parseColor((String)obj.get("color")));
				
				rubriqueList.add(rbq);
	        
			} catch (@SuppressWarnings("unused") Exception ignored) {}
	    }
		
		return rubriqueList;
	}

	public String getRubriqueId() {
		return rubriqueId;
	}

	public void setRubriqueId(String rubriqueId) {
		this.rubriqueId = rubriqueId;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public int getCouleur() {
		return couleur;
	}

	public void setCouleur(int couleur) {
		this.couleur = couleur;
	}
	
	public boolean isChecked(){
		return this.checked;
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public void toggle(){
		this.checked = !this.checked;
	}

}
