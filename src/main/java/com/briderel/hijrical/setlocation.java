package com.briderel.hijrical;

/** A module of the app that no code here calls into; only its type is referred to. */
public class setlocation {
}
