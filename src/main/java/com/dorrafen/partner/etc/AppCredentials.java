package com.dorrafen.partner.etc;

import android.content.Context;

import com.dorrafen.partner.R;

/**
 * Builds the partner server's addresses. The base address is the string resource
 * partner_server_url, so a build points the app at its server without code changes.
 */
public class AppCredentials {

    private final String mBaseUrl;

    public AppCredentials(Context context) {
        mBaseUrl = context.getString(R.string.partner_server_url);
    }

    /**
     * The base address followed by the path, e.g. "order/active".
     */
    public String getCredentialUrl(String path) {
        return mBaseUrl + path;
    }
}
