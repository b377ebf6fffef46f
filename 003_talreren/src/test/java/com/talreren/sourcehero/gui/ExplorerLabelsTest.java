package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.actions.CheckInAction;
import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.GetLatestVersionAction;
import com.talreren.sourcehero.actions.LabelAction;
import com.talreren.sourcehero.actions.ShowLabelsAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's label jobs (group 6 of the issue) against the stand-in server, behind the trial check:
 * label, show labels (rename, delete, pin) and label promotion, each run as its menu item does.
 */
class ExplorerLabelsTest {

	@TempDir
	Path home;
	@TempDir
	Path data;
	@TempDir
	Path local;
	@TempDir
	Path work;

	@Test
	void labelAndShowLabels() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("alpha");
			add(gui, "a.txt");
			label(gui, "R1");
			checkIn(gui, "a.txt", "two\n");
			add(gui, "b.txt");

			Option option = new Option();
			option.setDiffMergeTool(Path.of("target", "ValteMex.jar").toAbsolutePath().toString());
			option.save();
			List<String> launched = new ArrayList<String>();
			String[] row = new String[4];
			// The file's labels: R1 comes from its project; pin puts the file at R1's version.
			gui.selectFiles("a.txt");
			gui.answer("Show Labels", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				GuiDriver.select(table, 0);
				menu(s, "Pin");
				GuiDriver.select(table, 0);
				row[0] = gui.explorer.getSessionState().getDirectoryCache().getFileInfo("$/alpha", "a.txt").m_lCurrentVersion + " "
						+ find(s.getMenuBar(), "Unpin").isEnabled();
				menu(s, "Unpin");
				GuiDriver.select(table, 0);
				row[0] += "; " + gui.explorer.getSessionState().getDirectoryCache().getFileInfo("$/alpha", "a.txt").m_lCurrentVersion
						+ " " + find(s.getMenuBar(), "Pin").isEnabled();
				// Get, View and Branch take the file as it is in R1.
				gui.answer("Get", g -> GuiDriver.press(g, "OK"));
				menu(s, "Get");
				GuiDriver.select(table, 0);
				gui.answer("View", v -> GuiDriver.useApplication(v, "/bin/true"));
				menu(s, "View");
				GuiDriver.select(table, 0);
				gui.answer("Branch to", b -> {
					GuiDriver.pick(b, "$/");
					GuiDriver.press(b, "Branch");
				});
				menu(s, "Branch");
				// Diff of R1 and the latest version, in the diff tool the options name.
				GuiDriver.select(table, 0);
				ExplorerHistoryTest.watchLaunch(gui, launched);
				gui.answer("Compare", c -> GuiDriver.press(c, "OK"));
				menu(s, "Diff");
				s.close();
			});
			Files.delete(work.resolve("a.txt"));
			new ShowLabelsAction().run();
			assertEquals("1 true; 2 true", row[0]);
			assertEquals("one\n", Files.readString(work.resolve("a.txt")));
			assertEquals("one\n", Files.readString(Path.of(gui.explorer.getTempFolder(), "a.txt")));
			assertEquals(1, gui.explorer.getSessionState().getDirectoryCache().getFileInfo("$/a.txt").m_lCurrentVersion);
			assertEquals(Arrays.asList("-LeftLabel", "File : $/alpha/a.txt Version 1", "-RightLabel", "File : $/alpha/a.txt", "one"),
					launched.subList(5, launched.size()));

			gui.explorer.setTableFocused(false);
			gui.answer("Show Labels", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				// View and Get take the project as it is in R1; Branch makes a new project of it.
				GuiDriver.select(table, 0);
				gui.answer("Label Promotion", v -> {
					row[1] = rows(GuiDriver.controls(v, Table.class).get(0), 0, 1) + "; ";
					v.close();
				});
				menu(s, "View");
				GuiDriver.select(table, 0);
				gui.answer("Get", g -> GuiDriver.press(g, "OK"));
				menu(s, "Get");
				GuiDriver.select(table, 0);
				gui.answer("Branch to", b -> {
					GuiDriver.pick(b, "$/");
					gui.answer("New Name", n -> {
						GuiDriver.controls(n, Text.class).get(0).setText("alpha1");
						GuiDriver.press(n, "OK");
					});
					GuiDriver.press(b, "Branch");
				});
				menu(s, "Branch");
				// The Recursive Labels tab lists the labels on the project and on the items in it.
				TabFolder tabs = GuiDriver.controls(s, TabFolder.class).get(0);
				tabs.setSelection(1);
				tabs.notifyListeners(SWT.Selection, new Event());
				Table recursive = GuiDriver.controls(s, Table.class).get(1);
				row[1] += rows(recursive, 0, 1) + "; ";
				// Pin from that tab acts on the row chosen there: a.txt at R1's version.
				GuiDriver.select(recursive, 1);
				menu(s, "Pin");
				row[1] += gui.explorer.getSessionState().getDirectoryCache().getFileInfo("$/alpha", "a.txt").m_lCurrentVersion + "; ";
				GuiDriver.select(recursive, 1);
				menu(s, "Unpin");
				tabs.setSelection(0);
				tabs.notifyListeners(SWT.Selection, new Event());

				GuiDriver.select(table, 0);
				gui.answer("Label Rename", r -> {
					GuiDriver.controls(r, Text.class).get(1).setText("R2");
					GuiDriver.press(r, "OK");
				});
				menu(s, "Rename");
				row[1] += rows(table, 0, 3);

				GuiDriver.select(table, 0);
				gui.answer("Label Promotion", p -> {
					Table files = GuiDriver.controls(p, Table.class).get(0);
					row[2] = rows(files, 0, 1);
					// Change Version: a.txt goes from version 1 to 2 in the label.
					GuiDriver.select(files, 0);
					gui.answer("Change", c -> {
						GuiDriver.select(GuiDriver.controls(c, Table.class).get(0), 0);
						GuiDriver.press(c, "OK");
					});
					menu(p, "Change Version");
					row[2] += "; " + rows(files, 0, 1);
					// Add (the project chosen in the tree): b.txt, added after the label, is offered at its version and added.
					Tree tree = GuiDriver.controls(p, Tree.class).get(0);
					tree.setSelection(tree.getItem(0));
					tree.notifyListeners(SWT.Selection, new Event());
					gui.answer("Add to Label", c -> {
						row[2] += "; " + rows(GuiDriver.controls(c, Table.class).get(0), 0, 1);
						GuiDriver.select(GuiDriver.controls(c, Table.class).get(0), 0);
						GuiDriver.press(c, "OK");
					});
					menu(p, "Add");
					row[2] += "; " + rows(files, 0, 1);
					// Delete: b.txt leaves the label again.
					GuiDriver.select(files, 1);
					gui.display.timerExec(500, GuiDriver::yes);
					menu(p, "Delete");
					row[2] += "; " + rows(files, 0, 1);
					// A new label name is applied as the dialog closes.
					GuiDriver.controls(p, Text.class).get(1).setText("R3");
					p.close();
				});
				menu(s, "Promotion");
				row[1] += "; " + rows(table, 0);

				GuiDriver.select(table, 0);
				gui.display.timerExec(500, GuiDriver::yes);
				menu(s, "Delete");
				row[3] = rows(table, 0);
				s.close();
			});
			Files.delete(work.resolve("a.txt"));
			new ShowLabelsAction().run();
			assertEquals("one\n", Files.readString(work.resolve("a.txt")));
			gui.selectProject("$/alpha1");
			assertEquals(1, gui.explorer.getSessionState().getDirectoryCache().getFileInfo("$/alpha1/a.txt").m_lCurrentVersion);
			assertEquals("a.txt 1; $/alpha R1, $/alpha/a.txt R1; 1; R2 admin; R3", row[1]);
			assertEquals("a.txt 1; a.txt 2; b.txt 1; a.txt 2, b.txt 1; a.txt 2", row[2]);
			assertEquals("", row[3]);

			// Labels made at different project versions each show the version the project had then.
			gui.selectProject("$/alpha");
			label(gui, "V1");
			add(gui, "c.txt");
			label(gui, "V2");
			gui.answer("Show Labels", s -> {
				row[3] = rows(GuiDriver.controls(s, Table.class).get(0), 0, 2);
				s.close();
			});
			new ShowLabelsAction().run();
			assertEquals("V2 9, V1 8", row[3]);
		}
	}

	/** Labels the selected project. */
	private static void label(GuiDriver gui, String name) {
		gui.explorer.setTableFocused(false);
		gui.answer("Label", s -> {
			GuiDriver.controls(s, Text.class).get(0).setText(name);
			GuiDriver.press(s, "OK");
		});
		new LabelAction().run();
	}

	/** Adds a new file to the selected project by drop. */
	private void add(GuiDriver gui, String name) throws Exception {
		Files.writeString(local.resolve(name), "one\n");
		gui.drop(local.resolve(name));
	}

	/** Makes the file's next version: get the project to a working folder, check out, edit, check in. */
	private void checkIn(GuiDriver gui, String name, String text) throws Exception {
		gui.explorer.setTableFocused(false);
		gui.answerWorkingFolder(work);
		gui.answer("Get", s -> GuiDriver.press(s, "OK"));
		new GetLatestVersionAction().run();
		gui.selectFiles(name);
		gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
		new CheckOutAction().run();
		Files.writeString(work.resolve(name), text);
		gui.selectFiles(name);
		gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
		new CheckInAction().run();
	}

	/** The given cells of the table's rows, joined by spaces, the rows by commas. */
	private static String rows(Table table, int... columns) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < table.getItemCount(); i++)
			for (int j = 0; j < columns.length; j++)
				b.append(j > 0 ? " " : i > 0 ? ", " : "").append(table.getItem(i).getText(columns[j]));
		return b.toString();
	}

	/** Chooses the dialog's menu bar item whose text starts with text. */
	private static void menu(Shell shell, String text) {
		MenuItem item = find(shell.getMenuBar(), text);
		if (item == null || !item.isEnabled())
			throw new IllegalStateException("no enabled menu item " + text + " in " + shell.getText());
		item.notifyListeners(SWT.Selection, new Event());
	}

	private static MenuItem find(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			MenuItem found = item.getMenu() != null ? find(item.getMenu(), text)
					: item.getText().replace("&", "").startsWith(text) ? item : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
