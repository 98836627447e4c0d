// Stand-in for the Fabric SDK, which can't be had here: a component started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
