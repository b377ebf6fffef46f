/*
 * Undo bit flags at bits 0, 1 and 8, combinable with bitwise OR.
 */
package ValteMex;

interface UndoFlags {
    static final int UNDO_INSERT         = (1 << 0);
    static final int UNDO_BLOCK          = (1 << 1);
    static final int UNDO_BEGINGROUP     = (1 << 8);
}
