package com.talreren.sourcehero.gui;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.actions.ChooseRepositoryAction;
import com.talreren.sourcehero.actions.CreateProjectAction;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.stubs.StandInServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drives Explorer in the tests as a user would: its window open over the stand-in server, dialogs
 * answered from timers while they run their own event loops.
 */
class GuiDriver implements AutoCloseable {
	final Display display = Display.getDefault();
	final StandInServer server;
	final Explorer explorer;

	/** Opens the window; the start-up connect dialog is closed unanswered. */
	GuiDriver(Path home, Path serverData) throws Exception {
		System.setProperty("user.home", home.toString());
		server = StandInServer.start("127.0.0.1", 0, serverData);
		explorer = new Explorer();
		answer("Connect to Server", s -> s.close());
		explorer.setBlockOnOpen(false);
		explorer.open();
		pump(1500);
	}

	/**
	 * Connects and logs in through TaskRunner, below ConnectDialog's trial check, then opens the
	 * first repository as File > Select Repository does.
	 */
	void logIn() {
		ValueHolder trial = new ValueHolder(), days = new ValueHolder(), serverType = new ValueHolder(),
				serverVersion = new ValueHolder();
		int rc = explorer.getSessionState().connect(explorer.getShell(), "127.0.0.1", server.getPort(), new ValueHolder(),
				trial, days, new ValueHolder(), new ValueHolder(), new ValueHolder(), serverType, serverVersion, 0, "", 0,
				false, "", "", false, "");
		check(rc == 0, "connect " + rc);
		explorer.setConnected(true);
		explorer.setServerHost("127.0.0.1");
		explorer.setServerPort(String.valueOf(server.getPort()));
		ConfigItemList repositories = new ConfigItemList();
		rc = explorer.getSessionState().login2(explorer.getShell(), "admin", "admin", new byte[16], new ValueHolder(),
				new ValueHolder(), repositories, serverType, serverVersion);
		check(rc == 0, "login " + rc);
		explorer.setLoggedIn(true);
		explorer.setUserPassword("admin");
		explorer.setCurrentPath("admin");
		ChooseRepositoryAction choose = new ChooseRepositoryAction();
		choose.setRepositories(repositories);
		answer("Repositories", s -> press(s, "OK"));
		choose.run();
		explorer.resolveTempFolder(); // as ConnectDialog does after its log-in
	}

	/**
	 * Runs the reply on the first visible dialog whose title starts with title, once it is up and
	 * has run the tasks it queued on opening (CheckOutDialog fills in its fields so).
	 */
	void answer(String title, Consumer<Shell> reply) {
		display.timerExec(300, () -> {
			for (Shell s : display.getShells())
				if (s.isVisible() && s != explorer.getShell() && s.getText().startsWith(title)) {
					display.asyncExec(() -> reply.accept(s));
					return;
				}
			answer(title, reply);
		});
	}

