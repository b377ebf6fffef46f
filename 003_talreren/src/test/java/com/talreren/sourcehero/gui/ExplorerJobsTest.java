package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.actions.CreateProjectAction;

import java.nio.file.Path;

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
}
