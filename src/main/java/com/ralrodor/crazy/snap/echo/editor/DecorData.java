package com.ralrodor.crazy.snap.echo.editor;

import java.util.ArrayList;

/**
 * Art lists of the editors (drawable resource ids) and the text dialog's colour per character.
 */
public class DecorData {

    /** Which list a BackgroundAdapter serves. */
    public enum RecyclerType {
        BGS_RECYCLER, FRAMES_RECYCLER
    }

    /** One icon per echo render mode 0..25 of EchoActivity. */
    public static int[] mirrorEffectIcons = {
            R.drawable.mirror1, R.drawable.mirror2, R.drawable.mirror3, R.drawable.mirror4, R.drawable.mirror5,
            R.drawable.mirror6, R.drawable.mirror7, R.drawable.mirror8, R.drawable.mirror9, R.drawable.mirror10,
            R.drawable.mirror11, R.drawable.mirror12, R.drawable.mirror13, R.drawable.mirror14, R.drawable.mirror15,
            R.drawable.mirror16, R.drawable.mirror17, R.drawable.mirror18, R.drawable.mirror19, R.drawable.mirror20,
            R.drawable.mirror21, R.drawable.mirror22, R.drawable.mirror23, R.drawable.mirror24, R.drawable.mirror25,
            R.drawable.mirror26};

    /** Echo editor backgrounds, shown full size and as their own thumbnails. */
    public static int[] backgrounds = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9};

    /** Frame list: item 0 is "no frame", item i is frames[i - 1]. */
    public static int[] frameThumbnails = {R.drawable.frame_none,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};

    public static int[] frames = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};

    /** Picture stickers of every editor. */
    public static int[] stickers = {
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5,
            R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8};

    /** Shape masks of the shape crop: opaque inside the shape, transparent outside. */
    public static int[] shapes = {
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4, R.drawable.shape5,
            R.drawable.shape6};

    /** Effect icons of the effects and 2D editors. */
    public static int[] effectIcons = {
            R.drawable.effect_icon1, R.drawable.effect_icon2, R.drawable.effect_icon3, R.drawable.effect_icon4,
            R.drawable.effect_icon5, R.drawable.effect_icon6, R.drawable.effect_icon7, R.drawable.effect_icon8,
            R.drawable.effect_icon9, R.drawable.effect_icon10, R.drawable.effect_icon11, R.drawable.effect_icon12,
            R.drawable.effect_icon13, R.drawable.effect_icon14, R.drawable.effect_icon15, R.drawable.effect_icon16,
            R.drawable.effect_icon17, R.drawable.effect_icon18, R.drawable.effect_icon19, R.drawable.effect_icon20};

    /** Effect icons of the 3D editor. */
    public static int[] effectThumbnails = {
            R.drawable.effect3d_thumb1, R.drawable.effect3d_thumb2, R.drawable.effect3d_thumb3, R.drawable.effect3d_thumb4,
            R.drawable.effect3d_thumb5, R.drawable.effect3d_thumb6, R.drawable.effect3d_thumb7, R.drawable.effect3d_thumb8,
            R.drawable.effect3d_thumb9, R.drawable.effect3d_thumb10, R.drawable.effect3d_thumb11, R.drawable.effect3d_thumb12,
            R.drawable.effect3d_thumb13, R.drawable.effect3d_thumb14, R.drawable.effect3d_thumb15, R.drawable.effect3d_thumb16,
            R.drawable.effect3d_thumb17, R.drawable.effect3d_thumb18, R.drawable.effect3d_thumb19, R.drawable.effect3d_thumb20};

    /** 2D editor backgrounds. */
    public static int[] backgroundImages = {
            R.drawable.sq_bg1, R.drawable.sq_bg2, R.drawable.sq_bg3, R.drawable.sq_bg4, R.drawable.sq_bg5,
            R.drawable.sq_bg6};

    /** Colour of each character of the text being typed in a text dialog. */
    public static ArrayList<Integer> textColors = new ArrayList<>();
}
