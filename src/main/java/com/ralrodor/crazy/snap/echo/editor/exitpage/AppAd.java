/*
 * Plain record for one promoted app, filled by ExitActivity from cached JSON; version starts at 0.
 */
package com.ralrodor.crazy.snap.echo.editor.exitpage;

public class AppAd {
    public String localUrl;
    public String name;
    public String iconUrl;
    public int version;
    public String link;
    public String packageName;

    public AppAd() {
        this.version = 0;
    }
}
