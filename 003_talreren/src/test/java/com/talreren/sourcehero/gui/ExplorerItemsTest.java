package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.actions.CloakProjectAction;
import com.talreren.sourcehero.actions.DeleteAction;
import com.talreren.sourcehero.actions.MoveAction;
import com.talreren.sourcehero.actions.PropertiesAction;
import com.talreren.sourcehero.actions.RenameAction;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's item jobs (group 4 of the issue) against the stand-in server, behind the trial check:
 * delete, recover and purge, rename, move and cloak, each run as its menu item does.
 */
class ExplorerItemsTest {

	@TempDir
	Path home;
	@TempDir
	Path data;
	@TempDir
	Path local;

	/** Deletes what is selected through Edit > Delete, confirming both questions. */
	private void delete(GuiDriver gui) {
		gui.answer("Delete", s -> {
			gui.display.timerExec(500, GuiDriver::yes);
			GuiDriver.press(s, "OK");
		});
		new DeleteAction().run();
	}

	/** Opens the project's properties on the Deleted Items page and presses button there. */
	private void deletedItems(GuiDriver gui, String button) {
		gui.explorer.setTableFocused(false);
		gui.answer("Project Properties", s -> {
			TabFolder tabs = GuiDriver.controls(s, TabFolder.class).get(0);
			tabs.setSelection(1);
			tabs.notifyListeners(SWT.Selection, new Event());
			if (button.equals("Purge"))
				gui.display.timerExec(500, GuiDriver::yes);
			GuiDriver.press(s, button);
			GuiDriver.press(s, "OK");
		});
		new PropertiesAction().run();
	}

	@Test
	void deleteRecoverPurgeRenameMoveAndCloak() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			DirectoryCache dc = gui.explorer.getSessionState().getDirectoryCache();
			gui.createProject("beta");
			gui.selectProject("$/");
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			Files.writeString(local.resolve("b.txt"), "two\n");
			gui.drop(local.resolve("a.txt"), local.resolve("b.txt"));
			assertEquals("a.txt b.txt", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));
			// The added file is listed at version 1 and cached under its id, which the jobs below send.
			assertEquals("1", gui.explorer.getTableViewer().getTable().getItem(0).getText(5));
			assertTrue(dc.getFileInfo("$/alpha/a.txt").m_lFileID != 0);

			// Delete a file, recover it, delete it again and purge it.
			gui.selectFiles("b.txt");
			delete(gui);
			assertEquals("a.txt", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));
			deletedItems(gui, "Recover");
			assertEquals("a.txt b.txt", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));
			gui.selectFiles("b.txt");
			delete(gui);
			deletedItems(gui, "Purge");
			assertEquals("a.txt", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));

			// Rename a file.
			gui.selectFiles("a.txt");
			gui.answer("Rename", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("c.txt");
				GuiDriver.press(s, "OK");
			});
			new RenameAction().run();
			assertEquals("c.txt", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));

			// Move the file into $/beta, then $/beta into $/alpha.
			gui.selectFiles("c.txt");
			gui.answer("Move to", s -> {
				GuiDriver.pick(s, "$/beta");
				GuiDriver.press(s, "OK");
			});
			new MoveAction().run();
			assertEquals("", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));
			assertTrue(dc.isFileExist("$/beta/c.txt"));
			gui.selectProject("$/beta");
			gui.explorer.setTableFocused(false);
			gui.answer("Move to", s -> {
				GuiDriver.pick(s, "$/alpha");
				GuiDriver.press(s, "OK");
			});
			new MoveAction().run();
			assertTrue(dc.isProjectExist("$/alpha/beta"));
			assertFalse(dc.isProjectExist("$/beta"));

			// Rename the project.
			gui.selectProject("$/alpha/beta");
			gui.explorer.setTableFocused(false);
			gui.answer("Rename", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("gamma");
				GuiDriver.press(s, "OK");
			});
			new RenameAction().run();
			assertTrue(dc.isProjectExist("$/alpha/gamma"));
			assertEquals("$/alpha/gamma", dc.getCurrentProject());

			// Cloak it and uncloak it.
			new CloakProjectAction().run();
			assertTrue(dc.getProjectInfo("$/alpha/gamma").m_bCloaked);
			new CloakProjectAction().run();
			assertFalse(dc.getProjectInfo("$/alpha/gamma").m_bCloaked);

			// Delete the project and recover it from its parent's properties.
			delete(gui);
			assertFalse(dc.isProjectExist("$/alpha/gamma"));
			assertEquals("$/alpha", dc.getCurrentProject());
			deletedItems(gui, "Recover");
			assertTrue(dc.isProjectExist("$/alpha/gamma"));
			// Read again from the server: the moved, renamed and recovered project holds the moved file.
			dc.clearProjectRefreshed("$/alpha/gamma");
			gui.selectProject("$/alpha/gamma");
			assertEquals("c.txt", ExplorerFilesTest.rows(gui.explorer.getTableViewer().getTable()));
		}
	}

	@Test
	void projectIsNotMovedIntoItselfOrItsParent() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("alpha");
			gui.createProject("sub");
			gui.selectProject("$/alpha");
			gui.explorer.setTableFocused(false);
			boolean[] enabled = new boolean[3];
			gui.answer("Move to", s -> {
				Button ok = GuiDriver.controls(s, Button.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get();
				String[] targets = { "$/alpha/sub", "$/alpha", "$/" };
				for (int i = 0; i < targets.length; i++) {
					GuiDriver.pick(s, targets[i]);
					enabled[i] = ok.isEnabled();
				}
				GuiDriver.press(s, "Close");
			});
			new MoveAction().run();
			assertArrayEquals(new boolean[3], enabled);
			assertTrue(gui.explorer.getSessionState().getDirectoryCache().isProjectExist("$/alpha/sub"));
		}
	}
}
