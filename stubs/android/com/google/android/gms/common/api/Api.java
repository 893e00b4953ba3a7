/*
 * Stand-in for Google Play services' Api (play-services-base): the key of an API added to a
 * GoogleApiClient, typed by its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
