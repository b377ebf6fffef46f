/*
 * Paints a narrow overview strip for two CDiffTextView instances and turns clicks on it into a
 * scroll position in the first view. paintComponent clears the panel to white and calls drawDiffs,
 * which draws two position markers at the y held in cursor.column, two outlined columns, then one
 * colored block per run of consecutive lines sharing a block key in each view. drawDiffs also sets
 * linesPerPixel, which lineForY and yForLine use to convert between y-positions and line indexes,
 * so those conversions depend on a paint after setViews. mouseClicked stores the click and hands
 * it to syncScroll; scrollToLine moves the marker from a line index.
 */
package ValteMex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.talreren.sourceanywhere.MergeListener;

/**
 * Overview strip for two diff views. Draws one column per view, with a colored block for each run of lines that
 * share the same block key, plus a position marker. Clicking the strip scrolls the first view to the matching line.
 */
public class LocationViewJPanel extends JPanel implements MouseListener
{
  /**
   * Both views must be set through setViews first; drawDiffs, scrollToLine and syncScroll return
   * early while either is null.
   */
  private CDiffTextView firstView = null, secondView = null;
  /**
   * Lines per vertical pixel of the drawable height, recomputed by each drawDiffs with views set;
   * it stays 0.0 until then.
   */
  private double linesPerPixel = 0.0;
  /**
   * The x of the last click goes in row and the y of the position marker in column.
   */
  private LandeTor.Position cursor = new LandeTor.Position(0, 0);
  /**
   * Set when a block one or two pixels tall ends at y 5, so later outlines skip their top edge;
   * only reset clears it.
   */
  private boolean leftEdgeDrawn = false;

  private final int margin = 5;

  /**
   * Refreshed from getSize on every paintComponent; drawDiffs, drawBlock and lineForY read it.
   */
  Rect panelBounds = new Rect();
  Rect firstRunBounds = new Rect();
  Rect secondRunBounds = new Rect();
  Rect separatorBounds = new Rect();
  /**
   * Scratch rectangle reused for both markers and both column backgrounds.
   */
  Rect markerBounds = new Rect();

  Color lastColor = null, firstRunColor = null, secondRunColor = null,
    defaultColor = Color.black;

  MergeListener viewport = new MergeListener();

  Color highlightColor = new Color(0, 128, 255);

