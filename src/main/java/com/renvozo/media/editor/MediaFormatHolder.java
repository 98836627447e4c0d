package com.renvozo.media.editor;

import java.util.Map;
import java.util.UUID;

/***********************
 * 媒体格式容器<br>
 ***********************/
public final class MediaFormatHolder {

    /**
     * Holds the format a source reports, paired below with the per-scheme DRM initialization data.
     */
    public MediaFormat format;

    /**
     * For encrypted content classified per supported content scheme, an
     * initialization vector and opaque data that may be required for the
     * decoder to initialize.
     */
    public Map<UUID, byte[]> drmInitData;

}
