/*
 * Position, animation frame, tick and visibility for one fog puff.
 */
package unnamed;

public class Ghost
{
  int x;
  int y;
  int frameIndex;
  int frameTick;
  boolean visible;
}
