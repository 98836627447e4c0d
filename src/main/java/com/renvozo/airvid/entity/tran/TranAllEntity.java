/*
 * Groups transition material lists and transition categories in two public lists, initially empty.
 */
package com.renvozo.airvid.entity.tran;

import java.util.ArrayList;
import java.util.List;

public class TranAllEntity {
    public ArrayList<List<TranMaterialEntity>> tranEntities = new ArrayList<>();
    public ArrayList<TranCategoryEntity> tranCategoryEntities = new ArrayList<>();

}
