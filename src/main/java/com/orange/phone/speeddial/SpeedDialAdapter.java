/*
 * Outer RecyclerView adapter for the speed-dial screen. It builds a flat list of row kinds
 * (frequents header and list, favorites header and grid, empty view) from the item counts of two
 * child adapters that it owns. Binding a list row installs a child adapter into a nested
 * RecyclerView. Binding a header or empty row stores that view so the update methods can restyle
 * it. The empty view's mode and height depend on frequents, preferences and an extra-info
 * delegate. The adapter also holds the add-favorites dialog for AddFavoritesPrompt and must be
 * attached to a RecyclerView before rows bind.
 */
package com.orange.phone.speeddial;

import speeddial.OnSpeedDialItemChangedListener;

import app.dialog2.ChoiceItem;
import app.dialog2.ConfirmDialog;
import app.extra.ExtraInfoCache;
import app.extra.ExtraInfoUi;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.list.ContactEntry;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.FakeDiallerSettings;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.speeddial.favorites.FavoritesAdapter;
import com.orange.phone.speeddial.favorites.FavoritesRecyclerView;
import com.orange.phone.speeddial.frequents.FrequentsAdapter;
import com.orange.phone.speeddial.frequents.FrequentsRecyclerView;

import java.util.ArrayList;

public class SpeedDialAdapter extends RecyclerView.Adapter {

    /**
     * The kinds of row of the speed-dial screen; a row's view type is its ordinal.
     */
    public enum SpeedDialType {
        FrequentsHeader,
        Frequents,
        FavoritesHeader,
        Favorites,
        Empty,
        /**
         * rebuildTypes never adds Unknown, and onCreateViewHolder has no layout for it.
         */
        Unknown
    }

    /**
     * Given the position of every row at the end of bindHolder.
     */
    private final OnSpeedDialItemChangedListener callback;

    private RecyclerView recyclerView;
    /**
     * Row kinds in display order, rebuilt by rebuildTypes. Its size is the item count, and each
     * entry is a SpeedDialType.
     */
    private final ArrayList types = new ArrayList();
    private final FavoritesAdapter favoritesAdapter;
    private final FrequentsAdapter frequentsAdapter;
    /**
     * The nested lists, headers and empty view are captured when their rows bind, so each is null
     * until then.
     */
    private FavoritesRecyclerView favoritesRecyclerView;
    private FrequentsRecyclerView frequentsRecyclerView;
    private Context context;

    /**
     * The add-favorites dialog while it exists. AddFavoritesPrompt sets and clears it, and
     * release() dismisses it.
     */
    private ConfirmDialog dialog;

    private SpeedDialEmptyView emptyView;

    /**
     * Passed to the empty view by updateEmptyView and called when its create-favorite button is
     * pressed.
     */
    private EmptyViewListener emptyListener = new AddFavoritesPrompt(this);

    /**
     * Suggestions are the frequents entries that have a lookup key and a type of 2, kept in
     * frequents order.
     */
    private ArrayList buildSuggestedFavorites() {
        final ArrayList<ChoiceItem> suggestedFavorites = new ArrayList();
        final ArrayList<ContactEntry> freqs = getFrequentsAdapter().getItems();
        for (final ContactEntry ce : freqs) {
            if (ce.hasLookupKey()) {
                if (ce.contactInfo.type == 2) {
                    final picker.SelectableContact sc = new picker.SelectableContact(ce.name, ce.phoneNumber, ce.lookupUri, true);
                    suggestedFavorites.add(sc);
                }
            }
        }
        return suggestedFavorites;
    }

    public SpeedDialAdapter(Context context, OnSpeedDialItemChangedListener callback) {
        this.callback = callback;
        frequentsAdapter = new FrequentsAdapter(context);
        favoritesAdapter = new FavoritesAdapter(this, context);
        this.context = context;
    }

