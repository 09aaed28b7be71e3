/*
 * Holds the offset, speed and shown flag of one sliding menu item.
 */
package unnamed;

final class Slot
{
	int offset;
	
	//菜单项滑动的速度
	int speed=5;
	
	//菜单项是否已在滑动显示
	boolean shown=false;	

	Slot()
	{
	}
}
