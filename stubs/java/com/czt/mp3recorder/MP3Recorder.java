// Stand-in for MP3Recorder (com.czt.mp3recorder), written for this app: records the microphone
// through android.media.AudioRecord on a thread into the file given to setFile. No MP3 encoder
// stands behind it: the file holds a WAV (16-bit mono PCM, 44100 Hz) under the .mp3 name. When
// AudioRecord cannot start (no permission, no microphone), the file is still written, with a
// WAV header and no samples, so that there is a file to upload.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int WAV_HEADER_SIZE = 44;
    private static final long BYTE_RATE = SAMPLE_RATE * 2L;

    private File mRecordFile;
    private volatile boolean mIsRecording;
    private Thread mThread;

    public void setFile(File file) {
        mRecordFile = file;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        final RandomAccessFile out = new RandomAccessFile(mRecordFile, "rw");
        out.setLength(0);
        out.write(wavHeader(0));
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        final int bufferSize = minBuffer > 0 ? minBuffer : SAMPLE_RATE / 5;
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                record.startRecording();
            } else {
                record.release();
                record = null;
            }
        } catch (RuntimeException e) {
            if (record != null) record.release();
            record = null;
        }
        mIsRecording = true;
        final AudioRecord audioRecord = record;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long dataSize = 0;
                long startedAt = System.nanoTime();
                try {
                    while (mIsRecording && audioRecord != null) {
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            dataSize += n;
                        } else if (n < 0) {
                            break;
                        }
                        // A microphone delivers in real time; a source that answers at once
                        // (an emulated one) is held to that pace, so the file grows as a recording.
                        long aheadMs = dataSize * 1000 / BYTE_RATE - (System.nanoTime() - startedAt) / 1000000;
                        if (aheadMs > 0) {
                            Thread.sleep(aheadMs);
                        }
                    }
                    out.seek(0);
                    out.write(wavHeader(dataSize));
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (audioRecord != null) {
                        try {
                            audioRecord.stop();
                        } catch (IllegalStateException ignored) {
                        }
                        audioRecord.release();
                    }
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "MP3Recorder");
        mThread.start();
    }

    /** Ends the recording and waits (up to 2 s) until the file is complete. */
    public void stop() {
        mIsRecording = false;
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static byte[] wavHeader(long dataSize) {
        byte[] h = new byte[WAV_HEADER_SIZE];
        put(h, 0, "RIFF");
        putInt(h, 4, 36 + dataSize);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;                      // PCM
        h[22] = 1;                      // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, BYTE_RATE);
        h[32] = 2;                      // block align
        h[34] = 16;                     // bits per sample
        put(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    private static void put(byte[] h, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int offset, long v) {
        h[offset] = (byte) v;
        h[offset + 1] = (byte) (v >> 8);
        h[offset + 2] = (byte) (v >> 16);
        h[offset + 3] = (byte) (v >> 24);
    }
}
