package com.belbetro.moshengren.base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 on top of BlockDecoder, the inverse of Base64Encoder: every 4 characters give up to 3
 * bytes, "=" padding shortens the last atom, and line breaks between atoms are skipped.
 */
public class Base64Decoder extends BlockDecoder {

    /**
     * The 6-bit value of each character code, -1 for characters outside the alphabet.
     */
    private static final byte pem_convert_array[] = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            pem_convert_array[i] = -1;
        }
        for (int i = 0; i < Base64Encoder.pem_array.length; i++) {
            pem_convert_array[Base64Encoder.pem_array[i]] = (byte) i;
        }
    }

    private byte decode_buffer[] = new byte[4];

    /**
     * Returns the bytes of the encoded text, e.g. "YWI=" gives {'a', 'b'}.
     */
    public byte[] decode(String text) throws IOException {
        return decodeString(text);
    }

    /**
     * Four characters per atom.
     */
    @Override
    protected int bytesPerAtom() {
        return 4;
    }

    /**
     * 72 characters per line.
     */
    @Override
    protected int bytesPerLine() {
        return 72;
    }

    /**
     * Decodes one atom of rem characters (2 to 4) into 1 to 3 bytes. Newlines before the atom are
     * skipped, and the end of the input ends decoding.
     */
    @Override
    protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int rem)
            throws IOException {
        int i;
        byte a = -1, b = -1, c = -1, d = -1;

        if (rem < 2) {
            throw new CEFormatException("Base64Decoder: Not enough bytes for an atom.");
        }
        do {
            i = inStream.read();
            if (i == -1) {
                throw new CEStreamExhausted();
            }
        } while (i == '\n' || i == '\r');
        decode_buffer[0] = (byte) i;

        i = readBytes(inStream, decode_buffer, 1, rem - 1);
        if (i == -1) {
            throw new CEStreamExhausted();
        }

        if (rem > 3 && decode_buffer[3] == '=') {
            rem = 3;
        }
        if (rem > 2 && decode_buffer[2] == '=') {
            rem = 2;
        }
        switch (rem) {
            case 4:
                d = pem_convert_array[decode_buffer[3] & 0xff];
                // fall through
            case 3:
                c = pem_convert_array[decode_buffer[2] & 0xff];
                // fall through
            default:
                b = pem_convert_array[decode_buffer[1] & 0xff];
                a = pem_convert_array[decode_buffer[0] & 0xff];
                break;
        }

        switch (rem) {
            case 2:
                outStream.write((byte) (((a << 2) & 0xfc) | ((b >>> 4) & 3)));
                break;
            case 3:
                outStream.write((byte) (((a << 2) & 0xfc) | ((b >>> 4) & 3)));
                outStream.write((byte) (((b << 4) & 0xf0) | ((c >>> 2) & 0xf)));
                break;
            case 4:
                outStream.write((byte) (((a << 2) & 0xfc) | ((b >>> 4) & 3)));
                outStream.write((byte) (((b << 4) & 0xf0) | ((c >>> 2) & 0xf)));
                outStream.write((byte) (((c << 6) & 0xc0) | (d & 0x3f)));
                break;
        }
    }
}
