/*
 * Holds a mutable pair of int coordinates, both defaulting to zero.
 */
package unnamed;

public final  class Vec2
{
	int x;
	int y;
}
