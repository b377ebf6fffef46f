package ValteMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talreren.sourceanywhere.MergeListener;

/**
 * Find, copy and the overview strip in the diff window (needs a display, e.g. xvfb-run).
 */
class TextViewTest
{
   @TempDir
   Path dir;

   @Test
   void findCopyAndOverviewStripScroll() throws Exception
   {
      assumeFalse( GraphicsEnvironment.isHeadless() );
      StringBuilder a = new StringBuilder();
      StringBuilder b = new StringBuilder();
      for( int i = 1; i <= 200; i++ )
      {
         String line = i == 180 ? "call f(x) here" : "line " + i;
         a.append( line ).append( '\n' );
         b.append( i == 150 ? "CHANGED" : line ).append( '\n' );
      }
      Path pa = Files.writeString( dir.resolve( "a.txt" ), a );
      Path pb = Files.writeString( dir.resolve( "b.txt" ), b );
      ValteMexApp app = new ValteMexApp();
      app.parseArgs( new String[] { "-diff", pa.toString(), pb.toString() } );
      assertTrue( app.diffFiles( new MergeListener() ) );
      SwingUtilities.invokeAndWait( () -> app.openDiffWindow( true ) );
      try
      {
         CDiffTextView left = app.diffPanel.getLeftView();
         for( int i = 0; i < 50 && left.lineHeight <= 0; i++ )
            Thread.sleep( 100 );
         assertTrue( left.lineHeight > 0 );

         SwingUtilities.invokeAndWait( () -> {
            assertTrue( left.findText( "line 142", left.caret, 0, true, new LandeTor.Position( 0, 0 ) ) );
            assertEquals( 141, left.caret.column );
            app.diffPanel.copy();
         } );
         String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor );
         assertEquals( "line 142", copied );

         SwingUtilities.invokeAndWait( () -> {
            // Without Regular expression the text is literal; with it and Match case off, case is ignored.
            LandeTor.Position found = new LandeTor.Position( 0, 0 );
            assertTrue( left.findText( "f(x)", left.caret, 0, true, found ) );
            assertEquals( 180, found.column );
            assertEquals( 5, found.row );
            assertTrue( left.findText( "f(x", left.caret, 0, true, found ) );
            assertEquals( 180, found.column );
            assertTrue( left.findText( "line 1\\d5", left.caret, FindReplaceFlags.FIND_REGEXP, true, found ) );
            assertEquals( 185, found.column );
            // The caret ends after the match itself, which is shorter than the expression.
            assertEquals( 8, left.caret.row );
            // Searching up from there finds the earlier match.
            assertTrue( left.findText( "f(x)", left.caret, FindReplaceFlags.FIND_DIRECTION_UP, true, found ) );
            assertEquals( 180, found.column );
            assertEquals( 5, found.row );
            // A press in the gutter beside the last line selects that line alone.
            int last = left.getLineCount() - 1;
            left.setCaretAt( new LandeTor.Position( 0, last * left.lineHeight ), false, false );
            left.normalizeSelection();
            assertEquals( last, left.selectionStart.column );
            // The caret after a line's last character sits where the drawn text ends.
            java.awt.Graphics g = new java.awt.image.BufferedImage( 1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB ).getGraphics();
            left.paintLines( g );
            assertEquals( g.getFontMetrics().stringWidth( "call f(x) here" ),
                          left.positionToPoint( new LandeTor.Position( 14, 180 ) ).row - left.getGutterWidth() );
         } );

         SwingUtilities.invokeAndWait( () -> {
            app.diffPanel.getLeftScroll().getVerticalBar().setValue( 0 );
            LocationViewJPanel strip = app.diffPanel.getLocationView();
            strip.mouseClicked( new MouseEvent( strip, MouseEvent.MOUSE_CLICKED, 0, 0, 10, strip.getHeight() * 3 / 4, 1, false ) );
         } );
         int top = app.diffPanel.getLeftScroll().getVerticalBar().getValue() / left.lineHeight;
         assertTrue( top > 100 && top < 170, "top line " + top );
      }
      finally
      {
         SwingUtilities.invokeAndWait( () -> app.frame.dispose() );
      }
   }
}
