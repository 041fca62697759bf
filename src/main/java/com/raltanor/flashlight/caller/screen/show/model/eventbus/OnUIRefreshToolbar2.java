/*
 * An event that carries one boolean, showNotifil, which is set in the constructor and can be
 * changed later with the setter.
 */
package com.raltanor.flashlight.caller.screen.show.model.eventbus;

public class OnUIRefreshToolbar2 {
	/**
	 * The only constructor always overwrites this initial true.
	 */
	private boolean showNotifil = true;  
	
	
    public OnUIRefreshToolbar2(boolean showNotifil) {
		super();
		this.showNotifil = showNotifil;
	}

    public boolean isShowNotifil() {
		return showNotifil;
	}

	public void setShowNotifil(boolean showNotifil) {
		this.showNotifil = showNotifil;
	}

}
