package c.a.a.a.a.c;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the executor that a() makes. */
public class q {
    public static q a() {
        return new q();
    }
}
