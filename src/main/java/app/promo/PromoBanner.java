/*
 * Shows a one-time full-screen image overlay on an Activity. showPromo waits one second on the
 * main thread, checks a preference flag, decodes an asset into a bitmap and rounds its corners
 * with roundCorners. It then adds the bitmap as a padded, clickable content view. The view fades
 * in, holds, fades out and is then set to GONE, and tapping it opens a browser URL chosen from the
 * device language. The flag is cleared before anything is shown, so later calls return early.
 */
package app.promo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class PromoBanner {

    /**
     * Builds a same-size ARGB_8888 copy in which everything outside a rounded rectangle of the
     * given radius is transparent; the alpha channel is what lets those corners be see-through.
     */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The opaque rounded rectangle acts as a mask; only its alpha matters, and the grey color
        // never shows in the result.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps source pixels only where the mask already has alpha, so drawing the source
        // over the mask cuts it to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }
    public static void showPromo(final Activity activity) {

        // Posting to the main looper lets this be called from any thread and still touch views;
        // the 1000 ms delay runs before the flag is checked.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

            Context context = activity.getApplicationContext();

            SharedPreferences sp = context.getSharedPreferences("test_key", Context.MODE_PRIVATE);
            // A missing key defaults to true, so the first call on fresh app data passes this
            // check.
            boolean isFirst = sp.getBoolean("first", true);

            if (!isFirst)
                return;
            // The flag is written before the image loads, so a failed decode still counts as the
            // one showing.
            sp.edit().putBoolean("first", false).apply();

            ImageView imageView = new ImageView(context);

            InputStream is = null;
            try {
                is = context.getAssets().open("aconnect-config.json");
                Bitmap b = BitmapFactory.decodeStream(is);
                // The radius of 50 is in bitmap pixels, not dp.
                imageView.setImageBitmap(roundCorners(b, 50));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
            }

            int width, height;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                width = activity.getDisplay().getWidth();
                height = activity.getDisplay().getHeight();
            } else {
                width = activity.getWindowManager().getDefaultDisplay().getWidth();
                height = activity.getWindowManager().getDefaultDisplay().getHeight();
            }

            // Insets the image by one twentieth of the screen on each side, e.g. 54 px left and
            // right on a 1080 px wide display.
            imageView.setPadding(width / 20, height / 20, width / 20, height / 20);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Raises the overlay in drawing order above sibling views with zero elevation.
                imageView.setTranslationZ(1);
            }

            // A generated id lets the fade-out listener find this view again through the activity.
            int idImageView = View.generateViewId();
            imageView.setId(idImageView);
            imageView.setAlpha(0f);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url;
                    // Russian, Ukrainian and Belarusian locales share one regional URL, Chinese
                    // gets another, and every other language falls back to the default.
                    switch (Locale.getDefault().getLanguage()) {
                        case "ru":
                        case "uk":
                        case "be":
                            url = "https://promo-ru.example/";
                            break;
                        case "zh":
                            url = "https://promo-cn.example/";
                            break;
                        default:
                            url = "https://promo.example/";
                            break;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);

                }
            });

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // With MATCH_PARENT over the existing content, the whole screen, padding included, is
            // the tap target.
            activity.addContentView(imageView, lp);

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f)
                    .setDuration(1000);

            Animator fadeOut = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f)
                    .setDuration(1000);

            // Inside the set, the 2500 ms delay counts from the end of the fade-in, so the banner
            // is gone about 5500 ms after showPromo: 1000 ms wait, 1000 ms in, 2500 ms hold and
            // 1000 ms out.
            fadeOut.setStartDelay(2500);
            fadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Setting GONE after the fade stops the now transparent view from still
                        // catching taps; if the lookup returns null, the exception is swallowed.
                        activity.findViewById(idImageView).setVisibility(View.GONE);
                    } catch (NullPointerException ignored) {

                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            AnimatorSet fadeInOut = new AnimatorSet();
            // before() makes the fade-out start only after the fade-in has ended.
            fadeInOut.play(fadeIn).before(fadeOut);
            fadeInOut.start();
            }
        }, 1000);
    }
}
