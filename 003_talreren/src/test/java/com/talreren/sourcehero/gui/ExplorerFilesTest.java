package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.actions.AddFilesAction;
import com.talreren.sourcehero.actions.AddFolderAction;
import com.talreren.sourcehero.actions.AddToolbarAction;
import com.talreren.sourcehero.actions.CheckInAction;
import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.EditFileAction;
import com.talreren.sourcehero.actions.GetLatestVersionAction;
import com.talreren.sourcehero.actions.UndoCheckOutAction;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.directorycache.FileInfoCached;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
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
	void getViewEditCheckOutInAndUndo() throws Exception {
		Files.writeString(data.resolve("server.properties"), "multiplecheckout=Default\n");
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			gui.drop(local.resolve("a.txt"));

			// Get Latest Version of the project asks for a working folder first.
			gui.explorer.setTableFocused(false);
			gui.answerWorkingFolder(work);
			gui.answer("Get", s -> GuiDriver.press(s, "OK"));
			new GetLatestVersionAction().run();
			assertEquals("one\n", Files.readString(work.resolve("a.txt")));

			// Browse in Check Out, cancelled, leaves the destination that was typed.
			String[] typed = { null };
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> {
				Text to = GuiDriver.controls(s, Text.class).get(1);
				to.setText(local.toString());
				cancelFolderDialog(gui);
				GuiDriver.press(s, "Browse...");
				typed[0] = to.getText();
				GuiDriver.press(s, "Cancel");
			});
			new CheckOutAction().run();
			assertEquals(local.toString(), typed[0]);

			// The checked-in file clicked in the list: Source > Check Out is offered and checks it out;
			// then, checked out to admin, it is not offered again.
			Table table = gui.explorer.getTableViewer().getTable();
			GuiDriver.select(table, 0);
			Action checkOut = gui.menuAction(CheckOutAction.class);
			assertTrue(checkOut.isEnabled());
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			checkOut.run();
			assertEquals("admin", file(gui, "$/alpha", "a.txt").m_strUser);
			GuiDriver.select(table, 0);
			assertFalse(checkOut.isEnabled());

			// Check In of the changed file makes version 2.
			Files.writeString(work.resolve("a.txt"), "two\n");
			gui.selectFiles("a.txt");
			gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
			new CheckInAction().run();
			assertEquals("", file(gui, "$/alpha", "a.txt").m_strUser);
			assertEquals(2, file(gui, "$/alpha", "a.txt").m_lCurrentVersion);

			// Get Latest of the file over a writable changed copy asks whether to replace it.
			Files.writeString(work.resolve("a.txt"), "local\n");
			work.resolve("a.txt").toFile().setWritable(true);
			gui.selectFiles("a.txt");
			gui.answer("Get", s -> GuiDriver.press(s, "OK"));
			prompt(gui, "Replace your local file", s -> {
				GuiDriver.choose(s, "Replace your local file");
				GuiDriver.press(s, "OK");
			});
			new GetLatestVersionAction().run();
			assertEquals("two\n", Files.readString(work.resolve("a.txt")));

			// Check In of an unchanged file, with Options set to ask, asks whether to make a new
			// version; No undoes the check-out.
			Option option = new Option();
			option.setCheckInUnchangedAction(1);
			option.save();
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			gui.selectFiles("a.txt");
			gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
			prompt(gui, "No All", s -> GuiDriver.press(s, "No"));
			new CheckInAction().run();
			assertEquals("", file(gui, "$/alpha", "a.txt").m_strUser);
			assertEquals(2, file(gui, "$/alpha", "a.txt").m_lCurrentVersion);

			// Undo Check Out of a changed file asks before the changes are lost.
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			Files.writeString(work.resolve("a.txt"), "three\n");
			gui.selectFiles("a.txt");
			gui.answer("Undo Check Out", s -> GuiDriver.press(s, "OK"));
			prompt(gui, "No All", s -> GuiDriver.press(s, "Yes"));
			new UndoCheckOutAction().run();
			assertEquals("", file(gui, "$/alpha", "a.txt").m_strUser);
			assertEquals("two\n", Files.readString(work.resolve("a.txt")));

			// A double-click on the file (View File) fetches a copy into the temp folder and opens it.
			gui.selectFiles("a.txt");
			gui.answer("View", s -> GuiDriver.useApplication(s, "/bin/true"));
			gui.explorer.doubleClick(new DoubleClickEvent(gui.explorer.getTableViewer(), gui.explorer.getTableViewer().getSelection()));
			assertEquals("two\n", Files.readString(Path.of(gui.explorer.getTempFolder(), "a.txt")));

			// Edit File checks the file out into the working folder.
			gui.selectFiles("a.txt");
			gui.answer("Edit", s -> GuiDriver.useApplication(s, "/bin/true"));
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new EditFileAction().run();
			assertEquals("admin", file(gui, "$/alpha", "a.txt").m_strUser);

			// Check In of the project (tree focus) checks in its changed files.
			Files.writeString(work.resolve("a.txt"), "four\n");
			gui.selectProject("$/alpha");
			gui.explorer.setTableFocused(false);
			gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
			new CheckInAction().run();
			assertEquals("", file(gui, "$/alpha", "a.txt").m_strUser);
			assertEquals(3, file(gui, "$/alpha", "a.txt").m_lCurrentVersion);

			// Undo Check Out of the project (tree focus) undoes its files' check-outs.
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			gui.explorer.setTableFocused(false);
			gui.answer("Undo Check Out", s -> GuiDriver.press(s, "OK"));
			new UndoCheckOutAction().run();
			assertEquals("", file(gui, "$/alpha", "a.txt").m_strUser);

			// The repository allows multiple check-out: john checks in a newer version while the
			// file is checked out (not exclusively) and changed here; Check In merges it in first.
			option.setExclusiveLocks(false);
			option.setDiffMergeTool(Path.of("target", "ValteMex.jar").toAbsolutePath().toString());
			option.save();
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			Files.writeString(work.resolve("a.txt"), "four\nmine\n");
			checkInAsJohn(gui, local.resolve("john/a.txt"), "theirs\nfour\n");
			gui.selectFiles("a.txt");
			gui.answer("Check In", s -> GuiDriver.press(s, "OK"));
			new CheckInAction().run();
			assertEquals(5, file(gui, "$/alpha", "a.txt").m_lCurrentVersion);
			assertEquals("theirs\nfour\nmine\n", Files.readString(work.resolve("a.txt")));

			// Get Latest over such a copy asks (MergeConflictDialog); Merge merges john's version in.
			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			Files.writeString(work.resolve("a.txt"), "theirs\nfour\nmine\nend\n");
			checkInAsJohn(gui, local.resolve("john2/a.txt"), "first\nfour\nmine\n");
			gui.selectFiles("a.txt");
			gui.answer("Get", s -> GuiDriver.press(s, "OK"));
			prompt(gui, "Apply to all", s -> GuiDriver.press(s, "Merge"));
			new GetLatestVersionAction().run();
			assertEquals("first\nfour\nmine\nend\n", Files.readString(work.resolve("a.txt")));
		}
	}

	/** A second session (john) checks $/alpha/a.txt out to copy and checks content in, through the SDK layer. */
	private static void checkInAsJohn(GuiDriver gui, Path copy, String content) {
		TaskRunner john = new TaskRunner();
		ValueHolder message = new ValueHolder();
		assertEquals(0, john.invokeGuarded("127.0.0.1", gui.server.getPort(), new ValueHolder(), new ValueHolder(),
				new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), message,
				false, "", 0, "", 0, false, "", ""), message.getStringValue());
		assertEquals(0, john.invokeGuarded("john", "secret", new byte[16], new ValueHolder(), new ValueHolder(),
				new ConfigItemList(), new ValueHolder(), message), message.getStringValue());
		assertEquals(0, john.runGuarded("Default", new ValueHolder(), message), message.getStringValue());
		for (String project : new String[] { "$/", "$/alpha" })
			assertEquals(0, john.invokeGuarded(project, 0L, false, new ValueHolder(), message), message.getStringValue());
		StringList names = new StringList(), files = new StringList();
		names.add("$/alpha/a.txt");
		files.add(copy.toString());
		LongList ids = new LongList();
		ids.add(Long.valueOf(john.getDirectoryCache().getFileInfo("$/alpha/a.txt").m_lFileID));
		assertEquals(0, john.invokeGuarded(names, ids, false, files, false, "", false, 0, 0, 0, 0, new ValueHolder(),
				message, new TaskInfoList()), message.getStringValue());
		copy.toFile().setWritable(true);
		try {
			Files.writeString(copy, content);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		assertEquals(0, john.invokeGuarded(names, ids, true, files, false, false, 0, 0, false, 0, 0, "theirs",
				new ValueHolder(), message, new TaskInfoList()), message.getStringValue());
	}

	/** Presses Escape in the native folder dialog that the next action opens: it cancels. */
	private static void cancelFolderDialog(GuiDriver gui) {
		gui.display.timerExec(1000, () -> {
			Event e = new Event();
			e.type = SWT.KeyDown;
			e.keyCode = e.character = SWT.ESC;
			gui.display.post(e);
			e.type = SWT.KeyUp;
			gui.display.post(e);
		});
	}

	/** Answers the first visible prompt (the progress window shares its title) holding a button whose text starts with button. */
	private static void prompt(GuiDriver gui, String button, Consumer<Shell> reply) {
		gui.display.timerExec(300, () -> {
			for (Shell s : gui.display.getShells())
				if (s.isVisible() && s != gui.explorer.getShell())
					for (Button b : GuiDriver.controls(s, Button.class))
						if (b.getText().replace("&", "").startsWith(button)) {
							reply.accept(s);
							return;
						}
			prompt(gui, button, reply);
		});
	}

	private static IAction addButton(GuiDriver gui) {
		for (IContributionItem item : gui.explorer.getToolBarManager().getItems())
			if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() instanceof AddToolbarAction)
				return ((ActionContributionItem) item).getAction();
		throw new IllegalStateException("no Add button");
	}

	@Test
	void addFilesAndFolder() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.createProject("alpha");
			Files.writeString(local.resolve("a.txt"), "one\n");
			Path folder = Files.createDirectories(local.resolve("docs"));
			Files.writeString(folder.resolve("b.txt"), "two\n");
			// Files and a folder dropped on the file list are added to the selected project.
			assertEquals("$/alpha", gui.explorer.getSessionState().getDirectoryCache().getCurrentProject());
			gui.answer("Add Folder", s -> GuiDriver.press(s, "OK"));
			assertTrue(gui.drop(local.resolve("a.txt"), folder));
			assertEquals("a.txt", rows(gui.explorer.getTableViewer().getTable()));
			assertTrue(gui.explorer.getSessionState().getDirectoryCache().isProjectExist("$/alpha/docs"));

			// File > Add Files and Add Folder pick them in the native chooser, then ask the same.
			Files.writeString(local.resolve("c.txt"), "three\n");
			Path more = Files.createDirectories(local.resolve("more"));
			Files.writeString(more.resolve("d.txt"), "four\n");
			gui.chooseFile(local.resolve("c.txt").toString(), false);
			gui.answer("Add File", s -> GuiDriver.press(s, "OK"));
			new AddFilesAction().run();
			assertEquals("a.txt c.txt", rows(gui.explorer.getTableViewer().getTable()));
			gui.chooseFile(more.toString(), false);
			gui.answer("Add Folder", s -> GuiDriver.press(s, "OK"));
			new AddFolderAction().run();
			assertTrue(gui.explorer.getSessionState().getDirectoryCache().isProjectExist("$/alpha/more"));

			// Picked from the File menu as a click picks them (an item with a submenu only opens that),
			// Add Files and Add Folder run: each opens its chooser, cancelled here, and sets the
			// toolbar's Add button to its kind.
			gui.pickFileMenuItem(AddFilesAction.class);
			assertEquals("Add Files", addButton(gui).getToolTipText());
			gui.pickFileMenuItem(AddFolderAction.class);
			assertEquals("Add Folder", addButton(gui).getToolTipText());
		}
	}
}
