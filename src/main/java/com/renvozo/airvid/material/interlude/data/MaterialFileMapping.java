package com.renvozo.airvid.material.interlude.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.utils.DraftUtils;

import java.util.HashMap;
import java.util.Map;

/** The files each stored interlude type needs, as paths relative to DraftUtils.getRootDir(). */
public class MaterialFileMapping {
    private static final MaterialFileMapping INSTANCE = new MaterialFileMapping();

    public static MaterialFileMapping getInstance() {
        return INSTANCE;
    }

    /** Type id to files, for the interludes whose file lies under the root folder. */
    public Map<Integer, String[]> getFileMap() {
        String root = DraftUtils.getRootDir().getAbsolutePath() + "/";
        Map<Integer, String[]> map = new HashMap<>();
        for (InterludeEntity interlude : DBHelper.getInstance().getAllInterlude()) {
            String path = interlude.getPath();
            if (path != null && path.startsWith(root)) {
                map.put(interlude.getTypeId(), new String[]{path.substring(root.length())});
            }
        }
        return map;
    }
}
