/*
 * Build variants from which BuildConfig derives its update-enabled and release flags.
 */
package app.build;

public enum BuildType {
   Smallest,
   FullWithUpdate,
   FullWithoutUpdate,
   FullForDev
}
