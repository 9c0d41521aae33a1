package c.a.a.a;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the logger and its level. */
public class d_2 {
    public final int level;

    public d_2() {
        this(4);
    }

    public d_2(int level) {
        this.level = level;
    }
}
