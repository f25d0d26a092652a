// Stand-in for the ZBar binding (its native libraries cannot load on this JVM): a Y800 frame.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        if (!"Y800".equals(format)) {
            throw new IllegalArgumentException("unsupported format " + format);
        }
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
