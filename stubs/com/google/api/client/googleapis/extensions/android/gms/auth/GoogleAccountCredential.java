// Stand-in for Google account sign-in's GoogleAccountCredential (Google sign-in can't be had here).
// It grants nothing: requests go out without a token.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private GoogleAccountCredential() { }

    public static GoogleAccountCredential usingAudience(Context context, String audience) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
    }
}
