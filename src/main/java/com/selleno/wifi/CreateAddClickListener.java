/*
 * Click handler that asks its screen to show the dialog for picking a photo source.
 */
package com.selleno.wifi;

import android.view.View;

class CreateAddClickListener implements View.OnClickListener{
	final CreateAddActivity activity;
	CreateAddClickListener(CreateAddActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.showPhotoDialog();
	}
}