    /**
     * Inflates a throwaway favorite card sized from the user's favorite size (first is the card
     * width, second the side of the square photo) and measures it. It then fits as many cards
     * across the screen as leave at least grid_space per column. Example: a 1080 px screen with
     * 300 px cards gives 3 columns with 60 px spare each. With 340 px cards, 3 columns leave 20
     * px, which is under a 24 px grid_space, so the count drops to 2.
     */
    private int computeColumnCount(Context context) {
        View dummy = View.inflate(context, R.layout.favorite_card, null);
        RelativeLayout cardLayout = dummy.findViewById(R.id.favorite_card);
        FrameLayout imgLayout = dummy.findViewById(R.id.photo_frame);
        ViewGroup.LayoutParams cardParams = cardLayout.getLayoutParams();
        ViewGroup.LayoutParams imgLayoutParams = imgLayout.getLayoutParams();

        UserSettings userSettings = UserSettings.getInstance();
        Pair size = userSettings.getFavoriteSize();

        cardParams.width = (Integer) size.first;
        cardParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        imgLayoutParams.height = (Integer) size.second;
        imgLayoutParams.width = (Integer) size.second;

        cardLayout.setLayoutParams(cardParams);
        imgLayout.setLayoutParams(imgLayoutParams);
        // measure(0, 0) passes UNSPECIFIED specs, so the width comes from the card's own layout
        // params.
        dummy.measure(0, 0);
        int cardW = dummy.getMeasuredWidth();

        // A zero width is raised to 1 so the division below cannot divide by zero.
        if (cardW == 0) {
            cardW = 1;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.grid_space);
        int columnCount = metrics.widthPixels / cardW;

        if (columnCount == 0) {
            columnCount = 1;
        }
        if ((metrics.widthPixels - (cardW * columnCount)) / columnCount < margin) {
            columnCount = columnCount - 1;
            if (columnCount == 0) {
                columnCount = 1;
            }
        }

        // In medium display the grid has at least 3 columns, whatever the fit above gave.
        if (userSettings.isMediumFavoriteDisplay()) {
            columnCount = columnCount < 3 ? 3 : columnCount;
        }
        return columnCount;
    }


    /**
     * Switches a medium display to HIGH and any other mode to MEDIUM, then rebinds every row. This
     * redraws the header icon and recomputes the grid's column count.
     */
    private void toggleDisplayMode(UserSettings userSettings, boolean isMediumDisplay, View v) {
        userSettings.setFavoritesDisplayMode(isMediumDisplay ? UserSettings.FavoriteDisplayMode.HIGH : UserSettings.FavoriteDisplayMode.MEDIUM);
        notifyDataSetChanged();
    }

    /**
     * Acts only when there are no favorites and the empty row has bound. Mode priority is EXTRA
     * when the extra-info delegate is available, then SIMPLE with no frequents, then DRAG. DRAG
     * becomes CREATE_FAVORITE when the tutorial flag is set and frequents have suggestions, or
     * when fake create-favorite mode is on. The view is resized afterwards.
     */
    private void updateEmptyView() {
        final int frequentCount = frequentsAdapter == null ? 0 : frequentsAdapter.getItemCount();
        final boolean favoritesPresent = favoritesAdapter != null && favoritesAdapter.getItemCount() > 0;

        if (favoritesPresent == false && emptyView != null) {
            final ExtraInfoUi ui = ExtraInfoCache.getInstance().getDelegate();
            SpeedDialEmptyView.EmptyMode mode;

            if (ui != null && ui.isAvailable()) {
                mode = SpeedDialEmptyView.EmptyMode.EXTRA;
            } else if (frequentCount == 0) {
                // we have no frequent contact
                mode = SpeedDialEmptyView.EmptyMode.SIMPLE;
            } else {
                // we have Frequent contact, let's display tutorial to drag items to favorites
                mode = frequentCount < 0 ? SpeedDialEmptyView.EmptyMode.SIMPLE : SpeedDialEmptyView.EmptyMode.DRAG;
                if ((DialerPreferences.getInstance().shouldDisplayFavoriteCreationTutorial()
                        && frequentsAdapter != null
                        && frequentsAdapter.hasSuggestions())
                        || FakeDiallerSettings.getInstance().isFakeCreateFavoriteMode()) {
                    mode = SpeedDialEmptyView.EmptyMode.CREATE_FAVORITE;
                }

            }

            emptyView.setEmptyMode(mode, emptyListener);
            resizeEmptyView(emptyView);
        }
    }

