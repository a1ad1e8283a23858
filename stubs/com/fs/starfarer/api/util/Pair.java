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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (one == null ? p.one == null : one.equals(p.one)) && (two == null ? p.two == null : two.equals(p.two));
    }

    @Override
    public int hashCode() {
        return (one == null ? 0 : one.hashCode()) * 31 + (two == null ? 0 : two.hashCode());
    }

    @Override
    public String toString() {
        return "(" + one + ", " + two + ")";
    }
}
