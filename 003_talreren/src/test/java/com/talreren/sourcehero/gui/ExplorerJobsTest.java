package com.talreren.sourcehero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.actions.AboutAction;
import com.talreren.sourcehero.actions.ChangePasswordAction;
import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.ClearStatusAction;
import com.talreren.sourcehero.actions.CreateProjectAction;
import com.talreren.sourcehero.actions.ExitAction;
import com.talreren.sourcehero.actions.ExploreWorkingFolderAction;
import com.talreren.sourcehero.actions.ExportFileListAction;
import com.talreren.sourcehero.actions.HelpContentsAction;
import com.talreren.sourcehero.actions.ImportBlowfishKeyAction;
import com.talreren.sourcehero.actions.InvertSelectionAction;
import com.talreren.sourcehero.actions.OptionsAction;
import com.talreren.sourcehero.actions.PropertiesAction;
import com.talreren.sourcehero.actions.RefreshAction;
import com.talreren.sourcehero.actions.SelectAllAction;
import com.talreren.sourcehero.actions.StatusSearchAction;
import com.talreren.sourcehero.actions.WebDeployAction;
import com.talreren.sourcehero.actions.WildcardSearchAction;
import com.talreren.sourcehero.actions.WorkingFolderAction;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Explorer's jobs against the stand-in server, behind the trial check: the session is connected and
 * logged in through TaskRunner, then each action runs as its menu item does, its dialog answered
 * from the test. They run in the application directory (build/target: ValteMex.jar, help/), as the RCP
 * start does.
 */
