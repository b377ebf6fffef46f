package ValteMex;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import LandeTor.CDynamicTextBuffer;
import LandeTor.Change;
import LandeTor.ConflictList;
import LandeTor.DiffBlock;
import LandeTor.FolderMerger;
import LandeTor.MergeOptions;
import LandeTor.TextMerger;

import com.talreren.sourceanywhere.MergeListener;
import com.talreren.sourceanywhere.StringDigest;

/**
 * The program: parses the command line, runs the file diff, folder compare or three-way merge,
 * and shows its window. The process ends when the window is closed.
 *
 * <pre>
 * -diff file1 file2 [-LeftLabel L] [-RightLabel R] [-IgnoreEOL] [-IgnoreCase] [-IgnoreWhiteSpace] [-IgnoreTabstop] [-ShowIdenticalFiles]
 * -diff folder1 folder2 [-LeftLabel L] [-RightLabel R] [-r]
 * -Merge base theirs yours output [-LeftLabel L] [-RightLabel R] [options]
 * </pre>
 * Empty arguments are skipped.
 */
public class ValteMexApp implements DiffConstants
{
   static final String USAGE =
      "usage: java -jar ValteMex.jar -diff <file1|folder1> <file2|folder2> [-LeftLabel <label>] [-RightLabel <label>]\n"
      + "           [-IgnoreEOL] [-IgnoreCase] [-IgnoreWhiteSpace] [-IgnoreTabstop] [-ShowIdenticalFiles] [-r]\n"
      + "       java -jar ValteMex.jar -Merge <base> <theirs> <yours> <output> [-LeftLabel <label>] [-RightLabel <label>] [options]";

   /** Results of mergeFiles. */
   static final int MERGE_FAILED = -1;
   static final int MERGE_DONE = 0;
   static final int MERGE_CONFLICTS = 1;

   public static ValteMexApp instance = null;

   /** Whether the left and right views scroll together. */
   public boolean syncScroll = true;
   /** The merge result shown in the merge pane and saved to the output file. */
   public MergeTextBuffer mergeBuffer = null;

   int mode = 0;
   ArrayList files = new ArrayList();
   String leftLabel = "";
   String rightLabel = "";
   MergeOptions options = new MergeOptions();
   boolean recursive = false;
   boolean showIdentical = false;
   String errorMessage = "";

   CTextBuffer leftBuffer = null;
   CTextBuffer rightBuffer = null;
   ConflictList changes = new ConflictList();
   /** The changes that were conflicts when the merge ran, resolved or not. */
   ArrayList conflicts = new ArrayList();
   boolean identical = false;
   boolean binary = false;
   FolderMerger.EntryList entries = null;

   JFrame frame = null;
   FileDiffViewPanel diffPanel = null;

   /**
    * Reports errors to the user as well as to the error stream.
    */
   static class DialogListener extends MergeListener
   {
      public void showError( String message )
      {
         super.showError( message );
         if( !GraphicsEnvironment.isHeadless() )
            JOptionPane.showMessageDialog( null, message, TITLE_CAPTION, JOptionPane.ERROR_MESSAGE );
      }
   }

