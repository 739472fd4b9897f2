package com.selleno.wifi;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final ContactUsActivity activity;

	SubmitClickListener(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The category goes out as the feedback type and the message as its text.
		activity.feedbackType = String.valueOf(activity.categorySpinner.getSelectedItem());
		activity.messageText = activity.messageField.getText().toString().trim();
		// Only an empty message blocks the submit, after trimming.
		if (activity.messageText.length() == 0) {
			activity.networkChecker.showMessage("Please enter message");
		} else {
			activity.submitFeedback();
		}
	}

}
