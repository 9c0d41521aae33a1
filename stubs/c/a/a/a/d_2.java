package c.a.a.a;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the logger, made with or without a level. */
public class d_2 {
    public d_2() {
    }

    public d_2(int level) {
    }
}
