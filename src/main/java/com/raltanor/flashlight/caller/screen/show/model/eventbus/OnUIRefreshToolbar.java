/*
 * An empty event that LightController posts so that toolbar subscribers refresh.
 */
package com.raltanor.flashlight.caller.screen.show.model.eventbus;

public class OnUIRefreshToolbar {
	
    public OnUIRefreshToolbar() {

    }

}
