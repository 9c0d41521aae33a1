package com.alvavex.svenbenny.whitelabelapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import uk.co.plotr.android.R;

/**
 * The app's start (README): `mvn test -Dtest=StartApp [-Dlink=internal://…]`. Not part of the test run. It
 * starts the fulfillment server stand-in with the sample config, launches WhiteLabelActivity as the launcher
 * does, prints what the screen shows and saves it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {
    @Test
    public void start() throws Exception {
        serve(Files.readString(Path.of("stubs/fulfillment/appconfig.json")));
        launch(launcher(System.getProperty("link")));
        await(() -> activity.serviceBound && activity.serviceBinder.service.ready);
        System.out.println("Action bar: " + (activity.getActionBar().isShowing() ? "shown" : "hidden")
                + ", icon app_icon, share item " + (activity.shareMenuItem.isVisible() ? "shown" : "hidden"));
        ListAdapter rows = activity.drawerList.getAdapter();
        System.out.println("Drawer: header " + (activity.drawerHeader.findViewById(R.id.nav_drawer_logo) != null
                ? "with logo" : "") + (activity.drawerLayout.isDrawerOpen(activity.drawerList) ? ", open" : ", closed"));
        for (int i = 1; i < rows.getCount(); i++) {
            System.out.println("  row: " + ((android.util.Pair<?, ?>) rows.getItem(i)).second);
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("Section: " + (shown == null ? "none" : shown.getTag() + " (" + shown.getClass().getSimpleName() + ")"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
