// Stand-in for Crashlytics: a small replacement written for this project. A plain class that
// reports nothing; it only exists to be handed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
