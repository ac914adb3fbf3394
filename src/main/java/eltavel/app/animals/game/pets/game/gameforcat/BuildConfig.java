package eltavel.app.animals.game.pets.game.gameforcat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.flo.cam.animals.game.pets.cat.kitten.fish.cat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "catFish";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
