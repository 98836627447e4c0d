/*
 * Plugs the interlude table into the generic MaterialProvider under the name "interlude". The base
 * class calls these hooks to read, bulk-write and single-write entities, and to turn server JSON
 * models into entities. includeLocal changes only which stored rows queryStore returns; writes go
 * through the same interlude DBHelper calls either way.
 */
package com.renvozo.airvid.material.interlude.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

import java.util.List;

/** The interlude materials: with includeLocal the built-in ones too, else the server's alone. */
public class InterludeMaterialProvider extends MaterialProvider<InterludeEntity> {
    private final boolean includeLocal;

    public InterludeMaterialProvider(boolean includeLocal) {
        super("interlude");
        this.includeLocal = includeLocal;
    }

    @Override
    protected List<InterludeEntity> queryStore() {
        return includeLocal ? DBHelper.getInstance().getAllInterlude() : DBHelper.getInstance().getAllOnlineInterlude();
    }

    @Override
    protected void storeAll(List<InterludeEntity> list) {
        DBHelper.getInstance().updateInterludeList(list);
    }

    @Override
    protected void store(InterludeEntity material) {
        // This is a DAO update, so the row for this entity must already be stored.
        DBHelper.getInstance().getInterludeEntityDao().update(material);
    }

    @Override
    protected InterludeEntity convert(MaterialJsonModel model) {
        return model.toInterludeEntity();
    }
}
