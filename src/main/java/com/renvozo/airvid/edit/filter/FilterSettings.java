package com.renvozo.airvid.edit.filter;

import com.renvozo.airvid.entity.ProjectEntity;

/** The project's filter fields as they were when the filter screen opened, for cancel to restore. */
class FilterSettings {
    private final int filterTypeId;
    private final boolean softFocus;
    private final boolean darkCorner;

    FilterSettings(ProjectEntity project) {
        filterTypeId = project.getFilterTypeId();
        softFocus = project.getIsSoftFocus();
        darkCorner = project.getIsDarkCorner();
    }

    int getFilterTypeId() {
        return filterTypeId;
    }

    boolean isSoftFocus() {
        return softFocus;
    }

    boolean isDarkCorner() {
        return darkCorner;
    }
}
