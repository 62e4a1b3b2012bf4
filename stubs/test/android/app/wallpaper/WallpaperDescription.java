package android.app.wallpaper;

/**
 * Stand-in for a host class: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which
 * android-all 15 lacks, so without it the first WallpaperManager use on SDK 35 fails. Test class
 * path only; it has no members.
 */
public class WallpaperDescription {
}
