/*
 * Holds one message so that another thread can later pass it to the service's dispatcher.
 */
package com.zenrofen.push.service;

class ServiceTask implements Runnable {

	final PushService service;
	
	final String message;
	
	ServiceTask(PushService service, String message){
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		service.dispatcher(message);
	}

}
