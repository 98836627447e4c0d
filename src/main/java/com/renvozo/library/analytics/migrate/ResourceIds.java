/*
 * Integer resource identifiers grouped into string ids and version ids. The outer class and both
 * nested classes have private constructors, so nothing creates instances and callers only read
 * these constants.
 */
package com.renvozo.library.analytics.migrate;

/**
 * Resource ids.
 *
 */
public final class ResourceIds {
    private ResourceIds() { }

    public static final class StringIds {
        private StringIds() { }

        public static final int app_name = 0x7f0c0030;
        public static final int teemo_ab_aes_key = 0x7f0c014e;
        public static final int teemo_app_key = 0x7f0c014f;
        public static final int teemo_app_password = 0x7f0c0150;
        public static final int teemo_rsa_key = 0x7f0c0151;
    }

    public static final class VersionIds {
        private VersionIds() { }

        public static final int teemo_ab_aes_version = 0x7f090011;
        public static final int teemo_et_version = 0x7f090012;
    }
}