    /**
     * The icon and description name the mode that a click switches to. The listener captures
     * isMediumDisplay at bind time, and the rebind triggered by toggleDisplayMode gives the next
     * click the new value.
     */
    private void updateFavoritesHeader() {
        if (favoritesHeader != null) {
            final FrameLayout imgFrame = favoritesHeader.findViewById(R.id.favorites_img_frame);
            final ImageView img = favoritesHeader.findViewById(R.id.favorites_display_toggle);
            if (isEmptyShown()) {
                /* Hide favorites toggle if empty is shown. */
                imgFrame.setVisibility(View.GONE);
            } else {
                imgFrame.setVisibility(View.VISIBLE);
                final UserSettings userSettings = UserSettings.getInstance();
                final boolean isMediumDisplay = userSettings.isMediumFavoriteDisplay();
                img.setImageResource(isMediumDisplay ? R.drawable.ic_small_list_favorites : R.drawable.ic_big_list_favorites);
                imgFrame.setContentDescription(context.getString(isMediumDisplay ? R.string.favorite_big_list : R.string.favorite_small_list));
                imgFrame.setOnClickListener((tmp) -> {
                    toggleDisplayMode(userSettings, isMediumDisplay, tmp);
                });
            }
        }
    }

    /**
     * Reads its strings through recyclerView, so the adapter must be attached before this header
     * binds.
     */
    private void updateFrequentsHeader() {
        if (frequentsHeader != null) {
            final TextView frequentsTitle = frequentsHeader.findViewById(R.id.frequent_sub_title);
            if (UserSettings.getInstance().isSuggestedCallsDisplay()) {
                frequentsTitle.setText(recyclerView.getContext().getString(R.string.suggested_call));
            } else {
                frequentsTitle.setText(recyclerView.getContext().getString(R.string.last_call));
            }
        }
    }

    private RelativeLayout favoritesHeader;
    private LinearLayout frequentsHeader;

