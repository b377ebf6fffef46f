package com.talreren.sawsplugin.ui.actions;

import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorActionDelegate;

/**
 * IEnableActionDelegate extends from IActionDelegate.
 * For concrete action, it must implement IEnableActionDelegate.
 * It's easy for pop up or toolbar button to determine what kind of action
 * to draw out.
 */
public interface IEnableActionDelegate extends IActionDelegate, IEditorActionDelegate {
	/**
	 * In order to determine what kind of actions to draw out 
	 * in pop up menu or on toolbar button
	 * 
	 * @return true -- if the action is available
	 * 			false -- otherwise
	 */
	public abstract boolean isEnabled();
}