   /**
    * Reads the command line into the fields. Returns DIFF_HELP, DIFF_PARAMS_OK, or
    * DIFF_PARAMS_ERROR with errorMessage set.
    */
   int parseArgs( String[] args )
   {
      if( args.length == 0 || args[0].equals( "-h" ) || args[0].equals( "-help" ) || args[0].equals( "-?" ) )
         return DIFF_HELP;
      int fileCount;
      if( args[0].equalsIgnoreCase( "-diff" ) )
      {
         mode = MergeMode.Two_Way_Merge;
         fileCount = 2;
      }
      else if( args[0].equalsIgnoreCase( "-Merge" ) )
      {
         mode = MergeMode.Three_Way_Merge;
         fileCount = 4;
      }
      else
      {
         errorMessage = "Unknown command: " + args[0];
         return DIFF_PARAMS_ERROR;
      }
      for( int i = 1; i < args.length; i++ )
      {
         String a = args[i];
         if( a.length() == 0 )
            continue;
         if( a.equalsIgnoreCase( "-LeftLabel" ) || a.equalsIgnoreCase( "-RightLabel" ) )
         {
            if( i + 1 >= args.length )
            {
               errorMessage = "Missing value of " + a;
               return DIFF_PARAMS_ERROR;
            }
            if( a.equalsIgnoreCase( "-LeftLabel" ) )
               leftLabel = args[++i];
            else
               rightLabel = args[++i];
         }
         else if( a.equalsIgnoreCase( "-IgnoreEOL" ) )
            options.ignoreEol = true;
         else if( a.equalsIgnoreCase( "-IgnoreCase" ) )
            options.ignoreCase = true;
         else if( a.equalsIgnoreCase( "-IgnoreWhiteSpace" ) )
            options.ignoreWhiteSpace = true;
         else if( a.equalsIgnoreCase( "-IgnoreTabstop" ) )
            options.ignoreTab = true;
         else if( a.equalsIgnoreCase( "-ShowIdenticalFiles" ) )
            showIdentical = true;
         else if( a.equals( "-r" ) )
            recursive = true;
         else if( a.startsWith( "-" ) && !new File( a ).exists() )
         {
            errorMessage = "Unknown option: " + a;
            return DIFF_PARAMS_ERROR;
         }
         else
            files.add( a );
      }
      if( files.size() != fileCount )
      {
         errorMessage = args[0] + " takes " + fileCount + " paths, not " + files.size();
         return DIFF_PARAMS_ERROR;
      }
      return DIFF_PARAMS_OK;
   }

   String file( int i )
   {
      return (String) files.get( i );
   }

   /**
    * A buffer for a file whose newline style is detected when it loads.
    */
   static CTextBuffer textBuffer( String path )
   {
      CTextBuffer buffer = new CTextBuffer( path );
      buffer.newlineStyle = CDynamicTextBuffer.NewlineStyle.CRLF_STYLE_AUTOMATIC;
      return buffer;
   }

   /**
    * Loads and aligns the two files. identical is set when they have no differing lines, binary
    * when either is not text (identical then compares their digests).
    */
   boolean diffFiles( MergeListener listener )
   {
      leftBuffer = textBuffer( file( 0 ) );
      rightBuffer = textBuffer( file( 1 ) );
      options.forceMerge = showIdentical;
      MergeListener results = new MergeListener();
      TextMerger merger = new TextMerger();
      if( !merger.twoWayMerge( leftBuffer, rightBuffer, options, results, listener ) )
         return false;
      merger.copyConflicts( changes );
      binary = leftBuffer.changed || rightBuffer.changed;
      identical = results.isOk();
      if( binary )
      {
         byte[] d1 = StringDigest.digest( file( 0 ) );
         byte[] d2 = StringDigest.digest( file( 1 ) );
         identical = d1 != null && d2 != null && java.util.Arrays.equals( d1, d2 );
      }
      return true;
   }

   /**
    * Fills entries with the folder compare of the two paths.
    */
   boolean compareFolders( MergeListener listener )
   {
      FolderMerger merger = new FolderMerger();
      entries = merger.new EntryList();
      return merger.merge( file( 0 ), file( 1 ), recursive, entries, listener );
   }

   /**
    * Merges base, theirs (left) and yours (right) into the output file. Cases that need no line
    * merge are copied at once; a merge without conflicts is saved; MERGE_CONFLICTS means the
    * result (saved with empty conflict rows) waits for the user in mergeBuffer.
    */
   int mergeFiles( MergeListener listener )
   {
      CTextBuffer base = textBuffer( file( 0 ) );
      leftBuffer = textBuffer( file( 1 ) );
      rightBuffer = textBuffer( file( 2 ) );
      mergeBuffer = new MergeTextBuffer( file( 3 ) );
      MergeListener results = new MergeListener();
      TextMerger merger = new TextMerger();
      boolean done = merger.ThreeWayMerge( base, leftBuffer, rightBuffer, mergeBuffer, options, true, results, listener );
      if( !done || !mergeBuffer.loaded )
         return done ? MERGE_DONE : MERGE_FAILED;
      merger.copyConflicts( changes );
      for( int i = 0; i < changes.size(); i++ )
      {
         Change c = (Change) changes.get( i );
         if( c.conflict )
            conflicts.add( c );
         else
            mergeBuffer.mergedCount++;
      }
      mergeBuffer.unresolvedCount = conflicts.size();
      if( !conflicts.isEmpty() )
         return MERGE_CONFLICTS;
      // The merge saves its result; a result still modified was not written.
      if( mergeBuffer.modified )
      {
         listener.showError( "Failed to save " + file( 3 ) + ". " + listener.getText() );
         return MERGE_FAILED;
      }
      return MERGE_DONE;
   }

