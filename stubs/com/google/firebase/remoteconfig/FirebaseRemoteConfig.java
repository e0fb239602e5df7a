/*
 * Stand-in for Google's remote-config client, the type of a field in HomeActivity that
 * nothing calls. Remote config is not rebuilt; this empty class only lets the field compile.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
}
