package com.talreren.sawsplugin.idetest;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.ConfigurationWizard;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogChangePassword;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * The plug-in's jobs in the running IDE against the stand-in server on 127.0.0.1:port. The Share Project wizard
 * stops on the stand-in's expired trial; behind that stop the test logs in through SAWSPluginLevel, finishes the
 * wizard's mapping, and runs the actions from the project's Team menu, answering their dialogs.
 */
class JobsTest {
	final IdeTest test;
	final IWorkbench wb;
	final IWorkbenchWindow win;
	final Shell shell;
	final Answerer answerer;
	CommonNavigator explorer;

	JobsTest(IdeTest test, IWorkbench wb) {
		this.test = test;
		this.wb = wb;
		win = wb.getActiveWorkbenchWindow();
		shell = win.getShell();
		answerer = new Answerer(wb.getDisplay(), shell);
	}

	void run(int port) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("jobs");
		project.create(null);
		project.open(null);
		IFile a = file(project, "a.txt", "one\n");
		IFile b = file(project, "b.txt", "two\n");
		explorer = (CommonNavigator) win.getActivePage().showView("org.eclipse.ui.navigator.ProjectExplorer");

		// Share Project: the connect page stops on the expired trial
		ConfigurationWizard wizard = new ConfigurationWizard();
		wizard.init(wb, project);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		answerer.ignored.add(dialog.getShell());
		IWizardPage connect = dialog.getCurrentPage();
		List<Combo> combos = Answerer.widgets((Composite) connect.getControl(), Combo.class);
		List<Text> texts = Answerer.widgets((Composite) connect.getControl(), Text.class);
		combos.get(0).setText("127.0.0.1");
		combos.get(1).setText(String.valueOf(port));
		texts.get(0).setText("admin");
		texts.get(1).setText("admin");
		Answerer.press(dialog.getShell(), "Next >");
		String stop = answerer.last("trial license has expired");
		test.check(stop != null && dialog.getCurrentPage() == connect, "Share Project stops on the expired trial: " + stop);

