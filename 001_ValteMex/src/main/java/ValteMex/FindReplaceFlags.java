/*
 * Bit flags for find and replace options, combinable with bitwise OR into one int.
 */
package ValteMex;

interface FindReplaceFlags {
    static final int FIND_MATCH_CASE           = (1 << 0);
    static final int FIND_WHOLE_WORD           = (1 << 1);
    static final int FIND_REGEXP               = (1 << 2);
    /**
     * This flag sits at bit 4, value 16.
     */
    static final int FIND_DIRECTION_UP         = (1 << 4);

    /**
     * Replace flags start at bit 8 (values 256 and 512), apart from the find bits.
     */
    static final int REPLACE_SELECTION         = (1 << 8);
    static final int REPLACE_NO_WRAP           = (1 << 9);
}
