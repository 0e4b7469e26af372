package net.melrelia.android.service;

/**
 * The places service. The app makes no call on it yet.
 */
public interface PlacesApi {
}
