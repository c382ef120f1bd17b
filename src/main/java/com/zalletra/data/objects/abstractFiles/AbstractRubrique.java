/*
 * Holds one rubrique with its name, a color as a packed integer, its id and a checked flag that
 * lives only in memory.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;
import android.graphics.Color;

public abstract class AbstractRubrique {

    protected String _id;
    
    protected String nom;
    protected int color;
    protected String rubrique_id;
    protected boolean checked;

    public AbstractRubrique() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractRubrique(String rubrique, int color, String id) {
        super();
        nom = rubrique;
        this.color = color;
        rubrique_id=id;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractRubrique(Cursor c) {

        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // Reads the name from column 2 and the id from column 1; column 4 is trimmed and passed to
        // Color.parseColor, so " #FF0000 " becomes the integer for opaque red, and text that
        // parseColor does not accept throws IllegalArgumentException.
        if (c.getCount() != 0) {
            this.nom = c.getString(2);
            this.rubrique_id = c.getString(1);
            this.color = Color.parseColor(c.getString(4).trim());
        }
    }

    /**
     * Not read from the cursor; it starts false and changes only through setChecked.
     */
    public boolean checked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNom() {
        return nom;
    }

    public int getColor() {
        return color;
    }

    public String getRubrique_id() {
        return rubrique_id;
    }

    public void setRubrique_id(String rubrique_id) {
        this.rubrique_id = rubrique_id;
    }

    public void setNom(String rubrique) {
        this.nom = rubrique;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
