package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's image: a frame of 8-bit luminance ("Y800"; the luminance plane of an
 * NV21 camera frame is the same), with an optional crop.
 */
public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;
    private int cropX, cropY, cropW, cropH;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        cropW = width;
        cropH = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    int[] getCrop() {
        return new int[]{cropX, cropY, cropW, cropH};
    }
}
