/*
 * Opens the controller's option popup as a drop-down anchored to the clicked menu view.
 */
package com.selleno.menu;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {
	final HeaderMenuController controller;

	MenuButtonClickListener(HeaderMenuController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		this.controller.menuPopup.showAsDropDown(view);
	}
}
