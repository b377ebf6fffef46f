/*
 * Bottom merge editor that reports caret line, merged count and conflict count in the footer
 * status row. It takes its text buffer from the application's shared merge buffer. init must run
 * first to wire the footer and neighbouring views; without it, the label updates return early.
 */
package ValteMex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import LandeTor.Position;

import com.talreren.sourceanywhere.MergeListener;

/**
 * MergeViewPanel represents the bottom merge editor.
 */

public class MergeViewPanel extends MergeTextView implements MouseListener
{
   private StatusLabels statusBar = null;
   public int side = 0;

   public MergeTextBuffer buffer2 = null;

   Position cursorStart = new Position(0, 0);
   Position cursorEnd = new Position(0, 0);
   Position anchorStart = new Position(0, 0);
   Position anchorEnd = new Position(0, 0);
   Position lastStart = new Position(0, 0);
   Position lastEnd = new Position(0, 0);
   int conflictCount = 0;
   long flags = 0;

   int lineIndex = 0;
   MergeListener session = new MergeListener();

   LocationViewJPanel locationView = null;
   CDiffTextView leftView = null;
   CDiffTextView rightView = null;

   /**
    * Label 0 shows the caret line, label 1 the conflict state and label 2 the merged count. If the
    * caret entry has flag bit 0x10 set and line is 4 of 20 segments, label 0 reads "Line: 4-5/20".
    * Without that flag it reads "Line: 5/20".
    */
   void onAfterUpdate()
   {
      if( statusBar == null )
         return;

      if( !hasText() )
      {
         statusBar.setLabel(1, "");
         statusBar.setLabel(0, "");
         statusBar.setLabel(2, "");
         return;
      }

      Position cursor = getCaret();
      int line = charIndexAt( cursor.column );

      String strTitle = "Line:";
      String strResult;
      if( (buffer2.getFlags( cursor.column ) & 0x10L) > 0 )
      {
         strResult = strTitle + " " + line + "-" + (line + 1) + "/" + buffer2.segments.size();
      }
      else
      {
         strResult = strTitle + " " + (line + 1) + "/" + buffer2.segments.size();
      }
      statusBar.setLabel(0, strResult);

      strResult = "Merged: " + buffer2.mergedCount;
      statusBar.setLabel(2, strResult);

      if( 0 == buffer2.unresolvedCount )
         statusBar.setLabel(1, "No Conflict");
      else
      {
         strResult = "Conflicts: " + buffer2.unresolvedCount;
         statusBar.setLabel(1, strResult);
      }
   }

   /**
    * Acts only while synchronized scrolling is on and the text is taller than the visible rows.
    * The mapped line is clamped to the valid range, so with 50 lines a request for 80 scrolls to
    * 49.
    */
   public void gotoLine( int logicalLine )
   {
      if( !ValteMexApp.instance.syncScroll )
         return;

      if( getLineCount() < getVisibleRows() )
         return;

      int npos = mapLine( logicalLine );
      if(npos < 0)
      {
         scrollToLogicalLine( 0, false, true );
         return;
      }
      if(npos > getLineCount() - 1)
      {
         scrollToLogicalLine(getLineCount() - 1, false, true);
         return;
      }

      scrollToLogicalLine( npos, false, true );
   }

   public void reset()
   {
      super.reset();

      invalidated = true;
      cursorStart.reset();
      cursorEnd.reset();

      conflictCount = 0;
      flags = 0;

      if( statusBar == null )
         return;

      statusBar.setLabel(1, "");
      statusBar.setLabel(0, "");
      statusBar.setLabel(2, "");
   }

   /**
    * Returns null unless side equals MERGE_VIEW. Otherwise it takes the application's shared merge
    * buffer and keeps it in buffer2, which onAfterUpdate reads.
    */
   public CTextBuffer createBuffer()
   {
      if( side != DiffConstants.MERGE_VIEW )
      {
         return null;
      }

      buffer2 = ValteMexApp.instance.mergeBuffer;
      return buffer2;
   }

   public static void main(String[] args)
   {
   }

   public MergeViewPanel()
   {
   }

   public void init( 
                     StatusLabels astFooter, 
                     LocationViewJPanel alvView, 
                     CDiffTextView aldvLeft, 
                     CDiffTextView aldvRight 
                   )
   {
      statusBar = astFooter;
      locationView = alvView;
      leftView = aldvLeft;
      rightView = aldvRight;

      addMouseListener( this );
   }

   /**
    * Identity mapping, so merge lines match logical lines one to one.
    */
   int mapLine( int line )
   {
      return line;
   }

   public void selectRange( int start, int end )
   {
      super.repaintLines( start, end, true );
      updateCaret();
   }

   public void mouseClicked(MouseEvent e) 
   {
      requestFocus();
   }
}
