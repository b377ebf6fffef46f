package com.talreren.sourceanywhere.standalone;

import com.talreren.sourcehero.Explorer;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */

public class Application implements IApplication {
	/**
	 * Creates an instance of <code>Explorer</code> and opens the window
	 * 
	 * @param context
	 *            Application context, provides parameters passed from the OS on
	 *            startup
	 * @return Returns an integer representing the exit type of the application
	 *         after terminating, value is determined by
	 *         org.eclipse.equinox.app.IApplication
	 */
	public Object start(IApplicationContext context) throws Exception {
		Display mDisplay = PlatformUI.createDisplay();
		try {
			Explorer mWindow = new Explorer();
			// Blocking makes open() return only after the window closes, so the display is
			// disposed after the user is done.
			mWindow.setBlockOnOpen(true);
			mWindow.open();

			mDisplay.dispose();
			return IApplication.EXIT_OK;
		} finally {
			// Runs also when creating or opening the window throws, so the display is released on
			// every exit path.
			mDisplay.dispose();
		}
	}

	/**
	 * This method is called when the application is terminating. Currently this
	 * is not used for anything meaningful.
	 */
	public void stop() {
		return;
	}
}
