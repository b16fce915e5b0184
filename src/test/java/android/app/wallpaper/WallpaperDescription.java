/* Stand-in for the SDK 36 framework class that Robolectric 4.18.1's ShadowWallpaperManager names in
   its signatures: the SDK 35 android-all lacks it, so WallpaperManager could not even load (Gradle
   builds have it from the compile SDK's android.jar on the test class path). Never used. */
package android.app.wallpaper;

/**
 * Declares nothing, so only the implicit public no-argument constructor exists; being final, it
 * cannot be subclassed.
 */
public final class WallpaperDescription {
}