@Tag("application-directory")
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

			// Refresh shows a project that another session created.
			TaskRunner other = otherSession(gui);
			assertEquals(0, other.createProject(gui.explorer.getShell(), "$/", 0L, false, "beta", "", new ValueHolder(),
					new ValueHolder()));
			gui.selectProject("$/");
			new RefreshAction().run();
			gui.explorer.getTreeViewer().expandAll();
			projects = gui.explorer.getTreeViewer().getTree().getItem(0).getItems();
			assertEquals("alpha beta", projects[0].getText() + " " + projects[1].getText());

			// A file and a folder with a file added to alpha.
			gui.selectProject("$/alpha");
			Path local = Files.createDirectories(home.resolve("local/sub"));
			Files.writeString(local.resolveSibling("a.txt"), "one\n");
			Files.writeString(local.resolve("b.txt"), "two\n");
			gui.answer("Add Folder", s -> GuiDriver.press(s, "OK"));
			gui.drop(local.resolveSibling("a.txt"), local);
			// Set Working Folder maps alpha to a local folder; then File > Explore Working Folder is
			// enabled and hands it to the system's file manager (none here, so it warns).
			Action explore = gui.menuAction(ExploreWorkingFolderAction.class);
			assertFalse(explore.isEnabled());
			Path work = Files.createDirectories(home.resolve("work"));
			gui.answer("Set Working Folder", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText(work.toString());
				GuiDriver.press(s, "OK");
			});
			new WorkingFolderAction().run();
			assertEquals(work.toString(), gui.explorer.getSessionState().getDirectoryCache().getWorkingFolder("$/alpha"));
			gui.selectProject("$/alpha");
			assertTrue(explore.isEnabled());
			String[] warning = { null };
			answerMessage(gui, warning, 0);
			explore.run();
			assertEquals("Cannot open the working folder " + work, warning[0]);

			gui.selectFiles("a.txt");
			gui.answer("Check Out", s -> GuiDriver.press(s, "OK"));
			new CheckOutAction().run();
			assertTrue(Files.isRegularFile(work.resolve("a.txt")));

			// Wildcard search in alpha and its subprojects, refreshed first; status search for the
			// files checked out to admin.
			String[] found = { null, null };
			gui.answer("Search for Wildcard", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("*.TXT");
				button(s, "Refresh file lists").setSelection(true);
				click(button(s, "Search in current project and all subprojects"));
				GuiDriver.press(s, "OK");
			});
			gui.answer("Search Result", s -> {
				found[0] = ExplorerFilesTest.rows(GuiDriver.controls(s, Table.class).get(0));
				GuiDriver.press(s, "Close");
			});
			new WildcardSearchAction().run();
			assertEquals("$/alpha/a.txt $/alpha/sub/b.txt", found[0]);
			// A star at the end also matches no character, and a size limit may be a fraction.
			gui.answer("Search for Wildcard", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("A.TXT*");
				GuiDriver.choose(s, "Less than");
				GuiDriver.controls(button(s, "Less than").getParent(), Text.class).get(0).setText("0.5");
				GuiDriver.press(s, "OK");
			});
			answerSearch(gui, found);
			new WildcardSearchAction().run();
			assertEquals("$/alpha/a.txt", found[0]);
			gui.answer("Search for Status", s -> {
				click(button(s, "Search in all projects"));
				GuiDriver.press(s, "OK");
			});
			gui.answer("Search Result", s -> {
				found[1] = ExplorerFilesTest.rows(GuiDriver.controls(s, Table.class).get(0));
				GuiDriver.press(s, "Close");
			});
			new StatusSearchAction().run();
			assertEquals("$/alpha/a.txt", found[1]);

			// File properties: its check-out, the projects sharing it, and the links of its path.
			String[] props = { null, null, null };
			gui.answer("Properties of $/alpha/a.txt", s -> {
				TabFolder tabs = GuiDriver.controls(s, TabFolder.class).get(0);
				for (int tab = 1; tab <= 3; tab++) {
					tabs.setSelection(tab);
					tabs.notifyListeners(SWT.Selection, new Event());
				}
				props[0] = String.join(",", GuiDriver.controls(s, List.class).get(0).getItems());
				props[1] = String.join(",", GuiDriver.controls(s, List.class).get(1).getItems());
				gui.answer("Links for", l -> {
					props[2] = l.getText() + ": " + String.join(",", GuiDriver.controls(l, List.class).get(0).getItems());
					GuiDriver.press(l, "Close");
				});
				GuiDriver.press(s, "Links");
				GuiDriver.press(s, "Cancel");
			});
			gui.selectFiles("a.txt");
			new PropertiesAction().run();
			assertEquals("admin", props[0]);
			assertEquals("$/alpha", props[1]);
			assertEquals("Links for $/alpha/a.txt: $/alpha", props[2]);

			// Project properties count alpha's files and subprojects.
			String[] counts = { null };
			gui.answer("Project Properties", s -> {
				counts[0] = GuiDriver.controls(s, Text.class).stream().map(Text::getText).filter(t -> t.matches("\\d+ \\w+"))
						.collect(java.util.stream.Collectors.joining(","));
				GuiDriver.press(s, "Cancel");
			});
			gui.explorer.setTableFocused(false);
			new PropertiesAction().run();
			assertEquals("1 files,1 subprojects", counts[0]);
		}
	}

	@Test
	void optionsAboutAndExit() throws Exception {
		Path site = home.resolve("site"), ftpHome = Files.createDirectories(home.resolve("ftp"));
		DefaultFtpServer ftp = ftpServer(ftpHome);
		Files.writeString(data.resolve("server.properties"), "webprojects=Default:$/site=" + site
				+ ",Default:$/site=ftp://127.0.0.1:" + ftp.getListener("default").getPort() + "/\n");
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			// Options: the first check box of the General tab is turned over and saved with OK.
			boolean before = new Option().isActRecursively();
			gui.answer("Options", s -> {
				Button recursive = GuiDriver.controls(s, Button.class).stream()
						.filter(b -> b.getText().replace("&", "").startsWith("Act on projects recursively")).findFirst().get();
				recursive.setSelection(!recursive.getSelection());
				recursive.notifyListeners(SWT.Selection, new Event());
				GuiDriver.press(s, "OK");
			});
			new OptionsAction().run();
			assertEquals(!before, new Option().isActRecursively());

			String[] about = { null };
			gui.answer("About " + ProductInfo.fullProductName, s -> {
				about[0] = s.getText();
				GuiDriver.press(s, "OK");
			});
			new AboutAction().run();
			assertEquals("About " + ProductInfo.fullProductName, about[0]);

			// Web Deploy of a file of the web project $/site writes it into the site's folder and, with
			// the login asked for, stores it on its FTP server.
			gui.createProject("site");
			Path local = Files.createDirectories(home.resolve("local"));
			Files.writeString(local.resolve("a.htm"), "<p>a</p>\n");
			Files.writeString(local.resolve("b.htm"), "<p>b</p>\n");
			gui.drop(local.resolve("a.htm"), local.resolve("b.htm"));
			new RefreshAction().run(); // reads the web projects
			gui.selectFiles("a.htm");
			gui.answer("Deploy $/site/a.htm", s -> GuiDriver.press(s, "OK"));
			gui.answer("Login FTP Server", s -> {
				GuiDriver.controls(s, Text.class).get(1).setText("web");
				GuiDriver.controls(s, Text.class).get(2).setText("pass");
				GuiDriver.press(s, "OK");
			});
			new WebDeployAction().run();
			assertEquals("<p>a</p>\n", Files.readString(site.resolve("a.htm")));
			assertEquals("<p>a</p>\n", Files.readString(ftpHome.resolve("a.htm")));
			assertFalse(Files.exists(site.resolve("b.htm")));
			// Deploy from a search result deploys only the entries left ticked: b.htm's are unticked.
			gui.answer("Search for Wildcard", s -> {
				GuiDriver.controls(s, Text.class).get(0).setText("*.htm");
				GuiDriver.press(s, "OK");
			});
			gui.answer("Search Result", s -> {
				GuiDriver.select(GuiDriver.controls(s, Table.class).get(0), 0, 1);
				gui.answer("Deploy Multiple", d -> {
					for (TableItem item : GuiDriver.controls(d, Table.class).get(0).getItems())
						item.setChecked(!item.getText(1).endsWith("b.htm"));
					GuiDriver.press(d, "OK");
				});
				gui.answer("Login FTP Server", l -> {
					GuiDriver.controls(l, Text.class).get(1).setText("web");
					GuiDriver.controls(l, Text.class).get(2).setText("pass");
					GuiDriver.press(l, "OK");
				});
				GuiDriver.press(s, "Deploy");
				GuiDriver.press(s, "Close");
			});
			new WildcardSearchAction().run();
			assertFalse(Files.exists(site.resolve("b.htm")));
			assertFalse(Files.exists(ftpHome.resolve("b.htm")));

			// Select All, Invert Selection.
			Table table = gui.explorer.getTableViewer().getTable();
			new SelectAllAction().run();
			assertEquals(2, table.getSelectionCount());
			gui.selectFiles("a.htm");
			new InvertSelectionAction().run();
			assertEquals("1 b.htm", table.getSelectionCount() + " " + table.getSelection()[0].getText());

			// Export File List writes the list's rows into the file chosen.
			Path list = home.resolve("list.txt");
			gui.chooseFile(list.toString(), true);
			new ExportFileListAction().run();
			assertTrue(Files.readString(list).startsWith("a.htm\t"), Files.readString(list));

			// Import Blowfish User Key refuses a file that is no key, and keeps nothing.
			String[] message = { null, null };
			gui.chooseFile(list.toString(), false);
			answerMessage(gui, message, 0);
			new ImportBlowfishKeyAction().run();
			assertEquals(list + " is not a Blowfish user key file.", message[0]);
			assertFalse(new File(ProductInfo.getDataDirectory(), "BlowfishKeys").exists());

			// Clear Status empties the status console that the jobs wrote to; Help > Contents finds its
			// page in help/ and hands it to the desktop's application for .htm files (none here, so it warns).
			ConsoleText status = GuiDriver.controls(gui.explorer.getShell(), ConsoleText.class).get(0);
			assertFalse(status.getText().isEmpty());
			new ClearStatusAction().run();
			assertEquals("", status.getText());
			answerMessage(gui, message, 1);
			new HelpContentsAction().run();
			assertEquals("Failed to find a system default application to open help files (*.htm).", message[1]);

			new ExitAction().run();
			assertTrue(gui.explorer.getShell() == null);
			// Closing saved the window's settings.
			assertTrue(new File(ProductInfo.getDataDirectory(), "SAWS_Client.ini").isFile());
			assertFalse(gui.explorer.isLoggedIn());
		} finally {
			ftp.stop();
		}
	}

	/** An FTP server on a free port of 127.0.0.1 with one user, web:pass, writing into home. */
	private static DefaultFtpServer ftpServer(Path home) throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("web");
		user.setPassword("pass");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(java.util.List.of(new WritePermission()));
		factory.getUserManager().save(user);
		DefaultFtpServer server = (DefaultFtpServer) factory.createServer();
		server.start();
		return server;
	}

	/** A second session, logged in as admin, on the first repository. */
	private static TaskRunner otherSession(GuiDriver gui) {
		TaskRunner other = new TaskRunner();
		assertEquals(0, other.connect(gui.explorer.getShell(), "127.0.0.1", gui.server.getPort(), new ValueHolder(),
				new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(),
				new ValueHolder(), new ValueHolder(), 0, "", 0, false, "", "", false, ""));
		assertEquals(0, other.login2(gui.explorer.getShell(), "admin", "admin", new byte[16], new ValueHolder(),
				new ValueHolder(), new ConfigItemList(), new ValueHolder(), new ValueHolder()));
		assertEquals(0, other.selectRepository(gui.explorer.getShell(), "Default", new ValueHolder(), new ValueHolder()));
		return other;
	}

	/** The open native dialog (message box or file dialog), if any. */
	private static Object nativeDialog(GuiDriver gui) {
		return gui.display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
	}

	/** Answers the next native message box with Enter once it is up, keeping its message. */
	private static void answerMessage(GuiDriver gui, String[] message, int index) {
		gui.display.timerExec(300, () -> {
			if (nativeDialog(gui) instanceof MessageBox) {
				message[index] = ((MessageBox) nativeDialog(gui)).getMessage();
				gui.pressEnter();
			} else
				answerMessage(gui, message, index);
		});
	}

	/** Keeps the rows of the next search's result, or its message when it finds nothing. */
	private static void answerSearch(GuiDriver gui, String[] found) {
		gui.display.timerExec(300, () -> {
			if (nativeDialog(gui) instanceof MessageBox) {
				found[0] = ((MessageBox) nativeDialog(gui)).getMessage();
				gui.pressEnter();
				return;
			}
			for (Shell s : gui.display.getShells())
				if (s.isVisible() && s.getText().startsWith("Search Result")) {
					found[0] = ExplorerFilesTest.rows(GuiDriver.controls(s, Table.class).get(0));
					gui.display.asyncExec(() -> GuiDriver.press(s, "Close"));
					return;
				}
			answerSearch(gui, found);
		});
	}

	private static Button button(Shell s, String text) {
		return GuiDriver.controls(s, Button.class).stream().filter(b -> b.getText().replace("&", "").startsWith(text))
				.findFirst().get();
	}

	private static void click(Button b) {
		b.setSelection(true);
		b.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void changePassword() throws Exception {
		try (GuiDriver gui = new GuiDriver(home, data)) {
			gui.logIn();
			gui.answer("Change Password", s -> {
				java.util.List<Text> fields = GuiDriver.controls(s, Text.class);
				fields.get(0).setText("admin");
				fields.get(1).setText("s3cret");
				fields.get(2).setText("s3cret");
				GuiDriver.press(s, "OK");
			});
			new ChangePasswordAction().run();
			assertEquals("s3cret", gui.explorer.getCurrentPath());

			// A new session logs in with the new password.
			TaskRunner other = new TaskRunner();
			ValueHolder vh = new ValueHolder();
			assertEquals(0, other.connect(gui.explorer.getShell(), "127.0.0.1", gui.server.getPort(), new ValueHolder(),
					new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), vh,
					new ValueHolder(), 0, "", 0, false, "", "", false, ""));
			assertEquals(0, other.login2(gui.explorer.getShell(), "admin", "s3cret", new byte[16], new ValueHolder(),
					new ValueHolder(), new ConfigItemList(), new ValueHolder(), new ValueHolder()));
		}
	}
}