   /**
    * The conflict that holds merged row row, else the first unresolved one; null if none.
    */
   Change conflictAt( int row )
   {
      for( int i = 0; i < conflicts.size(); i++ )
      {
         Change c = (Change) conflicts.get( i );
         if( row >= c.mergedStart && row <= c.mergedEnd )
            return c;
      }
      for( int i = 0; i < conflicts.size(); i++ )
      {
         Change c = (Change) conflicts.get( i );
         if( c.conflict )
            return c;
      }
      return null;
   }

   /**
    * Resolves a conflict with the lines of one side: they fill the conflict's merged rows from the
    * top, and the rows left over become ghost rows, which are not saved. The side's padding rows
    * are skipped.
    */
   void takeSide( Change c, boolean left )
   {
      CTextBuffer src = left ? leftBuffer : rightBuffer;
      int first = left ? c.leftStart : c.rightStart;
      int last = left ? c.leftEnd : c.rightEnd;
      int row = c.mergedStart;
      for( int i = first; i <= last && row <= c.mergedEnd; i++ )
      {
         DiffBlock line = (DiffBlock) src.segments.get( i );
         boolean padding = line.getTextLength() == 0 && (line.flags & CDynamicTextBuffer.LineFlags.LF_MOVED) != 0
                           && i != src.getSegmentCount() - 1;
         if( padding )
            continue;
         DiffBlock copy = new DiffBlock();
         mergeBuffer.copySegment( copy, line );
         copy.flags = CDynamicTextBuffer.LineFlags.LF_INSERTED;
         mergeBuffer.segments.set( row++, copy );
      }
      for( ; row <= c.mergedEnd; row++ )
      {
         DiffBlock ghost = new DiffBlock();
         ghost.capacity = mergeBuffer.roundCapacity( 1 );
         ghost.chars = new char[ghost.capacity];
         ghost.flags = CDynamicTextBuffer.LineFlags.LF_GHOST;
         mergeBuffer.segments.set( row, ghost );
      }
      if( c.conflict )
      {
         c.conflict = false;
         mergeBuffer.unresolvedCount--;
         mergeBuffer.mergedCount++;
      }
      c.leftAccepted = left;
      c.rightAccepted = !left;
      mergeBuffer.rebuildIfLoaded();
      mergeBuffer.setModified( true );
   }

   boolean saveMerge( MergeListener listener )
   {
      if( !mergeBuffer.save( listener ) )
      {
         listener.showError( "Failed to save " + mergeBuffer.getPath() + ". " + listener.getText() );
         return false;
      }
      return true;
   }

   // ---------------------------------------------------------------- windows

   void start()
   {
      DialogListener listener = new DialogListener();
      if( mode == MergeMode.Three_Way_Merge )
      {
         int r = mergeFiles( listener );
         if( r == MERGE_FAILED )
         {
            if( !listener.hasError() )
               listener.showError( "Failed to merge. " + listener.getText() );
            System.exit( 1 );
         }
         if( r == MERGE_DONE )
            System.exit( 0 );
         openDiffWindow( false );
         return;
      }
      File f1 = new File( file( 0 ) );
      File f2 = new File( file( 1 ) );
      if( f1.isDirectory() && f2.isDirectory() )
      {
         if( !compareFolders( listener ) )
         {
            listener.showError( listener.getText() );
            System.exit( 1 );
         }
         openFolderWindow();
         return;
      }
      if( f1.isDirectory() || f2.isDirectory() )
      {
         listener.showError( "Cannot compare a folder with a file." );
         System.exit( 1 );
      }
      if( !diffFiles( listener ) )
      {
         if( !listener.hasError() )
            listener.showError( listener.getText() );
         System.exit( 1 );
      }
      if( binary || (identical && !showIdentical) )
      {
         String what = binary ? "Binary files" : "Files";
         JOptionPane.showMessageDialog( null, what + " " + file( 0 ) + " and " + file( 1 )
                                        + (identical ? " are identical." : " differ."), TITLE_CAPTION,
                                        JOptionPane.INFORMATION_MESSAGE );
         System.exit( 0 );
      }
      openDiffWindow( true );
   }

