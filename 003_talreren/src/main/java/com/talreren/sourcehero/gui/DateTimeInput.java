/*
 * Provides an SWT composite for entering a date, a time, or both, as six small text fields placed
 * at fixed pixel positions, with up and down arrow buttons on the right. Focus drives each field's
 * edit cycle: gaining focus highlights the field and stores its text in savedText, and losing
 * focus tidies and range-checks the text, then notifies the ToggleListener if the text differs.
 * Keystrokes are screened per field by the handleXKey methods, and the buttons step whichever
 * field focusedField last recorded. The public setters fill empty fields with defaults and pass
 * true to the listener; setDate, setTime and setDateTime silence it after the first change so each
 * call fires at most one notification. The getters parse the field text, returning -1 for an empty
 * field and a fallback value for one that is out of range.
 */
package com.talreren.sourcehero.gui;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class DateTimeInput extends Composite implements VerifyKeyListener,
		ControlListener, FocusListener, KeyListener, SelectionListener {

	/**
	 * Normalised by the constructor to 0, 1 or 2; it chooses which fields are created visible and
	 * the width hint in applyLayoutData.
	 */
	private int style = -1; // 0 = full date/time; 1 = date; 2 = time
	/**
	 * Background restored by enable(). It is taken from the last StyledText built by
	 * createDateFields or createTimeFields, or white if that field reports none.
	 */
	private Color normalBackground = null;
	/**
	 * Background applied by disable(). It comes from the parent at construction, or gray if the
	 * parent reports none.
	 */
	private Color defaultBackground = null;
	/**
	 * Receives onStateChanged; may be null. setDate, setTime and setDateTime set it to null for a
	 * moment to suppress repeat notifications, then restore it.
	 */
	private ToggleListener listener = null;

	/**
	 * All six fields are created in every mode, with unused ones hidden, so methods use them
	 * without null checks once construction finishes.
	 */
	private StyledText yearText = null;
	private StyledText monthText = null;
	private StyledText dayText = null;
	private StyledText hourText = null;
	private StyledText minuteText = null;
	private StyledText secondText = null;

	/**
	 * Set to this at the end of the constructor; controlResized does nothing while it is null.
	 */
	private Composite container = null;

	/**
	 * Blanked by updateSeparators(false) while the widget is empty and filled with '-' and ':'
	 * once values are shown.
	 */
	private Label dateSeparator1, dateSeparator2, timeSeparator1, timeSeparator2;

	private Button upButton = null;
	private Button downButton = null;

	/**
	 * Idle field background; commitX, clearFocusHighlight and the separator labels use it, while
	 * setFieldBackground replaces it.
	 */
	private Color fieldBackground = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);

	/**
	 * Highlight pair shown on the field being edited or targeted by the buttons; beginXEdit and
	 * applyFocusHighlight apply it.
	 */
	private Color highlightBackground = Display.getDefault().getSystemColor(
			SWT.COLOR_DARK_BLUE);

	private Color foreground = Display.getDefault().getSystemColor(
			SWT.COLOR_BLACK);

	private Color highlightForeground = Display.getDefault().getSystemColor(
			SWT.COLOR_WHITE);

	/**
	 * Each field is rowHeight - heightOffset = 22 - 8 = 14 pixels tall, inside an inner composite
	 * 22 pixels tall.
	 */
	private int rowHeight = 22;
	private int heightOffset = 8;
	/**
	 * Cached values from the last parse, step or fillWithToday. Empty fields are refilled from
	 * them, for example incrementYear writes year back into an empty year field before stepping.
	 * 1000 is the lowest year used anywhere in this class.
	 */
	private int year = 1000;
	private int month = 1;
	private int day = 1;
	private int hour = 0;
	private int second = 0;
	private int minute = 0;
	/**
	 * Text captured when a field starts editing and compared after tidying to decide whether to
	 * notify. It is shared by all fields, so commitYear and commitMonth reuse it for the day text
	 * before clamping the day.
	 */
	private String savedText = "";

	/**
	 * Arrow cursor set on every field by applyCursor.
	 */
	private Cursor cursor = Display.getDefault().getSystemCursor(
			SWT.CURSOR_ARROW);

	/**
	 * Identifiers stored in focusedField and switched on by the key, focus and button handlers.
	 */
	private final int YEAR_FIELD = 1;
	private final int MONTH_FIELD = 2;
	private final int DAY_FIELD = 3;
	private final int HOUR_FIELD = 4;
	private final int MINUTE_FIELD = 5;
	private final int SECOND_FIELD = 6;

	/**
	 * Field the arrow buttons act on. It stays set after its text field loses focus, because
	 * clicking a button moves focus to that button. Time-only mode starts it at HOUR_FIELD in
	 * initLayout.
	 */
	private int focusedField = YEAR_FIELD;
	/**
	 * Set by the public setters when their text changes; setDate, setTime and setDateTime reset it
	 * and read it to decide when to silence the listener.
	 */
	private boolean valueChanged = false;

	/**
	 * Builds the full date-and-time variant (type 0).
	 */
	public DateTimeInput(Composite parent, int style) {
		this(parent, style, 0);
	}

	public DateTimeInput(Composite parent, int style, int type) {// 0 = full
																	// date/time;
																	// 1 = date;
																	// 2 = time
		super(parent, style);
		// Any other type fails the assertion when assertions are enabled and otherwise falls back
		// to full date/time.
		if (type == 0 || type == 1 || type == 2) {
			this.style = type;
		} else {
			assert false;
			this.style = 0;
		}
		defaultBackground = (parent.getBackground() == null) ? Display.getDefault().getSystemColor(SWT.COLOR_GRAY) : parent.getBackground();
		
		// The order matters: the buttons and fields must exist before addListeners,
		// updateSeparators, clear, clearCarets and applyCursor use them. The widget starts with
		// empty fields and blank separators.
		applyLayoutData(this);
		createButtons(this);
		initLayout();
		addListeners();
		updateSeparators(false);
		clear();
		// With the caret removed, no text cursor is drawn; the highlight colours show which field
		// is active.
		clearCarets();
		applyCursor();
		container = this;

		// Registered last, so each resize moves the arrow buttons back to the right edge.
		this.addControlListener(this);
	}

	/**
	 * Sets size hints as GridData: width 160 for full, 90 for date and 75 for time, with height
	 * 16.
	 */
	private void applyLayoutData(Composite parent) {

		int width = 0;
		switch (style) {
		case 0:
			width = 160;
			break;
		case 1:
			width = 90;
			break;
		case 2:
			width = 75;
			break;
		}
		GridData gridData = new GridData();
		gridData.heightHint = 16;
		gridData.widthHint = width;
		parent.setLayoutData(gridData);
	}

	/**
	 * fill=true shows the punctuation and false replaces it with spaces, so an empty widget shows
	 * no stray '-' or ':'. The null checks allow calls before the labels exist.
	 */
	private void updateSeparators(boolean fill) {
		if (fill) {
			if (timeSeparator1 != null)
				timeSeparator1.setText(":");
			if (timeSeparator2 != null)
				timeSeparator2.setText(":");
			if (dateSeparator2 != null)
				dateSeparator2.setText("-");
			if (dateSeparator1 != null)
				dateSeparator1.setText("-");
		} else {
			if (timeSeparator1 != null)
				timeSeparator1.setText(" ");
			if (timeSeparator2 != null)
				timeSeparator2.setText(" ");
			if (dateSeparator2 != null)
				dateSeparator2.setText(" ");
			if (dateSeparator1 != null)
				dateSeparator1.setText(" ");
		}
	}

	/**
	 * Sets a null caret on all six fields, hidden ones included.
	 */
	private void clearCarets() {
		yearText.setCaret(null);
		monthText.setCaret(null);
		dayText.setCaret(null);
		hourText.setCaret(null);
		minuteText.setCaret(null);
		secondText.setCaret(null);
	}

	/**
	 * Empties every field, hidden ones too, without notifying the listener or resetting the cached
	 * numbers. The next focus, verified key or button click refills the empty fields through
	 * initializeIfEmpty.
	 */
	public void clear() {
		yearText.setText("");
		monthText.setText("");
		dayText.setText("");
		hourText.setText("");
		minuteText.setText("");
		secondText.setText("");
		updateSeparators(false);
	}

	/**
	 * Always overwrites the cached values with the current date and time, but writes text only
	 * into empty fields, so text the user typed is kept. It notifies with programmatic=false once
	 * for each field it fills.
	 */
	private void fillWithToday() {
		Calendar cal = Calendar.getInstance();
		this.year = cal.get(Calendar.YEAR);
		// Guards keep the cached values inside the ranges the getters accept; a year outside four
		// digits becomes 1000.
		if (this.year < 1000 || this.year > 9999) {
			this.year = 1000;
		}
		if (this.yearText != null
				&& this.yearText.getText().compareTo("") == 0) {
			this.yearText.setText(this.year + "");
			notifyChanged(false);
		}

		// Calendar months are zero-based, so +1 gives 1 to 12.
		this.month = cal.get(Calendar.MONTH) + 1;
		if (this.month < 1 || this.month > 12) {
			this.month = 1;
		}
		if (this.monthText != null
				&& this.monthText.getText().compareTo("") == 0) {
			this.monthText.setText((this.month < 10) ? "0" + this.month : ""
					+ this.month);
			notifyChanged(false);
		}

		// Two-digit fields are padded with a leading zero, for example day 7 becomes "07".
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		if (this.day < 1 || this.day > 32) {
			this.day = 1;
		}
		if (this.dayText != null && this.dayText.getText().compareTo("") == 0) {
			this.dayText
					.setText((this.day < 10) ? "0" + this.day : this.day + "");
			notifyChanged(false);
		}

		this.hour = cal.get(Calendar.HOUR_OF_DAY);
		if (this.hour < 0 || this.hour > 23) {
			this.hour = 1;
		}
		if (this.hourText != null
				&& this.hourText.getText().compareTo("") == 0) {
			this.hourText
					.setText((this.hour < 10) ? "0" + this.hour : this.hour
							+ "");
			notifyChanged(false);
		}

		this.minute = cal.get(Calendar.MINUTE);
		if (this.minute < 0 || this.minute > 59) {
			this.minute = 1;
		}
		if (this.minuteText != null
				&& this.minuteText.getText().compareTo("") == 0) {
			this.minuteText.setText((this.minute < 10) ? "0" + this.minute : ""
					+ this.minute);
			notifyChanged(false);
		}

		this.second = cal.get(Calendar.SECOND);
		if (this.second < 0 || this.second > 59) {
			this.second = 1;
		}
		if (this.secondText != null
				&& this.secondText.getText().compareTo("") == 0) {
			this.secondText.setText((this.second < 10) ? "0" + this.second : ""
					+ this.second);
			notifyChanged(false);
		}
	}

	// Implemented Virtual Functions
	// *********************************************************************************************************
	// *********************************************************************************************************
	// ****
	// **** The following virtual functions are implemented
	// **** 1. controlMoved
	// **** 2. controlResized
	// **** 3. keyPressed
	// **** 4. keyReleased
	// **** 5. focusGained
	// **** 6. focusLost
	// **** 7. verifyKey
	// **** 8. widgetDefaultSelected
	// **** 9. widgetSelected
	// ****
	// *********************************************************************************************************
	// *********************************************************************************************************
	public void controlMoved(ControlEvent e) {

	}

	/**
	 * Places the arrow buttons stacked in an 18-pixel column at the right edge. Example for a
	 * 160x22 widget with no border: offsetFix 2, x = 160-22+2 = 140; up button at y 2 with height
	 * 22/2-2 = 9; down button at y 11+2-2 = 11 with height 9.
	 */
	public void controlResized(ControlEvent e) {

		if (container == null) {
			return;
		}
		int height = container.getSize().y;
		int width = container.getSize().x;

		// With no border, both buttons shift 2 pixels right and down.
		int offsetFix = (container.getBorderWidth() == 0) ? 2 : 0;

		// A height of at least 8 keeps each half-height, 8/2-2 = 2, positive.
		if (height < 2 * 4) {
			height = 2 * 4;
		}

		upButton.setBounds(width - 22 + offsetFix, offsetFix, 18, (height / 2)
				- 2);
		downButton.setBounds(width - 22 + offsetFix, (height / 2) + offsetFix
				- 2, 18, (height / 2) - 2);

	}

	/**
	 * Records the text for later change detection, makes year the target of the arrow buttons, and
	 * applies the highlight.
	 */
	private void beginYearEdit() {
		savedText = yearText.getText();
		focusedField = YEAR_FIELD;
		yearText.setBackground(highlightBackground);
		yearText.setForeground(highlightForeground);
	}

	/**
	 * Restores the idle colours, then turns the digits into a number from right to left, for
	 * example "987" gives 7 + 80 + 900 = 987.
	 */
	private void commitYear() {
		yearText.setBackground(fieldBackground);
		yearText.setForeground(foreground);
		//calculate the year
		if (yearText.getText().compareTo("") == 0) {
			return;
		}
		int ret = 0;
		int multiplyFactor = 1;
		String tmp = yearText.getText();
		for (int idx = tmp.length() - 1; idx >= 0; idx--) {
			int tmpInt = tmp.charAt(idx) - 48;
			ret += tmpInt * multiplyFactor;
			multiplyFactor *= 10;
		}
		// Short entries are raised into four digits by adding 1000, so "987" becomes 1987 and "5"
		// becomes 1005.
		if (ret < 1000) {
			ret += 1000;
		}

		if (ret < 1000 || ret > 9999) {
			ret = 1000;
		}
		this.year = ret;
		yearText.setText(this.year + "");
		// Notifies with programmatic=false only if the tidied text differs from what the field
		// held when it gained focus.
		if (yearText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}

		// A new year can change February's length, so the day is re-clamped. For example, 29 in
		// February becomes 28 when the year changes from 2024 to 2023, and that change notifies
		// too.
		savedText = dayText.getText();
		clampDay();
		if (dayText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}
	}

	/**
	 * Serves verifyKey for typing in the year field and keyPressed when a button has focus. Left,
	 * Right and Tab move focus in a ring; Left from year goes to seconds if visible, else to day.
	 * Up and Down step the value. Every non-digit key, including arrows and Tab, is vetoed through
	 * e.doit so StyledText does not insert or move anything itself.
	 */
	private void handleYearKey(KeyEvent e) {

		// Non Verify keys:
		// =============
		// SWT.TAB
		// SWT.ARROW_UP
		// SWT.ARROW_LEFT
		// SWT.ARROW_RIGHT
		// SWT.ARROW_DOWN
		if (e.keyCode == SWT.ARROW_LEFT) {
			if (secondText.getVisible()) {
				secondText.setFocus();
			} else {
				dayText.setFocus();
			}
		}
		if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.TAB) {
			monthText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_UP) {
			incrementYear();
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			decrementYear();
		}

		// Verify keys:
		// =============
		if (Character.isDigit(e.character)) {
			// With four digits already present, the field is cleared so the new digit starts a new
			// year.
			if (yearText.getText().length() >= 4) {
				yearText.setText("");
			}
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Same focus ring and stepping as the year handler: Left goes to year, Right or Tab to day.
	 */
	private void handleMonthKey(KeyEvent e) {

		// Non Verify keys:
		// =============
		// SWT.TAB
		// SWT.ARROW_UP
		// SWT.ARROW_LEFT
		// SWT.ARROW_RIGHT
		// SWT.ARROW_DOWN
		if (e.keyCode == SWT.ARROW_LEFT) {
			yearText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.TAB) {
			dayText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_UP) {
			incrementMonth();
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			decrementMonth();
		}

		// Verify keys:
		// =============
		char c = e.character;
		// A digit first passes the prefix check below, which decides whether it may follow the
		// single digit already in the field.
		if (Character.isDigit(c)) {
			// If the existing digit and the new one cannot form 01 to 12, for example "1" then
			// "5", the field is cleared and the method returns with e.doit untouched. "00" passes
			// here, and commitMonth later turns it into "01".
			if (monthText.getText().length() == 1
					&& !isValidMonthPrefix(monthText.getText(), c)) {
				monthText.setText("");
				return;
			}
			// A third digit replaces the whole value rather than extending it.
			if (monthText.getText().length() >= 2) {
				monthText.setText("");
			}
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Left goes to month; Right or Tab goes to hour if visible, else wraps to year in date-only
	 * mode.
	 */
	private void handleDayKey(KeyEvent e) {

		// Non Verify keys:
		// =============
		// SWT.TAB
		// SWT.ARROW_UP
		// SWT.ARROW_LEFT
		// SWT.ARROW_RIGHT
		// SWT.ARROW_DOWN
		if (e.keyCode == SWT.ARROW_LEFT) {
			monthText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.TAB) {
			if (hourText.getVisible()) {
				hourText.setFocus();
			} else {
				yearText.setFocus();
			}
		}
		if (e.keyCode == SWT.ARROW_UP) {
			incrementDay();
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			decrementDay();
		}

		// Verify keys:
		// =============
		char c = e.character;
		// Typed days are checked against the current month and year through isValidDayPrefix, so
		// "3" then "1" is refused while the month is April.
		if (Character.isDigit(c)) {
			if (dayText.getText().length() == 1
					&& !isValidDayPrefix(dayText.getText(), c)) {
				dayText.setText("");
				return;
			}
			if (dayText.getText().length() >= 2) {
				dayText.setText("");
			}
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Left goes to day if visible, else wraps to seconds in time-only mode; Right or Tab goes to
	 * minute.
	 */
	private void handleHourKey(KeyEvent e) {

		// Non Verify keys:
		// =============
		// SWT.TAB
		// SWT.ARROW_UP
		// SWT.ARROW_LEFT
		// SWT.ARROW_RIGHT
		// SWT.ARROW_DOWN
		if (e.keyCode == SWT.ARROW_LEFT) {
			// Hidden fields report getVisible() false, which makes the focus ring skip the date
			// fields in time-only mode.
			if (dayText.getVisible()) {
				dayText.setFocus();
			} else {
				secondText.setFocus();
			}
		}
		if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.TAB) {
			minuteText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_UP) {
			incrementHour();
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			decrementHour();
		}

		// Verify keys:
		// =============
		char c = e.character;
		if (Character.isDigit(c)) {
			if (hourText.getText().length() == 1
					&& !isValidHourPrefix(hourText.getText(), c)) {
				hourText.setText("");
				return;
			}
			if (hourText.getText().length() >= 2) {
				hourText.setText("");
			}
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Left goes to hour and Right or Tab to seconds. The prefix check needs only the first digit,
	 * because any second digit after 0 to 5 gives 00 to 59.
	 */
	private void handleMinuteKey(KeyEvent e) {

		// Non Verify keys:
		// =============
		// SWT.TAB
		// SWT.ARROW_UP
		// SWT.ARROW_LEFT
		// SWT.ARROW_RIGHT
		// SWT.ARROW_DOWN
		if (e.keyCode == SWT.ARROW_LEFT) {
			hourText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.TAB) {
			secondText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_UP) {
			incrementMinute();
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			decrementMinute();
		}

		// Verity keys:
		// =============
		char c = e.character;
		if (Character.isDigit(c)) {
			if (minuteText.getText().length() == 1
					&& !isValidMinutePrefix(minuteText.getText())) {
				minuteText.setText("");
				return;
			}
			if (minuteText.getText().length() >= 2) {
				minuteText.setText("");
			}
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Uses the same prefix rule as minutes, since both run from 0 to 59. Right or Tab wraps to
	 * year if visible, else to hour.
	 */
	private void handleSecondKey(KeyEvent e) {

		// Non Verify keys:
		// =============
		// SWT.TAB
		// SWT.ARROW_UP
		// SWT.ARROW_LEFT
		// SWT.ARROW_RIGHT
		// SWT.ARROW_DOWN
		if (e.keyCode == SWT.ARROW_LEFT) {
			minuteText.setFocus();
		}
		if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.TAB) {
			if (yearText.getVisible()) {
				yearText.setFocus();
			} else {
				hourText.setFocus();
			}
		}
		if (e.keyCode == SWT.ARROW_UP) {
			incrementSecond();
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			decrementSecond();
		}

		// Verity keys:
		// =============
		char c = e.character;
		if (Character.isDigit(c)) {
			if (secondText.getText().length() == 1
					&& !isValidMinutePrefix(secondText.getText())) {
				secondText.setText("");
				return;
			}
			if (secondText.getText().length() >= 2) {
				secondText.setText("");
			}
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Accepts "0" followed by any digit and "1" followed by 0, 1 or 2; a first digit of 2 to 9
	 * refuses any second digit.
	 */
	private boolean isValidMonthPrefix(String prefix, char newChar) {
		if (prefix.compareTo("0") == 0) {
			return true;
		} else if (prefix.compareTo("1") == 0
				&& (newChar == '0' || newChar == '1' || newChar == '2')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Also refreshes the cached year from the text; an empty year counts as not a leap year.
	 */
	private boolean isLeapYear() {

		if (this.yearText.getText().compareTo("") == 0) {
			return false;
		}

		this.year = Integer.parseInt(this.yearText.getText());
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so 1900 is not a
		// leap year and 2000 is.
		if ((this.year % 4 == 0 && !(this.year % 100 == 0))
				|| this.year % 400 == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Checks all six fields, hidden ones included; this is why the hidden fields also get filled
	 * with today's values.
	 */
	private boolean hasEmptyField() {
		if (this.yearText.getText().compareTo("") == 0
				|| this.monthText.getText().compareTo("") == 0
				|| this.dayText.getText().compareTo("") == 0
				|| this.hourText.getText().compareTo("") == 0
				|| this.minuteText.getText().compareTo("") == 0
				|| this.secondText.getText().compareTo("") == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 if the month or year field is empty; 1 if there are 31 days;
	 * 2 if there are 30 days; 3 if there are 29 days; 4 if there are 28 days;
	 * 0 otherwise
	 * 
	 * @return int
	 */
	private int getDayRangeType() {
		// Also refreshes the cached month. Code 0 comes from a month text outside 1 to 12, such as
		// "13".
		if (this.monthText.getText().compareTo("") == 0
				|| this.yearText.getText().compareTo("") == 0) {
			return -1;
		}
		this.month = Integer.parseInt(this.monthText.getText());
		if (this.month == 1 || this.month == 3 || this.month == 5
				|| this.month == 7 || this.month == 8 || this.month == 10
				|| this.month == 12) {
			return 1;
		}
		if (this.month == 4 || this.month == 6 || this.month == 9
				|| this.month == 11) {
			return 2;
		}
		// February alone consults the year, through isLeapYear.
		if (this.month == 2 && isLeapYear()) {
			return 3;
		}
		if (this.month == 2 && !isLeapYear()) {
			return 4;
		}
		return 0;
	}

	/**
	 * The getters share one pattern: -1 for empty text, a fallback for out-of-range or unparsable
	 * text, and an update of the cached value.
	 */
	public int getYear() {
		if (this.yearText.getText().compareTo("") == 0) {
			return -1;
		}
		try {
			this.year = Integer.parseInt(this.yearText.getText());
			// Out-of-range text such as "0999" returns 1000; the text itself is left unchanged.
			if (this.year < 1000 || this.year > 9999) {
				this.year = 1000;
			}
			return this.year;
		} catch (Exception e) {
			return 1000;
		}
	}

	/**
	 * Returns 1 for text outside 1 to 12, such as "00".
	 */
	public int getMonth() {
		if (this.monthText.getText().compareTo("") == 0) {
			return -1;
		}
		try {
			this.month = Integer.parseInt(this.monthText.getText());
			if (this.month < 1 || this.month > 12) {
				this.month = 1;
			}
			return this.month;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Clamps the day text to the month length first, so reading it can rewrite the field; for
	 * example "31" with month 04 becomes "30" and returns 30.
	 */
	public int getDay() {
		if (this.dayText.getText().compareTo("") == 0) {
			return -1;
		}
		try {
			clampDay();
			this.day = Integer.parseInt(this.dayText.getText());
			if (this.day < 1 || this.day > 31) {
				this.day = 1;
			}
			return this.day;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Hour, minute and second fall back to 0 for out-of-range or unparsable text.
	 */
	public int getHour() {
		if (this.hourText.getText().compareTo("") == 0) {
			return -1;
		}
		try {
			this.hour = Integer.parseInt(this.hourText.getText());
			if (this.hour < 0 || this.hour > 23) {
				this.hour = 0;
			}
			return this.hour;
		} catch (Exception e) {
			return 0;
		}
	}

	public int getMinute() {
		if (this.minuteText.getText().compareTo("") == 0) {
			return -1;
		}
		try {
			this.minute = Integer.parseInt(this.minuteText.getText());
			if (this.minute < 0 || this.minute > 59) {
				this.minute = 0;
			}
			return this.minute;
		} catch (Exception e) {
			return 0;
		}
	}

	public int getSecond() {
		if (this.secondText.getText().compareTo("") == 0) {
			return -1;
		}
		try {
			this.second = Integer.parseInt(this.secondText.getText());
			if (this.second < 0 || this.second > 59) {
				this.second = 0;
			}
			return this.second;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * fillDefaults runs first so every field has text, and the separators are turned on. An
	 * out-of-range value leaves the existing text as it is.
	 */
	public void setYear(int value) {
		fillDefaults();
		savedText = yearText.getText();
		// dateSeparator1 exists in every mode, even when hidden, so it marks whether all
		// separators are currently filled.
		if (dateSeparator1.getText().compareTo("-") != 0) {
			updateSeparators(true);
		}

		if (isValidYear(value)) {
			this.year = value;
			this.yearText.setText(value + "");
		} else {
			if (yearText.getText().compareTo("") == 0) {
				this.yearText.setText(value + "");
			}
		}

		// Notifies with programmatic=true only when the visible text changed, and records the
		// change for setDate and setDateTime.
		if (yearText.getText().compareTo(savedText) != 0) {
			notifyChanged(true);
			valueChanged = true;
		}
	}

	/**
	 * Months are checked against 1 to 12 and written with two digits, for example 3 becomes "03".
	 */
	public void setMonth(int value) {

		fillDefaults();
		savedText = monthText.getText();
		if (dateSeparator1.getText().compareTo("-") != 0) {
			updateSeparators(true);
		}

		if (isValidMonth(value)) {
			this.month = value;
			this.monthText.setText((this.month < 10) ? "0" + this.month
					: this.month + "");
		} else {
			if (monthText.getText().compareTo("") == 0) {
				this.monthText.setText((this.month < 10) ? "0" + this.month
						: this.month + "");
			}
		}

		if (monthText.getText().compareTo(savedText) != 0) {
			notifyChanged(true);
			valueChanged = true;
		}
	}

	/**
	 * isValidDay checks against the month and year currently shown, which is why setDate sets year
	 * and month first. setDay(31) while April is shown keeps the old day.
	 */
	public void setDay(int value) {

		fillDefaults();
		savedText = dayText.getText();
		if (dateSeparator1.getText().compareTo("-") != 0) {
			updateSeparators(true);
		}

		if (isValidDay(value)) {
			this.day = value;
			this.dayText.setText((this.day < 10) ? "0" + this.day : this.day
					+ "");
		} else {
			if (dayText.getText().compareTo("") == 0) {
				this.dayText.setText((this.day < 10) ? "0" + this.day
						: this.day + "");
			}
		}

		if (dayText.getText().compareTo(savedText) != 0) {
			notifyChanged(true);
			valueChanged = true;
		}
	}

	/**
	 * Accepts 0 to 23; other values keep the current text.
	 */
	public void setHour(int value) {

		fillDefaults();
		savedText = hourText.getText();
		if (dateSeparator1.getText().compareTo("-") != 0) {
			updateSeparators(true);
		}

		if (isValidHour(value)) {
			this.hour = value;
			this.hourText.setText((this.hour < 10) ? "0" + this.hour : this.hour
					+ "");
		} else {
			if (hourText.getText().compareTo("") == 0) {
				this.hourText.setText((this.hour < 10) ? "0" + this.hour
						: this.hour + "");
			}
		}

		if (hourText.getText().compareTo(savedText) != 0) {
			notifyChanged(true);
			valueChanged = true;
		}

	}

	/**
	 * Accepts 0 to 59; other values keep the current text.
	 */
	public void setMinute(int value) {

		fillDefaults();
		savedText = minuteText.getText();
		if (dateSeparator1.getText().compareTo("-") != 0) {
			updateSeparators(true);
		}

		if (isValidMinute(value)) {
			this.minute = value;
			this.minuteText
					.setText((this.minute < 10) ? "0" + this.minute : ""
							+ this.minute);
		} else {
			if (minuteText.getText().compareTo("") == 0) {
				this.minuteText.setText((this.minute < 10) ? "0" + this.minute
						: this.minute + "");
			}
		}

		if (minuteText.getText().compareTo(savedText) != 0) {
			notifyChanged(true);
			valueChanged = true;
		}
	}

	public void setSecond(int value) {
		fillDefaults();
		savedText = this.secondText.getText();
		if (dateSeparator1.getText().compareTo("-") != 0) {
			updateSeparators(true);
		}

		// Seconds share the 0 to 59 check with minutes.
		if (isValidMinute(value)) {
			this.second = value;
			this.secondText
					.setText((this.second < 10) ? "0" + this.second : ""
							+ this.second);
		} else {
			if (secondText.getText().compareTo("") == 0) {
				this.secondText.setText((this.second < 10) ? "0" + this.second
						: this.second + "");
			}
		}

		if (secondText.getText().compareTo(savedText) != 0) {
			notifyChanged(true);
			valueChanged = true;
		}

	}

	/**
	 * setTime
	 * 
	 * Sets the hour, minute, and second for time
	 * 
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public void setTime(int hour, int minute, int second) {
		// Captures the listener, and after the first setter that changes its text, sets the
		// listener to null so the rest stay silent, then restores it. Example with 10:00:00 shown:
		// setTime(10, 30, 15) leaves the hour alone, the minute change notifies once, and the
		// second is set silently.
		ToggleListener tl = this.listener;
		valueChanged = false;
		setHour(hour);
		if (valueChanged) {
			this.listener = null;
			setMinute(minute);
			setSecond(second);
		} else {
			setMinute(minute);
			if (valueChanged) {
				this.listener = null;
				setSecond(second);
			} else {
				setSecond(second);
			}
		}
		this.listener = tl;
	}

	/**
	 * Same single-notification scheme as setTime, applied to year, month and day in that order.
	 */
	public void setDate(int year, int month, int day) {
		ToggleListener tl = this.listener;
		valueChanged = false;
		setYear(year);
		if (valueChanged) {
			this.listener = null;
			setMonth(month);
			setDay(day);
		} else {
			setMonth(month);
			if (valueChanged) {
				this.listener = null;
				setDay(day);
			} else {
				setDay(day);
			}
		}
		this.listener = tl;
	}

	/**
	 * Initializes the dates in the date/time input objects based on a Calendar
	 * object
	 * 
	 * @param value
	 */
	public void setFromCalendar(Calendar value) {
		// Date-only mode passes 0 for the time parts, so the hidden time fields become 00:00:00.
		int year = value.get(Calendar.YEAR);
		int month = value.get(Calendar.MONTH) + 1;
		int day = value.get(Calendar.DAY_OF_MONTH);
		int hour = 0;
		int minute = 0;
		int second = 0;

		if (style == 0 || style == 2) {
			hour = value.get(Calendar.HOUR_OF_DAY);
			minute = value.get(Calendar.MINUTE);
			second = value.get(Calendar.SECOND);
		}
		setDateTime(year, month, day, hour, minute, second);
	}

	/**
	 * Returns null if any field is empty, hidden ones included, for example right after
	 * construction or clear().
	 */
	public Calendar getCalendar() {
		if (this.dayText.getText().compareTo("") == 0
				|| this.hourText.getText().compareTo("") == 0
				|| this.minuteText.getText().compareTo("") == 0
				|| this.monthText.getText().compareTo("") == 0
				|| this.secondText.getText().compareTo("") == 0
				|| this.yearText.getText().compareTo("") == 0) {
			return null;
		}
		Calendar ret = Calendar.getInstance();
		// The six-argument set leaves milliseconds from getInstance() in place, so they are zeroed
		// separately.
		ret.set(Calendar.MILLISECOND, 0);
		// getDay may rewrite the day text while clamping it to the month length; the month is
		// turned back to Calendar's zero-based form.
		ret.set(this.getYear(), this.getMonth() - 1, this.getDay(),
				this.getHour(), this.getMinute(), this.getSecond());
		return ret;
	}

	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing if the colour is already in use; otherwise it recolours the whole subtree,
	 * including labels and buttons.
	 */
	public void setFieldBackground(Color color) {
		if (this.fieldBackground.equals(color)) {
			return;
		}
		this.fieldBackground = color;
		applyBackgroundRecursive(this, this.fieldBackground);
	}

	/**
	 * Walks nested composites depth first, so the inner field composite and its children also
	 * change colour.
	 */
	private void applyBackgroundRecursive(Composite c, Color color) {
		c.setBackground(color);
		Control[] children = c.getChildren();
		for (int idx = 0; idx < children.length; idx++) {
			children[idx].setBackground(color);
			if (children[idx] instanceof Composite) {
				applyBackgroundRecursive((Composite) children[idx], color);
			}
		}
	}

	/**
	 * Disables every field and both buttons, then shows the parent-derived background.
	 */
	public void disable() {
		downButton.setEnabled(false);
		upButton.setEnabled(false);
		this.dayText.setEnabled(false);
		this.hourText.setEnabled(false);
		this.minuteText.setEnabled(false);
		this.monthText.setEnabled(false);
		this.secondText.setEnabled(false);
		this.yearText.setEnabled(false);

		if (defaultBackground != null) {
			setFieldBackground(defaultBackground);
		} else {
			assert false;
		}
	}

	/**
	 * Re-enables everything and restores the background captured from the fields at creation.
	 */
	public void enable() {
		downButton.setEnabled(true);
		upButton.setEnabled(true);
		this.dayText.setEnabled(true);
		this.hourText.setEnabled(true);
		this.minuteText.setEnabled(true);
		this.monthText.setEnabled(true);
		this.secondText.setEnabled(true);
		this.yearText.setEnabled(true);

		if (normalBackground != null) {
			setFieldBackground(normalBackground);
		} else {
			assert false;
		}
	}

	/**
	 * Same effect as setListener(null).
	 */
	public void removeListener() {
		this.listener = null;

	}

	/**
	 * setTime and setDate can work up to a month+day, or a year, alone. This
	 * function allows setting all fields or the year to second, simultaneously,
	 * for a single ToggleListener.onStateChanged() event.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute,
			int second) {
		// If the date part changed, the time fields are set with the listener off; otherwise
		// setTime can still send its own single notification. Either way the call notifies at most
		// once.
		valueChanged = false;
		setDate(year, month, day);
		if (!valueChanged) {
			setTime(hour, minute, second);
		} else {
			ToggleListener tl = this.listener;
			this.listener = null;
			setHour(hour);
			setMinute(minute);
			setSecond(second);
			this.listener = tl;
		}
	}

	/**
	 * Turns the getDayRangeType codes into days: -1 when month or year is empty, and 28 for an
	 * invalid month.
	 */
	private int getMonthLength() {
		switch (getDayRangeType()) {
		case -1:
			return -1;
		case 0:
			return 28;
		case 1:
			return 31;
		case 2:
			return 30;
		case 3:
			return 29;
		case 4:
			return 28;
		}
		return 28;
	}

	/**
	 * Capped at 9999 rather than wrapping; widgetSelected checks that limit beforehand so a step
	 * that changes nothing does not notify.
	 */
	private void incrementYear() {
		if (this.yearText.getText().compareTo("") == 0) {
			this.yearText.setText(year + "");
		}
		this.year = this.getYear() + 1;
		if (this.year > 9999) {
			this.year = 9999;
		}
		this.yearText.setText(this.year + "");
	}

	/**
	 * Floored at 1000, the smallest year this class accepts.
	 */
	private void decrementYear() {
		if (this.yearText.getText().compareTo("") == 0) {
			this.yearText.setText(year + "");
		}
		this.year = this.getYear() - 1;
		if (this.year < 1000) {
			this.year = 1000;
		}
		this.yearText.setText(this.year + "");
	}

	private void incrementMonth() {
		if (this.monthText.getText().compareTo("") == 0) {
			this.monthText.setText(month + "");
		}
		// Wraps 12 to 1: (12 % 12) + 1 = 1, while 5 gives 6.
		this.month = ((this.getMonth() % 12) + 1);
		this.monthText.setText((this.month < 10) ? "0" + this.month : this.month
				+ "");
	}

	private void decrementMonth() {
		if (this.monthText.getText().compareTo("") == 0) {
			this.monthText.setText(month + "");
		}
		// Steps back with wrap: month 1 gives 12 % 12 = 0, which maps to 12; month 3 gives 14 % 12
		// = 2.
		this.month = (((this.getMonth() + 11) % 12) == 0) ? 12
				: ((this.getMonth() + 11) % 12);
		this.monthText.setText((this.month < 10) ? "0" + this.month : this.month
				+ "");

	}

	private void incrementHour() {
		if (this.hourText.getText().compareTo("") == 0) {
			this.hourText.setText(hour + "");
		}
		// Wraps 23 to 0.
		this.hour = (this.getHour() + 1) % 24;
		this.hourText.setText((this.hour < 10) ? "0" + this.hour : this.hour
				+ "");
	}

	private void decrementHour() {
		if (this.hourText.getText().compareTo("") == 0) {
			this.hourText.setText(hour + "");
		}
		// Adding 23 instead of subtracting 1 keeps the modulus non-negative: 0 gives 23, and 5
		// gives 4.
		this.hour = (this.getHour() + 23) % 24;
		this.hourText.setText((this.hour < 10) ? "0" + this.hour : this.hour
				+ "");

	}

	private void incrementMinute() {
		if (this.minuteText.getText().compareTo("") == 0) {
			this.minuteText.setText(minute + "");
		}
		// Wraps 59 to 0; incrementSecond uses the same rule.
		this.minute = (this.getMinute() + 1) % 60;
		this.minuteText.setText((this.minute < 10) ? "0" + this.minute
				: this.minute + "");
	}

	private void decrementMinute() {
		if (this.minuteText.getText().compareTo("") == 0) {
			this.minuteText.setText(minute + "");
		}
		// Adding 59 avoids a negative remainder: 0 gives 59.
		this.minute = (this.getMinute() + 59) % 60;
		this.minuteText.setText((this.minute < 10) ? "0" + this.minute
				: this.minute + "");

	}

	private void incrementSecond() {

		if (this.secondText.getText().compareTo("") == 0) {
			this.secondText.setText(second + "");
		}
		this.second = (this.getSecond() + 1) % 60;
		this.secondText.setText((this.second < 10) ? "0" + this.second
				: this.second + "");

	}

	private void decrementSecond() {
		if (this.secondText.getText().compareTo("") == 0) {
			this.secondText.setText(second + "");
		}
		this.second = (this.getSecond() + 59) % 60;
		this.secondText.setText((this.second < 10) ? "0" + this.second
				: this.second + "");

	}

	private void incrementDay() {
		if (this.dayText.getText().compareTo("") == 0) {
			this.dayText.setText(day + "");
		}
		// The month length comes from the text currently shown, so a day's upper limit follows
		// month and year.
		int end = this.getMonthLength();

		if (end == -1) {
			assert false;
			this.dayText.setText(day + "");
			return;
		}
		// Day field is modulo'd by the length of the month
		this.day = (this.getDay() % end) + 1;
		this.dayText.setText((this.day < 10) ? "0" + this.day : this.day + "");
	}

	private void decrementDay() {
		int end = this.getMonthLength();
		// Adding end - 1 steps back with wrap: in a 31-day month, day 1 gives 31 % 31 = 0, which
		// becomes 31, and day 10 gives 40 % 31 = 9.
		this.day = (this.getDay() + end - 1) % end;
		this.day = (this.day == 0) ? end : this.day;
		this.dayText.setText((this.day < 10) ? "0" + this.day : this.day + "");
	}

	/**
	 * Gives every field the system arrow cursor.
	 */
	private void applyCursor() {
		this.dayText.setCursor(this.cursor);
		this.hourText.setCursor(this.cursor);
		this.minuteText.setCursor(this.cursor);
		this.monthText.setCursor(this.cursor);
		this.secondText.setCursor(this.cursor);
		this.yearText.setCursor(this.cursor);

	}

	/**
	 * Brings the day text within the length of the current month: 30-day months cap at 30,
	 * February at 29 or 28, and an invalid month resets the day to "01". Text that cannot be
	 * parsed is left as it is.
	 */
	private void clampDay() {

		int type = getDayRangeType();

		// If month or year is empty, or the day is empty, the day text is first refilled from the
		// cached day.
		if (type == -1 || this.dayText.getText().compareTo("") == 0) {
			this.dayText.setText(day + "");
		}

		try {
			// Day text outside 1 to 31 sets the cached day to 1 before the caps below are applied.
			this.day = Integer.parseInt(this.dayText.getText());
			if (this.day < 1 || this.day > 31) {
				this.day = 1;
			}
			int val = this.day;
			// 31-day months need no cap.
			if (type == 1) {

			} else if (type == 2) {
				if (val > 30) {
					this.dayText.setText("" + 30);
				}
			} else if (type == 3) {
				if (val > 29) {
					this.dayText.setText("" + 29);
				}
			} else if (type == 4) {
				if (val > 28) {
					this.dayText.setText("" + 28);
				}
			} else {
				this.dayText.setText("01");
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Rejects values outside 1 to 31, then the month-specific limit. If month or year is empty or
	 * the month is invalid, any value from 1 to 31 passes.
	 */
	private boolean isValidDay(int value) {
		if (value < 1 || value > 31) {
			return false;
		}
		int type = getDayRangeType();
		switch (type) {
		case -1:
			return true;
		case 0:
			return true;
		case 1:
			return true;
		case 2:
			if (value < 1 || value > 30) {
				return false;
			}
			return true;
		case 3:
			if (value < 1 || value > 29) {
				return false;
			}
			return true;
		case 4:
			if (value < 1 || value > 28) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Decides whether a second digit may follow the first. A first digit of 0 or 1 accepts
	 * anything, and 2 accepts 0 to 8 in any month. The remaining cases depend on the month length.
	 */
	private boolean isValidDayPrefix(String prefix, char value) {
		if ((prefix.compareTo("0") == 0 | prefix.compareTo("1") == 0)) {
			return true;

		} else if (prefix.compareTo("2") == 0
				&& (value == '0' || value == '1' || value == '2' || value == '3'
						|| value == '4' || value == '5' || value == '6'
						|| value == '7' || value == '8')) {
			return true;

		} else {
			// For "29": refused only for 28-day or invalid months. For "30": allowed in 29-day...
			// no, allowed only in 30- and 31-day months or when the month is unknown; "31" is
			// allowed only in 31-day months or when the month is unknown.
			int type = this.getDayRangeType();
			if (type == 0 || type == 4) {
				return false;
				// February is a special case
			} else if (type == 3) {
				if (prefix.compareTo("2") == 0 && value == '9') {
					return true;
				} else {
					return false;
				}
			} else if (type == 2) {
				if (prefix.compareTo("2") == 0) {
					return true;
				} else if (prefix.compareTo("3") == 0 && value == '0') {
					return true;
				} else {
					return false;
				}
			} else if (type == 1 || type == -1) {
				if (prefix.compareTo("2") == 0) {
					return true;
				} else if (prefix.compareTo("3") == 0
						&& (value == '0' || value == '1')) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Fills only empty fields with 1000-01-01 00:00:00 and does not notify; setters call it so
	 * that date checks and saved-text comparisons always see text.
	 */
	private void fillDefaults() {
		if (this.yearText.getText().compareTo("") == 0) {
			this.yearText.setText("1000");
		}
		if (this.monthText.getText().compareTo("") == 0) {
			this.monthText.setText("01");
		}
		if (this.dayText.getText().compareTo("") == 0) {
			this.dayText.setText("01");
		}
		if (this.hourText.getText().compareTo("") == 0) {
			this.hourText.setText("00");
		}
		if (this.minuteText.getText().compareTo("") == 0) {
			this.minuteText.setText("00");
		}
		if (this.secondText.getText().compareTo("") == 0) {
			this.secondText.setText("00");
		}
	}

	/**
	 * Each of the isValidX checks is an inclusive range test on a value passed to a public setter.
	 */
	private boolean isValidHour(int value) {
		if (value >= 0 && value <= 23) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Restricted to four-digit years, matching the four-character year field.
	 */
	private boolean isValidYear(int value) {
		if (value >= 1000 && value <= 9999) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isValidMonth(int value) {
		if (value >= 1 && value <= 12) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isValidMinute(int value) {
		if (value >= 0 && value <= 59) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A first digit of 0 or 1 accepts any second digit, and 2 accepts only 0 to 3, which gives 00
	 * to 23.
	 */
	private boolean isValidHourPrefix(String prefix, char value) {

		if (prefix.compareTo("0") == 0 | prefix.compareTo("1") == 0) {
			return true;

		} else if (prefix.compareTo("2") == 0
				&& (value == '1' || value == '2' || value == '3' || value == '0')) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Refuses a second digit only when the first is 6 to 9; any digit after 0 to 5 gives 00 to 59.
	 */
	private boolean isValidMinutePrefix(String prefix) {

		if (prefix.compareTo("6") == 0 | prefix.compareTo("7") == 0
				| prefix.compareTo("8") == 0 | prefix.compareTo("9") == 0) {
			return false;
		} else {
			return true;
		}

	}

	// Helper functions
	// *********************************************************************************************************
	// *********************************************************************************************************
	// ****
	// **** The following helper functions are implemented
	// **** 1. beginXEdit
	// **** 2. commitX
	// **** 3. initializeIfEmpty
	// **** 4. handleXKey
	// **** 5. isValidXPrefix (note: prefix first, char second)
	// ****
	// *********************************************************************************************************
	// *********************************************************************************************************
	private void beginMonthEdit() {
		// Records the month text for change detection and makes month the target of the arrow
		// buttons.
		savedText = monthText.getText();
		focusedField = MONTH_FIELD;
		monthText.setBackground(highlightBackground);
		monthText.setForeground(highlightForeground);
	}

	/**
	 * Pads the month to two digits, notifies if it changed, then re-clamps the day, for example 31
	 * January becoming February in 2023 gives day 28.
	 */
	private void commitMonth() {
		monthText.setBackground(fieldBackground);
		monthText.setForeground(foreground);
		if (monthText.getText().compareTo("") == 0) {
			return;
		}

		// getMonth already maps out-of-range text to 1, so "00" or "13" becomes "01".
		int newValue = this.getMonth();
		if (newValue < 1 || newValue > 12) {
			newValue = 1;
		}
		monthText
				.setText((newValue < 10) ? "0" + newValue : newValue + "");

		if (monthText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}

		savedText = dayText.getText();
		clampDay();
		if (dayText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}

	}

	/**
	 * Fills empty fields with the current date and time and shows the separators; called before
	 * any focus, verified key or button handling when a field is empty.
	 */
	private void initializeIfEmpty() {
		fillWithToday();
		updateSeparators(true);
	}

	/**
	 * Called when a button loses focus, to remove the highlight applyFocusHighlight put on the
	 * target field.
	 */
	private void clearFocusHighlight() {
		switch (focusedField) {
		case YEAR_FIELD:
			yearText.setBackground(fieldBackground);
			yearText.setForeground(foreground);
			break;
		case MONTH_FIELD:
			monthText.setBackground(fieldBackground);
			monthText.setForeground(foreground);
			break;
		case DAY_FIELD:
			dayText.setBackground(fieldBackground);
			dayText.setForeground(foreground);
			break;
		case HOUR_FIELD:
			hourText.setBackground(fieldBackground);
			hourText.setForeground(foreground);
			break;
		case MINUTE_FIELD:
			minuteText.setBackground(fieldBackground);
			minuteText.setForeground(foreground);
			break;
		case SECOND_FIELD:
			secondText.setBackground(fieldBackground);
			secondText.setForeground(foreground);
			break;
		}
	}

	/**
	 * When a button gains focus, re-highlights the field it will step so the user can see the
	 * target, and refreshes savedText for that field.
	 */
	private void applyFocusHighlight() {
		switch (focusedField) {
		case YEAR_FIELD:
			savedText = yearText.getText();
			yearText.setBackground(highlightBackground);
			yearText.setForeground(highlightForeground);
			break;
		case MONTH_FIELD:
			savedText = monthText.getText();
			monthText.setBackground(highlightBackground);
			monthText.setForeground(highlightForeground);
			break;
		case DAY_FIELD:
			savedText = dayText.getText();
			dayText.setBackground(highlightBackground);
			dayText.setForeground(highlightForeground);
			break;
		case HOUR_FIELD:
			savedText = hourText.getText();
			hourText.setBackground(highlightBackground);
			hourText.setForeground(highlightForeground);
			break;
		case MINUTE_FIELD:
			savedText = minuteText.getText();
			minuteText.setBackground(highlightBackground);
			minuteText.setForeground(highlightForeground);
			break;
		case SECOND_FIELD:
			savedText = secondText.getText();
			secondText.setBackground(highlightBackground);
			secondText.setForeground(highlightForeground);
			break;
		}
	}

	/**
	 * Records the day text and makes day the arrow-button target.
	 */
	private void beginDayEdit() {
		savedText = dayText.getText();
		focusedField = DAY_FIELD;
		dayText.setBackground(highlightBackground);
		dayText.setForeground(highlightForeground);
	}

	/**
	 * If month or year is empty, it returns after restoring the colours and leaves the day text as
	 * typed.
	 */
	private void commitDay() {
		dayText.setBackground(fieldBackground);
		dayText.setForeground(foreground);

		int dayRange = this.getMonthLength();
		if (dayRange == -1) {
			return;
		}

		// getDay returns -1 for an empty day, which becomes 1 here; a day beyond the month length
		// also becomes 1 and is written as "01".
		int newValue = this.getDay();
		if (newValue < 1 || newValue > dayRange) {
			newValue = 1;
		}
		dayText.setText((newValue < 10) ? "0" + newValue : newValue
				+ "");

		if (dayText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}

	}

	/**
	 * Records the hour text and makes hour the arrow-button target.
	 */
	private void beginHourEdit() {
		savedText = hourText.getText();
		focusedField = HOUR_FIELD;
		hourText.setBackground(highlightBackground);
		hourText.setForeground(highlightForeground);
	}

	/**
	 * Restores the colours, pads the hour to two digits and notifies if it changed; an empty hour
	 * is left empty.
	 */
	private void commitHour() {
		hourText.setBackground(fieldBackground);
		hourText.setForeground(foreground);
		if (hourText.getText().compareTo("") == 0) {
			return;
		}

		int newValue = this.getHour();
		if (newValue < 0 || newValue > 23) {
			newValue = 0;

		}
		hourText.setText((newValue < 10) ? "0" + newValue : newValue
				+ "");

		if (hourText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}

	}

	/**
	 * Records the minute text and makes minute the arrow-button target.
	 */
	private void beginMinuteEdit() {
		savedText = minuteText.getText();
		focusedField = MINUTE_FIELD;
		minuteText.setBackground(highlightBackground);
		minuteText.setForeground(highlightForeground);
	}

	/**
	 * Same tidying as commitHour over the range 0 to 59.
	 */
	private void commitMinute() {

		minuteText.setBackground(fieldBackground);
		minuteText.setForeground(foreground);
		if (minuteText.getText().compareTo("") == 0) {
			return;
		}

		int newValue = this.getMinute();
		if (newValue < 0 || newValue > 59) {
			newValue = 0;
		}
		minuteText.setText((newValue < 10) ? "0" + newValue : newValue
				+ "");

		if (minuteText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}
	}

	/**
	 * Records the seconds text and makes seconds the arrow-button target.
	 */
	private void beginSecondEdit() {
		savedText = secondText.getText();
		focusedField = SECOND_FIELD;
		secondText.setBackground(highlightBackground);
		secondText.setForeground(highlightForeground);

	}

	/**
	 * Same tidying as commitMinute, applied to seconds.
	 */
	private void commitSecond() {
		secondText.setBackground(fieldBackground);
		secondText.setForeground(foreground);
		if (secondText.getText().compareTo("") == 0) {
			return;
		}

		int newValue = this.getSecond();
		if (newValue < 0 || newValue > 59) {
			newValue = 0;
		}
		secondText.setText((newValue < 10) ? "0" + newValue : newValue
				+ "");

		if (secondText.getText().compareTo(savedText) != 0) {
			notifyChanged(false);
		}

	}

	/**
	 * The text fields get verify-key listeners so keystrokes can be vetoed before insertion. The
	 * buttons get key listeners, so arrow keys work while a button has focus, and selection
	 * listeners for clicks. Focus listeners on everything drive the highlight and commit cycle.
	 */
	private void addListeners() {
		downButton.addFocusListener(this);
		downButton.addKeyListener(this);
		downButton.addSelectionListener(this);

		upButton.addFocusListener(this);
		upButton.addKeyListener(this);
		upButton.addSelectionListener(this);

		yearText.addFocusListener(this);
		yearText.addVerifyKeyListener(this);

		monthText.addFocusListener(this);
		monthText.addVerifyKeyListener(this);

		dayText.addFocusListener(this);
		dayText.addVerifyKeyListener(this);

		hourText.addFocusListener(this);
		hourText.addVerifyKeyListener(this);

		minuteText.addFocusListener(this);
		minuteText.addVerifyKeyListener(this);

		secondText.addFocusListener(this);
		secondText.addVerifyKeyListener(this);

	}

	/**
	 * These button bounds are provisional; controlResized repositions both buttons whenever the
	 * widget is resized.
	 */
	private void createButtons(Composite parent) {

		int height = parent.getSize().x;
		int width = parent.getSize().x;

		if (width < 2) {
			width = 2;
		}

		// Both buttons are children of this widget, outside the inner field composite.
		upButton = new Button(parent, SWT.ARROW | SWT.UP);
		upButton.setBounds(height - 15, 0, 15, width / 2);

		downButton = new Button(parent, SWT.ARROW | SWT.DOWN);
		downButton.setBounds(height - 15, width / 2, 15, width / 2);

	}

	/**
	 * Field x positions: year 0 to 26, '-' at 26, month 34 to 47, '-' at 47, day 55 to 68, all 3
	 * pixels from the top. With visible false, the fields still exist for time-only mode.
	 */
	private void createDateFields(Composite parent, boolean visible) {

		yearText = new StyledText(parent, SWT.RIGHT_TO_LEFT);
		yearText.setBounds(0, 3, 26, rowHeight - heightOffset);
		// normalBackground is taken here and again in createTimeFields; the later call wins.
		normalBackground = (yearText.getBackground() == null) ? Display
				.getDefault().getSystemColor(SWT.COLOR_WHITE) : yearText.getBackground();
		yearText.setVisible(visible);

		dateSeparator1 = new Label(parent, SWT.NONE);
		dateSeparator1.setText("-");
		dateSeparator1.setBounds(26, 3, 6, rowHeight - heightOffset);
		dateSeparator1.setBackground(fieldBackground);
		dateSeparator1.setVisible(visible);

		monthText = new StyledText(parent, SWT.RIGHT_TO_LEFT);
		monthText.setBounds(34, 3, 13, rowHeight - heightOffset);
		monthText.setVisible(visible);

		dateSeparator2 = new Label(parent, SWT.NONE);
		dateSeparator2.setText("-");
		dateSeparator2.setBounds(47, 3, 6, rowHeight - heightOffset);
		dateSeparator2.setBackground(fieldBackground);
		dateSeparator2.setVisible(visible);

		dayText = new StyledText(parent, SWT.RIGHT_TO_LEFT);
		dayText.setBounds(55, 3, 13, rowHeight - heightOffset);
		dayText.setVisible(visible);
	}

	/**
	 * offset is 82 for the time part after the date in the other modes, or 0 in time-only mode.
	 * From offset: hour at 0, ':' at 13, minute at 21, ':' at 34, seconds at 40.
	 */
	private void createTimeFields(Composite parent, int offset, boolean visible) {

		hourText = new StyledText(parent, SWT.RIGHT_TO_LEFT);
		hourText.setBounds(offset, 3, 13, rowHeight - heightOffset);
		normalBackground = (hourText.getBackground() == null) ? Display
				.getDefault().getSystemColor(SWT.COLOR_WHITE) : hourText
				.getBackground();
		hourText.setVisible(visible);

		timeSeparator1 = new Label(parent, SWT.NONE);
		timeSeparator1.setText(":");
		timeSeparator1.setBounds(offset + 13, 3, 6, rowHeight - heightOffset);
		timeSeparator1.setBackground(fieldBackground);
		timeSeparator1.setVisible(visible);

		minuteText = new StyledText(parent, SWT.RIGHT_TO_LEFT);
		minuteText.setBounds(offset + 21, 3, 13, rowHeight - heightOffset);
		minuteText.setVisible(visible);

		timeSeparator2 = new Label(parent, SWT.NONE);
		timeSeparator2.setText(":");
		timeSeparator2.setBounds(offset + 34, 3, 6, rowHeight - heightOffset);
		timeSeparator2.setBackground(fieldBackground);
		timeSeparator2.setVisible(visible);

		secondText = new StyledText(parent, SWT.RIGHT_TO_LEFT);
		secondText.setBounds(offset + 40, 3, 13, rowHeight - heightOffset);
		secondText.setVisible(visible);
	}

	private void createFields(Composite parent) {
		createDateFields(parent, true);

		Label spaceLabel = new Label(parent, SWT.NONE);
		spaceLabel.setText(" ");
		// The spacer fills x 68 to 78 between the date and time parts.
		spaceLabel.setBounds(68, 3, 10, rowHeight - heightOffset);
		spaceLabel.setBackground(fieldBackground);

		createTimeFields(parent, 82, true);
	}

	/**
	 * Uses absolute positioning (null layouts): an inner composite of 158x22 holds the fields, and
	 * the buttons sit beside it in this widget. Date-only mode still builds hidden time fields at
	 * offset 82.
	 */
	private void initLayout() {
		this.setLayout(null);
		this.setBackground(fieldBackground);
		Composite parent = new Composite(this, SWT.NONE);

		parent.setBounds(0, 0, 158, rowHeight);
		parent.setLayout(null);
		parent.setBackground(fieldBackground);

		switch (style) {
		case 0:
			createFields(parent); // date and time
			break;
		case 1:
			createDateFields(parent, true); // date
			createTimeFields(parent, 82, false);
			break;
		case 2:
			focusedField = HOUR_FIELD;
			createDateFields(parent, false);
			createTimeFields(parent, 0, true); // time
			break;
		}
	}

	/**
	 * Handles keys only while a button has focus; digits are ignored there. Arrow keys go to the
	 * handler for focusedField, which may step the value or move focus into a text field. Only Up
	 * and Down notify.
	 */
	public void keyPressed(KeyEvent e) {

		if ((e.getSource() == this.upButton || e.getSource() == this.downButton)
				&& !Character.isDigit(e.character)) {
			if (hasEmptyField()) {
				initializeIfEmpty();
			}
			switch (focusedField) {
			case YEAR_FIELD:
				handleYearKey(e);
				break;
			case MONTH_FIELD:
				handleMonthKey(e);
				break;
			case DAY_FIELD:
				handleDayKey(e);
				break;
			case HOUR_FIELD:
				handleHourKey(e);
				break;
			case MINUTE_FIELD:
				handleMinuteKey(e);
				break;
			case SECOND_FIELD:
				handleSecondKey(e);
				break;
			}
			if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) {
				notifyChanged(false);
			}
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	/**
	 * programmaticCall is true from the public setters and false from user edits, steps and
	 * fillWithToday.
	 */
	private void notifyChanged(boolean programmaticCall) {
		if (this.listener != null) {
			this.listener.onStateChanged(programmaticCall);
		}
	}

	/**
	 * Focusing any part of an empty widget fills all six fields with the current date and time
	 * first.
	 */
	public void focusGained(FocusEvent e) {
		if (hasEmptyField()) {
			initializeIfEmpty();
		}
		// A button gaining focus only re-highlights the last field; focusedField is unchanged.
		if (e.getSource() == this.upButton || e.getSource() == this.downButton) {
			applyFocusHighlight();
			return;
		}

		if (e.getSource() == yearText) {
			beginYearEdit();
		} else if (e.getSource() == this.monthText) {
			beginMonthEdit();
		} else if (e.getSource() == this.dayText) {
			beginDayEdit();
		} else if (e.getSource() == this.hourText) {
			beginHourEdit();
		} else if (e.getSource() == this.minuteText) {
			beginMinuteEdit();
		} else if (e.getSource() == this.secondText) {
			beginSecondEdit();
		}
	}

	/**
	 * A text field losing focus commits its value; a button losing focus just removes the
	 * highlight without committing.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getSource() == this.upButton || e.getSource() == this.downButton) {
			clearFocusHighlight();
			return;
		}
		if (e.getSource() == yearText) {
			commitYear();
		} else if (e.getSource() == this.monthText) {
			commitMonth();
		} else if (e.getSource() == this.dayText) {
			commitDay();
		} else if (e.getSource() == this.hourText) {
			commitHour();
		} else if (e.getSource() == this.minuteText) {
			commitMinute();
		} else if (e.getSource() == this.secondText) {
			commitSecond();
		}
	}

	/**
	 * SWT calls this before StyledText applies a key, so the handlers can veto it with e.doit.
	 * Empty fields are filled first, so the first keystroke in an empty widget also fills the
	 * other fields with today's values.
	 */
	public void verifyKey(VerifyEvent e) {

		if (hasEmptyField()) {
			initializeIfEmpty();
		}
		if (e.getSource() == yearText) {
			handleYearKey(e);
		} else if (e.getSource() == this.monthText) {
			handleMonthKey(e);
		} else if (e.getSource() == this.dayText) {
			handleDayKey(e);
		} else if (e.getSource() == this.hourText) {
			handleHourKey(e);
		} else if (e.getSource() == this.minuteText) {
			handleMinuteKey(e);
		} else if (e.getSource() == this.secondText) {
			handleSecondKey(e);
		}
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {

	}

	/**
	 * A click steps the field last focused, usually up or down with wrap-around. Only a year
	 * already at its limit (9999 up, 1000 down) skips the notification; every other step notifies
	 * even when the value stays the same.
	 */
	public void widgetSelected(SelectionEvent arg0) {
		boolean modified = true;

		if (arg0.getSource() == this.upButton) {
			if (hasEmptyField()) {
				initializeIfEmpty();
			}
			switch (focusedField) {
			case YEAR_FIELD:
				// The limit is checked before stepping, because incrementYear stops at 9999 and
				// the text would not change.
				if (this.getYear() == 9999) {
					modified = false;
				}
				incrementYear();
				break;
			case MONTH_FIELD:
				incrementMonth();
				break;
			case DAY_FIELD:
				incrementDay();
				break;
			case HOUR_FIELD:
				incrementHour();
				break;
			case MINUTE_FIELD:
				incrementMinute();
				break;
			case SECOND_FIELD:
				incrementSecond();
				break;
			}

		} else if (arg0.getSource() == this.downButton) {
			if (hasEmptyField()) {
				initializeIfEmpty();
			}
			switch (focusedField) {
			case YEAR_FIELD:
				if (this.getYear() == 1000) {
					modified = false;
				}
				decrementYear();
				break;
			case MONTH_FIELD:
				decrementMonth();
				break;
			case DAY_FIELD:
				decrementDay();
				break;
			case HOUR_FIELD:
				decrementHour();
				break;
			case MINUTE_FIELD:
				decrementMinute();
				break;
			case SECOND_FIELD:
				decrementSecond();
				break;
			}
		}
		// Reports the step with programmatic=false.
		if (modified) {
			notifyChanged(false);
		}
	}
}
