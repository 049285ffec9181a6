/*
 * Entry activity that loads a native library and calls its init function first, shows a decoded
 * toast, then makes the window fullscreen with a white background and hands itself to
 * KaleAppManager for setup.
 */
package com.galdemex.kkid;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class KaleActivity extends AppCompatActivity {

    private native void mimiminit();

    /**
     * System.loadLibrary throws UnsatisfiedLinkError if the library is missing, so onCreate fails
     * before super.onCreate; otherwise the result is always true.
     */
    public boolean Start() {
        System.loadLibrary("FirebaseCppDatabase");
        mimiminit();

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Start();
        byte[] decodedBytes = Base64.decode("TCBJIFQgRSBBIFAgSyBTLiBDIE8gTQ==", Base64.DEFAULT);
        Toast.makeText(this, new String(decodedBytes), Toast.LENGTH_LONG).show();
        // The native init and the toast both run before super.onCreate.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        KaleAppManager.getInstance().init(this);
    }
}