  /**
   * Layout is in sixteenths of the panel width: at 64 pixels the markers sit at x 8 and 52, 4
   * pixels wide, and the columns at x 16 and 36, each 12 pixels wide.
   */
  void drawDiffs(final Graphics graphics) {
    if ((firstView == null) || (secondView == null)) {
      return;
    }

    final int separatorThickness = panelBounds.width() / 16;

    int maxMarkerHeight = panelBounds.height() / 25;
    final int runWidth = 3 * panelBounds.width() / 16, firstX = panelBounds.width() / 8,
      firstMarkerX = panelBounds.width() / 8, secondMarkerX = 13 * panelBounds.width() / 16,
      firstRunX = panelBounds.width() / 4, secondRunX = 9 * panelBounds.width() / 16;

    // Keeps the marker, height/25 tall, inside the 5-pixel border; at height 155 the marker is 6
    // tall and column is held within 5..144.
    if (cursor.column < 5) {
      cursor.column = 5;
    }
    if ((cursor.column + maxMarkerHeight) > (panelBounds.height() - 5)) {
      cursor.column = (panelBounds.height() - 5 - maxMarkerHeight);
    }

    markerBounds.set(firstMarkerX, cursor.column, firstMarkerX + separatorThickness, cursor.column + maxMarkerHeight);
    drawBlock(graphics, markerBounds, highlightColor, false);
    markerBounds.set(secondMarkerX, cursor.column, secondMarkerX + separatorThickness, cursor.column + maxMarkerHeight);
    drawBlock(graphics, markerBounds, highlightColor, false);

    // White takes drawBlock's outline branch, so these calls draw only the column borders and the
    // bottom line.
    markerBounds.set(firstRunX, 5, firstRunX + runWidth, panelBounds.height() - 5);
    drawBlock(graphics, markerBounds, Color.white, false);
    markerBounds.set(secondRunX, 5, secondRunX + runWidth, panelBounds.height() - 5);
    drawBlock(graphics, markerBounds, Color.white, false);

    // Ten pixels go to the top and bottom borders; at height 155 with 300 lines each line gets
    // about 0.483 pixels and linesPerPixel is about 2.07.
    final double usableHeight = panelBounds.height() - 10;
    final int lineCount = Math.min(firstView.getLineCount(), secondView.getLineCount());
    final double pixelHeight = usableHeight / lineCount;

    viewport.setActive(false);

    linesPerPixel = lineCount / usableHeight;

    final int firstLineCount = firstView.getLineCount(), secondLineCount = secondView.getLineCount();
    assert firstLineCount == secondLineCount;

    final int startLine = 0;

    // first view: one block per run of lines with the same block key
    for (int firstRow = 0; firstRow < firstLineCount;) {
      firstView.getBlockKey(firstRow);
      final int runStart = firstRow;

      while (true) {
        final long key = firstView.getBlockKey(firstRow);
        if (++firstRow >= firstLineCount) {
          break;
        }
        if (firstView.getBlockKey(firstRow) != key) {
          break;
        }
      }

      final int runLength = firstRow - runStart;
      final double firstTopY = (runStart - startLine) * pixelHeight + 5.0,
        firstBottomY = (runLength + runStart - startLine) * pixelHeight + 5.0;

      // The whole run takes the color of its first line.
      firstRunColor = firstView.getLineColor(runStart);

      firstRunBounds.set(firstRunX, (int) firstTopY, firstRunX + runWidth, (int) firstBottomY);
      drawBlock(graphics, firstRunBounds, firstRunColor, false);
    }

    // second view, same scheme
    for (int secondRow = 0; secondRow < secondLineCount;) {
      secondView.getBlockKey(secondRow);
      final int runStart = secondRow;

      while (true) {
        final long key = secondView.getBlockKey(secondRow);
        if (++secondRow >= secondLineCount) {
          break;
        }
        if (secondView.getBlockKey(secondRow) != key) {
          break;
        }
      }

      final int runLength = secondRow - runStart;
      final double secondTopY = (runStart - startLine) * pixelHeight + 5.0,
        secondBottomY = (runLength + runStart - startLine) * pixelHeight + 5.0;

      secondRunColor = secondView.getLineColor(runStart);

      secondRunBounds.set(secondRunX, (int) secondTopY, secondRunX + runWidth, (int) secondBottomY);
      drawBlock(graphics, secondRunBounds, secondRunColor, false);
    }
  }

  /**
   * Non-white colors are filled; white, or a color equal to lastColor, gets only a black outline
   * instead.
   */
  void drawBlock(final Graphics graphics, final Rect rect, final Color color, final boolean manyPixelsPerItem) {
    assert (color != null);
    if (color == null) {
      return;
    }

    if (!color.equals(Color.white) && !color.equals(lastColor)) {
      graphics.setColor(color);

      // Blocks at most one pixel tall are drawn as one horizontal line per row, top to bottom
      // inclusive, so a zero-height run still shows as a single line.
      if ((rect.bottom - rect.top) <= 1) {
        for (int row = 0; row <= (rect.bottom - rect.top); row++) {
          graphics.drawLine(rect.left, rect.top + row, rect.right, rect.top + row);
        }

        if (rect.bottom == 5) {
          leftEdgeDrawn = true;
        }
      } else {
        graphics.fillRect(rect.left, rect.top, rect.width(), rect.height());
      }
      return;
    }

    // white (or repeated) color: only an outline is drawn
    graphics.setColor(Color.black);
    // Only a block starting at the top border gets a top edge, and not once leftEdgeDrawn is set.
    if ((rect.top == 5) && !leftEdgeDrawn) {
      graphics.drawLine(rect.left, rect.top, rect.right - 1, rect.top);
    }
    graphics.drawLine(rect.left, rect.top, rect.left, rect.bottom);
    graphics.drawLine(rect.right - 1, rect.top, rect.right - 1, rect.bottom);
    // The bottom line is placed from the panel height, not from this rectangle's own bottom.
    graphics.drawLine(rect.left, panelBounds.bottom - 5, rect.right, panelBounds.bottom - 5);
  }

