/*
 * Mutable row and column pair; isSameAs tests both fields, copyFrom copies them from another
 * Position, and reset sets both to zero.
 */
package LandeTor;

public class Position
{
	public int row;
	public int column;

	public boolean isSameAs(Position p)
	{
		return (	this.row == p.row
				&&	this.column == p.column );
	}
	public static void main(String[] args) {
		
	}

	public Position(int row, int column)
	{
		this.row = row;
		this.column = column;
	}
	public void copyFrom(Position p)
	{
		this.row = p.row;
		this.column = p.column;
	}
	public void reset()
	{
		this.row = 0;
		this.column = 0;
	}
}
