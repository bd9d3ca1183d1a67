/*
 * Subclass of f that holds a lifecycle object Y, an optional h_2 in X, and a set of other n
 * instances. When a(Activity) runs, it looks up an n through k and, unless that lookup returns
 * itself, adds itself to that instance's set. t() undoes this link. m, p and r forward to Y's a, b
 * and c in that order.
 */
package com.a.a.e;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.a.a.h_2;

import java.util.HashSet;

public class n extends android.support.v4.app.f {
    private final l Z;
    private final HashSet<n> aa;
    private h_2 X;
    private final com.a.a.e.a Y;
    private n ab;

    public n() {
        this(new com.a.a.e.a());
    }

    /**
     * The no-argument constructor passes a fresh lifecycle object here; this overload lets the
     * caller supply a shared one.
     */
    @SuppressLint({"ValidFragment"})
    public n(com.a.a.e.a lifecycle) {
        this.Z = new n.a();
        this.aa = new HashSet<>();
        this.Y = lifecycle;
    }

    public void a(h_2 requestManager) {
        this.X = requestManager;
    }

    com.a.a.e.a Z() {
        return this.Y;
    }

    public h_2 aa() {
        return this.X;
    }

    public l ab() {
        return this.Z;
    }

    private void a(n child) {
        this.aa.add(child);
    }

    private void b(n child) {
        this.aa.remove(child);
    }

    public void a(Activity activity) {
        super.a(activity);
        this.ab = k.a().a(this.g().f());
        // The lookup may return this same instance, which is then not added to its own set.
        if(this.ab != this) {
            this.ab.a(this);
        }

    }

    public void t() {
        super.t();
        // ab is null if a(Activity) never ran, so the removal is skipped.
        if(this.ab != null) {
            this.ab.b(this);
            this.ab = null;
        }

    }

    public void m() {
        super.m();
        this.Y.a();
    }

    public void p() {
        super.p();
        this.Y.b();
    }

    public void r() {
        super.r();
        this.Y.c();
    }

    public void onLowMemory() {
        super.onLowMemory();
        // X stays null until a(h_2) is called, so low memory before then does nothing.
        if(this.X != null) {
            this.X.a();
        }

    }

    private class a implements l {
        private a() {
        }
    }
}
