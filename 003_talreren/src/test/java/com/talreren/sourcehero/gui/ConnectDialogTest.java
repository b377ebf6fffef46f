package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.dialogs.ConnectDialog;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Connect to Server against the stand-in, which reports an expired evaluation: the dialog
 * stops the login with the trial message; an empty user name stops it before connecting.
 */
class ConnectDialogTest {

	@TempDir
	Path home;
	@TempDir
	Path data;

	private static void fill(Shell s, String host, String port, String user) {
		List<Combo> combos = GuiDriver.controls(s, Combo.class);
		List<Text> texts = GuiDriver.controls(s, Text.class);
		combos.get(0).setText(host);
		combos.get(1).setText(port);
		texts.get(0).setText(user);
		texts.get(1).setText(user);
	}

	@Test
	void expiredTrialStopsTheLogin() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			boolean[] connecting = { false };
			boolean[] boxDuringConnect = { false };
			boolean[] stillOpen = { false };
			gui.answer("Connect to Server", s -> {
				fill(s, "127.0.0.1", String.valueOf(gui.server.getPort()), "admin");
				// The trial message box runs its own loop, so this timer fires while Connect is still
				// pressed, and answers the box.
				gui.display.timerExec(2500, () -> {
					boxDuringConnect[0] = connecting[0];
					gui.pressEnter();
				});
				connecting[0] = true;
				GuiDriver.press(s, "Connect");
				connecting[0] = false;
				stillOpen[0] = !s.isDisposed();
				s.close();
			});
			new ConnectDialog(gui.explorer.getShell()).open();
			assertTrue(boxDuringConnect[0], "a message box held the connect");
			assertTrue(stillOpen[0], "the dialog stays open");
			assertTrue(gui.explorer.isConnected(), "connected to the server");
			assertFalse(gui.explorer.isLoggedIn(), "but not logged in");
		}
	}

	@Test
	void emptyUserNameStopsBeforeConnecting() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			boolean[] stillOpen = { false };
			gui.answer("Connect to Server", s -> {
				fill(s, "127.0.0.1", String.valueOf(gui.server.getPort()), "");
				GuiDriver.press(s, "Connect");
				stillOpen[0] = !s.isDisposed();
				s.close();
			});
			new ConnectDialog(gui.explorer.getShell()).open();
			assertTrue(stillOpen[0]);
			assertFalse(gui.explorer.isConnected(), "no connection was made");
		}
	}
}
