package com.ralrodor.crazy.snap.echo.editor.exitpage;

/**
 * Where the exit page keeps its cached list of apps. MainActivity sets the path at start.
 */
public class ExitPageConfig {
    public static String adsFilePath;
    /** Set once saveAds has written the list. */
    public static volatile boolean adsSaved = false;
}
