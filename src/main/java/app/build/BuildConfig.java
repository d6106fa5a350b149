package app.build;

public final class BuildConfig {
   public static final BuildType buildType;
   public static boolean updateEnabled;
   public static final boolean releaseBuild;
   public static int maxCacheSize;

   static {
      buildType = BuildType.FullWithUpdate;
      updateEnabled = buildType == BuildType.FullWithUpdate || buildType == BuildType.Smallest;
      releaseBuild = buildType != BuildType.FullForDev;
      maxCacheSize = 200;
   }
}
