/*
 * Plain BaseStorage on the file from getGidDirectory(), with no backup copy and no change
 * watching.
 */
package com.renvozo.library.gid.base.storage;

import com.renvozo.library.gid.base.GidContext;

class FallbackStorage extends BaseStorage {

    FallbackStorage(GidContext context) {
        super(context.getGidDirectory());
    }

}
