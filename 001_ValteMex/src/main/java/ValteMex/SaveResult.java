/*
 * Integer outcome codes for saving, where 0 means success and 1 to 3 mean other outcomes.
 */
package ValteMex;

interface SaveResult {
    static final int 	Save_Ok = 0,
    Save_Fail = 1,
    Save_No_FileName = 2,
    Save_Cancel = 3;
}
