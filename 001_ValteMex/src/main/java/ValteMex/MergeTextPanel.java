/*
 * Shows the lines of a CTextBuffer as rows tinted by per-line flag bits, with a caret, a
 * selection, keyboard and mouse movement, find and copy to the system clipboard. Buffer positions
 * are LandeTor.Position pairs whose column holds the line index and whose row holds the character
 * offset; screen points reuse the type with row as x and column as y. Every movement method
 * updates caret, resets scrollAnchor unless the selection is being extended, and then calls
 * setSelection. setSelection stores the raw ends, and normalizeSelection must run before
 * selectionStart/selectionEnd are read. Painting runs paintComponent, paintLines, drawRow, then
 * the cursor and an XOR selection. Sizes cached with -1 as "not yet computed" are reset by
 * detachBuffer whenever the buffer changes.
 */
package ValteMex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import com.talreren.sourceanywhere.EditHistory;
import com.talreren.sourceanywhere.MergeListener;

public class MergeTextPanel extends JPanel implements MouseListener, MouseMotionListener, KeyListener {
	/**
	 * Null or not yet loaded, the getters below fall back to defaults: one line, zero length, null
	 * characters and a tab width of 4.
	 */
	protected CTextBuffer textBuffer = null;
	private ColorScheme colorScheme = new ColorScheme();
	protected boolean ignoreMoves = false;
	private Font textFont = null;
	private FontMetrics textMetrics = null;
	/**
	 * -1 until font metrics exist; getLineHeight fills it only after initFont has run during the
	 * first paint, so before that callers receive -1.
	 */
	public int lineHeight = -1;
	public int markerLine = -1;
	/**
	 * Caret in buffer coordinates: column is the line index, row the character offset, which may
	 * equal the line length for end of line.
	 */
	LandeTor.Position caret = new LandeTor.Position(0, 0);
	LandeTor.Position anchorPos = new LandeTor.Position(0, 0);
	/**
	 * Raw selection ends in the order they were set; the focus is the end that follows the caret.
	 */
	LandeTor.Position selectionAnchor = new LandeTor.Position(0, 0);
	LandeTor.Position selectionFocus = new LandeTor.Position(0, 0);
	/**
	 * Ordered copies of the anchor and focus, valid only right after normalizeSelection has run.
	 */
	LandeTor.Position selectionStart = new LandeTor.Position(0, 0);
	LandeTor.Position selectionEnd = new LandeTor.Position(0, 0);
	LandeTor.Position wordStart = new LandeTor.Position(0, 0);
	LandeTor.Position wordEnd = new LandeTor.Position(0, 0);
	/**
	 * Scratch output for splitLine so setCaretAt does not allocate on every click.
	 */
	LandeTor.Position tmpPos = new LandeTor.Position(0, 0);
	/**
	 * Fixed end of a keyboard or mouse selection; each move copies the caret into it unless the
	 * selection is being extended.
	 */
	LandeTor.Position scrollAnchor = new LandeTor.Position(0, 0);
	LandeTor.Position hitPos = new LandeTor.Position(0, 0);
	LandeTor.Position mousePos = new LandeTor.Position(0, 0);
	/**
	 * Moving cursor of searchFrom, reused between calls; its value after a search is the last
	 * position examined.
	 */
	LandeTor.Position searchPos = new LandeTor.Position(0, 0);
	LandeTor.Position prevPos = new LandeTor.Position(0, 0);
	LandeTor.Position nextPos = new LandeTor.Position(0, 0);
	private Rect rowRect = new Rect();
	Rect headerRect = new Rect();
	Rect lineRect = new Rect();
	Rect contentRect = new Rect();
	boolean gutterEnabled = false;
	/**
	 * First buffer line and horizontal character offset of the view; both are reset by
	 * detachBuffer, and a negative value makes the isValid and isWithin checks fail.
	 */
	int topLine = 0;
	int leftColumn = 0;
	/**
	 * Widest tab-expanded line width in characters, or -1 when getMaxLineWidth must recompute it.
	 */
	int maxLineWidth;
	/**
	 * Sticky visual column kept across up, down and page moves so the caret returns to it after
	 * passing short lines; -1 means recompute from the caret.
	 */
	int caretVisualCol;
	int visibleRows;
	int visibleColumns;
	EditHistory history = new EditHistory();
	/**
	 * Character offsets where wrapped sub-rows of a line begin; read only when fillRange reports a
	 * wrap count above zero.
	 */
	int[] lineStarts = new int[50];
	/**
	 * When false, every buffer line occupies exactly one screen row and all wrap helpers report
	 * zero extra rows.
	 */
	boolean wrapped = false;
	boolean dragging = false;
	boolean readOnly = false;
	boolean multiSelect = false;
	boolean extendSelection = false;
	boolean selectedByKeyboard = false;
	boolean autoScroll = true;
	Color gridColor = null;
	Color currentColor = null;
	Graphics cachedGraphics = null;
	/**
	 * Integer and text holders passed to the range helpers: columnRange receives wrap counts,
	 * rowRange and caretRange a line and sub-row pair, copyBuffer the copied text.
	 */
	MergeListener columnRange = new MergeListener();
	MergeListener copyBuffer = new MergeListener();
	MergeListener rowRange = new MergeListener();
	MergeListener caretRange = new MergeListener();
	MergeListener scratchRange = new MergeListener();
	/**
	 * Target of Copy; the panel registers no ownership callback when setting its contents.
	 */
	Clipboard clipboard = getToolkit().getSystemClipboard();
	long eventFlags = 0L;
	boolean updatesPaused = false; // while set, the caret is not redrawn
	/**
	 * cursorLine is the vertical segment paintCursor draws; caretRect keeps the segment from
	 * before the last caret update.
	 */
	Rect caretRect = new Rect();
	Rect cursorLine = new Rect();
	final private int margin = 1;
	/**
	 * Scroll offset in pixels, added to mouse coordinates and used to translate the Graphics in
	 * paintComponent so painting works in content coordinates.
	 */
	int scrollX = 0;
	int scrollY = 0;
	public int contentWidth = 0;
	public int contentHeight = 0;
	int caretLine = 0;
	int pendingIndex = 0;
	/**
	 * Screen row shown at the top of the view; subtracted from a row index before multiplying by
	 * the line height to get a y coordinate.
	 */
	int topVisualRow = 0;
	boolean initialized;
	boolean invalidated = false;
	private ScrollController scrollController = null;
	Pattern searchPattern = null;
	/**
	 * Holds the matcher from the last search, and findText reads its start and end to size the
	 * selected match.
	 */
	Matcher searchMatcher = null;
	FindOptions findOptions = null;


	class Span {
		int start;
		int end;
	}

	public static void main(String[] args) throws IOException {
	}

