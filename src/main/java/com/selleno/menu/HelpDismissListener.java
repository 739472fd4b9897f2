/*
 * Closes the controller's current help dialog when its close button is clicked.
 */
package com.selleno.menu;

import android.view.View;

class HelpDismissListener implements View.OnClickListener {
	final HeaderMenuController controller;
	
	HelpDismissListener(HeaderMenuController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) {
		this.controller.helpDialog.dismiss();
	}
}
