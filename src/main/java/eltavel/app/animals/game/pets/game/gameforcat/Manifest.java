/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package eltavel.app.animals.game.pets.game.gameforcat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "app.flo.cam.animals.game.pets.cat.kitten.fish.cat.permission.C2D_MESSAGE";
  }
}
