/*
 * Wraps a message in a Runnable that shows it as a short toast from the service's application
 * context.
 */
package com.selleno.wifi;

import android.widget.Toast;

class ShowToastTask implements Runnable{
	final MyService service;
	
	final String message;
	
	ShowToastTask(final MyService service, final String message){
		this.service=service;
		
		this.message=message;
	}
    @Override
    public void run() {
    	Toast.makeText(this.service.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
