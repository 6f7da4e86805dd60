/*
 * Implements ItemAccessor for ItemList collections by casting the untyped collection and
 * delegating lookups and counts to the list.
 */
package app.compat;

import app.widget.ItemView;

import app.collection.ItemList;

class ItemAccessAdapter implements ItemAccessor
{
	@Override
	public Object getItem(Object collection, int pos) {
		// Throws ClassCastException for non-ItemList collections.
		return wrapItem((ItemList) collection, pos);
	}

	@Override
	public int getCount(Object collection) {
		return size((ItemList) collection);
	}

	public ItemView wrapItem(ItemList itemlist, int pos) {
		return (ItemView) itemlist.get(pos);
	}

	public int size(ItemList itemlist) {
		return itemlist.size();
	}
}
