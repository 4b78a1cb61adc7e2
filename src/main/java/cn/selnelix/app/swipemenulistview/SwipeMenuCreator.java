/*
 * Callback contract: implementers fill in the given SwipeMenu when create runs.
 */
package cn.selnelix.app.swipemenulistview;

public interface SwipeMenuCreator
{
	public void create(SwipeMenu menu);
}
