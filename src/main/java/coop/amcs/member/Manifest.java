/*
 * Holds one custom permission name as a constant for code to reference.
 */
package coop.amcs.member;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="coop.amcs.member.permission.C2D_MESSAGE";
  }
}
