/*
 * Handles clicks on ChoiceListAdapter rows. The row's position tag goes to the adapter's selection
 * callback first. Then, for ChoiceItem rows, the clicked item becomes the only selected one in
 * single-choice mode or flips its flag otherwise. Finally notifyDataSetChanged redraws the
 * controls.
 */
package app.dialog2;

import android.view.View;

import strings.IdRes;

class RowClickListener implements View.OnClickListener {

    final ChoiceListAdapter adapter;

    @Override
    public void onClick(View view) {
        if (ChoiceListAdapter.getSelectionCallback(adapter) != null) {
            ChoiceListAdapter.getSelectionCallback(adapter).onIndexChosen((Integer) view.getTag(IdRes.positionTag));
        }

        if (!ChoiceListAdapter.isUsingSimpleItems(adapter)) {
            if (ChoiceListAdapter.isSingleChoice(adapter)) {
                for (int i = 0; i < ChoiceListAdapter.getRowItemsFor(adapter).size(); i++) {
                    ChoiceItem item = (ChoiceItem) ChoiceListAdapter.getRowItemsFor(adapter).get(i);
                    // For example, clicking position 2 of four rows gives flags [false, false,
                    // true, false].
                    item.selected = (i == (Integer) view.getTag(IdRes.positionTag));
                }
            } else {
                ChoiceItem clickedItem = (ChoiceItem) ChoiceListAdapter.getRowItemsFor(adapter).get((Integer) view.getTag(IdRes.positionTag));
                clickedItem.selected = !clickedItem.selected;
            }
            adapter.notifyDataSetChanged();
        }
    }

    RowClickListener(ChoiceListAdapter adapter) {
        this.adapter = adapter;
    }
}
