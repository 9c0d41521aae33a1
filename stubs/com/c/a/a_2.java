package com.c.a;

/** Crash-reporting SDK stand-in (the vendor service cannot be had): the crash kit. */
public class a_2 extends c.a.a.a.m {
}