		// behind the stop: log in on the page's connection, choose the repository, finish the mapping
		SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource) project);
		SAWSPluginLevel level = provider.getPluginLevel();
		BaseDataObject canceled = new BaseDataObject();
		BaseDataObject error = new BaseDataObject();
		boolean in = level.login(provider, "admin", "admin", new byte[16], new BaseDataObject(), new BaseDataObject(),
				new SVRepositoryInfoArray(), canceled, error, shell)
				&& level.setRepository(provider, "Default", "admin", canceled, error, shell);
		test.check(in, "log in and choose the repository " + error.getStringValue());
		ConfigurationWizard.setServer("127.0.0.1");
		ConfigurationWizard.setPort(port);
		ConfigurationWizard.setLoginUserName("admin");
		ConfigurationWizard.setLoginPassword("admin");
		ConfigurationWizard.setDataBaseAlias("Default");
		List<Text> mapping = Answerer.widgets((Composite) wizard.getMappingPage().getControl(), Text.class);
		mapping.get(0).setText(project.getLocation().toOSString());
		mapping.get(1).setText("$/");
		answerer.rules.put("Create Project:", s -> Answerer.widgets(s, Text.class).get(0).setText("jobs"));
		answerer.rules.put("Add to Talreren SAW Standalone Project:", s -> {
			Answerer.press(s, "Create");
			Tree tree = Answerer.widgets(s, Tree.class).get(0);
			for (TreeItem item : tree.getItems()[0].getItems()) {
				if (item.getText().trim().equals("jobs")) {
					tree.setSelection(item);
					Event selected = new Event();
					selected.item = item;
					tree.notifyListeners(SWT.Selection, selected);
				}
			}
		});
		Answerer.press((Composite) wizard.getMappingPage().getControl(), "Browse...");
		test.check("$/jobs".equals(mapping.get(1).getText()), "create the remote project $/jobs and choose it: " + mapping.get(1).getText());
		test.check(wizard.performFinish(), "finish the mapping to $/jobs");
		dialog.getShell().dispose(); // closed as after Finish: close() would run the wizard's cancel, which unmaps

		// add, check out (also on editing the read-only file), check in, undo check-out, delete, get latest
		team(a, "Add to Server");
		team(b, "Add to Server");
		test.check(provider.getState(a).getHasRemote() && provider.getState(b).getHasRemote(), "add a.txt and b.txt");
		team(a, "Check Out");
		test.check("admin".equalsIgnoreCase(provider.getState(a).getCheckOutUserName()) && !a.isReadOnly(), "check out a.txt");
		a.setContents(new ByteArrayInputStream("one\nmore\n".getBytes()), true, false, null);
		team(a, "Check In");
		test.check(!provider.getState(a).isCheckedOut(), "check in a.txt");
		team(a, "Check Out");
		team(a, "Undo Check Out");
		test.check(!provider.getState(a).isCheckedOut(), "undo check-out of a.txt");
		boolean edit = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { a }, shell).isOK();
		test.check(edit && provider.getState(a).isCheckedOut(), "editing the read-only a.txt checks it out");
		team(a, "Check In");
		team(b, "Delete from Server");
		a.getLocation().toFile().delete();
		b.getLocation().toFile().delete();
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		team(project, "Get Latest Version");
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		test.check(a.exists() && !b.exists(), "get latest brings back a.txt, not the deleted b.txt: " + a.exists() + " " + b.exists());

		// label, history, properties, compare
		answerer.rules.put("Label: &Label:", s -> Answerer.widgets(s, Text.class).get(0).setText("v1"));
		team(a, "Label...");
		answerer.rules.put("History of", s -> {
			Table table = Answerer.widgets(s, Table.class).get(0);
			StringBuilder rows = new StringBuilder("history rows:");
			for (TableItem row : table.getItems()) {
				rows.append(' ').append(row.getText(3)).append('/').append(row.getText(4)).append('/').append(row.getText(5));
			}
			answerer.seen.add(rows.toString());
			System.out.println("IDE-TEST " + rows);
			for (String button : new String[] { "Details", "View", "Diff", "Get" }) {
				table.setSelection(button.equals("Diff") ? new int[] { 1, 2 } : button.equals("Get") ? new int[] { 2 } : new int[] { 1 });
				table.notifyListeners(SWT.Selection, new Event());
				Answerer.press(s, button);
			}
			table.deselectAll(); // as a Ctrl+click on the selected row
			table.notifyListeners(SWT.Selection, new Event());
			boolean none = Answerer.widgets(s, Button.class).stream()
					.noneMatch(w -> w.isEnabled() && !w.getText().equals("Close"));
			answerer.seen.add("history buttons with no row selected, none enabled: " + none);
		});
		answerer.rules.put("writable and modified copy",
				s -> Answerer.press(s, "Replace your local file with this version from Talreren SAW Standalone?"));
		team(a, "Show History...");
		String diff = answerer.last("Compare remote versions");
		test.check(answerer.last("history rows: 2/Labeled v1/ 2/Checked in/ 1/Added/") != null, "label v1 and the history of a.txt");
		test.check(answerer.last("History Details: File: | $/jobs/a.txt | Version: | 2") != null
				&& answerer.last("View old file in history") != null && diff != null && !diff.contains("No Difference"),
				"history details, old version and the diff of versions 1 and 2");
		test.check(answerer.last("no row selected, none enabled: true") != null, "no history row selected: its buttons disabled");
		a.refreshLocal(IResource.DEPTH_ZERO, null);
		String got = new String(a.getContents().readAllBytes()).replace("\r", ""); // the options' end of line
		test.check(got.equals("one\n"), "get version 1 of a.txt from the history: " + got.replace('\n', '|'));
		team(a, "Properties...");
		test.check(answerer.last("Property of $/jobs/a.txt") != null, "properties of a.txt");
		team(a, "Compare with Server Version");
		test.check(answerer.last("Compare") != null, "compare a.txt with the server version");
		answerer.rules.put("Change password:", s -> {
			List<Text> t = Answerer.widgets(s, Text.class);
			t.get(0).setText("admin");
			t.get(1).setText("secret1");
			t.get(2).setText("secret1");
		});
		DialogChangePassword change = new DialogChangePassword(shell, provider);
		change.setLoginPassword("admin");
		int changed = change.open();
		test.check(changed == Window.OK && "secret1".equals(UIUtils.getPassword(provider)), "set the password");

		// add a folder (creating its project on the server), move a file into it through the hook
		project.getFolder("sub").create(true, true, null);
		IFile d = file(project, "sub/d.txt", "four\n");
		team(project.getFolder("sub"), "Add to Server");
		test.check(provider.getState(d).getHasRemote(), "add the folder sub with d.txt");
		project.getFolder("my.dir").create(true, true, null);
		IFile notes = file(project, "my.dir/notes", "six\n");
		team(project.getFolder("my.dir"), "Add to Server");
		int before = answerer.seen.size();
		team(notes, "Compare with Server Version");
		test.check(answerer.seen.subList(before, answerer.seen.size()).stream().anyMatch(t -> t.startsWith("Compare local with remote")),
				"compare my.dir/notes, without an extension, with the server version");
		project.getFolder("my.dir").move(new Path("sub/my.dir"), true, null);
		IFile movedNotes = project.getFile("sub/my.dir/notes");
		team(movedNotes, "Refresh Status");
		test.check(provider.getState(movedNotes).getHasRemote(), "move the folder my.dir into sub through the hook");
		IFile e = file(project, "e.txt", "five\n");
		team(e, "Add to Server");
		e.move(new Path("sub/e.txt"), true, null);
		IFile moved = project.getFile("sub/e.txt");
		test.check(moved.exists() && provider.getState(moved).getHasRemote(), "move e.txt into sub through the hook");

		// rename and delete through the move/delete hook; refresh, decorator
		a.move(new Path("c.txt"), true, null);
		IFile c = project.getFile("c.txt");
		test.check(c.exists() && provider.getState(c).getHasRemote(), "rename a.txt to c.txt through the hook");
		team(c, "Refresh Status");
		String decorated = wb.getDecoratorManager().getLabelDecorator("com.talreren.sawsplugin.ui.LabelDecorator")
				.decorateText("c.txt", c);
		test.check(decorated != null && decorated.contains("admin"), "decorator shows c.txt checked out: " + decorated);
		SAWSPlugin.getInstance().getPreferenceStore().setValue("confirmUndoCheckout", true);
		menu(c, "Undo Check Out");
		test.check(!provider.getState(c).isCheckedOut(), "undo check-out of c.txt from the Versionary menu");
		test.check(answerer.last("Undo Check Out: Do you want to undo the check-out") != null, "its confirmation reads as text");
		c.delete(true, null);
		team(project, "Get Latest Version");
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		test.check(!c.exists(), "deleting c.txt deletes it on the server");

		StringBuilder messages = new StringBuilder();
		for (StyledText text : Answerer.widgets(shell, StyledText.class)) {
			messages.append(text.getText());
		}
		test.check(messages.indexOf("Checking in $/jobs/a.txt") >= 0, "the message view reports the jobs");

		// the preference page stores the options
		PreferenceDialog preferences = PreferencesUtil.createPreferenceDialogOn(shell,
				"com.talreren.sawsplugin.ui.OptionPreferencePage", null, null);
		preferences.setBlockOnOpen(false);
		preferences.open();
		answerer.ignored.add(preferences.getShell());
		List<Text> fields = Answerer.widgets(preferences.getShell(), Text.class);
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getText().equals(String.valueOf(new Option().getLinesInStatusWindow()))) {
				fields.get(i).setText("321");
				break;
			}
		}
		Answerer.press(preferences.getShell(), "Apply and Close");
		test.check(new Option().getLinesInStatusWindow() == 321, "the preference page stores the options");

		team(project, "Disconnect");
		test.check(RepositoryProvider.getProvider(project) == null, "disconnect the project");
	}

	IFile file(IProject project, String name, String text) throws Exception {
		IFile f = project.getFile(name);
		f.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return f;
	}

	/** Runs the item from the Versionary menu with the resource selected in the Project Explorer. */
	void menu(IResource resource, String label) {
		shell.forceActive();
		explorer.setFocus();
		explorer.selectReveal(new StructuredSelection(resource));
		Menu versionary = IdeTest.find(shell.getMenuBar(), "Versionary");
		for (MenuItem item : versionary.getItems()) {
			if (item.getText().replace("&", "").equals(label)) {
				System.out.println("IDE-TEST menu " + label + " on " + resource.getFullPath());
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		versionary.notifyListeners(SWT.Hide, new Event());
	}

	/** Runs the item from the resource's Team menu in the Project Explorer, as a user would. */
	void team(IResource resource, String label) {
		explorer.getCommonViewer().refresh();
		explorer.selectReveal(new StructuredSelection(resource));
		Menu popup = explorer.getCommonViewer().getControl().getMenu();
		Menu team = IdeTest.find(popup, "Team");
		MenuItem hit = null;
		for (MenuItem item : team == null ? new MenuItem[0] : team.getItems()) {
			if (item.getText().replace("&", "").equals(label)) {
				hit = item;
			}
		}
		if (hit == null || !hit.isEnabled()) {
			test.check(false, label + " on " + resource.getName() + (hit == null ? " missing" : " not enabled"));
		} else {
			System.out.println("IDE-TEST run " + label + " on " + resource.getFullPath());
			hit.notifyListeners(SWT.Selection, new Event());
		}
		popup.notifyListeners(SWT.Hide, new Event());
	}
}
