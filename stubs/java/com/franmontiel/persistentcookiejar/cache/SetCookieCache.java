// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), written from the app's call sites.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/** The cookies in memory; a new cookie replaces the one of the same name, domain and path. */
public class SetCookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Unlike the library, the secure and host-only flags don't tell cookies apart here.
            cookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
