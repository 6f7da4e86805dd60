/*
 * A RecyclerView adapter that shows four fixed rows: a header and a nested vertical list for the
 * phone's themes, then a header and a nested list for themes that can be downloaded. The row kinds
 * are kept in a list, and their enum ordinals serve as view types, which onCreateViewHolder maps
 * back to pick a layout. The two nested adapters own the theme lists, and the add, remove and get
 * methods pass straight through to them. The downloadable header's layout is captured when that
 * row is bound, so that it can be hidden when its list empties and shown again when a theme
 * arrives.
 */
package com.orange.phone.themes.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

import themes.manager.ThemeActionListener;

import java.util.ArrayList;
import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter {
	private static final String TAG = "o";

	private final Context context;
	/**
	 * The fixed order of the four rows: row i has the view type itemTypes.get(i).ordinal(), and
	 * the list size is the item count.
	 */
	private final List itemTypes;
	// The phone's themes (select, delete) are listed by DownloadableThemesAdapter and the
	// server's (download) by LocalThemesAdapter: the class names are the other way round.
	private final DownloadableThemesAdapter localThemesAdapter;
	private final LocalThemesAdapter downloadableThemesAdapter;
	/**
	 * Null until the downloadable header row has been bound, so showDownloadableTheme and
	 * removeDownloadableTheme must check it before changing its visibility.
	 */
	private LinearLayout headerLayout;

	ThemesAdapter(Context context, List localThemes, List downloadableThemes, ThemeActionListener actionListener) {
		this.context = context;
		itemTypes = new ArrayList(4);
		itemTypes.add(ThemesListAdapter$ThemesItemType.LocalThemesHeader);
		itemTypes.add(ThemesListAdapter$ThemesItemType.LocalThemesItem);
		itemTypes.add(ThemesListAdapter$ThemesItemType.DownloadableThemesHeader);
		itemTypes.add(ThemesListAdapter$ThemesItemType.DownloadableThemesItem);
		// A single image-load listener, built around this adapter, is shared by both nested
		// adapters.
		ThemeImageLoadListener themeImageLoadListener = new ThemeImageLoadListener(this);
		localThemesAdapter = new DownloadableThemesAdapter(context, localThemes, actionListener, themeImageLoadListener);
		downloadableThemesAdapter = new LocalThemesAdapter(context, downloadableThemes, actionListener, themeImageLoadListener);
	}

	/**
	 * The header is shown before the add, and only while the list is still empty, so adding the
	 * first theme brings back a header that bind or remove had hidden.
	 */
	void showDownloadableTheme(Theme theme) {
		if (downloadableThemesAdapter.isEmpty() && headerLayout != null)
			headerLayout.setVisibility(View.VISIBLE);
		downloadableThemesAdapter.addTheme(theme);
	}

	/**
	 * Dispatches on the type the holder was created with, not on position, because each branch
	 * uses only the views that this type's holder looked up; the other view fields are null.
	 */
	public void bindViewHolder(ThemesViewHolder holder, int position) {
		switch (holder.itemType) {
			case LocalThemesHeader:
				holder.localHeaderTitle.setText(R.string.My_stuff_localhistory);
				break;
			case DownloadableThemesHeader:
				holder.downloadableHeaderDivider.setVisibility(View.VISIBLE);
				holder.downloadableHeaderTitle.setText(R.string.My_stuff_available_themes);
				// A rebind replaces this reference with the newest holder's layout, which is the
				// one later visibility changes reach.
				headerLayout = holder.downloadableHeaderLayout;
				// GONE rather than INVISIBLE, so an empty download section takes no space.
				if (downloadableThemesAdapter.isEmpty())
					headerLayout.setVisibility(View.GONE);
				break;
			case LocalThemesItem:
				// Each bind attaches a fresh LinearLayoutManager and the same nested adapter, so a
				// recycled holder always shows the current list.
				LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
				holder.localRecycler.setLayoutManager(llm);
				holder.localRecycler.setAdapter(localThemesAdapter);
				break;
			case DownloadableThemesItem:
				llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
				holder.downloadableRecycler.setLayoutManager(llm);
				holder.downloadableRecycler.setAdapter(downloadableThemesAdapter);
				break;
		}
	}

	@Override
	public ThemesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = null;

		LayoutInflater mInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view type is the ordinal produced by getItemViewType, so indexing values() recovers
		// the enum constant.
		ThemesListAdapter$ThemesItemType type = ThemesListAdapter$ThemesItemType.values()[viewType];
		switch (type) {
			case LocalThemesHeader:
			case DownloadableThemesHeader:
				view = mInflater.inflate(R.layout.themes_activity_header, viewGroup, false);
				break;
			case LocalThemesItem:
			case DownloadableThemesItem:
				view = mInflater.inflate(R.layout.themes_activity_content, viewGroup, false);
				break;
		}
		return new ThemesViewHolder(this, view, type);
	}

	/**
	 * The theme is removed first, so that the emptiness check sees the list after removal.
	 */
	void removeDownloadableTheme(Theme theme) {
		downloadableThemesAdapter.removeTheme(theme);
		if (downloadableThemesAdapter.isEmpty() && headerLayout != null)	// Null until the header has been bound
			headerLayout.setVisibility(View.GONE);
	}

	static String getTag() {
		return TAG;
	}
	void addLocalTheme(Theme theme) {
		localThemesAdapter.addTheme(theme);
	}

	ArrayList getDownloadableThemes() {
		return downloadableThemesAdapter.getThemes();
	}

	ArrayList getLocalThemes() {
		return localThemesAdapter.getThemes();
	}

	void removeLocalTheme(Theme theme) {
		localThemesAdapter.removeTheme(theme);
	}

	@Override
	public int getItemCount() {
		return itemTypes.size();
	}

	@Override
	public int getItemViewType(int position) {
		return ((ThemesListAdapter$ThemesItemType) itemTypes.get(position)).ordinal();
	}

	/**
	 * The cast holds because onCreateViewHolder only builds ThemesViewHolder instances.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindViewHolder((ThemesViewHolder) viewHolder, position);
	}
}
