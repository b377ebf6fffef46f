package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.actions.CheckInAction;
import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.CreateProjectAction;
import com.talreren.sourcehero.actions.DiffAction;
import com.talreren.sourcehero.actions.GetLatestVersionAction;
import com.talreren.sourcehero.actions.LabelAction;
import com.talreren.sourcehero.actions.ShowHistoryAction;
import com.talreren.sourcehero.dialogs.HistoryOptionsDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's history and diff jobs (group 7 of the issue) against the stand-in server, behind the
 * trial check: each action runs as its menu item does, its dialogs answered from the test.
 */
class ExplorerHistoryTest {

	@TempDir
	Path home;
	@TempDir
	Path data;
	@TempDir
	Path local;
	@TempDir
	Path work;
	@TempDir
	Path older;

	static String rows(Table table, int... columns) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < table.getItemCount(); i++) {
			b.append(i == 0 ? "" : "|");
			for (int c = 0; c < columns.length; c++)
				b.append(c == 0 ? "" : " ").append(table.getItem(i).getText(columns[c]));
		}
		return b.toString();
	}

	/** The non-empty names in the first column. */
	static String names(Table table) {
		return rows(table, 0).replaceAll("\\|+", " ").trim();
	}

	/**
	 * Once the GUI starts the diff tool, records its command line and the content of the file on
	 * its left, then ends that process.
	 */
	static void watchLaunch(GuiDriver gui, List<String> launched) {
		gui.display.timerExec(300, () -> {
			java.util.Optional<ProcessHandle> tool = ProcessHandle.current().descendants()
					.filter(h -> h.info().arguments().map(a -> Arrays.asList(a).contains("-diff")).orElse(false)).findFirst();
			if (!tool.isPresent()) {
				watchLaunch(gui, launched);
				return;
			}
			launched.addAll(Arrays.asList(tool.get().info().arguments().get()));
			try {
				launched.add(Files.readString(Path.of(launched.get(3))).strip());
			} catch (java.io.IOException e) {
				launched.add(e.toString());
			}
			tool.get().destroy();
		});
	}

	/** Clicks the dialog's tool item with the given tooltip. */
	static void tool(Shell s, String tooltip) {
		for (ToolBar bar : GuiDriver.controls(s, ToolBar.class))
			for (ToolItem item : bar.getItems())
				if (tooltip.equals(item.getToolTipText()))
					item.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void cancelledHistoryOptionsAreNotKept() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.explorer.setTableFocused(false);
			// Another view and date filter chosen and then cancelled: History Options opens again as it was.
			String[] chosen = { null, null };
			for (int i = 0; i < 2; i++) {
				int n = i;
				gui.answer("History Options", s -> {
					List<Button> radios = GuiDriver.controls(s, Button.class).stream().filter(b -> (b.getStyle() & SWT.RADIO) != 0)
							.collect(Collectors.toList());
					chosen[n] = radios.stream().filter(Button::getSelection).map(Button::getText).collect(Collectors.joining(","));
					for (String group : new String[] { "On or", "View project history by" })
						radios.stream().map(b -> b.getText().replace("&", "")).filter(t -> t.startsWith(group))
								.filter(t -> !chosen[n].replace("&", "").contains(t)).findFirst().ifPresent(t -> GuiDriver.choose(s, t));
					GuiDriver.press(s, "Cancel");
				});
				new ShowHistoryAction().run();
			}
			assertEquals(chosen[0], chosen[1]);
		}
	}

	@Test
	void historyAndDiff() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.answer("Create Project", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("alpha");
				GuiDriver.press(s, "OK");
			});
			new CreateProjectAction().run();

			// History of a project.
			gui.explorer.setTableFocused(false);
			String[] row = { null, null, null, null };
			gui.answer("History Options", s -> GuiDriver.press(s, "OK"));
			gui.answer("History of $/", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				row[0] = rows(table, 0, 1, 4);
				GuiDriver.select(table, 0);
				gui.answer("View Project", d -> {
					row[1] = GuiDriver.controls(d, Text.class).get(0).getText() + ": "
							+ GuiDriver.controls(d, Tree.class).get(0).getItem(0).getText();
					d.close();
				});
				GuiDriver.press(s, "View");
				GuiDriver.press(s, "Close");
			});
			new ShowHistoryAction().run();
			assertEquals("$/alpha admin Created", row[0]);
			assertEquals("Project $/alpha at version 1: alpha", row[1]);

			// a.txt gets a second version: added, fetched into the working folder, checked out,
			// changed and checked in.
			gui.selectProject("$/alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			gui.drop(local.resolve("a.txt"));
			gui.explorer.setTableFocused(false);
			gui.answerWorkingFolder(work);
			gui.answer("Get", s -> GuiDriver.press(s, "OK"));
			new GetLatestVersionAction().run();
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			Files.writeString(work.resolve("a.txt"), "two\n");
			gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
			new CheckInAction().run();

			// History of the file: details, get, diff of versions 2 and 1 in ValteMex.jar (set in the
			// options) and rollback of version 1.
			Option option = new Option();
			option.setDiffMergeTool(Path.of("target", "ValteMex.jar").toAbsolutePath().toString());
			option.save();
			List<String> launched = new ArrayList<String>();
			gui.selectFiles("a.txt");
			gui.answer("History Options", s -> GuiDriver.press(s, "OK"));
			gui.answer("History of $/alpha/a.txt", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				row[0] = rows(table, 0, 1, 3, 4);
				GuiDriver.select(table, 1);
				gui.answer("Version Details", d -> {
					row[1] = GuiDriver.controls(d, Text.class).get(1).getText() + " "
							+ rows(GuiDriver.controls(d, Table.class).get(0), 0, 1);
					GuiDriver.press(d, "Close");
				});
				GuiDriver.press(s, "Details");
				gui.answer("Get $/alpha", d -> {
					GuiDriver.controls(d, Text.class).get(0).setText(older.toString());
					GuiDriver.press(d, "OK");
				});
				GuiDriver.press(s, "Get");
				GuiDriver.select(table, 1);
				gui.answer("View", d -> GuiDriver.useApplication(d, "/bin/true"));
				GuiDriver.press(s, "View");
				GuiDriver.select(table, 0, 1);
				watchLaunch(gui, launched);
				GuiDriver.press(s, "Diff");
				GuiDriver.select(table, 1);
				gui.answer("Rollback", d -> GuiDriver.press(d, "OK"));
				GuiDriver.press(s, "Rollback");
				row[2] = rows(table, 1, 3, 4);
				GuiDriver.press(s, "Close");
			});
			new ShowHistoryAction().run();
			assertEquals("a.txt admin 2 Checked in|a.txt admin 1 Added", row[0]);
			assertEquals("1 a.txt 1", row[1]);
			assertEquals("one\n", Files.readString(older.resolve("a.txt")));
			assertEquals("one\n", Files.readString(Path.of(gui.explorer.getTempFolder(), "a.txt")));
			assertEquals("admin 1 Rolled back to version 1|admin 2 Checked in|admin 1 Added", row[2]);
			// The rollback refreshed the file list from the server.
			assertEquals(1, gui.explorer.getSessionState().getDirectoryCache().getFileInfo("$/alpha", "a.txt").m_lCurrentVersion);

			// The history's Diff started ValteMex.jar on both versions, fetched from the server.
			assertEquals(Arrays.asList("-LeftLabel", "File : $/alpha/a.txt Version 1", "-RightLabel", "File : $/alpha/a.txt Version 2", "one"),
					launched.subList(5, launched.size()));

			// Show Differences of the file and its working copy starts it too.
			launched.clear();
			watchLaunch(gui, launched);
			gui.selectFiles("a.txt");
			gui.answer("Compare", s -> GuiDriver.press(s, "OK"));
			new DiffAction().run();
			assertEquals(Arrays.asList("-jar", option.getDiffMergeTool(), "-diff"), launched.subList(0, 3));
			List<String> fileAndCopy = Arrays.asList(work.resolve("a.txt").toString(), "-LeftLabel", "File : $/alpha/a.txt",
					"-RightLabel", "File : " + work.resolve("a.txt"), "one");
			assertEquals(fileAndCopy, launched.subList(4, launched.size()));

			// Show Differences of the project and its working folder; File Difference of a.txt starts
			// the diff tool on its version in the project and its working copy; Reconcile All adds the
			// file that is only in the folder.
			Files.writeString(work.resolve("b.txt"), "local\n");
			gui.explorer.setTableFocused(false);
			gui.answer("Compare", s -> GuiDriver.press(s, "OK"));
			launched.clear();
			gui.answer("Project Difference", s -> {
				List<Table> sides = GuiDriver.controls(s, Table.class);
				row[0] = names(sides.get(0)) + " / " + names(sides.get(1));
				GuiDriver.select(sides.get(0), 0);
				watchLaunch(gui, launched);
				tool(s, "File Difference");
				GuiDriver.select(sides.get(1), 1);
				gui.answer("Reconcile", d -> {
					List<Combo> combos = GuiDriver.controls(d, Combo.class);
					for (Combo c : combos)
						c.setText("Ignore");
					combos.get(1).setText("Add to project");
					GuiDriver.press(d, "OK");
				});
				tool(s, "Reconcile All");
				row[1] = names(sides.get(0)) + " / " + names(sides.get(1));
				s.close();
			});
			new DiffAction().run();
			assertEquals("a.txt / a.txt b.txt", row[0]);
			assertEquals("a.txt / a.txt", row[1]);
			assertEquals(fileAndCopy, launched.subList(4, launched.size()));
			assertTrue(gui.explorer.getSessionState().getDirectoryCache().isFileExist("$/alpha/b.txt"));

			// View of a label in the project's history shows the labelled tree; Get fetches it into the
			// working folder.
			gui.explorer.setTableFocused(false);
			gui.answer("Label", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("R1");
				GuiDriver.press(s, "OK");
			});
			new LabelAction().run();
			gui.answer("History Options", s -> GuiDriver.press(s, "OK"));
			gui.answer("History of $/alpha", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				row[0] = rows(table, 0, 4).split("\\|")[0];
				GuiDriver.select(table, 0);
				gui.answer("View Project", d -> {
					row[1] = GuiDriver.controls(d, Text.class).get(0).getText() + ": " + names(GuiDriver.controls(d, Table.class).get(0));
					d.close();
				});
				GuiDriver.press(s, "View");
				gui.answer("Get", d -> GuiDriver.press(d, "OK"));
				GuiDriver.press(s, "Get");
				GuiDriver.press(s, "Close");
			});
			Files.delete(work.resolve("a.txt"));
			Files.delete(work.resolve("b.txt"));
			new ShowHistoryAction().run();
			assertEquals("one\n" + "local\n", Files.readString(work.resolve("a.txt")) + Files.readString(work.resolve("b.txt")));
			assertEquals("alpha Labeled R1", row[0]);
			assertEquals("Project $/alpha at version 5: a.txt b.txt", row[1]);

			// Show Differences of the file at label R1 and its changed working copy.
			work.resolve("a.txt").toFile().setWritable(true);
			Files.writeString(work.resolve("a.txt"), "three\n");
			launched.clear();
			watchLaunch(gui, launched);
			gui.selectFiles("a.txt");
			gui.answer("Compare", s -> {
				Combo type = GuiDriver.controls(s, Combo.class).get(0);
				type.select(2);
				type.notifyListeners(SWT.Selection, new Event());
				for (Label l : GuiDriver.controls(s, Label.class))
					if (l.getText().trim().equals("Label:"))
						GuiDriver.controls(l.getParent(), Text.class).get(0).setText("R1");
				GuiDriver.press(s, "OK");
			});
			new DiffAction().run();
			assertEquals(Arrays.asList("-LeftLabel", "File : $/alpha/a.txt Version 1", "-RightLabel", "File : " + work.resolve("a.txt"), "one"),
					launched.subList(5, launched.size()));

			// Show Differences of the project at label R1 and its working folder.
			Files.writeString(work.resolve("c.txt"), "new\n");
			gui.explorer.setTableFocused(false);
			gui.answer("Compare", s -> {
				Combo type = GuiDriver.controls(s, Combo.class).get(0);
				type.select(2);
				type.notifyListeners(SWT.Selection, new Event());
				for (Label l : GuiDriver.controls(s, Label.class))
					if (l.getText().trim().equals("Label:"))
						GuiDriver.controls(l.getParent(), Text.class).get(0).setText("R1");
				GuiDriver.press(s, "OK");
			});
			gui.answer("Project Difference", s -> {
				List<Table> sides = GuiDriver.controls(s, Table.class);
				row[0] = names(sides.get(0)) + " / " + names(sides.get(1));
				s.close();
			});
			new DiffAction().run();
			assertEquals("a.txt / a.txt c.txt", row[0]);

			// History of the project by version, with the details of its last change set.
			gui.explorer.setTableFocused(false);
			gui.answer("History Options", s -> {
				for (Button b : GuiDriver.controls(s, Button.class))
					if (b.getText().startsWith("View project history by")) {
						b.setSelection(b.getText().endsWith("&version"));
						b.notifyListeners(SWT.Selection, new Event());
					}
				GuiDriver.press(s, "OK");
			});
			gui.answer("History of $/alpha", s -> {
				Table table = GuiDriver.controls(s, Table.class).get(0);
				row[0] = table.getItem(0).getText(2) + " " + rows(table, 0);
				GuiDriver.select(table, 0);
				gui.answer("Version Details", d -> {
					row[1] = rows(GuiDriver.controls(d, Table.class).get(0), 0, 1, 2);
					GuiDriver.press(d, "Close");
				});
				GuiDriver.press(s, "Details");
				GuiDriver.select(table, 3);
				gui.answer("View Project", d -> {
					row[2] = GuiDriver.controls(d, Text.class).get(0).getText() + ": "
							+ GuiDriver.controls(d, Tree.class).get(0).getItem(0).getText();
					d.close();
				});
				GuiDriver.press(s, "View");
				GuiDriver.press(s, "Close");
			});
			new ShowHistoryAction().run();
			assertEquals("admin 5|5|4|3|2|1 alpha 5 Labeled R1", row[0] + " " + row[1]);
			assertEquals("Project $/alpha at version 3: alpha", row[2]);
		} finally {
			// The options dialog keeps the choice for the rest of the program's run: the other tests
			// in this JVM expect history by item.
			HistoryOptionsDialog.viewByItem = true;
		}
	}
}
