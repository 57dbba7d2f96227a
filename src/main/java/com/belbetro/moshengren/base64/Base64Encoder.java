package com.belbetro.moshengren.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 1521 alphabet, "=" padding) on top of BlockEncoder: every 3 input bytes become 4
 * characters, and a full line of 57 bytes (76 characters) ends with a newline.
 */
public class Base64Encoder extends BlockEncoder {

    /**
     * The 64 characters of the alphabet, indexed by 6-bit value.
     */
    static final char pem_array[] = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/'
    };

    /**
     * Returns the encoded text of bytes, e.g. {'a', 'b'} gives "YWI=".
     */
    public String encode(byte[] bytes) {
        return encodeBytes(bytes);
    }

    /**
     * Three bytes per atom.
     */
    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    /**
     * 57 bytes per line, which is 76 characters.
     */
    @Override
    protected int bytesPerLine() {
        return 57;
    }

    /**
     * Writes the 4 characters of one atom. A short last atom of 1 or 2 bytes is padded with
     * "==" or "=".
     */
    @Override
    protected void encodeAtom(OutputStream outStream, byte[] data, int offset, int len)
            throws IOException {
        byte a, b, c;

        if (len == 1) {
            a = data[offset];
            b = 0;
            outStream.write(pem_array[(a >>> 2) & 0x3F]);
            outStream.write(pem_array[((a << 4) & 0x30) + ((b >>> 4) & 0xf)]);
            outStream.write('=');
            outStream.write('=');
        } else if (len == 2) {
            a = data[offset];
            b = data[offset + 1];
            c = 0;
            outStream.write(pem_array[(a >>> 2) & 0x3F]);
            outStream.write(pem_array[((a << 4) & 0x30) + ((b >>> 4) & 0xf)]);
            outStream.write(pem_array[((b << 2) & 0x3c) + ((c >>> 6) & 0x3)]);
            outStream.write('=');
        } else {
            a = data[offset];
            b = data[offset + 1];
            c = data[offset + 2];
            outStream.write(pem_array[(a >>> 2) & 0x3F]);
            outStream.write(pem_array[((a << 4) & 0x30) + ((b >>> 4) & 0xf)]);
            outStream.write(pem_array[((b << 2) & 0x3c) + ((c >>> 6) & 0x3)]);
            outStream.write(pem_array[c & 0x3F]);
        }
    }
}
