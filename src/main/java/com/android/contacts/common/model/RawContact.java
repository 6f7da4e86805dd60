package com.android.contacts.common.model;

import java.util.ArrayList;
import java.util.List;

import dataitem.DataRow;

/**
 * The data rows of one raw contact, in the provider's order.
 */
public class RawContact {

    private final List<DataRow> dataItems = new ArrayList<>();

    public List<DataRow> getDataItems() {
        return dataItems;
    }
}
