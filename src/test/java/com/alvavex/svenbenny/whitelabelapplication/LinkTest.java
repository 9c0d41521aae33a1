package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appboy.Appboy;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

public class LinkTest extends Harness {
    private void follow(String link) {
        controller.newIntent(launcher("internal://" + link));
        // The condition is always true, so this call waits for nothing beyond whatever await does
        // before its first check.
        await(() -> true);
    }

    private String text(String tag) {
        // A fragment's view is either a TextView itself or a group whose first child holds the
        // text, as in the ReaderFragment stub, where the text comes before the scrubber; any other
        // shape throws ClassCastException.
        TextView text = fragment(tag).getView() instanceof TextView ? (TextView) fragment(tag).getView()
                : (TextView) ((ViewGroup) fragment(tag).getView()).getChildAt(0);
        return text.getText().toString();
    }

    private void recordIssue42() {
        // Both keys are built from issue id 42, and the MIB path is the one the reader later shows
        // for "issue/42/7/3". Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the
        // values are stored before the next link is followed.
        app.getSharedPreferences("AlvaVexStoreItemViewStates", 0).edit().putInt("42_State", 4)
                .putString("42_MibPath", "/issues/42.mib").commit();
    }

    @Test
    public void linksPreviewOpenAndSwitch() {
        launch(launcher(null));
        // Each of these three link forms only narrows the Issues screen; none opens another
        // section.
        follow("issue/42/open");
        assertEquals("Issues: only issue 42", text("Issues"));
        follow("issue/43");
        assertEquals("Issues: only issue 43", text("Issues"));
        follow("subscriptions/9");
        assertEquals("Issues: only subscription 9", text("Issues"));

        recordIssue42();
        follow("issue/42/7/3");
        assertEquals("Reading /issues/42.mib, vertical 7, block 3", text("Now Reading"));
        // Issue 44 has no stored state or MIB path, so its reader link ends in a toast instead of
        // the reader.
        follow("issue/44/7/3");
        assertEquals("Unable to find issue", ShadowToast.getTextOfLatestToast());
        // Both counts are taken just before the malformed link. Because "abc" is not a number, the
        // link must be dropped without a toast and without a new back stack entry.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        int toasts = ShadowToast.shownToastCount();
        follow("issue/abc/7");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Pairs of a link segment and a fragment tag; the "library" link shows the fragment tagged
        // Issues.
        String[][] sections = {{"help", "Help"}, {"live", "Live"}, {"my_account", "My Account"}, {"library", "Issues"},
                {"now_reading", "Now Reading"}};
        for (String[] section : sections) {
            follow(section[0] + "/open");
            assertTrue(section[0], fragment(section[1]).isVisible());
        }
    }

    @Test
    public void launchLinkIsFollowedUnlessFromHistory() {
        recordIssue42();
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a launch from the recents list, so the help
        // link must be ignored: the start screen shows Issues and Help is never created.
        launch(launcher("internal://help/open").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        await(() -> fragment("Issues") != null && fragment("Issues").isVisible());
        assertNull(fragment("Help"));
        // The first activity is ended, so the next launch starts fresh with the reader link as its
        // launch intent.
        controller.pause().stop().destroy();
        launch(launcher("internal://issue/42/7/3"));
        assertEquals("Reading /issues/42.mib, vertical 7, block 3", text("Now Reading"));
    }

    @Test
    public void subscriptionsOpenShowsThePopup() {
        launch(launcher(null));
        follow("subscriptions/open");
        assertTrue(((DialogFragment) fragment("SubscriptionsPopup")).getDialog().isShowing());
    }

    @Test
    public void purchaseIsLoggedOnlyWhenItWentThrough() {
        launch(launcher(null));
        // This first event has no result set and must not be logged; only the second event, with
        // mResult 1, counts, which is why exactly one Appboy purchase is expected.
        ProductPurchasedEvent event = new ProductPurchasedEvent();
        event.mProduct = new ProductInfo(app);
        event.mProduct.productId = "issue.42";
        event.mProduct.name = "Issue 42";
        event.mProduct.currencyCode = "EUR";
        // priceMicros is in millionths, so 1990000 gives the "1.99" checked below.
        event.mProduct.priceMicros = 1990000;
        EventBus.getDefault().post(event);
        ProductPurchasedEvent purchased = new ProductPurchasedEvent();
        purchased.mProduct = event.mProduct;
        purchased.mResult = 1;
        EventBus.getDefault().post(purchased);
        await(() -> analytics.stream().anyMatch(e -> "Item purchased".equals(e.mEventDescription)));
        assertEquals("1.99", analytics.stream().filter(e -> "Item purchased".equals(e.mEventDescription))
                .findFirst().get().mParameters.get("price"));
        assertEquals(1, Appboy.getInstance(app).purchases.size());
        // startsWith leaves room for whatever follows "1.99" in the string the Appboy stub builds
        // from the BigDecimal price.
        assertTrue(Appboy.getInstance(app).purchases.get(0).startsWith("issue.42 EUR 1.99"));
    }
}
