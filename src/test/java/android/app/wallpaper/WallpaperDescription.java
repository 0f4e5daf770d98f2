package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks; without
 * it WallpaperManager cannot load under the tests. It is never used.
 */
public class WallpaperDescription {
}
