/*
 * Holds a pair of short coordinates, both starting at zero.
 */
package unnamed;

final class ShortPoint 
{
	ShortPoint()
	{
	}
	
	public short x=0;
	public short y=0;
}
