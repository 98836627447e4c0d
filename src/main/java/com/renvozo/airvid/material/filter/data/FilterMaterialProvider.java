/*
 * Ties the generic material provider to the store's filter rows: which filters load reads, and how
 * sync and download results are written back. Server entries become FilterEntity through
 * MaterialJsonModel.
 */
package com.renvozo.airvid.material.filter.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

import java.util.List;

/** The filter materials: with includeLocal the built-in ones too, else the server's alone. */
public class FilterMaterialProvider extends MaterialProvider<FilterEntity> {
    private final boolean includeLocal;

    public FilterMaterialProvider(boolean includeLocal) {
        super("filter");
        this.includeLocal = includeLocal;
    }

    @Override
    protected List<FilterEntity> queryStore() {
        // Both queries pass false, the flag FilterMaterialRepository calls includeDynamic, so
        // dynamic filters are left out either way.
        return includeLocal ? DBHelper.getInstance().getAllFilter(false) : DBHelper.getInstance().getAllOnlineFilter(false);
    }

    @Override
    protected void storeAll(List<FilterEntity> list) {
        DBHelper.getInstance().updateFilterList(list);
    }

    @Override
    protected void store(FilterEntity material) {
        DBHelper.getInstance().updateFilter(material);
    }

    @Override
    protected FilterEntity convert(MaterialJsonModel model) {
        return model.toFilterEntity();
    }
}
