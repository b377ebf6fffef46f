package com.talreren.sawsplugin.idetest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.RepositoryProviderType;
import org.eclipse.team.ui.IConfigurationWizard;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.osgi.framework.Bundle;

/**
 * Test fragment of the plug-in (run by ../test-ide.sh): once the IDE workbench is up, checks that the plug-in is
 * active and that its provider, wizard, decorator, preference page, view and menus are there, prints
 * then, with -Dsaws.test.port, runs the jobs against the stand-in server on that port (JobsTest), prints
 * "IDE-TEST PASS" or "IDE-TEST FAIL" and closes the workbench.
 */
public class IdeTest implements IStartup {
	static final String PI = "com.talreren.sawsplugin";
	static final String PROVIDER = PI + ".core.SAWSPluginProvider";
	static final List<String> POPUP = Arrays.asList("Get Latest Version", "Check Out", "Check In", "Undo Check Out",
			"Add to Server", "Delete from Server", "Label...", "Show History...", "Properties...",
			"Compare with Server Version", "Refresh Status", "Disconnect");

	final List<String> failures = new ArrayList<String>();

	@Override
	public void earlyStartup() {
		final IWorkbench wb = PlatformUI.getWorkbench();
		wb.getDisplay().asyncExec(() -> {
			try {
				checkContributions(wb);
				if (Integer.getInteger("saws.test.port") != null) {
					new JobsTest(this, wb).run(Integer.getInteger("saws.test.port"));
				}
			} catch (Throwable t) {
				t.printStackTrace();
				failures.add(t.toString());
			}
			System.out.println(failures.isEmpty() ? "IDE-TEST PASS" : "IDE-TEST FAIL " + failures);
			wb.close();
		});
	}

	void check(boolean ok, String what) {
		System.out.println("IDE-TEST " + (ok ? "ok " : "FAIL ") + what);
		if (!ok) {
			failures.add(what);
		}
	}

	void checkContributions(IWorkbench wb) throws Exception {
		Bundle bundle = Platform.getBundle(PI);
		check(bundle != null && bundle.getState() == Bundle.ACTIVE, "bundle " + PI + " active");
		check(RepositoryProviderType.getProviderType(PROVIDER) != null, "repository provider " + PROVIDER);

		IConfigurationElement wizard = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.team.ui.configurationWizards")) {
			if ((PI + ".ui.ConfigurationWizard").equals(e.getAttribute("id"))) {
				wizard = e;
			}
		}
		check(wizard != null && wizard.createExecutableExtension("class") instanceof IConfigurationWizard, "Share Project wizard");

		String decorator = PI + ".ui.LabelDecorator";
		check(wb.getDecoratorManager().getEnabled(decorator) && wb.getDecoratorManager().getLabelDecorator(decorator) != null, "decorator enabled");

		IPreferenceNode node = wb.getPreferenceManager().find("org.eclipse.team.ui.TeamPreferences/" + PI + ".ui.OptionPreferencePage");
		if (node != null) {
			node.createPage();
		}
		check(node != null && node.getPage() instanceof IWorkbenchPreferencePage, "preference page under Team");

		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IViewPart view = win.getActivePage().showView(PI + ".ui.SAWSMessageView");
		check(view != null && view.getClass().getName().equals(PI + ".ui.SAWSMessageView"), "message view");

		List<String> menu = labels(find(win.getShell().getMenuBar(), "Versionary"));
		check(menu.containsAll(POPUP.subList(0, 11)), "Versionary menu " + menu);

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("shared");
		project.create(null);
		project.open(null);
		project.getFile("a.txt").create(new ByteArrayInputStream("a\n".getBytes()), true, null);
		RepositoryProvider.map(project, PROVIDER);
		CommonNavigator explorer = (CommonNavigator) win.getActivePage().showView("org.eclipse.ui.navigator.ProjectExplorer");
		explorer.getCommonViewer().refresh();
		explorer.selectReveal(new StructuredSelection(project));
		Menu popup = explorer.getCommonViewer().getControl().getMenu();
		List<String> team = labels(find(popup, "Team"));
		check(team.containsAll(POPUP), "Team menu of a shared project " + team);
		popup.notifyListeners(SWT.Hide, new Event());
	}

	/** The submenu of the item whose text (without mnemonics) is the label, filled as when it is shown. */
	static Menu find(Menu menu, String label) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").equals(label) && item.getMenu() != null) {
				item.getMenu().notifyListeners(SWT.Show, new Event());
				return item.getMenu();
			}
		}
		return null;
	}

	static List<String> labels(Menu menu) {
		List<String> labels = new ArrayList<String>();
		if (menu != null) {
			for (MenuItem item : menu.getItems()) {
				labels.add(item.getText().replace("&", ""));
			}
		}
		return labels;
	}
}
