/*
 * Launches StartActivity the way the launcher would, by asking the package manager for the app's
 * launch intent. It then checks the start screen's loading timer, privacy link, storage permission
 * gate, rate dialog and back button. setUp resets the app's statics but grants no storage
 * permission, so the gallery test can watch the request happen. The main looper's idleFor moves
 * the clock, and the rate dialog is driven through repeated checkCount calls measured against
 * BigCamera.countTop.
 */
package com.ZallaVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ZallaVo.aGalleries.BEraserGallery;
import com.ZallaVo.helpers.rest.BigCamera;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    Application app;

    @Before
    public void setUp() {
        TestSupport.resetState();
        app = RuntimeEnvironment.getApplication();
    }

    StartActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        // The activity is built with the launcher intent itself, as a real launch would deliver
        // it.
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    @Test
    public void startsAsTheManifestSaysAndHidesTheLoadingScreenAfterSixSeconds() {
        StartActivity start = launch();
        assertTrue(app instanceof UIApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        // UIApplication.WIDTH must read 320 under the test's default screen.
        assertEquals(320f, UIApplication.WIDTH, 0);
        View loading = start.findViewById(R.id.loadingContainerR);
        // At five seconds the loading view is still shown; two more seconds, seven in all, hide
        // it, so the hide falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void privacyPolicyLinkOpensThePolicyWithLinks() {
        StartActivity start = launch();
        start.findViewById(R.id.privacyPolicy).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), next.getComponent().getClassName());
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, next).setup().get();
        CharSequence body = ((TextView) policy.findViewById(R.id.txtPrivacyPolicyBody)).getText();
        // The body text must carry at least one clickable URL span.
        assertTrue(((Spanned) body).getSpans(0, body.length(), URLSpan.class).length > 0);
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void galleryOpensOnlyOnceStoragePermissionIsGranted() {
        StartActivity start = launch();
        start.findViewById(R.id.start_gallery).performClick();
        // Without the permission, the click starts the platform's permission request instead of
        // the gallery.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);

        start.onRequestPermissionsResult(StartExtension.REQUEST_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());

        TestSupport.grantStorage();
        start.findViewById(R.id.start_gallery).performClick();
        // Once the permission is granted, the same click goes straight to BEraserGallery.
        assertEquals(BEraserGallery.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogShowsWhenTheClickCounterReachesItsTop() {
        StartActivity start = launch();
        // countTop calls leave the dialog hidden; the next call shows it and sets the counter back
        // to 0.
        for (int i = 0; i < BigCamera.countTop; i++) {
            start.checkCount();
        }
        assertNull(ShadowDialog.getLatestDialog());
        start.checkCount();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, BigCamera.counter);

        // no market: the link can't open
        rate.findViewById(R.id.dialog_button_yes).performClick();
        // The dialog stays open after the toast, so the user can still say no.
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());

        // a market resolves the app's link
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(start.getString(R.string.link_to_app)));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "market";
        info.activityInfo.name = "Market";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, info);
        // The counter is 0 again, so countTop plus one calls are needed to show the dialog a
        // second time.
        for (int i = 0; i <= BigCamera.countTop; i++) {
            start.checkCount();
        }
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.dialog_button_yes).performClick();
        assertFalse(rate.isShowing());
        // Yes now closes the dialog and opens the app link.
        assertEquals(market.getData(), shadowOf(start).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesTheApp() {
        StartActivity start = launch();
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }
}
