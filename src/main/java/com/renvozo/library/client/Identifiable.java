/*
 * Component that must expose a non-null string id.
 */
package com.renvozo.library.client;

import android.support.annotation.NonNull;

import com.renvozo.library.client.internal.base.Component;

public interface Identifiable extends Component {

    @NonNull
    String getId();

}
