/*
 * Builds the compare window: two text views side by side, each inside a scroll controller, in a
 * horizontal split, with status rows above and below them, a location panel on the left and, if
 * requested, a merge view below in a vertical split. The constructor stores the merge flag before
 * it builds the layout, because buildLayout reads that flag to choose the top-level container. The
 * scroll methods set the bar values of each controller directly. The copy, find and caret commands
 * go to the static currentEditor, and each command does nothing while it is null.
 */
package ValteMex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * The panel holds the diff and merge views. The two CDiffTextViews show the left
 * and right file; each view sits in a ScrollController that holds its scroll bars.
 */

public class FileDiffViewPanel extends JPanel
{
   /**
    * The header and footer status rows are both created by buildLayout with the same StatusLabels
    * arguments.
    */
   private StatusLabels headerStatus = null;
   private StatusLabels footerStatus = null;

   private LocationViewJPanel locationView = null;
   private CDiffTextView leftDiffView = null;
   private CDiffTextView rightDiffView = null;
   private MergeViewPanel mergeView = null;
   private ScrollController leftScroll = null;
   private ScrollController rightScroll = null;
   private ScrollController mergeScroll = null;

   private JSplitPane mainSplit = null;
   private JSplitPane locationSplit = null;
   private JSplitPane outerSplit = null;
   private JPanel gridPanel = null;
   /**
    * When true, no merge view, merge controller or outer split is built, so their getters return
    * null.
    */
   private boolean noMergePane = true;

   /**
    * Because it is static, every panel instance shares this field. In this class only resetScrolls
    * assigns it, and that method sets it to null.
    */
   public static MergeTextPanel currentEditor = null;

   /**
    * Moves both left scroll bars. A missing controller or bar trips an assertion when assertions
    * are enabled; otherwise the method returns without scrolling.
    */
   public void scrollLeft( int horz, int vert )
   {
      if( leftScroll == null )
      {
         assert(false);
         return;
      }

      if( leftScroll.horizontalBar == null || leftScroll.verticalBar == null )
      {
         assert(false);
         return;
      }

      leftScroll.horizontalBar.setValue( horz );
      leftScroll.verticalBar.setValue( vert );
   }

   public void scrollRight( int horz, int vert )
   {
      if( rightScroll == null )
      {
         assert(false);
         return;
      }

      if( rightScroll.horizontalBar == null || rightScroll.verticalBar == null )
      {
         assert(false);
         return;
      }

      rightScroll.horizontalBar.setValue( horz );
      rightScroll.verticalBar.setValue( vert );
   }

   public void scrollLeftVertical( int vert )
   {
      if( leftScroll == null )
      {
         assert(false);
         return;
      }

      if( leftScroll.verticalBar == null )
      {
         assert(false);
         return;
      }

      leftScroll.verticalBar.setValue( vert );
   }


   /**
    * Unlike the left and right variants, a missing merge controller or a layout built without the
    * merge pane is a normal case and returns silently. Only missing bars assert.
    */
   public void scrollMerge( int horz, int vert )
   {
      if( mergeScroll == null )
         return;

      if( noMergePane )
         return;

      if( mergeScroll.horizontalBar == null || mergeScroll.verticalBar == null )
      {
         assert(false);
         return;
      }

      mergeScroll.horizontalBar.setValue( horz );
      mergeScroll.verticalBar.setValue( vert );
   }

   /**
    * Called only from the constructor. An exception is printed and swallowed, so every field
    * assigned after the failing step stays null, and the null checks elsewhere guard against that.
    */
   private void buildLayout()
   {
      try
      {
         setPreferredSize(new Dimension(800, 600));
         setBounds(new Rectangle(0, 0, 800, 600));
         setLayout(new BorderLayout());
         gridPanel = new JPanel(new GridBagLayout());

         headerStatus = new StatusLabels(2, 82);
         footerStatus = new StatusLabels(2, 82);
         leftDiffView = new CDiffTextView();
         rightDiffView = new CDiffTextView();
         // Each view and its controller refer to each other: the controller wraps the view, and
         // the view is handed the controller.
         leftScroll = new ScrollController( leftDiffView, DiffConstants.LEFT_VIEW );
         rightScroll = new ScrollController( rightDiffView, DiffConstants.RIGHT_VIEW );
         leftDiffView.setScrollController(leftScroll);
         rightDiffView.setScrollController(rightScroll);
 
         mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScroll, rightScroll);
         mainSplit.setDividerSize(5);
         // Both files get an equal share of the width.
         mainSplit.setResizeWeight(0.5);
         // One constraints object serves all three rows. addToGrid overwrites the cell and span on
         // each call, so fill, anchor and the weights must be set again before every call.
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.NORTH;
         gbc.weightx = 100;
         gbc.weighty = 0;
         addToGrid(headerStatus, gbc, 0, 0, 1, 1);

         // The split row is the only row with nonzero weighty, so it takes all extra height and
         // the status rows keep their preferred height.
         gbc.fill = GridBagConstraints.BOTH;
         gbc.weightx = 0;
         gbc.weighty = 100;
         addToGrid(mainSplit, gbc, 0, 1, 1, 1);

         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.SOUTH;
         gbc.weightx = 100;
         gbc.weighty = 0;
         addToGrid(footerStatus, gbc, 0, 2, 1, 1);

         // With resize weight 0, all extra width goes to the grid on the right. The one-touch
         // arrows can collapse the location panel.
         locationView = new LocationViewJPanel();
         locationSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, locationView, gridPanel );
         locationSplit.setOneTouchExpandable(true);
         locationSplit.setResizeWeight(0);