	static List<Control> controls(Composite parent) {
		List<Control> all = new ArrayList<Control>();
		for (Control c : parent.getChildren()) {
			all.add(c);
			if (c instanceof Composite)
				all.addAll(controls((Composite) c));
		}
		return all;
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : controls(parent))
			if (type.isInstance(c))
				found.add((T) c);
		return found;
	}

	static void press(Shell shell, String text) {
		for (Button b : controls(shell, Button.class))
			if (b.getText().replace("&", "").trim().equals(text)) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalStateException("no button " + text + " in " + shell.getText());
	}

	/** Drops files and folders on the file list, answering Add File, as adding by drag and drop does. */
	boolean drop(Path... paths) {
		answer("Add File", s -> press(s, "OK"));
		String[] names = new String[paths.length];
		for (int i = 0; i < paths.length; i++)
			names[i] = paths[i].toString();
		return new FileDropAdapter(explorer.getTableViewer()).performDrop(names);
	}

	/** Answers the question for a working folder and Set Working Folder with folder. */
	void answerWorkingFolder(Path folder) {
		answer(ProductInfo.fullProductName, s -> press(s, "OK"));
		answer("Set Working Folder", s -> {
			controls(s, Text.class).get(0).setText(folder.toString());
			press(s, "OK");
		});
	}

	/** Answers View/Edit File with an application to open the file with (no desktop here). */
	static void useApplication(Shell shell, String path) {
		choose(shell, "Use application");
		controls(shell, Text.class).get(0).setText(path);
		press(shell, "OK");
	}

	/** Selects the radio button whose text starts with text, as a click does. */
	static void choose(Shell shell, String text) {
		for (Button b : controls(shell, Button.class))
			if (b.getText().replace("&", "").startsWith(text)) {
				for (Control c : b.getParent().getChildren())
					if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0)
						((Button) c).setSelection(c == b);
				b.notifyListeners(SWT.Selection, new Event());
			}
	}

	/** Picks path in the first tree of a dialog, as a click does. */
	static void pick(Shell s, String path) {
		Tree tree = controls(s, Tree.class).get(0);
		for (TreeItem item : all(tree.getItems()))
			if (String.valueOf(item.getData()).equals(path)) {
				tree.setSelection(item);
				Event e = new Event();
				e.item = item;
				tree.notifyListeners(SWT.Selection, e);
				return;
			}
		throw new IllegalStateException("no " + path + " in " + s.getText());
	}

	private static List<TreeItem> all(TreeItem[] items) {
		List<TreeItem> found = new ArrayList<TreeItem>();
		for (TreeItem item : items) {
			found.add(item);
			item.setExpanded(true);
			found.addAll(all(item.getItems()));
		}
		return found;
	}

	/** The action behind an item of the menu bar's menus. */
	Action menuAction(Class<? extends Action> type) {
		for (IContributionItem menu : explorer.getMenuBarManager().getItems())
			for (IContributionItem item : ((MenuManager) menu).getItems())
				if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction()))
					return (Action) ((ActionContributionItem) item).getAction();
		throw new IllegalStateException("no menu item for " + type.getSimpleName());
	}

	/**
	 * Picks the File menu's item for an action of type as a click does (GTK's activate signal), and
	 * presses Escape in the native chooser that it opens.
	 */
	void pickFileMenuItem(Class<? extends Action> type) {
		Menu file = explorer.getShell().getMenuBar().getItem(0).getMenu();
		file.notifyListeners(SWT.Show, new Event());
		display.timerExec(1000, () -> {
			post(SWT.KeyDown, SWT.ESC, '\u001b');
			post(SWT.KeyUp, SWT.ESC, '\u001b');
		});
		for (MenuItem item : file.getItems())
			if (item.getData() instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item.getData()).getAction()))
				OS.g_signal_emit_by_name(item.handle, Converter.javaStringToCString("activate"));
		pump(1500);
	}

	/** Selects the rows of a viewer's table as a click does. */
	static void select(Table table, int... rows) {
		table.setSelection(rows);
		Event e = new Event();
		e.item = table.getItem(rows[0]);
		table.notifyListeners(SWT.Selection, e);
	}

	/**
	 * Answers Yes in the native Yes/No message box that is up (Enter would take its focused button,
	 * No): the box's response signal is sent as a click on Yes sends it.
	 */
	static void yes() {
		long list = GTK.gtk_window_list_toplevels();
		for (int i = 0; i < OS.g_list_length(list); i++) {
			long window = OS.g_list_nth_data(list, i);
			if (GTK.gtk_widget_get_visible(window)
					&& "GtkMessageDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false)))
				OS.g_signal_emit_by_name(window, Converter.javaStringToCString("response"), SWT.YES);
		}
		OS.g_list_free(list);
	}

	/** Presses Enter on whatever has the focus (a native message box, for one). */
	void pressEnter() {
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.character = '\r';
		e.keyCode = SWT.CR;
		display.post(e);
		e.type = SWT.KeyUp;
		display.post(e);
	}

	/**
	 * Types path into the native file or folder dialog that the next action opens, and presses
	 * Enter: Ctrl+A selects the name a save dialog offers, Ctrl+L opens an open dialog's location
	 * field.
	 */
	void chooseFile(String path, boolean save) {
		display.timerExec(1000, () -> {
			post(SWT.KeyDown, SWT.CTRL, '\0');
			post(SWT.KeyDown, 0, save ? 'a' : 'l');
			post(SWT.KeyUp, 0, save ? 'a' : 'l');
			post(SWT.KeyUp, SWT.CTRL, '\0');
			display.timerExec(500, () -> {
				for (char c : path.toCharArray()) {
					post(SWT.KeyDown, 0, c);
					post(SWT.KeyUp, 0, c);
				}
				display.timerExec(500, this::pressEnter);
			});
		});
	}

	private void post(int type, int keyCode, char c) {
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = c;
		display.post(e);
	}

	/** Creates project name under $/ through File > Create Project and opens it in the tree. */
	void createProject(String name) {
		answer("Create Project", s -> {
			controls(s, Text.class).get(0).setText(name);
			press(s, "OK");
		});
		new CreateProjectAction().run();
		selectProject("$/" + name);
	}

	/** Selects a project in the tree as a click does. */
	void selectProject(String path) {
		explorer.getTreeViewer().expandAll();
		explorer.getTreeViewer().setSelection(new StructuredSelection(path), true);
	}

	/** Selects the named rows of the file list, as a click does, and gives the list the focus. */
	void selectFiles(String... names) {
		Table table = explorer.getTableViewer().getTable();
		table.deselectAll();
		for (int i = 0; i < table.getItemCount(); i++)
			if (java.util.Arrays.asList(names).contains(table.getItem(i).getText()))
				table.select(i);
		explorer.setTableFocused(true);
	}

	void pump(int millis) {
		boolean[] done = { false };
		display.timerExec(millis, () -> done[0] = true);
		while (!done[0])
			if (!display.readAndDispatch())
				display.sleep();
	}

	private static void check(boolean ok, String what) {
		if (!ok)
			throw new IllegalStateException(what);
	}

	public void close() {
		if (explorer.getShell() != null)
			explorer.close();
		server.close();
	}
}
