/*
 * Headless framework fragment that opens the system picker for openable images as soon as it is
 * created and hands the picked Uri to a WebView file-chooser callback. The host must be a
 * WebFileChooserBridge, whose callbackHolder holds the pending ValueCallback. That callback gets a
 * one-element array or null and is then cleared.
 */
package com.galdemex.kkid;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

public final class FileChooserFragment extends Fragment
{
    public FileChooserHost host;

    public FileChooserFragment(final FileChooserHost host) {
        this.host = host;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any host that is not a WebFileChooserBridge makes this cast throw ClassCastException.
        final WebFileChooserBridge webFileChooserBridge = (WebFileChooserBridge)this.host;
        // A cancelled picker, or one that returns no file, answers null so the page's chooser ends.
        final Uri data = (resultCode == Activity.RESULT_OK && intent != null) ? intent.getData() : null;
        final ValueCallback<Uri[]> callback = webFileChooserBridge.callbackHolder.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(data != null ? new Uri[] { data } : null);
            // Cleared after one delivery so a later result cannot call it again.
            webFileChooserBridge.callbackHolder.filePathCallback = null;
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // With a null host, no picker is started.
        if (this.host != null) {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The request code is not checked in onActivityResult, so any result reaching this
            // fragment is treated as the picker's.
            this.startActivityForResult(intent, 1001);
        }
    }

    public interface FileChooserHost
    {
    }
}
