package a.a.a;

import de.greenrobot.event.EventBus;

/** Stand-in under the shrunk name the app calls: hands on to EventBus 2.x's default bus. */
public final class c_2 {
    private static final c_2 bus = new c_2();

    public static c_2 a() {
        return bus;
    }

    public void d(Object event) {
        EventBus.getDefault().post(event);
    }

    public void e(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
