/*
 * Global constants for the diff tool: result codes, the window title, highlight colors for each
 * kind of change, labels for the two file sides, a path length limit and index values that tell
 * the left, right and merge views apart. As interface members, all of these fields are implicitly
 * public, static and final.
 */
package ValteMex;

import java.awt.Color;

/**
 * This file contains some basic global constants.
 */

public interface DiffConstants
{
   public int DIFF_HELP = 5;
   public int DIFF_PARAMS_ERROR = 6;
   public int DIFF_PARAMS_OK = 7;
   public int DIFF_BINARY_OK = 8;
   public int UNDO_DESCRIP_BUF = 30;

   public String TITLE_CAPTION = "ValteMex";

   public Color COLOR_INSERT = new Color(142, 199, 255);
   public Color COLOR_DELETE = new Color(239, 223, 123);
   public Color COLOR_CONFLICT = new Color(255, 0, 0);
   public Color COLOR_GHOST = new Color(221, 219, 221);
   public Color COLOR_TEXT = new Color(0, 0, 0);
   public Color COLOR_TRIVAL = new Color(255, 255, 255); 
   public Color COLOR_ADD = new Color(156, 203, 181); 
   public Color COLOR_MOVE = new Color(0, 128, 128);

   public String LEFT_LABEL = "Theirs -- ";
   public String RIGHT_LABEL = "Yours -- ";

   public final int MAX_PATH = 260;

   /**
    * FileDiffViewPanel passes these indices to each ScrollController it creates.
    */
   public int LEFT_VIEW = 0;
   public int RIGHT_VIEW = 1;
   public int MERGE_VIEW = 2;

}
