package ValteMex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import LandeTor.FolderMerger;

/**
 * Window of a folder compare: one table row per file or folder, with its status, name, and the
 * size and time of each side.
 */
public class DirJInternalFrame extends JInternalFrame
{
   public static final int STATUS_SAME = 0;
   public static final int STATUS_DIFFERENT = 1;
   public static final int STATUS_LEFT_ONLY = 2;
   public static final int STATUS_RIGHT_ONLY = 3;
   public static final int STATUS_FOLDER = 4;
   public static final int STATUS_LEFT_ONLY_FOLDER = 5;
   public static final int STATUS_RIGHT_ONLY_FOLDER = 6;
   public static final int STATUS_MISSING = 7;
   public static final int STATUS_UNKNOWN = 8;

   static final String[] statusNames = { "Same", "Different", "Left only", "Right only", "Folder",
      "Left only folder", "Right only folder", "Missing", "Unknown" };
   static final Color[] statusColors = { new Color( 0, 160, 0 ), Color.red, DiffConstants.COLOR_INSERT,
      DiffConstants.COLOR_DELETE, new Color( 230, 200, 80 ), DiffConstants.COLOR_INSERT,
      DiffConstants.COLOR_DELETE, Color.gray, Color.black };

   /** One icon per status, drawn here: a coloured square, outlined for folders. */
   public static ImageIcon[] statusIcons = createIcons();

   /**
    * Table cell of the status column; StatusIconRenderer draws its icon.
    */
   public static class StatusEntry
   {
      public int status;

      public StatusEntry( int status )
      {
         this.status = status;
      }

      public String toString()
      {
         return statusNames[status];
      }
   }

   private JTable table;
   private StatusLabels header = new StatusLabels( 2, 82 );
   private StatusLabels footer = new StatusLabels( 2, 82 );
   int totalDiffs = 0;
   int totalSames = 0;

   public DirJInternalFrame( String leftLabel, String rightLabel, FolderMerger.EntryList entries )
   {
      super( "Folder compare", true, false, true, true );
      String[] columns = { "Status", "Name", "Left size", "Left modified", "Right size", "Right modified" };
      Object[][] rows = new Object[entries.size()][];
      DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
      for( int i = 0; i < entries.size(); i++ )
      {
         FolderMerger.MergeEntry e = (FolderMerger.MergeEntry) entries.get( i );
         int status = statusOf( e );
         if( status == STATUS_SAME )
            totalSames++;
         else if( status != STATUS_FOLDER )
            totalDiffs++;
         FolderMerger.FileInfo side = e.left != null ? e.left : e.right;
         String name = e.relativePath.length() == 0 ? side.fileName : e.relativePath + File.separator + side.fileName;
         rows[i] = new Object[] { new StatusEntry( status ), name,
            sizeText( e.left ), e.left == null ? "" : df.format( new Date( e.left.lastModified ) ),
            sizeText( e.right ), e.right == null ? "" : df.format( new Date( e.right.lastModified ) ) };
      }
      table = new JTable( new ReadOnlyTableModel( rows, columns ) );
      table.getColumnModel().getColumn( 0 ).setCellRenderer( new StatusIconRenderer() );
      table.getColumnModel().getColumn( 1 ).setPreferredWidth( 260 );
      table.setAutoCreateRowSorter( true );

      header.setLabel( 0, leftLabel );
      header.setLabel( 1, rightLabel );
      footer.setLabel( PaneIndex.PANE_TOTAL_ITEMS, "Items: " + entries.size() );
      footer.setLabel( PaneIndex.PANE_TOTAL_DIFFS, "Different: " + totalDiffs );
      footer.setLabel( PaneIndex.PANE_TOTAL_SAMES, "Same: " + totalSames );

      getContentPane().add( header, BorderLayout.NORTH );
      getContentPane().add( new JScrollPane( table ), BorderLayout.CENTER );
      getContentPane().add( footer, BorderLayout.SOUTH );
   }

   public JTable getTable()
   {
      return table;
   }

   /**
    * Folders carry the right-side bit; one-sided items only the update (left) or delete (right)
    * action.
    */
   static int statusOf( FolderMerger.MergeEntry e )
   {
      boolean folder = e.isRightSide();
      if( e.isUpdate() )
         return folder ? STATUS_LEFT_ONLY_FOLDER : STATUS_LEFT_ONLY;
      if( e.isDelete() )
         return folder ? STATUS_RIGHT_ONLY_FOLDER : STATUS_RIGHT_ONLY;
      if( folder )
         return STATUS_FOLDER;
      if( e.isSame() )
         return STATUS_SAME;
      if( e.isMissing() )
         return STATUS_MISSING;
      if( e.isConflict() )
         return STATUS_UNKNOWN;
      return STATUS_DIFFERENT;
   }

   private static String sizeText( FolderMerger.FileInfo info )
   {
      if( info == null || info.length < 0 )
         return "";
      return String.valueOf( info.length );
   }

   private static ImageIcon[] createIcons()
   {
      ImageIcon[] icons = new ImageIcon[statusNames.length];
      for( int i = 0; i < icons.length; i++ )
      {
         BufferedImage image = new BufferedImage( 12, 12, BufferedImage.TYPE_INT_ARGB );
         Graphics g = image.getGraphics();
         g.setColor( statusColors[i] );
         g.fillRect( 1, 1, 10, 10 );
         if( i >= STATUS_FOLDER && i <= STATUS_RIGHT_ONLY_FOLDER )
         {
            g.setColor( Color.darkGray );
            g.drawRect( 0, 0, 11, 11 );
         }
         g.dispose();
         icons[i] = new ImageIcon( image );
      }
      return icons;
   }
}
