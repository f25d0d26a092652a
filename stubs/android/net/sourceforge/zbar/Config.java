// Stand-in for the ZBar binding (its native libraries cannot load on this JVM): ZXing decodes.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
