/* Stand-in for the printer SDK's barcode: the ESC/POS command that prints it. Types 0 to 6 and 65 to 73 are
 * ESC/POS's one-dimensional codes; 100, 101 and 102 its two-dimensional PDF417, QR code and MaxiCode. */
package com.android.print.sdk;

import java.io.ByteArrayOutputStream;

public class Barcode {
    private final byte type;
    private final int width, height, hri;
    private final String content;

    public Barcode(byte type, int width, int height, int hri, String content) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.hri = hri;
        this.content = content;
    }

    byte[] getCommand() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = content.getBytes(Table.GBK);
        if (type >= 100) {
            int cn = 48 + type - 100, size = data.length + 3;
            out.writeBytes(new byte[] {0x1D, 0x28, 0x6B, 3, 0, (byte) cn, 67, (byte) width});
            out.writeBytes(new byte[] {0x1D, 0x28, 0x6B, (byte) size, (byte) (size >> 8), (byte) cn, 80, 48});
            out.writeBytes(data);
            out.writeBytes(new byte[] {0x1D, 0x28, 0x6B, 3, 0, (byte) cn, 81, 48});
        } else {
            out.writeBytes(new byte[] {0x1D, 0x68, (byte) height, 0x1D, 0x77, (byte) width, 0x1D, 0x48, (byte) hri});
            out.writeBytes(new byte[] {0x1D, 0x6B, type});
            if (type >= 65) out.write(data.length);
            out.writeBytes(data);
            if (type < 65) out.write(0);
            out.write('\n');
        }
        return out.toByteArray();
    }
}
