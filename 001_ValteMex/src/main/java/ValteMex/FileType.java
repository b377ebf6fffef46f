/*
 * Two integer codes telling text content (0) from binary (1).
 */
package ValteMex;

interface FileType {
    public final static int  TYPE_TEXT       = 0;
    public final static int  TYPE_BINARY     = 1;
}
