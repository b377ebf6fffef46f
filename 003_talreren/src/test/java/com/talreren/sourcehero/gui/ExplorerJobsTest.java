package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.actions.AboutAction;
import com.talreren.sourcehero.actions.ChangePasswordAction;
import com.talreren.sourcehero.actions.CreateProjectAction;
import com.talreren.sourcehero.actions.ExitAction;
import com.talreren.sourcehero.actions.OptionsAction;
import com.talreren.sourcehero.actions.ShowHistoryAction;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's jobs against the stand-in server, behind the trial check: the session is connected and
 * logged in through TaskRunner, then each action runs as its menu item does, its dialog answered
 * from the test.
 */
class ExplorerJobsTest {

	@TempDir
	Path home;
	@TempDir
	Path data;

	@Test
	void browseAndCreateProject() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			TreeItem root = gui.explorer.getTreeViewer().getTree().getItem(0);
			assertEquals("$/", root.getText());

			gui.answer("Create Project", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("alpha");
				GuiDriver.press(s, "OK");
			});
			new CreateProjectAction().run();
			gui.explorer.getTreeViewer().expandAll();
			TreeItem[] projects = gui.explorer.getTreeViewer().getTree().getItem(0).getItems();
			assertEquals(1, projects.length);
			assertEquals("alpha", projects[0].getText());
			assertTrue(gui.explorer.getSessionState().getDirectoryCache().isProjectExist("$/alpha"));
		}
	}

	@Test
	void optionsAboutAndExit() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			// Options: the first check box of the General tab is turned over and saved with OK.
			boolean before = new Option().isActRecursively();
			gui.answer("Options", s -> {
				Button recursive = GuiDriver.controls(s, Button.class).stream()
						.filter(b -> b.getText().replace("&", "").startsWith("Act on projects recursively")).findFirst().get();
				recursive.setSelection(!recursive.getSelection());
				recursive.notifyListeners(SWT.Selection, new Event());
				GuiDriver.press(s, "OK");
			});
			new OptionsAction().run();
			assertEquals(!before, new Option().isActRecursively());

			String[] about = { null };
			gui.answer("About " + ProductInfo.fullProductName, s -> {
				about[0] = s.getText();
				GuiDriver.press(s, "OK");
			});
			new AboutAction().run();
			assertEquals("About " + ProductInfo.fullProductName, about[0]);

			new ExitAction().run();
			assertTrue(gui.explorer.getShell() == null);
			// Closing saved the window's settings.
			assertTrue(new File(ProductInfo.getDataDirectory(), "SAWS_Client.ini").isFile());
			assertFalse(gui.explorer.isLoggedIn());
		}
	}

	@Test
	void changePassword() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.answer("Change Password", s -> {
				java.util.List<Text> fields = GuiDriver.controls(s, Text.class);
				fields.get(0).setText("admin");
				fields.get(1).setText("s3cret");
				fields.get(2).setText("s3cret");
				GuiDriver.press(s, "OK");
			});
			new ChangePasswordAction().run();
			assertEquals("s3cret", gui.explorer.getCurrentPath());

			// A new session logs in with the new password.
			TaskRunner other = new TaskRunner();
			ValueHolder vh = new ValueHolder();
			assertEquals(0, other.runTask(gui.explorer.getShell(), "127.0.0.1", gui.server.getPort(), new ValueHolder(),
					new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), vh,
					new ValueHolder(), 0, "", 0, false, "", "", false, ""));
			assertEquals(0, other.runTask(gui.explorer.getShell(), "admin", "s3cret", new byte[16], new ValueHolder(),
					new ValueHolder(), new ConfigItemList(), new ValueHolder(), new ValueHolder()));
		}
	}

	@Test
	void projectHistory() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.answer("Create Project", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("alpha");
				GuiDriver.press(s, "OK");
			});
			new CreateProjectAction().run();
			gui.explorer.setTableFocused(false);
			String[] row = { null };
			gui.answer("History Options", s -> GuiDriver.press(s, "OK"));
			gui.answer("History of $/", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				row[0] = table.getItemCount() + ": " + table.getItem(0).getText(0) + " " + table.getItem(0).getText(1) + " "
						+ table.getItem(0).getText(4);
				GuiDriver.press(s, "Close");
			});
			new ShowHistoryAction().run();
			assertEquals("1: $/alpha admin Created", row[0]);
		}
	}
}
