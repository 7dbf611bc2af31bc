/*
 * Marker interface with no members, implemented by LudoAndroidApi.
 */
package com.norvelix.ludostar.yalla.android;

public interface NelabProguard {
}
