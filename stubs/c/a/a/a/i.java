package c.a.a.a;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the initialisation callback; d is the empty one. */
public class i {
    public static final i d = new i();
}
