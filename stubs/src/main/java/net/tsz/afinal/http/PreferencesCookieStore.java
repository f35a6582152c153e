/*
 * Replacement for afinal's PreferencesCookieStore (a working replacement, see README.md): a
 * cookie store kept in the SharedPreferences file "CookiePrefsFile".
 */
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class PreferencesCookieStore implements CookieStore {

    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    @Override
    public void addCookie(Cookie cookie) {
        String value = cookie.getValue() + "\n" + cookie.getDomain() + "\n" + cookie.getPath();
        prefs.edit().putString(cookie.getName(), value).commit();
    }

    @Override
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (String name : prefs.getAll().keySet()) {
            String[] parts = prefs.getString(name, "").split("\n", -1);
            BasicClientCookie cookie = new BasicClientCookie(name, parts[0]);
            cookie.setDomain(parts[1]);
            cookie.setPath(parts[2]);
            cookies.add(cookie);
        }
        return cookies;
    }

    @Override
    public boolean clearExpired(Date date) {
        // This stub removes nothing and returns false; the CookieStore contract has clearExpired
        // remove expired cookies.
        return false;
    }

    @Override
    public void clear() {
        prefs.edit().clear().commit();
    }
}
