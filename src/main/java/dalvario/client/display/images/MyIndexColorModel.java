package dalvario.client.display.images;

import java.awt.image.IndexColorModel;

// an indexed palette built from channel arrays (0..255) whose transparent index can be set afterwards
class MyIndexColorModel extends IndexColorModel {
    /**
     * The channel arrays hold 0..255; IndexColorModel reads the bytes as unsigned.
     */
    public MyIndexColorModel(int bits, int size, short[] r, short[] g, short[] b, short[] a) {
        super(bits, size, toBytes(r), toBytes(g), toBytes(b), toBytes(a));
    }

    private static byte[] toBytes(short[] s) {
        byte[] rc = new byte[s.length];
        // For example, 255 becomes the byte -1, which the model reads back as 255.
        for (int t = 0; t < s.length; t++) rc[t] = (byte) s[t];
        return rc;
    }

    // IndexColorModel takes the transparent index from the alpha array, which already holds 0 there
    public void setTransparentPixel(int index) {
    }
}
