/*
 * An empty event; LightController releases the flashlight hardware when it receives one.
 */
package com.raltanor.flashlight.caller.screen.show.model.eventbus;

public class OnPostReleaseCam {
	
	public OnPostReleaseCam() {
		
	}

}
