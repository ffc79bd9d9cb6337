package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's config constants (the served ZBar needs native libraries).
 */
public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
