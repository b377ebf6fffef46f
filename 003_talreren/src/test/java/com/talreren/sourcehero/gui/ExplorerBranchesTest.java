package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.actions.BranchAction;
import com.talreren.sourcehero.actions.CheckInAction;
import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.MergeBranchesAction;
import com.talreren.sourcehero.actions.PinAction;
import com.talreren.sourcehero.actions.ShareAction;
import com.talreren.sourcehero.actions.ShowHistoryAction;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's share, branch, merge and pin jobs (group 5 of the issue) against the stand-in server,
 * behind the trial check: each action runs as its menu item does, its dialogs answered from the test.
 */
class ExplorerBranchesTest {

	@TempDir
	Path home;
	@TempDir
	Path data;
	@TempDir
	Path local;
	@TempDir
	Path work;
	@TempDir
	Path alphaWork;

	@Test
	void shareBranchMergeAndPin() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("beta");
			gui.selectProject("$/");
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			gui.drop(local.resolve("a.txt"));
			DirectoryCache cache = gui.explorer.getSessionState().getDirectoryCache();

			// Share To: the selected file is shared into the project picked in the dialog's tree.
			gui.selectFiles("a.txt");
			gui.answer("Share to", s -> {
				GuiDriver.pick(s, "$/beta");
				GuiDriver.press(s, "Share");
			});
			new ShareAction().run();
			assertTrue(cache.isFileExist("$/beta", "a.txt"));
			assertEquals(2, cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus);


			// Share To from the tree shares the project under the name the second dialog asks for.
			gui.explorer.setTableFocused(false);
			gui.answer("Share to", s -> {
				GuiDriver.pick(s, "$/beta");
				gui.answer("New Name", n -> {
					GuiDriver.controls(n, Text.class).get(0).setText("gamma");
					GuiDriver.press(n, "OK");
				});
				GuiDriver.press(s, "Share");
			});
			new ShareAction().run();
			assertTrue(cache.isProjectExist("$/beta/gamma"));

			// Branch of the shared file in beta: it stops being shared.
			gui.selectProject("$/beta");
			gui.selectFiles("a.txt");
			gui.answer("Branch", s -> GuiDriver.press(s, "OK"));
			new BranchAction().run();
			assertEquals(0, cache.getFileInfo("$/beta/a.txt").m_enumFileStatus);

			// Pin, then Unpin, of the file in alpha, still shared with gamma.
			gui.selectProject("$/alpha");
			gui.selectFiles("a.txt");
			new PinAction().run();
			assertEquals(1, cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus);
			gui.selectFiles("a.txt");
			new PinAction().run();
			assertEquals(2, cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus);

			// Merge Branches: the origin in alpha is merged into the branch in beta's working folder,
			// by the merge tool the options name.
			Path merge = local.resolve("merge.sh");
			Files.writeString(merge, "#!/bin/sh\ndiff3 -m \"$3\" \"$1\" \"$2\" > \"$4.m\"; mv \"$4.m\" \"$4\"\n");
			merge.toFile().setExecutable(true);
			Option option = new Option();
			option.setDiffMergeTool(merge.toString());
			option.setMergeThreeFileArguments("%DIFFMERGE_TOOL% %BASE_FILE% %THEIRS_FILE% %YOURS_FILE% %RESULT_FILE%");
			option.save();
			// A second version of the origin, checked in from alpha's working folder.
			gui.selectFiles("a.txt");
			gui.answerWorkingFolder(alphaWork);
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			Files.writeString(alphaWork.resolve("a.txt"), "zero\none\n");
			gui.selectFiles("a.txt");
			gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
			new CheckInAction().run();
			gui.selectProject("$/beta");
			gui.selectFiles("a.txt");
			gui.answer("Merge Branches", s -> {
				gui.answerWorkingFolder(work);
				GuiDriver.press(s, "Merge");
			});
			new MergeBranchesAction().run();
			assertEquals("zero\none\n", Files.readString(work.resolve("a.txt")));
			// The changed working file is checked out in beta.
			assertEquals("admin", cache.getFileInfo("$/beta/a.txt").m_strUser);

			// Branch from the history of alpha's file: its first version is branched into the root.
			gui.selectProject("$/alpha");
			gui.selectFiles("a.txt");
			gui.answer("History Options", s -> GuiDriver.press(s, "OK"));
			String[] pinned = { null, null };
			gui.answer("History of", s -> {
				// The oldest row, version 1, is the last.
				Table rows = GuiDriver.controls(s, Table.class).get(0);
				rows.setSelection(rows.getItemCount() - 1);
				rows.notifyListeners(SWT.Selection, new Event());
				gui.answer("Branch to", t -> {
					GuiDriver.pick(t, "$/");
					GuiDriver.press(t, "Branch");
				});
				GuiDriver.press(s, "Branch");
				// Pin of that version, then Unpin, from the same dialog.
				rows.setSelection(rows.getItemCount() - 1);
				rows.notifyListeners(SWT.Selection, new Event());
				GuiDriver.press(s, "Pin");
				pinned[0] = cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus + " " + cache.getFileInfo("$/alpha/a.txt").m_lCurrentVersion;
				rows.setSelection(rows.getItemCount() - 1);
				rows.notifyListeners(SWT.Selection, new Event());
				GuiDriver.press(s, "Unpin");
				pinned[1] = cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus + " " + cache.getFileInfo("$/alpha/a.txt").m_lCurrentVersion;
				GuiDriver.press(s, "Close");
			});
			new ShowHistoryAction().run();
			assertTrue(cache.isFileExist("$/", "a.txt"));
			assertEquals(1, cache.getFileInfo("$/a.txt").m_lCurrentVersion);
			assertEquals("1 1", pinned[0]);
			assertEquals("2 2", pinned[1]);

			// Branch of the shared project gamma from the tree: alpha's file is shared no more.
			gui.selectProject("$/beta/gamma");
			gui.explorer.setTableFocused(false);
			gui.answer("Branch", s -> GuiDriver.press(s, "OK"));
			new BranchAction().run();
			assertEquals(0, cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus);

			// Branch of the project alpha from the root's history: a new project under the name asked.
			gui.selectProject("$/");
			gui.explorer.setTableFocused(false);
			gui.answer("History Options", s -> {
				// By item (an earlier test may have left it by version).
				for (Button b : GuiDriver.controls(s, Button.class))
					if (b.getText().startsWith("View project history by"))
						b.setSelection(b.getText().endsWith("&item"));
				GuiDriver.controls(s, Button.class).stream().filter(b -> b.getText().endsWith("by &item")).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				GuiDriver.press(s, "OK");
			});
			gui.answer("History of", s -> {
				Table rows = GuiDriver.controls(s, Table.class).get(0);
				for (int i = 0; i < rows.getItemCount(); i++)
					if (rows.getItem(i).getText(0).equals("$/alpha"))
						rows.setSelection(i);
				rows.notifyListeners(SWT.Selection, new Event());
				gui.answer("Branch to", t -> {
					GuiDriver.pick(t, "$/beta");
					gui.answer("New Name", n -> {
						GuiDriver.controls(n, Text.class).get(0).setText("delta");
						GuiDriver.press(n, "OK");
					});
					GuiDriver.press(t, "Branch");
				});
				GuiDriver.press(s, "Branch");
				GuiDriver.press(s, "Close");
			});
			new ShowHistoryAction().run();
			assertTrue(cache.isProjectExist("$/beta/delta"));
			// It holds alpha as the row's version left it: still empty.
			gui.selectProject("$/beta/delta");
			assertEquals(0, gui.explorer.getTableViewer().getTable().getItemCount());
		}
	}
}
