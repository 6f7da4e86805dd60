/*
 * Enumerates four tab identifiers: favorites, history, contacts and VVM.
 */
package com.orange.phone.list;

enum ListsFragment$Tabulation {
    FAVORITES,
    HISTORY,
    CONTACTS,
    VVM
}
