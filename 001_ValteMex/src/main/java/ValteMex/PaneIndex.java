/*
 * Index constants for pane items, where each group restarts its numbering at 0.
 */
package ValteMex;

interface PaneIndex {
    int PANE_MAIN_MERGE_LINE = 0,
    PANE_MAIN_CONFLICTS = 1,
    PANE_MAIN_MERGED = 2,
    PANE_TOTAL_ITEMS = 0,
    PANE_FILE_DIFFS = 0,
    PANE_TOTAL_DIFFS = 1,
    PANE_TOTAL_SAMES = 2;
}
