/*
 * Declares a single custom permission name as a compile-time string constant.
 */
package com.norbevik.localnotif;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanrolin.HeroesWanted.permission.C2D_MESSAGE";
    }
}
