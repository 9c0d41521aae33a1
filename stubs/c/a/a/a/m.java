package c.a.a.a;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): a kit. */
public abstract class m {
}
