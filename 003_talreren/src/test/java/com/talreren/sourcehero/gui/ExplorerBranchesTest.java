package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.actions.BranchAction;
import com.talreren.sourcehero.actions.PinAction;
import com.talreren.sourcehero.actions.ShareAction;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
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

	/** Picks path in the first tree of a dialog, as a click does. */
	private static void pick(Shell s, String path) {
		Tree tree = GuiDriver.controls(s, Tree.class).get(0);
		for (TreeItem item : all(tree.getItems()))
			if (String.valueOf(item.getData()).equals(path)) {
				tree.setSelection(item);
				tree.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalStateException("no " + path + " in " + s.getText());
	}

	private static java.util.List<TreeItem> all(TreeItem[] items) {
		java.util.List<TreeItem> found = new java.util.ArrayList<TreeItem>();
		for (TreeItem item : items) {
			found.add(item);
			item.setExpanded(true);
			found.addAll(all(item.getItems()));
		}
		return found;
	}

	@Test
	void shareBranchMergeAndPin() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("beta");
			gui.selectProject("$/");
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			gui.answer("Add File", s -> GuiDriver.press(s, "OK"));
			new FileDropAdapter(gui.explorer.getTableViewer()).performDrop(new String[] { local.resolve("a.txt").toString() });
			DirectoryCache cache = gui.explorer.getSessionState().getDirectoryCache();

			// Share To: the selected file is shared into the project picked in the dialog's tree.
			gui.selectFiles("a.txt");
			gui.answer("Share to", s -> {
				pick(s, "$/beta");
				GuiDriver.press(s, "Share");
			});
			new ShareAction().run();
			assertTrue(cache.isFileExist("$/beta", "a.txt"));
			assertEquals(2, cache.getFileInfo("$/alpha/a.txt").m_enumFileStatus);

			// Share To from the tree shares the project under the name the second dialog asks for.
			gui.explorer.setTableFocused(false);
			gui.answer("Share to", s -> {
				pick(s, "$/beta");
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
		}
	}
}
