package unnamed;

final class Slot
{
	int count;
	
	//装备当前的等级
	int level=5;
	
	//该装备是否已经被装备
	boolean equipped=false;	

	Slot(CityMenuScreen inventory)
	{
	}
}
