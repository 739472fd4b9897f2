package com.selleno.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Rows of the header menu, one per option.
 */
public class MenuOptionAdapter extends ArrayAdapter<String> {

	/**
	 * Each option is shown as the text of a simple_list_item_1 row.
	 */
	public MenuOptionAdapter(Activity activity, String[] options) {
		super(activity, android.R.layout.simple_list_item_1, options);
	}
}
