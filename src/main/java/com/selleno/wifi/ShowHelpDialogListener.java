/*
 * Click handler that builds a header menu controller for the loading screen with a fixed title and
 * asks it to show the help dialog.
 */
package com.selleno.wifi;

import android.view.View;

import com.selleno.menu.HeaderMenuController;

class ShowHelpDialogListener implements View.OnClickListener{
	final LoadingActivity activity;
	private HeaderMenuController headerController;

	ShowHelpDialogListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		headerController=new HeaderMenuController(activity,"Open Hotspot");
		headerController.showHelpDialog();
	}

}