	/**
	 * Copies the DiffConstants colours into the scheme used by computeLineColor and registers the
	 * panel as its own key and mouse listener, so the handlers below receive its events.
	 */
	MergeTextPanel() {
		colorScheme.conflictColor = DiffConstants.COLOR_CONFLICT;
		colorScheme.deleteColor = DiffConstants.COLOR_DELETE;
		colorScheme.ghostColor = DiffConstants.COLOR_GHOST;
		colorScheme.insertColor = DiffConstants.COLOR_INSERT;
		colorScheme.textColor = DiffConstants.COLOR_TEXT;
		colorScheme.trivialColor = DiffConstants.COLOR_TRIVAL;
		colorScheme.addColor = DiffConstants.COLOR_ADD;
		colorScheme.moveColor = DiffConstants.COLOR_MOVE;
		gutterEnabled = false;
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Searches text between positions and writes the first match to retPos. hitPos bounds the
	 * forward search, rangeEnd is where a wrapped search restarts, and isBackward acts as a
	 * one-time permission to wrap. It returns false at once when rangeEnd equals hitPos. A start
	 * before rangeEnd (line first, then character) is moved up to rangeEnd.
	 */
	public boolean searchFrom(String text, LandeTor.Position start, LandeTor.Position rangeEnd, LandeTor.Position hitPos, long options, boolean isBackward, LandeTor.Position retPos) {
		searchPos.copyFrom(start);
		if (rangeEnd.isSameAs(hitPos)) {
			return false;
		}
		if (searchPos.column < rangeEnd.column || (searchPos.column == rangeEnd.column && searchPos.row < rangeEnd.row)) {
			searchPos.copyFrom(rangeEnd);
		}
		// option bit 1: match case, bit 0x10: search backward
		String m_regExpression = text;
		// Bit 4 selects a regular expression. Without it the text is matched literally, and when
		// the match-case bit 1 is clear both the expression and each searched line are uppercased.
		// When bit 1 is set, the pattern already in searchPattern is used.
		if ((options & 4L) == 4L) {
			countChar(m_regExpression, '\n');
			// The expression is kept as typed and ignores case against the uppercased lines.
			if ((options & 1L) == 0L) {
				searchPattern = Pattern.compile(m_regExpression, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			}
		}
		else {
			if ((options & 1L) == 0L) {
				m_regExpression = m_regExpression.toUpperCase();
				searchPattern = Pattern.compile(m_regExpression, Pattern.LITERAL);
			}
		}
		// Backward search: each line is cut to the characters up to and including searchPos.row,
		// and the first match in that prefix is taken. Example: on line "abcabc" with row 5 and
		// text "bc", the prefix is all six characters, the match is at 1, and retPos.row becomes
		// 1.
		if ((options & 0x10L) == 0x10L) {
			for (;;) {
				if (searchPos.column < 0) {
					if (!isBackward) {
						return false;
					}
					isBackward = false;
					searchPos.row = 0;
					searchPos.column = getLineCount() - 1;
					continue;
				}
				String subStr = "";
				int len = getLineLength(searchPos.column);
				// A row of -1 stands for the whole line, and a row at or past the length is pulled
				// back to the last character.
				if (searchPos.row == -1) {
					searchPos.row = len;
				}
				else if (searchPos.row >= len) {
					searchPos.row = len - 1;
				}
				char[] m_lineBuffer = getLineChars(searchPos.column);
				char[] buffer2 = new char[searchPos.row + 1];

				LandeTor.ByteArrayUtil.copyChars(buffer2, m_lineBuffer, searchPos.row + 1);
				subStr = new String(buffer2);
				if ((options & 1L) == 0L) {
					subStr = subStr.toUpperCase();
				}
				int iStart = -1;
				int matchLen = m_regExpression.length();
				subStr.length();
				searchMatcher = searchPattern.matcher(subStr);
				while (searchMatcher.find()) {
					int found = searchMatcher.start();
					if (found < 0) {
						continue;
					}
					// iStart adds matchLen and the next step removes it again, so the reported row
					// is the match start in the prefix.
					iStart = (iStart == -1 ? found : iStart + found) + matchLen;
					break;
				}
				if (iStart >= 0) {
					searchPos.row = iStart - matchLen;
					retPos.copyFrom(searchPos);
					return true;
				}
				// No match on this line: continue on the previous line, from its full length.
				searchPos.column--;
				if (searchPos.column < 0) {
					continue;
				}
				searchPos.row = getLineLength(searchPos.column);
			}
		}

		// Forward search, line by line, from searchPos to hitPos. Past hitPos's line it either
		// gives up or wraps once to rangeEnd.
		while (true) {
			if (searchPos.column > hitPos.column) {
				if (!isBackward) {
					return false;
				}
				isBackward = false;
				searchPos = rangeEnd;
				continue;
			}
			// Lines with no characters left after searchPos.row are skipped, with the next line
			// searched from its start.
			if (getLineLength(searchPos.column) - searchPos.row <= 0) {
				searchPos.row = 0;
				searchPos.column++;
				continue;
			}
			// Only the text from searchPos.row onward is matched, so the match start is relative
			// to that offset. Example: on line "foo bar" with row 2 and text "bar", the text "O
			// BAR" matches at 2, so row becomes 4.
			String uText = String.valueOf(getLineChars(searchPos.column)).substring(searchPos.row);
			if ((options & 1L) == 0L) {
				uText = uText.toUpperCase();
			}
			searchMatcher = searchPattern.matcher(uText);
			if (searchMatcher.find()) {
				searchPos.row += searchMatcher.start();
				// On hitPos's own line a match is accepted only when it starts before hitPos.row;
				// otherwise the search moves on to the next line.
				if (searchPos.column != hitPos.column || searchPos.row < hitPos.row) {
					retPos.copyFrom(searchPos);
					return true;
				}
			}
			searchPos.row = 0;
			searchPos.column++;
		}
	}

	/**
	 * Converts a pixel point in content coordinates (row = x, column = y) to a buffer position.
	 * The screen row is topVisualRow plus y divided by the line height, clamped to the existing
	 * rows. It then walks the line, expanding tabs, to the first character whose right edge passes
	 * the target column.
	 */
	LandeTor.Position pointToPosition(LandeTor.Position pt) {
		LandeTor.Position mousePosition = new LandeTor.Position(0, 0);

		int line = getVisibleLineCount();
		int lineCount = getLineCount();
		mousePosition.reset();
		// pt.column is y here, so this is a screen row index and not yet a line.
		mousePosition.column = topVisualRow + pt.column / getLineHeight();

		if (mousePosition.column >= line)
			mousePosition.column = line - 1;

		if (mousePosition.column < 0)
			mousePosition.column = 0;
		int totalWidth = leftColumn;

		// Maps the screen row to a buffer line in rowRange and a sub-row in scratchRange;
		// unwrapped, the line equals the row and the sub-row is 0.
		computeRangeForLine(mousePosition.column, rowRange, scratchRange);
		mousePosition.column = rowRange.getValue();

		char[] lineText = null;
		int len = 0;
		int span = 0;

		if (mousePosition.column >= 0 && mousePosition.column < lineCount) {
			len = getLineLength(mousePosition.column);
			lineText = getLineChars(mousePosition.column);

			columnRange.setValue(0);
			fillRange(mousePosition.column, getVisibleColumns(), null, columnRange);
			span = columnRange.getValue();

			// On a later sub-row, counting starts at that sub-row's first character offset and
			// stops before the next sub-row's start.
			if (scratchRange.getValue() > 0) {
				totalWidth = lineStarts[scratchRange.getValue() - 1];
			}

			if (span > scratchRange.getValue()) {
				len = lineStarts[scratchRange.getValue()] - 1;
			}
		}

		// Target column is leftColumn plus the whole characters between the gutter and x. Example:
		// gutter 1, char width 8, x 33 gives 4; on line "\tab" with tab width 4 the tab ends at
		// column 4, 'a' ends at 5 > 4, so the result is index 1.
		int x = pt.row - getGutterWidth();
		int characterIndex = totalWidth + x / getCharWidth();
		if (characterIndex < 0) {
			characterIndex = 0;
		}
		int textWidth = 0;
		int width = 0;
		int charCount = 0;
		int tab = getTabWidth();
		int attr = 0;
		int i = 0;
		// Tabs advance to the next multiple of the tab width; any other character adds one column.
		for (; i < len; i++) {
			if (span > 0 && i == lineStarts[charCount]) {
				charCount++;
				width = i;
			}

			if (lineText[i] == '\t') {
				int tabSize = tab - textWidth % tab;
				width += tabSize;
				textWidth += tabSize;
			}
			else {
				width++;
				textWidth++;
			}

			if (width > characterIndex && charCount == scratchRange.getValue()) {
				if (attr != 0) {
					i--;
				}
				break;
			}

			if (attr != 0) {
				attr = 0;
			}
		}

		// When no character passes the target the loop ends at len, so a click right of the text
		// puts the caret at end of line.
		mousePosition.row = i;
		return mousePosition;
	}

	/**
	 * Handles a mouse press at a content-coordinate point. A point in the gutter selects whole
	 * lines, or with ctrl the whole document. Elsewhere it places the caret and selects from
	 * scrollAnchor, where shift keeps the old anchor and ctrl widens both ends to word boundaries.
	 */
	void setCaretAt(LandeTor.Position point, boolean shiftDown, boolean ctrlDown) {
		// Clicks left of the gutter width select by line instead of placing the caret in the text.
		if (point.row < getGutterWidth()) {
			// the point lies in the gutter
			offsetByHalfChar(point);

			// Ctrl in the gutter selects from the document start to the end of the last line,
			// through paintDefault.
			if (ctrlDown) {
				paintDefault();
				caretVisualCol = visualColumn(caret.column, caret.row);
				caretLine = caret.column;
				return;
			}

			// Caret goes to the start of the clicked line, because getWrapIndent returns 0 on
			// every path.
			caret.copyFrom(pointToPosition(point));
			splitLine(caret.column, caret.row, tmpPos);
			caret.row = getWrapIndent(caret.column, tmpPos.column);

			if (!shiftDown)
				scrollAnchor.copyFrom(caret);

			// The selection's other end is the start of the line after the anchor's line, or the
			// end of the last line when the anchor is on the final row, so a shift-click extends
			// by whole lines.
			splitLine(scrollAnchor.column, scrollAnchor.row, tmpPos);

			wordStart.column = scrollAnchor.column;

			// Compares the anchor's screen row with the last screen row to decide whether a
			// following line exists.
			if ((lineToRow(wordStart.column) + tmpPos.column) == (getVisibleLineCount() - 1)) {
				wordStart.row = getLineEndCol(wordStart.column, tmpPos.column);
				wordStart.column = getLineCount() - 1;
			}
			else {
				computeRangeForLine(lineToRow(wordStart.column) + tmpPos.column + 1, rowRange, caretRange);
				wordStart.column = rowRange.getValue();
				wordStart.row = getWrapIndent(rowRange.getValue(), caretRange.getValue());
			}

			wordEnd.copyFrom(caret);
			caret.copyFrom(wordEnd);
			updateCaret();
			onCaretChanged(caret);
			setSelection(wordStart, wordEnd);

			extendSelection = false;
			selectedByKeyboard = true;
			caretVisualCol = visualColumn(caret.column, caret.row);
			caretLine = caret.column;

			return;
		}

		// A click inside the current selection returns without changes when autoScroll is false,
		// which keeps the selection.
		LandeTor.Position hitPosition = pointToPosition(point);
		normalizeSelection();

		boolean inSelection = isInSelection(hitPosition);

		if (inSelection && !autoScroll) {
			caretVisualCol = visualColumn(caret.column, caret.row);
			caretLine = caret.column;

			return;
		}

		// Adding half a character width makes the click round to the nearest character boundary
		// instead of truncating.
		offsetByHalfChar(point);
		caret.copyFrom(pointToPosition(point));

		if (!shiftDown) {
			scrollAnchor.copyFrom(caret);
		}

		// Ctrl widens the range outward to word boundaries on the earlier and later end.
		// skipWordStart and skipWordEnd move the Position they are given, so caret or scrollAnchor
		// itself is widened.
		if (ctrlDown) {
			if (caret.column < scrollAnchor.column || (caret.column == scrollAnchor.column && caret.row < scrollAnchor.row)) {
				wordStart.copyFrom(skipWordStart(caret));
				wordEnd.copyFrom(skipWordEnd(scrollAnchor));
			}
			else {
				wordStart.copyFrom(skipWordStart(scrollAnchor));
				wordEnd.copyFrom(skipWordEnd(caret));
			}
		}
		else {
			wordStart.copyFrom(scrollAnchor);
			wordEnd.copyFrom(caret);
		}

		caret.copyFrom(wordEnd);
		updateCaret();
		onCaretChanged(caret);
		setSelection(wordStart, wordEnd);

		// Remembers ctrl and resets the sticky column so later vertical moves start from this
		// click.
		extendSelection = ctrlDown;
		selectedByKeyboard = false;
		caretVisualCol = visualColumn(caret.column, caret.row);
		caretLine = caret.column;
	}

	/**
	 * Chooses a row background from the line's flag bits, checked in a fixed order so the first
	 * matching bit wins, and also stores it in currentColor. Example: flags 0x81 returns
	 * insertColor because bit 1 is tested first; flags 0x88 skips the delete branch and returns
	 * conflictColor.
	 */
	private Color computeLineColor(int line) {
		long flags = getLineFlags(line);

		currentColor = colorScheme.trivialColor;
		if (flags == 0) {
			return currentColor;
		}
		Color conflictColor = colorScheme.textColor;
		// With bit 1, bit 0x40 switches to addColor unless ignoreMoves is set.
		if ((flags & 1L) == 1L) {
			if (((flags & 0x40L) == 0x40L) && !ignoreMoves) {
				currentColor = colorScheme.addColor;
				return currentColor;
			}
			currentColor = colorScheme.insertColor;
			return currentColor;
		}
		if ((flags & 0x10L) == 0x10L) {
			currentColor = colorScheme.ghostColor;
			return currentColor;
		}
		// Bit 4, or bit 0x80 without bit 8, gives deleteColor, or addColor when bit 0x40 is also
		// present. drawRow uses the same test to draw its red marker.
		if (((flags & 4L) == 4L) || (((flags & 0x80L) == 0x80L) && ((flags & 8L) != 8L))) {
			if ((flags & 0x40L) == 0x40L) {
				currentColor = colorScheme.addColor;
			}
			else {
				currentColor = colorScheme.deleteColor;
			}
			return currentColor;
		}
		if ((flags & 8L) == 8L) {
			currentColor = colorScheme.conflictColor;
			return currentColor;
		}
		if ((flags & 2L) == 2L) {
			currentColor = colorScheme.trivialColor;
			return currentColor;
		}
		return currentColor;
	}

	/**
	 * Inverse of visualColumn. It returns the character index on a line whose tab-expanded span
	 * passes visual column pos.row on sub-row pos.column. Example: on "\tab" with tab width 4,
	 * pos.row 4 gives 1 and pos.row 10 gives 3, the line length, so callers clamp the result.
	 */
	int columnAt(int line, LandeTor.Position pos) {
		int lineLen = getLineLength(line);
		char[] lineText = getLineChars(line);
		int boundaryIndex = 0;
		columnRange.setValue(0);
		fillRange(line, getVisibleColumns(), null, columnRange);
		columnRange.getValue();

		int start = 0;
		int charOffset = 0;
		int lineHead = 0;
		int tabWidth = getTabWidth();
		int spanOffset = 0;

		int index = 0;
		// start measures width from the current sub-row's beginning, while lineHead measures from
		// the line start so tab stops stay aligned.
		while (index < lineLen) {
			if ((boundaryIndex > 0) && (index == lineStarts[charOffset])) {
				charOffset++;
				start = 0;
			}

			if (lineText[index] == '\t') {
				int offset = tabWidth - lineHead % tabWidth;
				start += offset;
				lineHead += offset;
			}
			else {
				start++;
				lineHead++;
			}

			// The first character whose right edge passes the target column on the wanted sub-row
			// is the answer.
			if (start > pos.row && charOffset == pos.column) {
				if (spanOffset != 0) {
					index--;
				}
				return index;
			}

			if (charOffset <= pos.column) {
				if (spanOffset != 0) {
					spanOffset = 0;
				}
				index++;
				continue;
			}

			// Walking past the wanted sub-row returns its last character instead.
			index--;
			break;
		}

		return index;
	}

	/**
	 * Paints every row from topLine down to the bottom of the content area into an already
	 * translated Graphics. Unused height is painted as blank rows.
	 */
	public void paintLines(Graphics g) {
		if (textBuffer == null) {
			return;
		}

		if (!textBuffer.loaded) {
			return;
		}

		initFont(g);
		g.setFont(textFont);
		int lineCount = getLineCount();
		int top = getLineHeight();

		int right = 0;
		int minWidth = getSize().width;
		int minHeight = getSize().height;
		normalizeSelection();
		// Content size is the larger of the text extent and the panel size. Example: line height
		// 17, 10 lines and a panel 400 high give contentHeight 400, so 24 rows are painted, the
		// last 14 as blank background.
		if (getContentWidth() > minWidth) {
			right = getContentWidth();
		}
		else {
			right = minWidth;
		}
		contentWidth = right;

		if (top * lineCount > minHeight) {
			contentHeight = top * lineCount;
		}
		else {
			contentHeight = minHeight;
		}

		// contentRect is shared with repaintLines, which changes its top and bottom; it is set
		// here again on every paint.
		contentRect.set(0, 0, contentWidth, contentHeight);
		rowRect.set(0, 0, contentRect.width(), contentRect.height());
		rowRect.bottom += rowRect.top + top;
		headerRect.set(0, 0, getGutterWidth(), top);
		lineRect.set(getGutterWidth(), 0, rowRect.width(), top);
		// A negative difference means the top line starts above the view, so the gutter and text
		// rectangles are shifted up by that many rows.
		int index = lineToRow(topLine) - topVisualRow;
		// top line is scrolled partly out of view
		if (index < 0) {
			headerRect.offset(0, index * top);
			lineRect.offset(0, index * top);
		}
		getVisibleColumns();
		index = topLine;
		// Each row is (extra wrap rows + 1) line heights tall, using whatever count the last
		// fillRange call left in columnRange.
		while (rowRect.top < contentRect.bottom) {
			rowRect.bottom = rowRect.top + (columnRange.getValue() + 1) * top;
			lineRect.bottom = lineRect.top + rowRect.height();
			headerRect.bottom = headerRect.top + rowRect.height();

			if (lineRect.top < 0)
				rowRect.bottom += lineRect.top;

			// Indexes past the last line are drawn as -1, which drawRow fills with the background
			// colour.
			if (index < lineCount) {
				drawRow(g, rowRect, index);
			}
			else {
				drawRow(g, rowRect, -1);
			}

			index++;
			rowRect.top = rowRect.bottom;
			lineRect.top = 0;
			headerRect.top = 0;
		}
	}

	/**
	 * Returns the tab-expanded display column of character targetCol, measured from the start of
	 * its wrapped sub-row. targetCol must not exceed the line length. Example: on "\tab" with tab
	 * width 4, targetCol 2 gives 4 + 1 = 5.
	 */
	int visualColumn(int line, int targetCol) {
		getLineLength(line);
		char[] text = getLineChars(line);
		int tabWidth = getTabWidth();
		int currentColumn = 0;
		columnRange.setValue(0);
		fillRange(line, getVisibleColumns(), null, columnRange);
		int spanCount = columnRange.getValue();
		int spanLineStart = 0;
		int lineHead = 0;
		// Finds the last sub-row start at or before targetCol; unwrapped lines skip this and
		// measure from column 0.
		if (spanCount > 0) {
			int i = spanCount - 1;
			while (i >= 0 && targetCol < lineStarts[i]) {
				i--;
			}
			lineHead = lineStarts[i];
		}

		// Calculate visual column based on tab expansion
		int i = 0;
		for (; i < targetCol; i++) {
			if (lineHead == i && spanCount > 0) {
				spanLineStart = currentColumn;
			}

			if (text[i] == '\t') {
				currentColumn += tabWidth - (currentColumn % tabWidth);
			}
			else {
				currentColumn++;
			}
		}

		// A character that begins a sub-row is at visual column 0 of that row.
		if (lineHead == i && spanCount > 0) {
			return 0; // Column is at the start of a line span
		}

		// Return the relative visual column
		return (currentColumn - spanLineStart);
	}

	/**
	 * Turns cursor keys into caret moves and then scrolls through the scroll controller, which
	 * must be set before any key arrives. Shift extends the selection, but Page Up and Page Down
	 * extend only when shift and ctrl are both held. Home and End move to the document start and
	 * end, and scroll only when ctrl is held.
	 */
	public void keyPressed(KeyEvent event) {

		requestFocus();

		int amount = 0;
		int direction = 0;
		boolean horizontal = false;
		scrollController.getHorizontalBar();
		JScrollBar scrollBar = scrollController.getVerticalBar();

		boolean shift = event.isShiftDown();
		boolean ctrl = event.isControlDown();
		int keyCode = event.getKeyCode();
		// Translate cursor keys to scroll bar settings

		switch (keyCode) {
			case KeyEvent.VK_PAGE_UP:
				amount = scrollBar.getBlockIncrement();
				direction = -1;
				pageUp(shift & ctrl);

				break;

			case KeyEvent.VK_PAGE_DOWN:
				amount = scrollBar.getBlockIncrement();
				direction = 1;
				pageDown(shift & ctrl);

				break;

			case KeyEvent.VK_END:
				if (ctrl) {
					amount = scrollBar.getMaximum() - scrollBar.getValue();
					direction = 1;
				}

				moveToEnd(shift);

				break;

			case KeyEvent.VK_HOME:
				if (ctrl) {
					amount = scrollBar.getValue();
					direction = -1;
				}

				moveToStart(shift);

				break;

			case KeyEvent.VK_LEFT:
				amount = getCharWidth();
				direction = -1;
				horizontal = true;
				moveLeft(shift);

				break;

			case KeyEvent.VK_UP:
				amount = scrollBar.getUnitIncrement();
				direction = -1;
				moveUp(shift);

				break;

			case KeyEvent.VK_RIGHT:
				amount = getCharWidth();
				horizontal = true;
				direction = 1;
				moveRight(shift);

				break;

			case KeyEvent.VK_DOWN:
				amount = scrollBar.getUnitIncrement();
				direction = 1;
				moveDown(shift);

				break;
		}

		// Other keys leave amount at 0. Arrows scroll by a unit increment vertically or one
		// character width horizontally, and ctrl+End by the distance to the bar's maximum.
		scrollController.scroll(horizontal, amount, direction);
	}

	boolean isInSelection(LandeTor.Position point) {
		normalizeSelection();

		if (point.column < selectionStart.column) {
			return false;
		}
		if (point.column > selectionEnd.column) {
			return false;
		}
		if (point.column < selectionEnd.column && point.column > selectionStart.column) {
			return true;
		}

		// On a multi-line selection only the end line needs a row bound below the end and only the
		// start line one at or after the start; a single-line selection needs both.
		if (selectionStart.column < selectionEnd.column) {
			if (point.column == selectionEnd.column) {
				return (point.row < selectionEnd.row);
			}
			else {
				return (point.row >= selectionStart.row);
			}
		}
		else {
			return ((point.row >= selectionStart.row) && (point.row < selectionEnd.row));
		}
	}

	/**
	 * Finds the sub-row holding charIndex. It writes the offset within that sub-row to point.row
	 * and the sub-row index to point.column, and returns the character offset where the sub-row
	 * starts. Unwrapped, the result is point (charIndex, 0) and 0. Example: with starts 40 and 80
	 * and a count of 2, charIndex 50 gives row 10, column 1 and returns 40.
	 */
	int splitLine(int lineIndex, int charIndex, LandeTor.Position point) {
		int lineBreakIndex = 0;
		int end = 0;

		if (!wrapped) {
			point.row = charIndex;
			point.column = 0;
		}
		columnRange.setValue(0);
		fillRange(lineIndex, getVisibleColumns(), null, columnRange);
		int spanCount = columnRange.getValue();

		// Find the line break index
		for (lineBreakIndex = spanCount - 1; lineBreakIndex >= 0; lineBreakIndex--) {
			if (charIndex >= lineStarts[lineBreakIndex]) {
				break;
			}
		}

		// lineBreakIndex -1 means the first sub-row, which begins at character 0.
		point.row = (lineBreakIndex >= 0) ? charIndex - lineStarts[lineBreakIndex] : charIndex;
		point.column = lineBreakIndex + 1;
		end = (lineBreakIndex >= 0) ? lineStarts[lineBreakIndex] : 0;
		return end;
	}

	/**
	 * Converts a buffer position to a pixel point in content coordinates (row = x, column = y), or
	 * (0,0) without a loaded buffer. y comes from the screen row, and x is the tab-expanded width
	 * of the preceding characters minus leftColumn, in character widths, plus the gutter.
	 */
	LandeTor.Position positionToPoint(LandeTor.Position pos) {
		LandeTor.Position position = new LandeTor.Position(0, 0);

		if (textBuffer == null) {
			return position;
		}
		if (!textBuffer.loaded) {
			return position;
		}

		position.reset();
		int indent = 0;
		hitPos.reset();
		char[] lineText = getLineChars(pos.column);
		// splitLine writes into the shared hitPos field, so this method is not reentrant with
		// other users of hitPos.
		int lineBreakIndex = splitLine(pos.column, pos.row, hitPos);
		hitPos.column += lineToRow(pos.column);
		position.column = (hitPos.column - topVisualRow) * getLineHeight();

		// At the start of a sub-row there are no characters to measure, so x is the gutter edge.
		// leftColumn is not subtracted in this case.
		if (hitPos.row == 0) {
			position.row = getGutterWidth();
		}
		else {
			position.row = 0;
			int tabWidth = getTabWidth();
			// Width at the sub-row's first character is saved as indent and removed, so a wrapped
			// row starts at x = gutter. Example: "\tab" at row 2, tab width 4, char width 8,
			// gutter 1 and leftColumn 0 give width 5 and x 41.
			for (int i = 0; i < pos.row; i++) {
				if (i == lineBreakIndex) {
					indent = position.row;
				}
				char ch = lineText[i];
				int width = ("\t".indexOf(ch) != -1) ? (tabWidth - position.row % tabWidth) : 1;
				position.row += width;
			}

			position.row -= indent;
			position.row = (position.row - leftColumn) * getCharWidth() + getGutterWidth();
		}

		return position;
	}

	/**
	 * Moves the caret to a 1-based line number, or to one relative to the caret line, keeping its
	 * character offset where that fits. Both 0 and 1 reach the first line; larger numbers are
	 * clamped to the last line and negative results are ignored.
	 */
	void gotoLine(int line, boolean bRelative) {

		int lineCount = textBuffer.getSegmentCount();
		int maxLineNum = lineCount - 1;

		// pos is the caret object itself, so the edits below change the caret before setSelection
		// and setCaret run.
		LandeTor.Position pos = getCaret();
		if (bRelative) {
			line += pos.column;
		}
		if (line > 0) {
			line--;
		}
		if (line > maxLineNum) {
			line = maxLineNum;
		}
		if (line < 0) {
			return;
		}
		// Offsets are clamped to the last character rather than the end of line; an empty line
		// allows only 0.
		int lineLen = textBuffer.getSegmentLength(line);
		if (lineLen > 0) {
			lineLen--;
		}
		if (pos.row > lineLen) {
			pos.row = lineLen;
		}
		if (pos.row < 0) {
			return;
		}
		pos.column = line;

		setSelection(pos, pos);
		setCaret(pos);
		onCaretChanged(pos);
	}

	/**
	 * True when the view origin is non-negative, the line exists, and the offset lies from 0 to
	 * the line length inclusive, the last value being end of line.
	 */
	boolean isValidPosition(LandeTor.Position point) {
		if (getLineCount() <= 0) {
			return false;
		}

		if ((topLine < 0) || (leftColumn < 0)) {
			return false;
		}

		if (point.column < 0) {
			return false;
		}

		if (point.column >= getLineCount()) {
			return false;
		}

		if (point.row < 0) {
			return false;
		}

		if (point.row > getLineLength(point.column)) {
			return false;
		}

		return true;
	}

	/**
	 * Applies the same checks as isValidPosition: existing line, offset 0 through the line length,
	 * non-negative view origin.
	 */
	boolean isWithinBuffer(LandeTor.Position pos) {
		if (getLineCount() <= 0) {
			return false;
		}

		if ((topLine < 0) || (leftColumn < 0)) {
			return false;
		}

		if (pos.column < 0) {
			return false;
		}

		if (pos.column >= getLineCount()) {
			return false;
		}

		if (pos.row < 0) {
			return false;
		}

		if (pos.row > getLineLength(pos.column)) {
			return false;
		}

		return true;
	}

	/**
	 * Home-style toggle: it jumps to the first non-space character of the caret's sub-row, or to
	 * the sub-row start when the caret is already there or the rest holds only spaces. Only ' '
	 * counts as blank, not tab. Example: on "   x", caret 4 goes to 3, and caret 3 goes to 0.
	 */
	void moveToFirstNonBlank(boolean extendSelection) {
		int lineLength = getLineLength(caret.column);
		char[] text = getLineChars(caret.column);
		LandeTor.Position lineStart = new LandeTor.Position(0, 0);

		splitLine(caret.column, caret.row, lineStart);
		int split = getWrapIndent(caret.column, lineStart.column);

		int index = split;
		while ((index < lineLength) && (text[index] == ' ')) {
			index++;
		}

		if ((index != lineLength) && (caret.row != index)) {
			caret.row = index;
		}
		else {
			caret.row = split;
		}
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Moves the caret one character left. Without shift, a non-empty selection collapses to its
	 * start instead. At row 0 the caret moves to the end of the previous line, and at the document
	 * start it stays put.
	 */
	void moveLeft(boolean extendSelection) {
		normalizeSelection();

		// The sticky column is updated after the move so a following up or down key starts from
		// here.
		if (selectionStart.isSameAs(selectionEnd) || extendSelection) {
			if (caret.row == 0) {
				if (caret.column > 0) {
					caret.column--;
					caret.row = getLineLength(caret.column);
				}
			}
			else
				caret.row--;
		}
		else
			caret.copyFrom(selectionStart);
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Moves the caret one character right. Without shift, a non-empty selection collapses to its
	 * end instead. At end of line the caret goes to the start of the next line, except on the last
	 * line.
	 */
	void moveRight(boolean extendSelection) {
		normalizeSelection();

		if (selectionStart.isSameAs(selectionEnd) || extendSelection) {
			if (caret.row == getLineLength(caret.column)) {
				if (caret.column < (getLineCount() - 1)) {
					caret.column++;
					caret.row = 0;
				}
			}
			else
				caret.row++;
		}
		else
			caret.copyFrom(selectionEnd);
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Selects between the caret and the position under the pointer without moving the caret. The
	 * order of the two ends is decided by comparing the scrolled pointer coordinates with the
	 * caret's fields.
	 */
	public void mouseDragged(MouseEvent event) {
		mousePos.row = event.getX() + scrollX;
		mousePos.column = event.getY() + scrollY;
		boolean forward;
		if (mousePos.column > caret.column) {
			forward = true;
		}
		else {
			forward = mousePos.row > caret.row;
		}
		if (forward) {
			setSelection(caret, pointToPosition(mousePos));
		}
		else {
			setSelection(pointToPosition(mousePos), caret);
		}
		updateCaret();
	}

	/**
	 * Scrolls so the pixel point of pos comes into view, through the scroll controller, which must
	 * be set. Vertically it scrolls by the difference between the point's y and the bar value.
	 * Horizontally it scrolls right by any overflow past the panel width, or back to 0 when the
	 * point is within the first panel width.
	 */
	void ensureVisible(LandeTor.Position pos) {
		boolean horizontal = false;
		LandeTor.Position point = positionToPoint(pos);
		JScrollBar horizontalBar = scrollController.getHorizontalBar();
		int topValue = scrollController.getVerticalBar().getValue();
		int leftValue = horizontalBar.getValue();
		if (point.column > topValue) {
			scrollController.scroll(horizontal, point.column - topValue, 1);
		}
		else {
			scrollController.scroll(horizontal, topValue - point.column, -1);
		}
		Dimension size = getSize();
		if (point.row > leftValue + size.width) {
			scrollController.scroll(true, point.row - leftValue - getSize().width, 1);
			return;
		}
		if (point.row < getSize().width && leftValue > 0) {
			scrollController.scroll(true, -leftValue, -1);
		}
	}

	/**
	 * Returns the line's width in columns with tabs expanded to the next tab stop, or 0 for an
	 * empty line. Example: "a\tb" with tab width 4 gives 1, then 4, then 5.
	 */
	int getLineDisplayWidth(int line) {
		getLineCount();
		int width = 0;
		int len = getLineLength(line);
		if (len <= 0) {
			return width;
		}
		char[] text = getLineChars(line);
		char[] buffer = new char[len + 1];
		if (buffer == null) {
			return 0;
		}
		LandeTor.ByteArrayUtil.copyChars(buffer, text, len);
		buffer[len] = '\0';
		int tabWidth = getTabWidth();
		for (int i = 0; i < len; i++) {
			if (buffer[i] == '\t') {
				width += tabWidth - width % tabWidth;
				continue;
			}
			width++;
		}
		return width;
	}

	/**
	 * Selects a found match of the given length and scrolls it into view. The caret goes to the
	 * match start or end, and the anchor is set to the caret. The method returns true on every
	 * path.
	 */
	boolean showFindDialogResult(LandeTor.Position found, int length, boolean caretAtStart) {
		LandeTor.Position end = new LandeTor.Position(0, 0);
		end.copyFrom(found);
		// A match longer than the rest of the line crosses line breaks, each counted as one
		// character. Example: start row 5 on a line of length 8 and length 6 leave remaining 3, so
		// length becomes 6 - 4 = 2 and the end is row 2 of the next line.
		int remaining = getLineLength(end.column) - end.row;
		if (length <= remaining) {
			end.row = end.row + length;
		}
		else {
			// the match continues on following lines
			while (length > remaining) {
				length -= remaining + 1;
				remaining = getLineLength(++end.column);
			}
			end.row = length;
		}
		caret.copyFrom(caretAtStart ? found : end);
		scrollAnchor.copyFrom(caret);
		setSelection(found, end);
		updateCaret();
		ensureVisible(caret);
		return true;
	}

	/**
	 * Moves the caret one screen row down and keeps the sticky visual column, so passing a short
	 * line does not lose the column. Example: sticky column 10 lands at 3 on "abc" and back at 10
	 * on the next long line. Without shift, a selection first collapses to its end.
	 */
	void moveDown(boolean extendSelection) {
		normalizeSelection();

		if (!selectionStart.isSameAs(selectionEnd) && !extendSelection) {
			caret.copyFrom(selectionEnd);
		}

		LandeTor.Position wrapIndent = new LandeTor.Position(0, 0);

		splitLine(caret.column, caret.row, wrapIndent);
		int line = lineToRow(caret.column) + wrapIndent.column;

		// On the last screen row the caret stays where it is.
		if (line < (getVisibleLineCount() - 1)) {
			if (caretVisualCol == -1) {
				caretVisualCol = visualColumn(caret.column, caret.row);
			}
			// The Position is built as (visual column, target row); columnAt converts it back to a
			// character index, which is then clamped to the line length.
			computeSelectionRangeOf(new LandeTor.Position(caretVisualCol, line + 1), caret);
			if (caret.row > getLineLength(caret.column)) {
				caret.row = getLineLength(caret.column);
			}
		}

		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Moves the caret one screen row up, mirroring moveDown: the selection collapses to its start,
	 * row 0 stays put, and the sticky column is kept.
	 */
	void moveUp(boolean extendSelection) {
		normalizeSelection();

		if (!selectionStart.isSameAs(selectionEnd) && !extendSelection) {
			caret.copyFrom(selectionStart);
		}

		LandeTor.Position wrapIndent = new LandeTor.Position(0, 0);

		splitLine(caret.column, caret.row, wrapIndent);
		int line = lineToRow(caret.column) + wrapIndent.column;

		if (line > 0) {
			if (caretVisualCol == -1) {
				caretVisualCol = visualColumn(caret.column, caret.row);
			}
			computeSelectionRangeOf(new LandeTor.Position(caretVisualCol, line - 1), caret);
			if (caret.row > getLineLength(caret.column)) {
				caret.row = getLineLength(caret.column);
			}
		}

		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	boolean isAsciiAlnum(int c) {
		return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'));
	}

	/**
	 * Paints one buffer line, or a blank row for index -1, over the given bounds. The background
	 * comes from computeLineColor, and the raw segment text is drawn in black with its baseline at
	 * the font ascent.
	 */
	void drawRow(Graphics graphics, Rect rowBounds, int rowIndex) {
		getCharWidth();

		if (rowIndex == -1) {
			Color bgColor = getPaletteColor(0);
			fillArea(graphics, bgColor, rowBounds);
			return;
		}

		long flags = getLineFlags(rowIndex);

		boolean drawMarker = false;

		// A red horizontal line at half the ascent marks the same flag combination that
		// computeLineColor colours with deleteColor or addColor.
		if ((flags & 4L) == 4L) {
			drawMarker = true;
		}
		else {
			if ((flags & 0x80L) == 0x80L && (flags & 8L) != 8L) {
				drawMarker = true;
			}
		}

		Color bgColor = computeLineColor(rowIndex);

		fillArea(graphics, bgColor, rowBounds);

		graphics.setColor(Color.black);
		String lineText = textBuffer.getSegmentText(rowIndex);
		graphics.drawString(lineText, rowBounds.left + 2, rowBounds.top + textMetrics.getAscent());

		if (drawMarker) {
			graphics.setColor(Color.red);
			graphics.drawLine(2, rowBounds.top + textMetrics.getAscent() / 2, rowBounds.right + 2, rowBounds.top + textMetrics.getAscent() / 2);
		}
	}

	/**
	 * Inverts the selection in XOR mode after the text has been drawn, reading the ordered
	 * selectionStart and selectionEnd. paintLines normalizes them earlier in the same paint.
	 */
	void paintSelection(Graphics graphics) {
		if (selectionStart.isSameAs(selectionEnd)) {
			return;
		}

		graphics.setColor(Color.black);
		graphics.setXORMode(Color.white);

		// Converts both ends to pixels. A single-line selection is one rectangle; otherwise the
		// first line runs to the right edge, the middle lines span the full width, and the last
		// line runs from 0 to the end x.
		LandeTor.Position anchorPoint = positionToPoint(selectionStart);
		LandeTor.Position bottomPoint = positionToPoint(selectionEnd);
		int deltaBottom = selectionEnd.column - selectionStart.column;

		if (deltaBottom == 0) {
			graphics.fillRect(anchorPoint.row, anchorPoint.column, bottomPoint.row - anchorPoint.row, lineHeight);

			return;
		}

		// Fill the first line
		graphics.fillRect(anchorPoint.row, anchorPoint.column, getSize().width - anchorPoint.row, lineHeight);
		// Fill the full lines in between
		for (int i = selectionStart.column + 1; i < selectionStart.column + deltaBottom; i++) {
			graphics.fillRect(0, i * lineHeight, getSize().width, lineHeight);
		}
		// Fill the last line
		graphics.fillRect(0, bottomPoint.column, bottomPoint.row, lineHeight);
	}

	/**
	 * Requests a repaint of the band from line a to the last sub-row of line b, swapping them if
	 * they come reversed. With b == -1 the band runs from a to contentRect's bottom. Example: a =
	 * 5, b = 3, topVisualRow 0 and height 17 repaint y 51 to 102.
	 */
	void repaintLines(int a, int b, boolean delayed) {
		boolean whole = true;
		int height = getLineHeight();

		if (b == -1) {
			if (!whole) {
				contentRect.left = contentRect.left + getGutterWidth();
			}
			contentRect.top = (lineToRow(a) - topVisualRow) * height;

			repaint(contentRect.left, contentRect.top, contentRect.width(), contentRect.height());

			return;
		}
		if (b < a) {
			int temp = a;

			a = b;
			b = temp;
		}

		if (!whole) {
			contentRect.left += getGutterWidth();
		}
		// Writes into contentRect, the same rectangle paintLines resets at the start of every
		// paint.
		contentRect.top = (lineToRow(a) - topVisualRow) * height;
		contentRect.bottom = (lineToRow(b) - topVisualRow + getLineWrapCount(b)) * height;

		repaint(contentRect.left, contentRect.top, contentRect.width(), contentRect.height());
	}

	/**
	 * Checks only the view origin and that the line exists; the character offset is not tested.
	 */
	boolean isWithinBounds(LandeTor.Position pos) {
		if (getLineCount() <= 0) {
			return false;
		}

		if ((topLine < 0) || (leftColumn < 0)) {
			return false;
		}

		if (pos.column < 0) {
			return false;
		}

		if (pos.column >= getLineCount()) {
			return false;
		}

		return true;
	}

	/**
	 * Orders the anchor and focus by line, then by character, into selectionStart and
	 * selectionEnd.
	 */
	void normalizeSelection() {
		if ((selectionAnchor.column < selectionFocus.column) ||
			((selectionAnchor.column == selectionFocus.column) && (selectionAnchor.row < selectionFocus.row))) {
			selectionStart.copyFrom(selectionAnchor);
			selectionEnd.copyFrom(selectionFocus);
		}
		else {
			selectionStart.copyFrom(selectionFocus);
			selectionEnd.copyFrom(selectionAnchor);
		}
	}

	/**
	 * Returns the screen row where a buffer line starts: the line itself when unwrapped, otherwise
	 * the sum of the row counts of all earlier lines, with the line clamped to the last one.
	 */
	int lineToRow(int lineToConvert) {
		if (!wrapped) {
			return lineToConvert;
		}

		int rows = 0;
		int totalLines = getLineCount();

		if (lineToConvert >= totalLines) {
			lineToConvert = totalLines - 1;
		}

		for (int i = 0; i < lineToConvert; i++) {
			rows += getLineWrapCount(i);
		}

		return rows;
	}

	void computeSelectionRange(MergeListener start, MergeListener end) {
		getSelectionBounds(wordStart, wordEnd);

		if (wordStart.row == 0) {
			start.setValue(wordStart.column);
		}
		else {
			start.setValue(wordStart.column + 1);
		}

		if (wordEnd.row == getLineLength(wordEnd.column)) {
			end.setValue(wordEnd.column);
		}
		else {
			end.setValue(wordEnd.column - 1);
		}
	}

	/**
	 * Computes the widest line once and caches it until detachBuffer sets the value back to -1.
	 */
	int getMaxLineWidth() {
		if (maxLineWidth == -1) {
			maxLineWidth = 0;
			int lineCount = getLineCount();
			for (int i = 0; i < lineCount; i++) {
				int width = getLineDisplayWidth(i);
				if (maxLineWidth < width) {
					maxLineWidth = width;
				}
			}
		}
		return maxLineWidth;
	}

	/**
	 * Moves pt forward past word characters in place and returns the same object.
	 */
	LandeTor.Position skipWordEnd(LandeTor.Position pt) {
		int lineLen = getLineLength(pt.column);
		char[] text = getLineChars(pt.column);
		while ((pt.row < lineLen) && isWordChar(text[pt.row])) {
			pt.row++;
		}

		return pt;
	}

	/**
	 * Moves location back to the first character of the word it sits in or after, in place, and
	 * returns the same object.
	 */
	LandeTor.Position skipWordStart(LandeTor.Position location) {
		char[] lineChars = getLineChars(location.column);
		while (location.row > 0) {
			if (isWordChar(lineChars[location.row - 1])) {
				location.row--;
			}
			else {
				return location;
			}
		}
		return location;
	}

	/**
	 * Swaps the observed buffer. It unregisters from the old one, asks createBuffer for a
	 * replacement when given null, and registers with the new one. detachBuffer then resets the
	 * view and cached sizes so they are measured against the new text.
	 */
	public void setTextBuffer(CTextBuffer buffer) {
		if (textBuffer != null) {
			textBuffer.removeListener(this);
		}

		if (buffer == null) {
			buffer = createBuffer();
		}

		textBuffer = buffer;

		if (textBuffer != null) {
			textBuffer.addListener(this);
		}
		detachBuffer();
	}

	/**
	 * Stores new selection ends and repaints the affected lines. When only the focus changes, it
	 * first XOR-fills directly on the component between the old and new focus, using their fields
	 * as x and y, then repaints those lines. Otherwise it repaints both the old and new line
	 * ranges.
	 */
	void setSelection(LandeTor.Position anchor, LandeTor.Position focus) {
		LandeTor.Position pt1 = anchor;
		LandeTor.Position pt2 = focus;

		if (selectionAnchor.isSameAs(pt1)) {
			if (!selectionFocus.isSameAs(pt2)) {
				Graphics g = getGraphics();

				g.setColor(Color.blue);
				g.setXORMode(Color.black);
				g.fillRect(pt2.row, pt2.column, selectionFocus.row - pt2.row,
					selectionFocus.column - pt2.column);
				repaintLines(pt2.column, selectionFocus.column, false);
			}
		}
		else {
			Graphics g = getGraphics();

			g.setColor(Color.blue);
			g.setXORMode(Color.black);
			repaintLines(pt1.column, pt2.column, false);
			repaintLines(selectionAnchor.column, selectionFocus.column, false);
		}
		// The ends are copied, so later caret moves do not shift a selection already stored.
		selectionAnchor.copyFrom(pt1);
		selectionFocus.copyFrom(pt2);
	}

	int countChar(String s, char c) {
		int len = 0;

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				len++;
			}
		}

		return len;
	}

	/**
	 * Moves the drawn caret to the caret's pixel point and repaints the whole panel, but only when
	 * the panel has focus, updates are not paused and the caret is not left of leftColumn. The
	 * onAfterUpdate hook runs in every case.
	 */
	void updateCaret() {
		if (isFocusOwner() && !updatesPaused) {
			if (visualColumn(caret.column, caret.row) >= leftColumn) {
				LandeTor.Position point = positionToPoint(caret);
				caretRect.copyFrom(cursorLine);
				cursorLine.set(point.row, point.column, point.row, point.column + getLineHeight());
				repaint();
			}
		}
		onAfterUpdate();
	}

	/**
	 * Moves the caret down by one visible page less one row, clamped to the last row, keeping the
	 * sticky column and then refreshing it. Example: 20 visible rows move the caret from row 5 to
	 * row 24.
	 */
	void pageDown(boolean extendSelection) {
		int visibleLines = topVisualRow + getVisibleRows() - 1;
		int totalLines = getVisibleLineCount();

		if (visibleLines > totalLines) {
			visibleLines = (totalLines - 1);
		}

		LandeTor.Position pos = new LandeTor.Position(0, 0);

		splitLine(caret.column, caret.row, pos);

		int line = lineToRow(caret.column) + pos.column;

		line += getVisibleRows() - 1;

		if (line > (totalLines - 1)) {
			line = totalLines - 1;
		}

		computeSelectionRangeOf(new LandeTor.Position(caretVisualCol, line), caret);
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Moves the caret up by one visible page less one row, clamped to row 0, using the same sticky
	 * column handling as pageDown.
	 */
	void pageUp(boolean extendSelection) {
		int line = 0;
		int topLine = topVisualRow;

		if ((topLine - getVisibleRows() + 1) < line) {
			topLine = line;
		}

		LandeTor.Position point = new LandeTor.Position(0, 0);
		splitLine(caret.column, caret.row, point);

		line = lineToRow(caret.column) + point.column;
		line -= (getVisibleRows() - 1);

		if (line < 0) {
			line = 0;
		}

		computeSelectionRangeOf(new LandeTor.Position(caretVisualCol, line), caret);
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Returns 0 without a loaded buffer, which computeLineColor maps to trivialColor.
	 */
	public long getLineFlags(int row) {
		if (textBuffer == null) {
			return 0L;
		}
		if (textBuffer.loaded) {
			return textBuffer.getFlags(row);
		}
		return 0L;
	}

	/**
	 * Fills the panel white, then, with a loaded buffer, translates by the scroll offset and
	 * paints rows, the cursor and finally the XOR selection. The selection comes last so it
	 * inverts what is already drawn.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.white);
		g.fillRect(0, 0, getSize().width, getSize().height);
		if (textBuffer == null) {
			return;
		}
		if (!textBuffer.loaded) {
			return;
		}
		// Apply the scrolling by translating the graphics context.
		g.translate(-scrollX, -scrollY);

		paintLines(g);

		paintCursor(g);
		paintSelection(g);
	}

	/**
	 * Returns 1 without a loaded buffer, so "last line" computations still give index 0.
	 */
	int getLineCount() {
		if (textBuffer == null) {
			return 1;
		}
		if (textBuffer.loaded) {
			return textBuffer.getSegmentCount();
		}
		return 1;
	}

	/**
	 * Longest line length from the buffer times the character width, or 1 without a loaded buffer.
	 */
	int getContentWidth() {
		if (textBuffer == null) {
			return 1;
		}
		if (textBuffer.loaded) {
			return textBuffer.getMaxLineLength() * getCharWidth();
		}
		return 1;
	}

	/**
	 * Pixel width left of the text: 20 with the gutter on, otherwise 1.
	 */
	int getGutterWidth() {
		return gutterEnabled ?  20 : 1;
	}

	Color getPaletteColor(int colorNum) {
		Color calculatedColor;
		switch (colorNum) {
			case 0:
			case 1:
				calculatedColor = Color.white;
				break;

			case 2:
				calculatedColor = Color.black;
				break;

			case 3:
				calculatedColor = new Color(192, 192, 192);
				break;

			case 4:
				calculatedColor = new Color(0, 0, 0);
				break;

			case 5:
				calculatedColor = new Color(255, 255, 255);
				break;

			default:
				calculatedColor = new Color(128, 0, 0);
				break;
		}

		return calculatedColor;
	}

	int getLineLength(int line) {
		if (textBuffer == null) {
			return 0;
		}
		if (textBuffer.loaded) {
			return textBuffer.getSegmentLength(line);
		}
		return 0;
	}

	char[] getLineChars(int line) {
		if (textBuffer == null) {
			return null;
		}
		if (textBuffer.loaded) {
			return textBuffer.getSegmentChars(line);
		}

		return null;
	}

	int getLineTabs(int line) {
		if (textBuffer == null) {
			return 0;
		}
		if (textBuffer.loaded) {
			return textBuffer.getLineTabsOf(line);
		}

		return 0;
	}

	boolean hasSelection() {
		if (textBuffer == null) {
			return true;
		}
		if (textBuffer.loaded) {
			return hasSelectionRange();
		}

		return true;
	}

	boolean hasText() {
		if (textBuffer == null) {
			return false;
		}
		if (!textBuffer.loaded) {
			return false;
		}

		return true;
	}

	void copyRange(LandeTor.Position start, LandeTor.Position end, MergeListener listener) {
		if (textBuffer != null) {
			textBuffer.getTextRange(start.column, start.row, end.column, end.row, listener, textBuffer.getNewlineStyle());
		}
		else {
			listener.setText("");
		}
	}

	/**
	 * Tab stop width in columns: 4 without a loaded buffer, otherwise the buffer's indent size.
	 */
	int getTabWidth() {
		final int defaultWidth = 4;

		if (textBuffer == null) {
			return defaultWidth;
		}
		if (!textBuffer.loaded) {
			return defaultWidth;
		}

		return textBuffer.getIndentSize();
	}

	boolean hasSelectionRange() {
		return !selectionAnchor.isSameAs(selectionFocus);
	}

	/**
	 * Returns 0 on every path, so callers that ask for a sub-row's start column use character 0.
	 */
	int getWrapIndent(int line, int indent) {
		getLineLength(line);

		if (!wrapped) {
			return 0;
		}

		if (indent == 0) {
			return 0;
		}

		return 0;
	}

	/**
	 * Counts as a word character any char value above 127 and the underscore (95), in addition to
	 * the ASCII letters and digits accepted by isAsciiAlnum.
	 */
	boolean isExtendedWordChar(int c) {
		return ((toChar(c) > 127) || (c == 95));
	}

	boolean isWordChar(int c) {
		if (isAsciiAlnum(toChar(c))) {
			return true;
		}
		if (isExtendedWordChar(toChar(c))) {
			return true;
		}

		return false;
	}

	/**
	 * Searches from the caret to the end of the last line. rangeEnd is the document start, where
	 * the search resumes when showDialog allows a wrap. Without FIND_REGEXP the text is taken
	 * literally; with it Pattern.compile throws PatternSyntaxException for an invalid expression.
	 */
	public boolean findText(String findTextEntered, LandeTor.Position searchPosition, long searchOptions, boolean showDialog, LandeTor.Position foundPosition) {
		searchPattern = Pattern.compile(findTextEntered, (searchOptions & FindReplaceFlags.FIND_REGEXP) == 0 ? Pattern.LITERAL : 0);
		if (searchPattern == null) {
			return false;
		}

		int totalLines = getLineCount();
		// The caret object is passed as the start position; searchFrom copies it into searchPos
		// before moving.
		LandeTor.Position searchStart = caret;
		LandeTor.Position anchor = new LandeTor.Position(0, 0);
		LandeTor.Position endPos = new LandeTor.Position(getLineLength(totalLines - 1), totalLines - 1);

		// Perform the find operation
		boolean regFound = searchFrom(findTextEntered, searchStart, anchor, endPos, searchOptions, showDialog, foundPosition);
		if (regFound) {
			// The match length comes from the matcher searchFrom left behind. For a literal
			// case-insensitive search it measures the uppercased line text.
			showFindDialogResult(foundPosition, searchMatcher.end() - searchMatcher.start(), FindDialog.caretAtMatchStart);
		}
		return regFound;
	}

	/**
	 * Drops the buffer and its listener registration; after this the getters return their defaults
	 * until setTextBuffer is called.
	 */
	public void reset() {
		if (textBuffer == null) {
			return;
		}
		textBuffer.removeListener(this);
		textBuffer = null;
		detachBuffer();
	}

	/**
	 * Creates the 14-point Monospaced font and its metrics once, on the first paint, and places
	 * the initial caret segment at x 1. Until then getCharWidth returns 6 and getLineHeight
	 * returns -1.
	 */
	public void initFont(Graphics g) {
		if (textFont != null) {
			return;
		}

		textFont = new Font("Monospaced", Font.PLAIN, 14);
		textMetrics = g.getFontMetrics(textFont);
		cursorLine.set(1, 0, 1, getLineHeight());
		caretRect.copyFrom(cursorLine);
	}

	private void updateLineHeight() {
		if (textMetrics == null) {
			return;
		}
		lineHeight = textMetrics.getHeight();
	}

	int getLineHeight() {
		if (lineHeight == -1) {
			updateLineHeight();
		}

		return lineHeight;
	}

	/**
	 * Reports how many extra rows a line wraps into. Unwrapped it writes 0; wrapped it leaves end
	 * untouched, so callers set columnRange to 0 before calling.
	 */
	void fillRange(int line, int maxAnchor, MergeListener start, MergeListener end) {
		if (wrapped) {
			return;
		}
		end.setValue(0);
	}

	/**
	 * Computed once from contentRect's width at the time of the first call, and cached until
	 * detachBuffer resets it.
	 */
	int getVisibleColumns() {
		if (visibleColumns == -1) {
			visibleColumns = (contentRect.width() - getGutterWidth()) / getCharWidth();
		}

		return visibleColumns;
	}

	void fillGutter(Graphics g, Rect rect, int row) {
		if (!gutterEnabled) {
			fillArea(g, getPaletteColor(1), rect);
			return;
		}
		fillArea(g, getPaletteColor(3), rect);
	}

	/**
	 * Width of "1" in the monospaced font, standing for every character; 6 before metrics exist.
	 */
	int getCharWidth() {
		if (textMetrics == null) {
			return 6;
		}
		return textMetrics.stringWidth("1");
	}

	/**
	 * Sets the listener flag to true when the line has flag bit 0x10000, and to false otherwise.
	 */
	void fillLineStyle(int row, Color textColor, Color backColor, MergeListener listener) {
		long resourceFlags = getLineFlags(row);
		listener.setFlag(true);

		if ((resourceFlags & 0x10000L) != 0L) {
			new Color(0, 128, 0);
			return;
		}

		listener.setFlag(false);
	}

	/**
	 * Whole text rows that fit the panel height, cached until detachBuffer resets it.
	 */
	public int getVisibleRows() {
		if (visibleRows == -1) {
			visibleRows = getSize().height / getLineHeight();
		}

		return visibleRows;
	}

	/**
	 * Does nothing when row is already topLine; otherwise passes the row's screen row to
	 * onScrollChanged, which is empty here.
	 */
	void scrollToLogicalLine(int row, boolean useSelection, boolean scrollAnchor) {
		if (topLine == row) {
			return;
		}

		int line = lineToRow(row);
		onScrollChanged(line, useSelection, scrollAnchor);
	}

	/**
	 * Places the selected text on the system clipboard using the buffer's newline style; an empty
	 * selection leaves the clipboard unchanged.
	 */
	public void Copy() {
		if (selectionAnchor.isSameAs(selectionFocus)) {
			return;
		}
		normalizeSelection();
		String text = "";
		copyBuffer.setText("");
		copyRange(selectionStart, selectionEnd, copyBuffer);
		text = copyBuffer.getText();
		StringSelection ss = new StringSelection(text);
		clipboard.setContents(ss, null);
	}

	int getBufferVersion() {
		if (textBuffer == null) {
			return -1;
		}
		return textBuffer.getVersion();
	}

	/**
	 * Splits screen row x into a buffer line (start) and sub-row (end); unwrapped that is x and 0.
	 * Wrapped, both holders keep their previous values.
	 */
	void computeRangeForLine(int x, MergeListener start, MergeListener end) {
		if (wrapped) {
			return;
		}
		start.setValue(x);
		end.setValue(0);
	}

	/**
	 * Total screen rows: the line count when unwrapped, and 0 when wrapped.
	 */
	int getVisibleLineCount() {
		int nLineCount = getLineCount();
		if (wrapped) {
			return 0;
		}

		return nLineCount;
	}

	/**
	 * Moves the caret to the end of the last line; the selection extends from scrollAnchor when
	 * asked.
	 */
	void moveToEnd(boolean extendSelection) {
		caret.column = getLineCount() - 1;
		caret.row = getLineLength(caret.column);
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	void moveToStart(boolean extendSelection) {
		caret.row = 0;
		caret.column = 0;
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Moves the caret to the end of its sub-row, which is the line length when unwrapped.
	 */
	void moveToVisualEnd(boolean extendSelection) {
		LandeTor.Position indent = new LandeTor.Position(0, 0);

		splitLine(caret.column, caret.row, indent);
		caret.row = getLineEndCol(caret.column, indent.column);
		caretVisualCol = visualColumn(caret.column, caret.row);
		onCaretChanged(caret);
		updateCaret();

		if (!extendSelection) {
			scrollAnchor.copyFrom(caret);
		}

		setSelection(scrollAnchor, caret);
	}

	/**
	 * Unwrapped, returns the line length; wrapped, returns 0.
	 */
	int getLineEndCol(int line, int indent) {
		int lineEndColumn = getLineLength(line);

		if (wrapped) {
			return 0;
		}

		return lineEndColumn;
	}

	public ScrollController getScrollController() {
		return scrollController;
	}

	public void setScrollController(ScrollController ctrl) {
		this.scrollController = ctrl;
	}

	/**
	 * Stores the pixel offset used both to translate painting and to convert mouse coordinates,
	 * then repaints.
	 */
	public void setScrollOffset(int scrollX, int scrollY) {
		this.scrollX = scrollX;
		this.scrollY = scrollY;
		repaint();
	}

	public void onBufferChanged(MergeTextPanel panel, LandeTor.BufferChange change, long flags, int line) {
		repaint();
	}

	/**
	 * Sets the cached sizes and the sticky column to -1 so they are recomputed, returns the view
	 * to the top left and clears the edit history.
	 */
	public void detachBuffer() {
		this.eventFlags = 0L;
		this.topLine = 0;
		this.topVisualRow = 0;
		this.leftColumn = 0;
		this.lineHeight = -1;
		this.markerLine = -1;
		this.maxLineWidth = -1;
		this.visibleRows = -1;
		this.visibleColumns = -1;
		this.caretVisualCol = -1;

		this.history.clear();
		this.pendingIndex = 0;
	}

	/**
	 * Returns null, so setTextBuffer(null) leaves the panel with no buffer.
	 */
	public CTextBuffer createBuffer() {
		return null;
	}

	void fillArea(Graphics graphics, Color color, Rect rect) {
		Color oldColor = graphics.getColor();

		graphics.setColor(color);
		graphics.fillRect(rect.left, rect.top, rect.width(), rect.height());
		graphics.setColor(oldColor);
	}

	Color getLineColor(int row) {
		return computeLineColor(row);
	}

	void paintCursor(Graphics graphics) {
		graphics.setColor(Color.black);
		graphics.drawLine(cursorLine.left, cursorLine.top, cursorLine.left, cursorLine.bottom);
	}

	public void mouseClicked(MouseEvent event) {
		requestFocus();
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Records this panel in the static FileDiffViewPanel.currentEditor, then converts the press to
	 * content coordinates and hands it to setCaretAt.
	 */
	public void mousePressed(final MouseEvent event) {
		FileDiffViewPanel.currentEditor = this;
		requestFocus();

		// Use translated coordinates (adding the scroll offset)
		mousePos.row = event.getX() + scrollX;
		mousePos.column = event.getY() + scrollY;
		boolean shiftDown = event.isShiftDown();
		boolean ctrlDown = event.isControlDown();
		setCaretAt(mousePos, shiftDown, ctrlDown);
	}

	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * Focus follows the pointer: entering or moving over the panel requests focus, which
	 * updateCaret requires before it draws the caret.
	 */
	public void mouseEntered(MouseEvent event) {
		requestFocus();
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
		requestFocus();
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	public void keyTyped(KeyEvent event) {
		requestFocus();
	}

	public void keyReleased(KeyEvent event) {
		requestFocus();
	}

	/**
	 * Shifts x right by half a character so pointToPosition rounds to the nearest boundary.
	 * Example: char width 8 and gutter 1 put boundaries at 1, 9 and 17; a click at x 14 becomes
	 * 18, giving index 2, after the second character.
	 */
	void offsetByHalfChar(LandeTor.Position point) {
		point.row += getCharWidth() / 2;
	}

	void onScrollChanged(int scrollX, boolean v, boolean h) {
	}

	/**
	 * Moves the caret and refreshes the sticky column, without touching the selection or the
	 * anchor.
	 */
	void setCaret(LandeTor.Position pos) {
		caret.copyFrom(pos);
		caretVisualCol = visualColumn(caret.column, caret.row);

		updateCaret();
	}

	void getSelectionBounds(LandeTor.Position start, LandeTor.Position end) {
		normalizeSelection();
		start.copyFrom(selectionStart);
		end.copyFrom(selectionEnd);
	}

	void onCaretChanged(LandeTor.Position pos) {
	}

	void onSelectionChanged(LandeTor.Position pos1, LandeTor.Position pos2) {
	}

	LandeTor.Position getCaret() {
		return caret;
	}

	long getEventFlags() {
		return eventFlags;
	}

	boolean isGutterShown() {
		return gutterEnabled;
	}

	/**
	 * Screen rows a line occupies: its extra wrap rows plus one, which is 1 when unwrapped.
	 */
	int getLineWrapCount(int row) {
		columnRange.setValue(0);
		fillRange(row, getVisibleColumns(), null, columnRange);
		return columnRange.getValue() + 1;
	}

	String getLineText(int row) {
		return textBuffer.getSegmentText(row);
	}

	boolean isWrapped() {
		return wrapped;
	}

	/**
	 * While paused, updateCaret leaves the drawn caret in place; resuming redraws it at the
	 * current caret.
	 */
	void pauseUpdates() {
		updatesPaused = true;
		updateCaret();
	}

	void resumeUpdates() {
		updatesPaused = false;
		updateCaret();
	}

	void onAfterUpdate() {
	}

	boolean isWithinSelection(LandeTor.Position position) {
		normalizeSelection();

		return isInSelection(position);
	}

	/**
	 * Converts a screen location to a buffer position written into maxLimit. rowPosition.row is
	 * read as the visual column and rowPosition.column as the screen row.
	 */
	void computeSelectionRangeOf(LandeTor.Position rowPosition, LandeTor.Position maxLimit) {
		MergeListener wrapRow = new MergeListener();
		MergeListener logicalLine = new MergeListener();

		computeRangeForLine(rowPosition.column, logicalLine, wrapRow);

		maxLimit.row = columnAt(logicalLine.getValue(), new LandeTor.Position(rowPosition.row, wrapRow.getValue()));
		maxLimit.column = logicalLine.getValue();
	}

	/**
	 * Selects the whole document, from the start to the end of the last line, leaving the caret at
	 * the end.
	 */
	public void paintDefault() {
		int lineCount = getLineCount();

		caret.row = getLineLength(lineCount - 1);
		caret.column = lineCount - 1;
		setSelection(new LandeTor.Position(0, 0), caret);
		updateCaret();
	}

	/**
	 * Truncates to a 16-bit char value, so word tests see the same code unit a char would hold.
	 */
	int toChar(int c) {
		return (char) c;
	}

	public void moveCaretToLastLine() {
		moveToEnd(false);
	}

	public void showFindDialog() {
		FindDialog.show(findOptions, this);
	}

	/**
	 * Searches again with the FindDialog's text and options from the caret, with wrapping allowed.
	 * The found position is shown through the selection only.
	 */
	public void findNext() {
		findText(FindDialog.searchText, caret, FindDialog.searchOptions, true, new LandeTor.Position(0, 0));
	}
}
