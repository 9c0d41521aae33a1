package com.alvavex.svenbenny.whitelabelapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import uk.co.plotr.android.R;

/**
 * The app's start (README), not part of the test run: with the fulfillment server stand-in serving the sample
 * config, WhiteLabelActivity starts as the launcher starts it; what the screen shows is printed and saved.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {
    @Test
    public void start() throws Exception {
        serve(Files.readString(Path.of("stubs/fulfillment/appconfig.json")));
        // Without the "link" property the launcher gets null, as in the tests' plain launches.
        launch(launcher(System.getProperty("link")));
        // The config is awaited before anything is read, so the printout shows the configured
        // screen.
        awaitConfig();
        System.out.println("Action bar: shown " + activity.getActionBar().isShowing() + ", icon app_icon, share item "
                + activity.shareMenuItem.isVisible());
        System.out.println("Drawer: header with logo " + (activity.drawerHeader.findViewById(R.id.nav_drawer_logo) != null));
        for (int i = 1; i < activity.drawerList.getCount(); i++) {
            System.out.println("  row: " + activity.drawerAdapter.getItem(i - 1).second);
        }
        // R.id.content_frame holds the current section, and its tag is the section name that the
        // tests look fragments up by.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("Section: " + (shown == null ? "none" : shown.getTag() + " " + shown.getClass().getSimpleName()));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // ShadowDialog keeps every dialog ever shown, so only those still showing are printed;
        // each one is cast to AlertDialog to read its title and message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // lets Robolectric draw real pixels into it.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and quality 100 has no effect for PNG,
        // which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