    /**
     * Gives the empty view the height left over after the other laid-out rows when that exceeds
     * min_empty_height_size; otherwise it wraps its content. Example: recycler 1600, rows 900,
     * minimum 300 gives 700. Needs recyclerView, which onAttachedToRecyclerView() sets.
     */
    private void resizeEmptyView(View v) {
        if (v == null) {
            return;
        }
        int height = 0;
        // computes height of the laid out RecyclerView items other than the empty view
        for (int i = 0; i < types.size(); i++) {
            final Rect bounds = new Rect();
            final View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
            if (itemView != null) {
                if (types.get(i) != SpeedDialType.Empty) {
                    recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(itemView, bounds);
                    int itemHeight = bounds.height();
                    height += itemHeight;
                }
            }
        }
        // remaining space of the recyclerview
        final int minHeightToShowEmptyText = recyclerView.getResources().getDimensionPixelSize(R.dimen.min_empty_height_size);
        int dynHeight = recyclerView.getHeight() - height;
        if (dynHeight > minHeightToShowEmptyText) {
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dynHeight));
        } else {
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Turns the creation tutorial on only when it is off, the favorites screen count is reached
     * and there are at least four suggestions. It then rebinds so the empty view can switch to
     * CREATE_FAVORITE. Once the flag is set, later calls do nothing.
     */
    void maybeShowFavoritesPrompt() {
        final DialerPreferences prefs = DialerPreferences.getInstance();
        final boolean displayCreateFavoriteTutorial = prefs.shouldDisplayFavoriteCreationTutorial();

        if (displayCreateFavoriteTutorial == false
                && prefs.isFavoriteScreenCountReached()
                && hasEnoughFavorites()) {
            prefs.setShouldDisplayFavoriteCreationTutorial(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Dismisses a showing dialog, detaches the favorites adapter and drops the context, so
     * getOwnerContext returns null afterwards.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (favoritesAdapter != null) {
            favoritesAdapter.detach();
        }
        context = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpeedDialViewHolder) holder, position);
    }

    /**
     * Each Frequents or Favorites bind installs a new layout manager and the shared child adapter.
     * The grid's column count is recomputed on each bind, which is how display-mode changes take
     * effect. Header and Empty binds store their views and refresh them.
     */
    public void bindHolder(SpeedDialViewHolder holder, int pos) {
        SpeedDialType type = (SpeedDialType) types.get(pos);
        if (type == SpeedDialType.Frequents) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.frequentsList.setLayoutManager(layoutManager);
            holder.frequentsList.setHasFixedSize(true);
            holder.frequentsList.setAdapter(frequentsAdapter);
            frequentsRecyclerView = holder.frequentsList;
        } else if (type == SpeedDialType.Favorites) {
            GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(), computeColumnCount(holder.itemView.getContext()));
            holder.favoritesList.setLayoutManager(layoutManager);
            holder.favoritesList.setAdapter(favoritesAdapter);
            favoritesRecyclerView = holder.favoritesList;
        } else if (type == SpeedDialType.Empty) {
            emptyView = holder.emptyView;
            updateEmptyView();
        } else if (type == SpeedDialType.FrequentsHeader) {
            frequentsHeader = holder.frequentsHeader;
            updateFrequentsHeader();
        } else if (type == SpeedDialType.FavoritesHeader) {
            favoritesHeader = holder.favoritesHeader;
            updateFavoritesHeader();
        }
        callback.onItemSelected(pos);
    }

    @Override
    public SpeedDialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // viewType is the ordinal that getItemViewType() returns for the row.
        SpeedDialType type = SpeedDialType.values()[viewType];
        View v = null;
        switch (type) {
            case FrequentsHeader:
                v = inflater.inflate(R.layout.frequent_call_header, parent, false);
                break;
            case Frequents:
                v = inflater.inflate(R.layout.frequent_call, parent, false);
                break;
            case FavoritesHeader:
                v = inflater.inflate(R.layout.favorite_header, parent, false);
                break;
            case Favorites:
                v = inflater.inflate(R.layout.favorite_grid, parent, false);
                break;
            case Empty:
                v = inflater.inflate(R.layout.empty_list, parent, false);
                break;
        }
        return new SpeedDialViewHolder(v, type);
    }

    /**
     * Used during drags to dim or restore the empty row. It does nothing before that row binds.
     */
    void setEmptyAlpha(float alpha) {
        if (emptyView != null) {
            emptyView.setAlpha(alpha);
        }
    }

    /**
     * Example: 5 frequents and no favorites give FrequentsHeader, Frequents, FavoritesHeader and
     * Empty. No frequents and 2 favorites give FavoritesHeader and Favorites. Both lists empty
     * give only Empty.
     */
    public void rebuildTypes() {
        types.clear();
        boolean hasEntries = this.frequentsAdapter != null && frequentsAdapter.getItemCount() > 0;
        boolean hasFavorites = this.favoritesAdapter != null && favoritesAdapter.getItemCount() > 0;
        if (hasEntries) {
            types.add(SpeedDialType.FrequentsHeader);
            types.add(SpeedDialType.Frequents);
        }

        if (hasEntries || hasFavorites) {
            types.add(SpeedDialType.FavoritesHeader);
        }

        if (favoritesAdapter != null && favoritesAdapter.getItemCount() > 0) {
            types.add(SpeedDialType.Favorites);
        }
        if (!hasFavorites) {
            types.add(SpeedDialType.Empty);
            // Runs before notifyDataSetChanged() below, so a tutorial flag set here is seen when the empty row binds.
            maybeShowFavoritesPrompt();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * These static accessors give AddFavoritesPrompt the context, the dialog slot and a freshly
     * built suggestion list.
     */
    static Context getOwnerContext(SpeedDialAdapter adapter) {
        return adapter.context;
    }

    static ConfirmDialog getDialog(SpeedDialAdapter adapter) {
        return adapter.dialog;
    }

    static void setDialog(SpeedDialAdapter adapter, ConfirmDialog dialog) {
        adapter.dialog = dialog;
    }

    static ArrayList getSuggestedFavorites(SpeedDialAdapter adapter) {
        return adapter.buildSuggestedFavorites();
    }

    /**
     * Builds the full suggestion list only to count it. Four or more count as enough.
     */
    private boolean hasEnoughFavorites() {
        final ArrayList favorites = buildSuggestedFavorites();
        return favorites.size() >= 4;
    }

    FavoritesAdapter getFavoritesAdapter() {
        return favoritesAdapter;
    }

    FavoritesRecyclerView getFavoritesRecyclerView() {
        return favoritesRecyclerView;
    }

    FrequentsAdapter getFrequentsAdapter() {
        return frequentsAdapter;
    }

    FrequentsRecyclerView getFrequentsRecyclerView() {
        return frequentsRecyclerView;
    }

    public SpeedDialType getType(int pos) {
        return (SpeedDialType) types.get(pos);
    }

    /**
     * True exactly when there were no favorites at the last rebuildTypes.
     */
    boolean isEmptyShown() {
        return types.contains(SpeedDialType.Empty);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows a row's place in the list rather than its content.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return ((SpeedDialType) types.get(position)).ordinal();
    }

}
