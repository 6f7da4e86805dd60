/*
 * Data-binding mapper for this module that maps no layouts of its own. collectDependencies returns
 * the base-adapters library mapper and the business module mapper.
 */
package com.orange.phone;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray EMPTY_LAYOUT_IDS =
         new SparseIntArray(0);
 
    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
result.add(new com.orange.phone.business.DataBinderMapperImpl());
        return result;
    }

}