   JFrame createFrame( String title )
   {
      JFrame f = new JFrame( TITLE_CAPTION + " - " + title );
      f.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
      f.addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent e )
         {
            close();
         }
      } );
      return f;
   }

   /**
    * Asks to save an edited merge result, then ends the program.
    */
   void close()
   {
      if( mergeBuffer != null && mergeBuffer.modified )
      {
         int answer = JOptionPane.showConfirmDialog( frame, "Save the merge result to " + mergeBuffer.getPath() + "?",
                                                     TITLE_CAPTION, JOptionPane.YES_NO_CANCEL_OPTION );
         if( answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION )
            return;
         if( answer == JOptionPane.YES_OPTION && !saveMerge( new DialogListener() ) )
            return;
      }
      frame.dispose();
      System.exit( 0 );
   }

   static Action action( String name, KeyStroke key, Runnable run )
   {
      Action a = new AbstractAction( name )
      {
         public void actionPerformed( ActionEvent e )
         {
            run.run();
         }
      };
      if( key != null )
         a.putValue( Action.ACCELERATOR_KEY, key );
      return a;
   }

   void openDiffWindow( boolean twoWay )
   {
      diffPanel = new FileDiffViewPanel( twoWay );
      CDiffTextView left = diffPanel.getLeftView();
      CDiffTextView right = diffPanel.getRightView();
      left.setTextBuffer( leftBuffer );
      right.setTextBuffer( rightBuffer );
      diffPanel.getLocationView().setViews( left, right );
      // The overview strip's marker follows the left view's top line.
      diffPanel.getLeftScroll().getVerticalBar().addAdjustmentListener(
         e -> diffPanel.setLocation( e.getValue() / Math.max( 1, left.getLineHeight() ) ) );
      FileDiffViewPanel.currentEditor = left;
      StatusLabels header = diffPanel.getHeaderStatus();
      StatusLabels footer = diffPanel.getFooterStatus();

      JMenuBar menu = new JMenuBar();
      JMenu fileMenu = new JMenu( "File" );
      JMenu editMenu = new JMenu( "Edit" );
      JToolBar tools = new JToolBar();
      tools.setFloatable( false );
      Action copy = action( "Copy", KeyStroke.getKeyStroke( KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK ), () -> diffPanel.copy() );
      Action find = action( "Find...", KeyStroke.getKeyStroke( KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK ), () -> diffPanel.showFindDialog() );
      Action findNext = action( "Find Next", KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 ), () -> diffPanel.findNext() );
      Action exit = action( "Exit", null, () -> close() );

      if( twoWay )
      {
         frame = createFrame( "Diff" );
         header.setLabel( 0, leftLabel.length() > 0 ? leftLabel : file( 0 ) );
         header.setLabel( 1, rightLabel.length() > 0 ? rightLabel : file( 1 ) );
         footer.setLabel( PaneIndex.PANE_FILE_DIFFS, "Differences: " + changes.size() );
         footer.setLabel( 1, identical ? "Files are identical" : "" );
      }
      else
      {
         frame = createFrame( "Merge" );
         header.setLabel( 0, LEFT_LABEL + (leftLabel.length() > 0 ? leftLabel : file( 1 )) );
         header.setLabel( 1, RIGHT_LABEL + (rightLabel.length() > 0 ? rightLabel : file( 2 )) );
         header.setLabel( 2, "Output -- " + file( 3 ) );
         MergeViewPanel merge = diffPanel.getMergeView();
         // The merge view takes its buffer, ValteMexApp.instance.mergeBuffer, through createBuffer.
         instance = this;
         merge.side = MERGE_VIEW;
         merge.setTextBuffer( null );
         merge.init( footer, diffPanel.getLocationView(), left, right );
         merge.onAfterUpdate();
         Action save = action( "Save", KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK ), () -> {
            if( saveMerge( new DialogListener() ) )
               frame.setTitle( TITLE_CAPTION + " - Merge (saved)" );
         } );
         Action takeLeft = action( "Take Theirs", KeyStroke.getKeyStroke( KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK ), () -> take( true ) );
         Action takeRight = action( "Take Yours", KeyStroke.getKeyStroke( KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK ), () -> take( false ) );
         Action next = action( "Next Conflict", KeyStroke.getKeyStroke( KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK ), () -> nextConflict() );
         fileMenu.add( new JMenuItem( save ) );
         JMenu mergeMenu = new JMenu( "Merge" );
         mergeMenu.add( new JMenuItem( takeLeft ) );
         mergeMenu.add( new JMenuItem( takeRight ) );
         mergeMenu.add( new JMenuItem( next ) );
         menu.add( fileMenu );
         menu.add( editMenu );
         menu.add( mergeMenu );
         tools.add( save );
         tools.add( takeLeft );
         tools.add( takeRight );
         tools.add( next );
         tools.addSeparator();
      }
      fileMenu.add( new JMenuItem( exit ) );
      editMenu.add( new JMenuItem( copy ) );
      editMenu.add( new JMenuItem( find ) );
      editMenu.add( new JMenuItem( findNext ) );
      if( twoWay )
      {
         menu.add( fileMenu );
         menu.add( editMenu );
      }
      tools.add( copy );
      tools.add( find );
      tools.add( findNext );
      frame.setJMenuBar( menu );
      frame.getContentPane().add( tools, BorderLayout.NORTH );
      frame.getContentPane().add( diffPanel, BorderLayout.CENTER );
      frame.setSize( 1000, 700 );
      frame.setLocationRelativeTo( null );
      frame.setVisible( true );
      diffPanel.getMainSplit().setDividerLocation( 0.5 );
      if( !twoWay )
         diffPanel.getOuterSplit().setDividerLocation( 0.55 );
   }

   /**
    * Takes a side for the conflict at the merge view's caret, or the first unresolved one.
    */
   void take( boolean left )
   {
      MergeViewPanel merge = diffPanel.getMergeView();
      Change c = conflictAt( merge.getCaret().column );
      if( c == null )
         return;
      takeSide( c, left );
      frame.setTitle( TITLE_CAPTION + " - Merge" );
      merge.onAfterUpdate();
      diffPanel.repaint();
   }

   /**
    * Puts the merge view's caret on the next unresolved conflict and scrolls all views to it.
    */
   void nextConflict()
   {
      MergeViewPanel merge = diffPanel.getMergeView();
      Change c = conflictAt( -1 );
      if( c == null )
         return;
      merge.setCaret( new LandeTor.Position( 0, c.mergedStart ) );
      merge.setSelection( merge.getCaret(), merge.getCaret() );
      int h = Math.max( 1, merge.getLineHeight() );
      diffPanel.getMergeScroll().scrollTo( c.mergedStart * h );
      diffPanel.getLeftScroll().scrollTo( c.leftStart * Math.max( 1, diffPanel.getLeftView().getLineHeight() ) );
      merge.onAfterUpdate();
   }

   void openFolderWindow()
   {
      frame = createFrame( "Folder compare" );
      JDesktopPane desktop = new JDesktopPane();
      DirJInternalFrame dir = new DirJInternalFrame( leftLabel.length() > 0 ? leftLabel : file( 0 ),
                                                     rightLabel.length() > 0 ? rightLabel : file( 1 ), entries );
      desktop.add( dir );
      JMenuBar menu = new JMenuBar();
      JMenu fileMenu = new JMenu( "File" );
      fileMenu.add( new JMenuItem( action( "Exit", null, () -> close() ) ) );
      menu.add( fileMenu );
      frame.setJMenuBar( menu );
      frame.getContentPane().add( desktop, BorderLayout.CENTER );
      frame.setSize( 1000, 600 );
      frame.setLocationRelativeTo( null );
      frame.setVisible( true );
      dir.setVisible( true );
      try
      {
         dir.setMaximum( true );
      }
      catch( java.beans.PropertyVetoException e )
      {
         dir.setBounds( 0, 0, desktop.getWidth(), desktop.getHeight() );
      }
   }

   public static void main( String[] args )
   {
      instance = new ValteMexApp();
      int r = instance.parseArgs( args );
      if( r == DIFF_HELP )
      {
         System.out.println( USAGE );
         return;
      }
      if( r == DIFF_PARAMS_ERROR )
      {
         System.err.println( instance.errorMessage );
         System.err.println( USAGE );
         if( !GraphicsEnvironment.isHeadless() )
            JOptionPane.showMessageDialog( null, instance.errorMessage + "\n\n" + USAGE, TITLE_CAPTION,
                                           JOptionPane.ERROR_MESSAGE );
         System.exit( 1 );
      }
      SwingUtilities.invokeLater( () -> instance.start() );
   }
}
