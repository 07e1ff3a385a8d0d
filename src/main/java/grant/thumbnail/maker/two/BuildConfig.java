package grant.thumbnail.maker.two;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
