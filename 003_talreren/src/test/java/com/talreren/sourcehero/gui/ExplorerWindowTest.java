package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.Explorer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer opens as its main() opens it: the window with its menus, toolbar, project tree and file
 * list, and the start-up connect dialog over it. Needs a display (xvfb-run).
 */
class ExplorerWindowTest {

	@TempDir
	Path home;

	@Test
	void windowOpensWithMenusToolbarViewsAndTheConnectDialog() {
		System.setProperty("user.home", home.toString());
		Display display = Display.getDefault();
		Explorer explorer = new Explorer();
		List<String> dialogs = new ArrayList<String>();
		int[] counts = new int[4];
		// The connect dialog runs its own event loop from the start-up asyncExec; this timer runs
		// inside it, looks at the window, closes the dialog and then the window.
		display.timerExec(1500, () -> {
			Shell window = explorer.getShell();
			counts[0] = window.getMenuBar().getItemCount();
			counts[1] = explorer.getToolBarManager().getItems().length;
			counts[2] = explorer.getTreeViewer().getTree().isVisible() ? 1 : 0;
			counts[3] = explorer.getTableViewer().getTable().getColumnCount();
			for (Shell s : display.getShells())
				if (s != window && s.isVisible()) {
					dialogs.add(s.getText());
					s.close();
				}
			display.timerExec(200, () -> explorer.close());
		});
		explorer.setBlockOnOpen(true);
		explorer.open();

		assertEquals(6, counts[0], "File, Edit, View, Source, Tools, Help");
		assertTrue(counts[1] > 10, "toolbar items: " + counts[1]);
		assertEquals(1, counts[2], "project tree shown");
		assertEquals(7, counts[3], "file list columns");
		assertEquals(List.of("Connect to Server"), dialogs);
	}
}
