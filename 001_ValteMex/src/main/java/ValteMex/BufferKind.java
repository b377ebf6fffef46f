/*
 * Integer codes naming four buffer kinds, numbered 0 to 3 without gaps.
 */
package ValteMex;

interface BufferKind {
    static int LOCAL_BUFFER     = 0;
    static int SERVER_BUFFER    = 1;
    static int MERGE_BUFFER     = 2;
    static int ORIGINAL_BUFFER  = 3;
}
