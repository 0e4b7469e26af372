/*
 * Implements java.net.CookieStore over a private SharedPreferences file, with one entry per host
 * and cookie name holding a Set-Cookie style header. add writes or removes entries, and every read
 * parses the stored headers back through HttpCookie.parse. Only the name, value and path are
 * written, so a cookie read back carries no expiry or domain. Writes use apply, so they reach disk
 * asynchronously.
 */
package net.melrelia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cookies by host, kept in SharedPreferences so that they outlive a restart.
 */
public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    /**
     * Keys look like shop.example|cart; get matches on the host followed by |, and getURIs cuts at
     * the first |.
     */
    private static String key(String host, HttpCookie cookie) {
        return host + "|" + cookie.getName();
    }

    /**
     * A cookie that has expired removes the one of its name.
     */
    @Override
    public void add(URI uri, HttpCookie cookie) {
        String header = "Set-Cookie: " + cookie.getName() + "=" + cookie.getValue()
                + (cookie.getPath() != null ? "; Path=" + cookie.getPath() : "");
        if (cookie.getMaxAge() == 0) {
            prefs.edit().remove(key(uri.getHost(), cookie)).apply();
        } else {
            prefs.edit().putString(key(uri.getHost(), cookie), header).apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Including the | keeps cookies of a.example.org out of a lookup for a.example.
            if (entry.getKey().startsWith(uri.getHost() + "|")) {
                cookies.addAll(HttpCookie.parse((String) entry.getValue()));
            }
        }
        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Object header : prefs.getAll().values()) {
            cookies.addAll(HttpCookie.parse((String) header));
        }
        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            // Every URI uses http whatever scheme set the cookie, and one URI is added per stored
            // cookie, so a host can appear more than once.
            uris.add(URI.create("http://" + key.substring(0, key.indexOf('|'))));
        }
        return uris;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Reports whether an entry existed, checked before the removal is applied.
        boolean had = prefs.contains(key(uri.getHost(), cookie));
        prefs.edit().remove(key(uri.getHost(), cookie)).apply();
        return had;
    }

    @Override
    public boolean removeAll() {
        // True when any cookie was stored; clear then drops every entry in the file.
        boolean had = !prefs.getAll().isEmpty();
        prefs.edit().clear().apply();
        return had;
    }
}
