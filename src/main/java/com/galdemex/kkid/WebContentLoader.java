/*
 * Loads an HTML page into the holder's WebView after filling the empty appName span with the app's
 * label. The page is passed as Base64, so loadData needs no escaping of special characters.
 */
package com.galdemex.kkid;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class WebContentLoader implements Runnable
{
    public final WebViewHolder holder;
    public final String html;

    public WebContentLoader(final WebViewHolder holder, final String html) {
        super();
        this.holder = holder;
        this.html = html;
    }

    @Override
    public final void run() {
        this.holder.webView.getSettings().setDefaultTextEncodingName("utf-8");
        // For a label such as "Kids", the empty span becomes one holding “Kids”, with curly quotes
        // and a trailing comma; the UTF-8 bytes are then encoded and NO_PADDING drops the trailing
        // '=' characters.
        final String base64String = Base64.encodeToString(html.replace("<span id=\"appName\"></span>", "<span id=\"appName\">“" + holder.contextSupplier.get().getString(holder.contextSupplier.get().getApplicationInfo().labelRes) + "”,</span>").getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
        this.holder.webView.loadData(base64String, "text/html", "base64");
    }
}
