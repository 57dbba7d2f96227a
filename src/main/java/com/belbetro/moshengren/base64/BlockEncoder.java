package com.belbetro.moshengren.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

/**
 * Subclasses supply atom size, input bytes per line and encodeAtom; encodeStream splits the input
 * into lines and atoms.
 */
public
abstract class BlockEncoder
    {
    /**
     * Stream that understands "printing"
     */
    protected PrintStream out;

    /**
     * Return the number of bytes per atom of encoding, which is like a word.
     * 
     */
    protected abstract int bytesPerAtom();

    /**
     * Return the number of bytes per complete line of encoding
     */
    protected abstract int bytesPerLine();

    /**
     * Encode the given byte buffer into a string
     * 
     * @param inBuf
     *            the byte array to encode
     * @return String containing encoded data
     */
    public String encodeBuffer(ByteBuffer inBuf) {
        byte[] sourceB = bufferToBytes(inBuf);
        return encodeBytes(sourceB);
    }

    /**
     * Convert a byte buffer into a byte array
     */
    private byte[] bufferToBytes(ByteBuffer inBuf) {
        byte[] bytes = null;
        /*
         * Use the backing array directly only if it holds exactly the
         * remaining bytes of the buffer.
         */
        if (inBuf.hasArray()) {
            byte[] tempA = inBuf.array();
            // Equal length and capacity leave no room for an array offset, and remaining equal to
            // capacity means position 0 and limit at capacity. wrap(new byte[6]) qualifies; after
            // one get(), remaining is 5 and the bytes are copied.
            if ((tempA.length == inBuf.capacity())
                    && (tempA.length == inBuf.remaining())) {
                // Don't need to copy the data!
                bytes = tempA;
                // Either path leaves the buffer fully consumed; on this path the caller's own
                // array is returned and encoded.
                inBuf.position(inBuf.limit());
            }
        }
        // Produce an array of just the right size
        if (bytes == null) {
            bytes = new byte[inBuf.remaining()];
            inBuf.get(bytes);
        }
        return bytes;
    }

    /**
     * Encode bytes into a string
     * 
     * @param inBytes
     *            the byte array to encode
     * @return String containing encoded data
     */
    public String encodeBytes(byte[] inBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(inBytes);
        try {
            encodeStream(bais, baos);
            // ISO-8859-1 maps each output byte to exactly one char.
            return baos.toString("8859_1"); // return latin-1 string;
        } catch (Exception e) {
            // Any exception becomes an unchecked Error, so this method declares no throws.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /**
     * Encodes all the bytes from inStream and writes them to outStream.
     * 
     * @param inStream
     *            the data to encode
     * @param outStream
     *            where to put the encoded data
     */
    public void encodeStream(InputStream inStream, OutputStream outStream)
            throws IOException {

        int j;
        int numBytes;
        // number of bytes of thisLineSize chars available
        byte[] buf = new byte[bytesPerLine()];
        beginEncoding(outStream);
        while (true) {
            numBytes = readBlock(inStream, buf);
            if (numBytes == 0) {
                break;
            }
            beginBlock(outStream, numBytes);
            // The last atom may be short: with 3-byte atoms and 10 bytes, atoms start at 0, 3 and
            // 6 with length 3, then at 9 with length 1.
            for (j = 0; j < numBytes; j += bytesPerAtom()) {
                encodeAtom(outStream, buf, j,
                        (j + bytesPerAtom()) <= numBytes ? bytesPerAtom()
                                : (numBytes - j));
            }
            // A short block means the input ended, so the final partial line gets no endLine.
            // Input that is an exact multiple of bytesPerLine ends with a newline, since the next
            // read returns 0. Empty input writes only what beginEncoding and endEncoding write.
            if (numBytes < bytesPerLine()) {
                break;
            } else {
                endLine(outStream);
            }
        }
        endEncoding(outStream);
    }

    public void encodeBufferToStream(ByteBuffer inBuf, OutputStream outStream)
            throws IOException {
        byte[] inbytes = bufferToBytes(inBuf);
        encodeBytesToStream(inbytes, outStream);
    }

    public void encodeBytesToStream(byte[] inBytes, OutputStream outStream)
            throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(inBytes);
        encodeStream(inStream, outStream);
    }

    /**
     * Encode the datum at offset in data and write the result to the stream.
     * 
     * @param aStream
     *            where to put the encoded data
     * @param data
     *            source byte array
     * @param offset
     *            offset into byte array
     * @param length
     *            number of bytes to encode
     */
    protected abstract void encodeAtom(OutputStream aStream, byte[] data,
            int offset, int length) throws IOException;

    /**
     * Encode the given byte buffer into a string, ending every line with a
     * newline.
     */
    public String encodeBufferWithLines(ByteBuffer inByteBuf) {
        byte[] sourceB = bufferToBytes(inByteBuf);
        return encodeBytesWithLines(sourceB);
    }

    public String encodeBytesWithLines(byte[] inBytes) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(inBytes);
        try {
            encodeStreamWithLines(inStream, outStream);
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        // Uses the platform default charset, unlike encodeBytes, which uses ISO-8859-1.
        return outStream.toString();
    }

    /**
     * Encodes all the bytes from aStream and writes them as Strings to the out
     * PrintStream, ending every line with a newline.
     * 
     * @param aStream
     *            the data to encode
     * @param outStream
     *            where to put the encoded data
     */
    public void encodeStreamWithLines(InputStream aStream, OutputStream outStream)
            throws IOException {

        int j;
        int numBytes;
        // number of bytes of thisLineSize chars available
        byte[] buf = new byte[bytesPerLine()];
        beginEncoding(outStream);
        while (true) {
            numBytes = readBlock(aStream, buf);
            if (numBytes == 0)
                break;
            beginBlock(outStream, numBytes);
            for (j = 0; j < numBytes; j += bytesPerAtom())
                encodeAtom(outStream, buf, j, (j + bytesPerAtom()) <= numBytes 
                                ? bytesPerAtom() 
                                : (numBytes - j));
            // Every block, including the last partial one, ends with a newline; empty input yields
            // none.
            endLine(outStream);
            if (numBytes < bytesPerLine())
                break;
        }
        endEncoding(outStream);
    }

    public void encodeBufferWithLinesToStream(ByteBuffer inBuf,
            OutputStream outStream) throws IOException {
        byte[] inbytes = bufferToBytes(inBuf);
        encodeBytesWithLinesToStream(inbytes, outStream);
    }


    public void encodeBytesWithLinesToStream(byte[] inBytes,
            OutputStream outStream) throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(inBytes);
        encodeStreamWithLines(inStream, outStream);
    }

    ///////////////////////////////////////////////////
    // Local methods
    ///////////////////////////////////////////////////

    /**
     * Encode the prefix for the entire buffer. By default it simply opens the
     * PrintStream for this stream.
     * 
     * @param outStream
     *            where charified bytes go
     */
    protected void beginEncoding(OutputStream outStream)
            throws IOException {
        // A new PrintStream is made for each encode call. endLine writes through it, so an
        // override that skips this leaves out unset or pointing at an earlier stream.
        out = new PrintStream(outStream);
    }

    /**
     * Encode the suffix for the entire buffer. The PrintStream of the
     * OutputStream is not closed -- this is just a suffix.
     */
    protected void endEncoding(OutputStream outStream) throws IOException {
    }

    /**
     * Encode the prefix that ought to precede a block of bPos bytes on a line.
     * 
     * @param outStream
     *            where charified bytes go
     */
    protected void beginBlock(OutputStream outStream, int bPos)
            throws IOException {
    }

    /**
     * Ends a line by writing a newline to the PrintStream.
     * 
     * @param outStream
     *            where charified bytes go
     */
    protected void endLine(OutputStream outStream) throws IOException {
        out.println();
    }

    /**
     * Reads bytes from an input stream until the buffer is full or the
     * stream ends.
     * 
     * @param aStream
     *            the input stream from which to read
     * @param inBuffer
     *            the buffer into which the data is read
     * 
     * @return the actual number of bytes read, 0 at end of stream
     * 
     * @exception java.io.IOException
     *                if an I/O error has occurred
     */
    protected int readBlock(InputStream aStream, byte[] inBuffer)
            throws IOException {

        int i;
        int charInt;
        for (i = 0; i < inBuffer.length; i++) {
            charInt = aStream.read();
            // Returns 0, not -1, at end of stream; the encode loops rely on 0 to stop.
            if (charInt == -1)
                return i;
            inBuffer[i] = (byte) charInt;
        }
        return inBuffer.length;
    }
}
