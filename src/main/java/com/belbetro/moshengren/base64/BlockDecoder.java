package com.belbetro.moshengren.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

/**
 * Subclasses supply atom and line sizes and override decodeAtom; decodeBuffer drives the per-line
 * loop.
 */
public
abstract class BlockDecoder {

    /**
     * Returns the number of bytes per atom.
     */
    protected abstract int bytesPerAtom();

    /**
     * Returns the maximum number of bytes allowed per line.
     */
    protected abstract int bytesPerLine();

    /**
     * Decode the next atom. By default this signals that the stream is
     * exhausted.
     * 
     * @throws CEStreamExhausted
     *             if the input stream has no more data for this atom
     * @throws java.io.IOException
     *             for all other error conditions
     */
    protected void decodeAtom(PushbackInputStream instream,
            OutputStream outstream, int rem) throws IOException {
        // Since decodeBuffer treats this as end of input, a subclass that keeps this default
        // produces empty output.
        throw new CEStreamExhausted();
    }

    /**
     * Reads up to <em>len</em> bytes from an input stream into the buffer.
     * 
     * @param is
     *            the input stream from which to read
     * @param dest
     *            the buffer into which the data is read
     * @param off
     *            the start offset of the data
     * @param len
     *            the maximum number of bytes to read
     * @return the actual number of bytes read, or -1 if the end of the stream
     *         is reached before any byte was read.
     * 
     * @exception java.io.IOException
     *                if an I/O error has occurred
     */
    protected int readBytes(InputStream is, byte[] dest, int off, int len)
            throws IOException {
        for (int i = 0; i < len; i++) {
            int ch = is.read();

            if (ch == -1) {
                // Reads one byte at a time, so a short count means the stream ended mid-read; -1
                // comes only when nothing was read.
                return (i == 0) ? -1 : i;
            } else {
                dest[i + off] = (byte) ch;
            }
        }
        return len;
    }

    /**
     * Decodes a stream from the decoder's character set into bytes, line by
     * line, until decodeAtom signals that the stream is exhausted.
     * 
     * @param aStream
     *            the input stream from which to read
     * @param bs
     *            the stream to write out to
     */
    public void decodeBuffer(InputStream aStream, OutputStream bs)
            throws IOException {
        PushbackInputStream ps;
        // The one-argument PushbackInputStream can unread only a single byte, which bounds what
        // subclasses may push back.
        ps = new PushbackInputStream(aStream);

        beginDecoding(ps, bs);
        try {

            int lineLength; // bytes in the current line we can decode
            int offset; // our current offset within the buffer
            // Left only through CEStreamExhausted; any other IOException propagates and skips
            // endDecoding.
            while (true) {

                lineLength = decodeLineLength(ps, bs);

                // The strict < keeps the line's last atom for the check below. With 4-byte atoms
                // and lineLength 10, atoms run at 0 and 4, then rem 2 at offset 8; with lineLength
                // 8, the full atom at offset 4 is decoded below.
                for (offset = 0; offset + bytesPerAtom() < lineLength; offset += bytesPerAtom()) {
                    decodeAtom(ps, bs, bytesPerAtom());
                    bytesPerAtom();
                }

                if (offset + bytesPerAtom() == lineLength) {
                    decodeAtom(ps, bs, bytesPerAtom());
                    bytesPerAtom();
                } else {
                    // Also reached with lineLength 0, which calls decodeAtom with rem 0.
                    decodeAtom(ps, bs, lineLength - offset);
                }

                finishLine(ps, bs);
            }
        } catch (CEStreamExhausted e) {
            // end of input reached
        }
        endDecoding(ps, bs);
    }

    /**
     * Decode the entire InputStream to a newly allocated buffer, which is
     * returned.
     */
    public byte[] decodeStream(InputStream instream) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        decodeBuffer(instream, bs);
        return bs.toByteArray();
    }

    /**
     * Decodes a string from the decoder's character set into bytes.
     * 
     * @param inputstr
     *            the string to decode
     * @return the decoded bytes
     * @exception java.io.IOException
     *                if the string cannot be decoded
     */
    public byte[] decodeString(String inputstr) throws IOException {
        byte[] inBuf = new byte[inputstr.length()];
        // This getBytes overload keeps only the low 8 bits of each char, so characters outside
        // Latin-1 lose their high bits.
        inputstr.getBytes(0, inputstr.length(), inBuf, 0);
        ByteArrayInputStream instream = new ByteArrayInputStream(inBuf);
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        decodeBuffer(instream, outstream);
        return outstream.toByteArray();
    }


    /**
     * Called by decodeBuffer before any data has been decoded. Does nothing
     * by default.
     */
    protected void beginDecoding(PushbackInputStream instream,
            OutputStream outstream) throws IOException {
    }

    /**
     * Called when decodeBuffer has finished processing data. Does nothing by
     * default.
     */
    protected void endDecoding(PushbackInputStream instream,
            OutputStream outstream) throws IOException {
    }
    
    public java.nio.ByteBuffer decodeToBuffer(InputStream inStream)
            throws IOException {
        // Wraps the decoded array without copying; position is 0 and limit is its length.
        return java.nio.ByteBuffer.wrap(decodeStream(inStream));
    }

    
    public java.nio.ByteBuffer decodeStringToBuffer(String inText)
            throws IOException {
        return java.nio.ByteBuffer.wrap(decodeString(inText));
    }


    /**
     * Returns the length of the next line to decode; by default
     * bytesPerLine().
     * 
     * @return the length of the line to decode
     */
    protected int decodeLineLength(PushbackInputStream instream,
            OutputStream outstream) throws IOException {
        return bytesPerLine();
    }

    /**
     * Called after each decoded line. Does nothing by default.
     */
    protected void finishLine(PushbackInputStream instream,
            OutputStream outstream) throws IOException {
    }

}
