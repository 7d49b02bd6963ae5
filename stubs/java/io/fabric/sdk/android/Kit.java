// Stand-in for Fabric Kit: a library module that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
