/*
 * Click listener for the header logo; it keeps the controller but does nothing on click.
 */
package com.selleno.menu;

import android.view.View;

class LogoClickListener implements View.OnClickListener {
	final HeaderMenuController controller;

	LogoClickListener(HeaderMenuController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		// Logo clicks do nothing
	}
}
