package unnamed;

final class ShortPoint 
{
	ShortPoint(TileMap tileMap)
	{
	}
	
	public short x=0;
	public short y=0;
}