         if(noMergePane)
         {
            add( locationSplit );
         }
         else
         {
            mergeView = new MergeViewPanel();
            mergeScroll = new ScrollController( mergeView, DiffConstants.MERGE_VIEW );
            mergeView.setScrollController(mergeScroll);
            // With resize weight 0, extra height goes to the merge pane at the bottom.
            outerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, locationSplit, mergeScroll);
            outerSplit.setOneTouchExpandable(true);
            outerSplit.setResizeWeight(0);
            add(outerSplit );
         }
         setVisible(true);
      }
      catch(Exception exception)
      {
         exception.printStackTrace();
      }
   }

   /**
    * Detaches each controller that exists, including the merge one when the merge pane was built,
    * and drops the current editor.
    */
   public void resetScrolls()
   {
      if( leftScroll != null )
         leftScroll.detach();

      if( rightScroll != null )
         rightScroll.detach();

      if( mergeScroll != null )
         mergeScroll.detach();

      currentEditor = null;
   }

   /**
    * This single-argument overload does not position the component. It scrolls the location panel
    * to the given top line.
    */
   public void setLocation( int nTopLine )
   {
      if( locationView == null )
      {
         assert(false);
         return;
      }

      locationView.scrollToLine( nTopLine );
   }

   /**
    * True only when a current editor exists and it has a selection.
    */
   public boolean canEdit()
   {
      if( currentEditor == null )
         return false;

      return currentEditor.hasSelection();
   }

   public void copy()
   {
      if( currentEditor == null )
         return;

      currentEditor.Copy();
   }

   public void moveCaretToLastLine()
   {
      if( currentEditor == null )
         return;

      currentEditor.moveCaretToLastLine();
   }

   public void showFindDialog()
   {
      if( currentEditor == null )
         return;

      currentEditor.showFindDialog();
   }

   public void findNext()
   {
      if( currentEditor == null )
         return;

      currentEditor.findNext();
   }

   /**
    * Passing false includes the merge pane, so this layout builds all three views.
    */
   public static void main(String[] args) 
   {
      final JFrame jfFrame = new JFrame();
      final FileDiffViewPanel fvpDiffView = new FileDiffViewPanel(false);
      jfFrame.getContentPane().add( fvpDiffView );
      jfFrame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      jfFrame.pack();
      jfFrame.show();
   }


   public FileDiffViewPanel(boolean bNoMergePane)
   {
      noMergePane = bNoMergePane;
      buildLayout(); 
   }


   /**
    * Places comp in the given cell of gridPanel. The passed constraints are modified in place,
    * which is safe to reuse because GridBagLayout keeps its own copy on add.
    */
   protected void addToGrid( 
                             Component comp, 
                             GridBagConstraints gbc,
                             int gridx, 
                             int gridy, 
                             int gridwidth, 
                             int gridheight 
                           )
   {
      gbc.gridx = gridx;
      gbc.gridy = gridy;
      gbc.gridwidth = gridwidth;
      gbc.gridheight = gridheight;
      gridPanel.add(comp, gbc);
   }

   /**
    * Like the getters below, this returns null if buildLayout failed before assigning the field.
    */
   public StatusLabels getHeaderStatus() 
   {
      return headerStatus;
   }
   public StatusLabels getFooterStatus() 
   {
      return footerStatus;
   }
   public LocationViewJPanel getLocationView() 
   {
      return locationView;
   }
   public CDiffTextView getLeftView() 
   {
      return leftDiffView;
   }
   public CDiffTextView getRightView() 
   {
      return rightDiffView;
   }
   public MergeViewPanel getMergeView() 
   {
      return mergeView;
   }
   public ScrollController getLeftScroll() 
   {
      return leftScroll;
   }
   public ScrollController getRightScroll() 
   {
      return rightScroll;
   }
   public ScrollController getMergeScroll() 
   {
      return mergeScroll;
   }
   public JSplitPane getMainSplit() 
   {
      return mainSplit;
   }
   public javax.swing.JSplitPane getLocationSplit() 
   {
      return locationSplit;
   }
   public JSplitPane getOuterSplit()
   {
      return outerSplit;
   }
}
