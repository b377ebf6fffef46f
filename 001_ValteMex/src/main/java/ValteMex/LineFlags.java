/*
 * Per-line flag bits stored as long values.
 */
package ValteMex;

interface LineFlags {
    /**
     * The shift is done in int, giving 65536, then widened to long.
     */
    long LF_EXECUTION        = (1 << 16);
}
