/*
 * Drives ImageViewerActivity under Robolectric. It reuses MainActivityTest's helpers to write a
 * 60x40 PNG with its database row, start MainActivity, reach a card's buttons and advance the main
 * looper. One test follows a card's play button into the viewer and then through the about, share
 * and home menu items. The other toggles the static ad-network flag and BillingService's test
 * purchase state to see which banner, if any, the viewer shows.
 */
package grant.thumbnail.maker.two;

import static grant.thumbnail.maker.two.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdView;

import grant.image.editor.manager.EditorMenuTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    /**
     * Both flags are static and outlive a test, so each test's changes are undone here: AdMob goes
     * back on and the remove-ads purchase is cleared.
     */
    @After
    public void reset() {
        GrantApplication.USE_ADMOB = true;
        BillingService.setPurchasedForTest(InAppBillingActivity.SKU_REMOVE_ADS, false);
    }

    /**
     * Builds and sets up the viewer with the picture's path in the "url" extra, the same extra the
     * play button's intent carries.
     */
    static ActivityController<ImageViewerActivity> viewer(File f) {
        return Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("url", f.getPath())).setup();
    }

    // The card's play button opens the viewer: picture, details, share, home.
    @Test
    public void openThumbnail() throws Exception {
        File a = png("a.png");
        MainActivity main = start();
        card(main, 0, R.id.play).performClick();
        idle(60);
        // The play click asks MainActivity to start the viewer. The test captures that intent and
        // builds the viewer from it itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(a.getPath(), open.getStringExtra("url"));
        ImageViewerActivity v = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        ImageView picture = v.findViewById(R.id.picture);
        EditorMenuTest.awaitDrawable(picture, 500);
        // sameAs compares size, config and every pixel with a fresh decode of the file.
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(a.getPath())));
        assertTrue("picture on screen", picture.getHeight() > 0);

        shadowOf(v).clickMenuItem(R.id.action_about);
        idle(100);
        // The about text must contain each string below. Width 60 and Height 40 are the size png()
        // draws, the size is whole KB by integer division, and the path follows a line break.
        String about = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        for (String s : new String[]{"Name: a.png", "Width: 60", "Height: 40", "Type: image/png",
                "Size: " + a.length() / 1024 + "KB", "Path:\n" + a.getPath()})
            assertTrue(about, about.contains(s));

        shadowOf(v).clickMenuItem(R.id.action_share);
        idle(100);
        // Share starts a chooser. The send intent sits in its EXTRA_INTENT, and its stream is the
        // file's Uri.
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(v).clickMenuItem(android.R.id.home);
        idle(100);
        // The home item finishes the viewer.
        assertTrue(v.isFinishing());
    }

    // AdMob banner when unpaid, Amazon path without it, banner gone once the purchase is verified.
    @Test
    public void adsFollowNetworkAndPurchase() throws Exception {
        File a = png("a.png");
        GrantApplication.USE_ADMOB = false;
        // With USE_ADMOB false, the ad layout has no children after setup.
        ViewGroup ads = viewer(a).get().findViewById(R.id.ad_layout);
        assertEquals(0, ads.getChildCount());

        GrantApplication.USE_ADMOB = true;
        ActivityController<ImageViewerActivity> c = viewer(a);
        ads = c.get().findViewById(R.id.ad_layout);
        // With USE_ADMOB true and nothing bought, the first child is an AdView.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        BillingService.setPurchasedForTest(InAppBillingActivity.SKU_REMOVE_ADS, true);
        // Only a pause and resume follows the purchase change, and afterwards the layout is empty,
        // so the viewer checks the purchase again within that cycle.
        c.pause().resume();
        assertEquals(0, ads.getChildCount());
    }
}
