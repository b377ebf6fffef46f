package com.talreren.sawsplugin.idetest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Answers the dialogs the jobs open, as a user would: every 100 ms it looks for a new dialog (not the progress
 * dialog, not one it was told to leave alone), records its title and texts, lets the rules whose key its texts
 * hold fill it in or answer it, and else presses its OK, Yes or Close button.
 */
class Answerer implements Runnable {
	final Display display;
	final Set<Shell> ignored = new HashSet<Shell>();
	final Map<String, Consumer<Shell>> rules = new LinkedHashMap<String, Consumer<Shell>>();
	final List<String> seen = new ArrayList<String>();
	private final Set<Shell> answered = new HashSet<Shell>();
	private final Map<Shell, Integer> waiting = new java.util.HashMap<Shell, Integer>();
	private final Map<Shell, Integer> order = new java.util.HashMap<Shell, Integer>();

	Answerer(Display display, Shell main) {
		this.display = display;
		ignored.add(main);
		display.timerExec(100, this);
	}

	@Override
	public void run() {
		display.timerExec(100, this);
		List<Shell> ready = new ArrayList<Shell>();
		int progress = -1; // while an operation runs, only the dialogs it opens (prompts) are answered
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible()) {
				order.putIfAbsent(shell, order.size());
				if ("Cancel".equals(shell.getText())) {
					progress = Math.max(progress, order.get(shell));
				}
			}
		}
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && !ignored.contains(shell) && !"Cancel".equals(shell.getText())
					&& order.get(shell) > progress) {
				ready.add(shell);
			}
		}
		for (Shell shell : ready) {
			// answered once it has stayed open for a few ticks, as a user would see it first
			int ticks = waiting.merge(shell, 1, Integer::sum);
			if (answered.contains(shell)) {
				if (ticks == 50) { // still open 5 s after its answer (it refused it): closed, so that the test goes on
					System.out.println("IDE-TEST dialog left open: " + shell.getText());
					seen.add("left open: " + shell.getText());
					press(shell, "Cancel", "Close", "No");
				}
				continue;
			}
			if (ticks < 3) {
				continue;
			}
			answered.add(shell);
			String texts = shell.getText() + ": " + texts(shell);
			seen.add(texts);
			System.out.println("IDE-TEST dialog " + texts);
			for (Map.Entry<String, Consumer<Shell>> rule : rules.entrySet()) {
				if (texts.contains(rule.getKey()) && !shell.isDisposed()) {
					rule.getValue().accept(shell);
				}
			}
			if (!shell.isDisposed()) {
				press(shell, "OK", "Yes", "Close");
			}
		}
	}

	/** The last dialog seen whose texts hold the part. */
	String last(String part) {
		for (int i = seen.size() - 1; i >= 0; i--) {
			if (seen.get(i).contains(part)) {
				return seen.get(i);
			}
		}
		return null;
	}

	static boolean press(Composite parent, String... labels) {
		for (String label : labels) {
			for (Button button : widgets(parent, Button.class)) {
				if (button.getText().replace("&", "").equals(label) && button.isEnabled()) {
					if ((button.getStyle() & SWT.RADIO) != 0) { // chosen as a click would: the others of its group cleared
						for (Control sibling : button.getParent().getChildren()) {
							if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
								((Button) sibling).setSelection(false);
							}
						}
						button.setSelection(true);
					}
					button.notifyListeners(SWT.Selection, new Event());
					return true;
				}
			}
		}
		return false;
	}

	static String texts(Composite parent) {
		StringBuilder texts = new StringBuilder();
		for (Control c : widgets(parent, Control.class)) {
			String text = c instanceof Label ? ((Label) c).getText() : c instanceof Text ? ((Text) c).getText() : "";
			if (!text.isEmpty()) {
				texts.append(text.replace('\n', ' ')).append(" | ");
			}
		}
		return texts.toString();
	}

	static <T> List<T> widgets(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(widgets((Composite) c, type));
			}
		}
		return found;
	}
}
