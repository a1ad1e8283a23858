// Stand-in for the game's API: a pair of values.
package com.fs.starfarer.api.util;

public class Pair<A, B> {
    public A one;
    public B two;

    public Pair() {
    }

    public Pair(A one, B two) {
        this.one = one;
        this.two = two;
    }
}
