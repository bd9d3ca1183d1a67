/*
 * Nested class a_2 holds seven int constants, s1 to s7, whose values rise by one each; the file
 * has no methods.
 */
package com.google.android.gms.ads.c;

public final class a {
    public static final class a_2 {
        public static final int s1 = 2131558460;
        public static final int s2 = 2131558461;
        public static final int s3 = 2131558462;
        public static final int s4 = 2131558463;
        public static final int s5 = 2131558464;
        public static final int s6 = 2131558465;
        public static final int s7 = 2131558466;
    }
}
