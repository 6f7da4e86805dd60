package com.orange.phone.list.search;

import com.orange.phone.dialpad.DialpadSearchLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the search query to the loaders of the results, and reloads them on request.
 */
class SearchPresenter {
    private final List<DialpadSearchLoader> loaders = new ArrayList<>();
    private String query;

    /** The loader searches the current query from now on; reset loaders are dropped. */
    void registerLoader(DialpadSearchLoader loader) {
        loaders.removeIf(DialpadSearchLoader::isReset);
        loaders.add(loader);
        loader.setQuery(query);
    }

    void setQuery(String query) {
        this.query = query;
        for (DialpadSearchLoader loader : loaders) {
            loader.setQuery(query);
        }
    }

    /** Loads the results again, for contacts that may have changed. */
    void refresh() {
        for (DialpadSearchLoader loader : loaders) {
            loader.onContentChanged();
        }
    }
}
