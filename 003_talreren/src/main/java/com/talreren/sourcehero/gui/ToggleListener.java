package com.talreren.sourcehero.gui;

/**
 * Indicates that the state of the widget has changed.
 * When the user toggles the state(enable/disable) of 
 * a widget programmatically(no input from the user),
 * the state might not be correct. At this moment, the 
 * widget can use this listener to ask other widgets their
 *  states to determine its own state.  
 *
 */
public interface ToggleListener {
	/**
	 * Called with the widget's new enabled state after it has changed.
	 */
	public void onStateChanged(boolean enabled);
}