  /**
   * Clearing FileDiffViewPanel.currentEditor and taking focus happen even when syncScroll
   * declines; the repaint, which redraws the marker at the click's y, happens only when it
   * scrolls.
   */
  public void mouseClicked(final MouseEvent event) {

    FileDiffViewPanel.currentEditor = null;
    requestFocus();

    cursor.row = event.getX();
    cursor.column = event.getY();

    boolean b = syncScroll(cursor);
    if (!b) {
      return;
    }
    this.repaint();
  }

  public void mouseEntered(final MouseEvent mouseEvent) {
  }

  public void mouseExited(final MouseEvent mouseEvent) {
  }

  public void mousePressed(final MouseEvent mouseEvent) {
  }

  public void mouseReleased(final MouseEvent mouseEvent) {
  }

  /**
   * The marker moves only once both documents are loaded; the views themselves are not scrolled
   * here.
   */
  public void scrollToLine(final int line) {

    if ((firstView == null) || (secondView == null) || (firstView.document == null) || (secondView.document == null)) {
      return;
    }

    if ((firstView.document.loaded) && (secondView.document.loaded)) {
      this.cursor.column = yForLine(line);
      this.repaint();
    }
  }

  /**
   * Converts the marker y to a line via lineForY and scrolls the first view to that line times its
   * lineHeight, returning false without scrolling while a view or document is missing or not
   * loaded.
   */
  boolean syncScroll(final LandeTor.Position position) {

    if ((firstView == null) || (secondView == null) || (firstView.document == null) || (secondView.document == null)) {
      return false;
    }

    if ((firstView.document.loaded) && (secondView.document.loaded)) {

      int editorLine = lineForY(position.column, panelBounds);

      firstView.getScrollController().scrollTo(editorLine * firstView.lineHeight);

      return true;
    }

    return false;
  }

  /**
   * Shows the panel alone in a frame; with no views set, drawDiffs returns at once and only the
   * white background is painted.
   */
  public static void main(final String[] args) {

    final JFrame f = new JFrame();
    f.getContentPane().add(new LocationViewJPanel());
    f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    f.pack();
    f.show();
  }

  public void paintComponent(final Graphics graphics) {
    final Dimension size = getSize();

    // panelBounds must be refreshed before drawDiffs, which sizes everything from it.
    panelBounds.set(0, 0, size.width, size.height);
    super.paintComponent(graphics);

    graphics.setColor(Color.white);
    graphics.fillRect(panelBounds.left, panelBounds.top, panelBounds.width(), panelBounds.height());

    drawDiffs(graphics);
  }

  /**
   * Returns to the state before setViews; nothing here triggers a repaint.
   */
  public void reset() {
    firstView = secondView = null;
    linesPerPixel = 0.0;

    cursor.row = cursor.column = 0;

    leftEdgeDrawn = false;
  }

  private void initSize() {
    try {
      this.setPreferredSize(new Dimension(64, 155));
    } catch (final Exception exception) {
      exception.printStackTrace();
    }
  }

  public int lineForY(final int y, final Rect rect) {
    final int firstLineCount = firstView.getLineCount(), secondLineCount = secondView.getLineCount(),
      lineCount = Math.min(firstLineCount, secondLineCount);

    int adjusted = (y < 5) ? 5 : y;
    adjusted = (adjusted > (rect.height() - 5)) ? rect.height() - 5 : adjusted;
    final int index = (int) (linesPerPixel * (adjusted - 5)) - 1;

    return (index > (lineCount - 1)) ? lineCount - 1 : ((index < 0) ? 0 : index);
  }

  public LocationViewJPanel() {
    initSize();
    addMouseListener(this);
  }

  /**
   * Converts a line index into a y-position on this panel.
   *
   * @param lines The line index.
   *
   * @return The y-position of the given line.
   */
  int yForLine(final int lines) {
    final int row = 5 + (int) (lines / linesPerPixel);

    return row;
  }

  /**
   * Sets the 2 views that are being diffed.
   *
   * @param view0 The first diff view.
   * @param view1 The second diff view.
   */
  public void setViews(final CDiffTextView view0, final CDiffTextView view1) {
    // No repaint here; linesPerPixel keeps its old value until the next paint.
    firstView = view0;
    secondView = view1;
  }
}
