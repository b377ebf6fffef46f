/*
 * Static helpers that compare or copy the leading elements of two arrays, bounded by both lengths
 * and a count.
 */
package LandeTor;

public class ByteArrayUtil {
	/**
	 * Bytes are compared as signed values, and the first difference is returned, e.g. '3' - '4'
	 * gives -1. If index count is reached below the shorter length, the result is 0 without any
	 * length check. Otherwise, when all compared bytes match, the longer array is greater: buf1 (8
	 * bytes) against buf2 (9 bytes) with count 8 gives -1.
	 */
	public static int compareBytes(byte[] buf1,byte[] buf2,int count){
		int retval = 0;
        final int length1 = buf1.length;
        final int length2 = buf2.length;
        final int minLen = length1 < length2 ? length1 : length2;
        for (int i = 0; i < minLen; i++) {
            if (i == count)
                return retval;
            int c1 = buf1[i];
            int c2 =buf2[i];
            if ((retval = c1 - c2) != 0) {
                break;
            }
         }
        if (retval == 0) {
            if (length1 > length2) {
                retval = 1;
            } else if (length1 < length2) {
                retval = -1;
            }
        }
		return retval;
	}
	/**
	 * Copies the first count bytes, or fewer if either array is shorter; the rest of toBuf is left
	 * as it was.
	 */
	public static void copyBytes(byte[] toBuf,byte[] fromBuf,int count){
		final int fromLength = fromBuf.length;
        final int toLength = toBuf.length;
        final int minLen = fromLength < toLength ? fromLength : toLength;
		for(int i=0;i<minLen;i++){
            if (i==count)
        	break;
        	toBuf[i] = fromBuf[i];
		}
	}
	public static void copyChars(char[] toBuf,char[] fromBuf,int count){
		final int fromLength = fromBuf.length;
        final int toLength = toBuf.length;
        final int minLen = fromLength < toLength ? fromLength : toLength;
		for(int i=0;i<minLen;i++){
            if (i==count)
        	break;
        	toBuf[i] = fromBuf[i];
		}
	}
	public static void main(String[] args){
		byte[] buf1 ={'0','1','3','4','5','6','7','8'};
		byte[] buf2 ={'0','1','3','4','5','6','7','8','9'};
		byte[] buf3 ={'0','1','4','4','5','6','7','8','9'};
		int res = compareBytes(buf1,buf2,8);
		System.out.println(res);
		res = compareBytes(buf1,buf3,3);
		System.out.println(res);
		res = compareBytes(buf2,buf3,8);
		System.out.println(res);
	}
}
