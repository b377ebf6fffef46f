/*
 * Consecutive integer indexes 0 to 5 naming color slots for whitespace, background, text and
 * selection.
 */
package ValteMex;

interface ColorIndex {
    static final int COLORINDEX_WHITESPACE   = 0;
    static final int COLORINDEX_BKGND = 1;
    static final int COLORINDEX_NORMALTEXT   = 2;
    static final int COLORINDEX_SELMARGIN    = 3;
    static final int COLORINDEX_SELBKGND     = 4;
    static final int COLORINDEX_SELTEXT      = 5;
}
