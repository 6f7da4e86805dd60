/*
 * Exercises ChoiceListAdapter in single choice, multiple choice and plain item modes: which
 * selection control each row shows, how a click on the row container changes the items' selected
 * flags and the reported index, and that a reused row view drops the account content it held.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import strings.IdRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoiceListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null convertView makes the adapter build a fresh row; the FrameLayout only serves as the
     * parent for inflation.
     */
    private View row(ChoiceListAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    @Test
    public void singleChoiceClickKeepsOnlyTheClickedRowSelectedAndReportsIt() {
        // Row a starts selected and row b does not, so the click on b must move the selection
        // rather than add to it.
        List<ChoiceItem> rows = Arrays.asList(new ChoiceItem("a", null, true), new ChoiceItem("b", "more", false));
        List<Integer> chosen = new ArrayList<>();
        ChoiceListAdapter adapter = new ChoiceListAdapter(rows, true, null, false, chosen::add);

        View second = row(adapter, 1);
        assertEquals(View.VISIBLE, second.findViewById(IdRes.rowRadioButton).getVisibility());
        assertEquals(View.GONE, second.findViewById(IdRes.rowCheckBox).getVisibility());
        assertEquals("more", ((TextView) second.findViewById(IdRes.rowSubLabel)).getText().toString());
        // The click goes through the row container, where the adapter's click handling sits.
        second.findViewById(IdRes.rowContainer).performClick();

        assertEquals(Arrays.asList(1), chosen);
        assertFalse(rows.get(0).selected);
        assertTrue(rows.get(1).selected);
        assertEquals(1, adapter.getSelectedIndex());
    }

    @Test
    public void multiChoiceClickTogglesOnlyTheClickedRow() {
        // Both rows start selected; clicking row 0 clears only that row, leaving row 1 as the
        // selected index.
        List<ChoiceItem> rows = Arrays.asList(new ChoiceItem("a", null, true), new ChoiceItem("b", null, true));
        ChoiceListAdapter adapter = new ChoiceListAdapter(rows, false, null, false);

        View first = row(adapter, 0);
        assertEquals(View.VISIBLE, first.findViewById(IdRes.rowCheckBox).getVisibility());
        first.findViewById(IdRes.rowContainer).performClick();

        assertFalse(rows.get(0).selected);
        assertTrue(rows.get(1).selected);
        assertEquals(1, adapter.getSelectedIndex());
    }

    @Test
    public void simpleItemsReportTheClickWithoutSelectionControls() {
        // A plain string and an AccountItemBase: neither gets a radio or a check box, and only the
        // account row shows its icon.
        List<Object> items = Arrays.asList("plain", new AccountItemBase("account", "detail", null));
        List<Integer> chosen = new ArrayList<>();
        ChoiceListAdapter adapter = new ChoiceListAdapter(items, false, chosen::add);

        View account = row(adapter, 1);
        assertEquals(View.GONE, account.findViewById(IdRes.rowRadioButton).getVisibility());
        assertEquals(View.GONE, account.findViewById(IdRes.rowCheckBox).getVisibility());
        assertEquals("account", ((TextView) account.findViewById(IdRes.rowLabel)).getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(IdRes.rowAccountIcon).getVisibility());
        // The string row has no sub-label, so that view is hidden.
        assertEquals(View.GONE, row(adapter, 0).findViewById(IdRes.rowSubLabel).getVisibility());
        account.findViewById(IdRes.rowContainer).performClick();

        assertEquals(Arrays.asList(1), chosen);
    }

    @Test
    public void aRecycledRowShowsNothingOfTheAccountItHeldBefore() {
        // The row built for the account at position 0 is handed back as convertView for the empty
        // string at position 1.
        List<Object> items = Arrays.asList(new AccountItemBase("account", null, null), "");
        ChoiceListAdapter adapter = new ChoiceListAdapter(items, false, index -> { });

        View recycled = adapter.getView(1, row(adapter, 0), new FrameLayout(context));

        // Rebinding must hide the icon and clear the label, or the old account would show through.
        assertEquals(View.GONE, recycled.findViewById(IdRes.rowAccountIcon).getVisibility());
        assertEquals("", ((TextView) recycled.findViewById(IdRes.rowLabel)).getText().toString());
    }
}
