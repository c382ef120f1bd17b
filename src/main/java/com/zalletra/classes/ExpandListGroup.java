/*
 * ExpandListGroup is a plain mutable holder for one group of an expandable list. Its defaults give
 * a new group the tag "ordinary", no children and isOpen false.
 */
package com.zalletra.classes;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for one group of an expandable list: name, tag ("separator" on the first group of an
 * initial, "ordinary" otherwise), index letter, children and open state.
 */
public class ExpandListGroup {

	/**
	 * Public field, read and written directly; defaults to false.
	 */
	public boolean isOpen;
	private String Name;
	private String Tag = "ordinary";
	private String IndexChar;
	/**
	 * Starts as an empty list; setItems replaces the reference rather than copying it.
	 */
	private List<ExpandListChild> Items = new ArrayList<ExpandListChild>();

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String Tag) {
		this.Tag = Tag;
	}

	public String getIndexChar() {
		return IndexChar;
	}

	public void setIndexChar(String IndexChar) {
		this.IndexChar = IndexChar;
	}

	public List<ExpandListChild> getItems() {
		return Items;
	}

	public void setItems(List<ExpandListChild> Items) {
		this.Items = Items;
	}
}
