package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.GetLatestVersionAction;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.directorycache.FileInfoCached;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's file jobs (groups 3 and 4 of the issue) against the stand-in server, behind the trial
 * check: each action runs as its menu item does, its dialogs answered from the test.
 */
class ExplorerFilesTest {

	@TempDir
	Path home;
	@TempDir
	Path data;
	@TempDir
	Path local;

	static String rows(Table table) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < table.getItemCount(); i++)
			b.append(i == 0 ? "" : " ").append(table.getItem(i).getText());
		return b.toString();
	}

	@TempDir
	Path work;

	FileInfoCached file(GuiDriver gui, String project, String name) {
		return gui.explorer.getSessionState().getDirectoryCache().getFileInfo(project, name);
	}

	@Test
	void getLatestAndCheckOut() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			gui.answer("Add File", s -> GuiDriver.press(s, "OK"));
			new FileDropAdapter(gui.explorer.getTableViewer()).performDrop(new String[] { local.resolve("a.txt").toString() });

			// Get Latest Version of the project asks for a working folder first.
			gui.explorer.setTableFocused(false);
			gui.answer(ProductInfo.fullProductName, s -> GuiDriver.press(s, "OK"));
			gui.answer("Set Working Folder", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText(work.toString());
				GuiDriver.press(s, "OK");
			});
			gui.answer("Get", s -> GuiDriver.press(s, "OK"));
			new GetLatestVersionAction().run();
			assertEquals("one\n", Files.readString(work.resolve("a.txt")));

			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			assertEquals("admin", file(gui, "$/alpha", "a.txt").m_strUser);
		}
	}

	@Test
	void addFilesAndFolderByDrop() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			Path folder = Files.createDirectories(local.resolve("docs"));
			Files.writeString(folder.resolve("b.txt"), "two\n");
			// Files and a folder dropped on the file list are added to the selected project.
			assertEquals("$/alpha", gui.explorer.getSessionState().getDirectoryCache().getCurrentProject());
			gui.answer("Add Folder", s -> GuiDriver.press(s, "OK"));
			gui.answer("Add File", s -> GuiDriver.press(s, "OK"));
			assertTrue(new FileDropAdapter(gui.explorer.getTableViewer())
					.performDrop(new String[] { local.resolve("a.txt").toString(), folder.toString() }));
			assertEquals("a.txt", rows(gui.explorer.getTableViewer().getTable()));
			assertTrue(gui.explorer.getSessionState().getDirectoryCache().isProjectExist("$/alpha/docs"));
		}
	}
}
