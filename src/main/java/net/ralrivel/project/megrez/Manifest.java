/*
 * Holds one string constant naming a permission, nested in a permission class.
 */
package net.ralrivel.project.megrez;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
