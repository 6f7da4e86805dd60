/*
 * Fired by the empty view's create-favorite button.
 */
package com.orange.phone.speeddial;

interface EmptyViewListener {
    void onAddFavoritesClicked();
}
