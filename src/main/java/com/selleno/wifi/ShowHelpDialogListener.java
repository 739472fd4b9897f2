package com.selleno.wifi;

import android.view.View;

import com.selleno.menu.HeaderMenuController;

class ShowHelpDialogListener implements View.OnClickListener{
	final LoadingActivity activity;
	private HeaderMenuController dialog;

	ShowHelpDialogListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		dialog=new HeaderMenuController(activity,"Open Hotspot");
		dialog.showHelpDialog();
	}

}
