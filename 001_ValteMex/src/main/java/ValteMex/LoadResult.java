/*
 * Integer outcome codes for loading, from 0 for error to 3 for binary.
 */
package ValteMex;

interface LoadResult {
    int Load_Error = 0,
    Load_Ok = 1,
    Load_Ok_Impure = 2,
    Load_Binary = 3;    
}
