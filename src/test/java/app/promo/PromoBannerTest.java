/*
 * Runs PromoBanner on a Robolectric activity and reads its result back from the content frame. The
 * banner must appear after a delay as the next child, holding the asset drawn onto a transparent
 * bitmap of the asset's size. Clicking it opens a page chosen by the current locale, it ends
 * hidden, and a second activity gets no banner.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdemex.hornoriap.HonorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PromoBannerTest {
    /**
     * Captured when JUnit builds the instance for each test, so restoreLocale undoes the
     * setDefault calls made below.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static ViewGroup content(HonorActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void showsTheRoundedAssetOnceFadesOutAndOpensTheLocaleUrl() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        HonorActivity activity = Robolectric.buildActivity(HonorActivity.class).setup().get();
        // Counted before showPromo, so the banner is looked up at this index, after whatever the
        // activity already holds.
        int children = content(activity).getChildCount();
        PromoBanner.showPromo(activity);
        // Advancing the main looper by one second runs any work showPromo posted or delayed before
        // the banner is read.
        looper.idleFor(Duration.ofMillis(1000));
        ImageView banner = (ImageView) content(activity).getChildAt(children);
        Bitmap image = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("aconnect-config.json"));
        // Robolectric's default (legacy) graphics, the one mode that runs on Arm and x86 here,
        // keeps a canvas's draws as the bitmap's description, not as pixels.
        assertEquals(asset.getWidth() + "x" + asset.getHeight(), image.getWidth() + "x" + image.getHeight());
        // The corner pixel stays transparent; the draw itself can only be checked through the
        // shadow's description string.
        assertEquals(Color.TRANSPARENT, image.getPixel(0, 0));
        assertTrue(shadowOf(image).getDescription().endsWith(shadowOf(asset).getDescription()
                + " at (0,0) with height=480 and width=320 taken from Rect(0, 0 - 320, 480)"));

        // The page is chosen at click time from the default locale: ru gets its own page, while
        // France gets the general one.
        Locale.setDefault(new Locale("ru"));
        banner.performClick();
        assertEquals("https://promo-ru.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        Locale.setDefault(Locale.FRANCE);
        banner.performClick();
        assertEquals("https://promo.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // A further 4.6 s, 5.6 s after showPromo in all, is long enough for the banner to end as
        // GONE.
        looper.idleFor(Duration.ofMillis(4600));
        assertEquals(View.GONE, banner.getVisibility());

        HonorActivity again = Robolectric.buildActivity(HonorActivity.class).setup().get();
        PromoBanner.showPromo(again);
        looper.idleFor(Duration.ofMillis(1000));
        // The child count is unchanged on a fresh activity, so the shown-once state outlives the
        // first activity.
        assertEquals(children, content(again).getChildCount());
    }
}
