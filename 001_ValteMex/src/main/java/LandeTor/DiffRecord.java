/*
 * Plain holder for a left and right range, a flag per side, and a label.
 */
package LandeTor;

public class DiffRecord
{
	public long leftStart;
	public long leftEnd;
	public long rightStart;
	public long rightEnd;
	byte leftFlag;
	byte rightFlag;
	String label;

	public static void main(String[] args) {

	}
}
