/*
 * Decodes base64 text read from a wrapped stream into raw bytes. read serves bytes from a small
 * buffer and calls acquire when it runs dry; acquire reads one four-character group, skipping CR
 * and LF and rejecting any other stray character, then turns it into up to three bytes. Padding
 * may only end a group, and a padded group must end the input. The eof flag stops later reads once
 * the input is done.
 */
package com.xy.base64;

import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends InputStream {
    private InputStream inputStream;
    private int[] buffer;
    private int bufferCounter = 0;
    private boolean eof = false;

    public Base64InputStream(InputStream stream) {
        inputStream = stream;
    }

    @Override
    public int read() throws IOException {
        int ret = -1;
        // Refill on first use or once every buffered byte has been returned.
        if (buffer == null || bufferCounter == buffer.length) {
            if (eof) {
                return ret;
            }
            acquire();
            // An empty buffer from acquire means the input ended cleanly between groups.
            if (buffer.length == 0) {
                buffer = null;
                return ret;
            }
            bufferCounter = 0;
        }

        // Decoded bytes are 0 to 255, so they can never be mistaken for -1.
        ret = buffer[bufferCounter++];
        return ret;
    }

    private void acquire() throws IOException {
        char[] quad = new char[4];
        int value;
        int quadLength = 0;
        do {
            value = inputStream.read();
            if (value == -1) {
                // Input that stops partway through a group is rejected.
                if (quadLength != 0) {
                    throw new IOException("Bad base64 stream");
                } else {
                    buffer = new int[0];
                    eof = true;
                    return;
                }
            }

            char ch = (char) value;
            if (Shared.chars.indexOf(ch) != -1 || ch == Shared.pad) {
                // legal char or padding
                quad[quadLength++] = ch;
            } else if (ch != '\r' && ch != '\n') {
                throw new IOException("Bad base64 stream");
            }
        } while (quadLength < 4);

        //got the quad

        boolean has_pad = false;
        int i;

        // Once a pad is seen, every later character must also be a pad, so "AB=C" fails here.
        for (i = 0; i < 4; i++) {
            if (quad[i] == Shared.pad) {
                if (!has_pad) {
                    has_pad = true;
                }
            } else if (has_pad) {
                throw new IOException("Bad base64 stream");
            }
        }

        int size;

        if (quad[3] == Shared.pad) {
            // A padded quad must end the stream; only line breaks may follow it.
            int next;
            do {
                next = inputStream.read();
            } while (next == '\r' || next == '\n');
            if (next != -1) {
                throw new IOException("Bad base64 stream");
            }
            eof = true;
            if (quad[2] == Shared.pad) {
                //2 pads, 1 byte
                size = 1;
            } else {
                //1 pad, 2 bytes
                size = 2;
            }
        } else {
            //else 3 bytes
            size = 3;
        }


        //Now reconstruct up to 3 bytes
        int four_bytes = 0;
        for (i = 0; i < 4; i++) {
            if (quad[i] != Shared.pad) {
                // Each character adds six bits, highest first: "TWFu" gives 19, 22, 5 and 46,
                // which combine to 0x4D616E.
                four_bytes |= (Shared.chars.indexOf(quad[i])) << ((3 - i) * 6);
            }
        }
        buffer = new int[size];
        for (i = 0; i < size; i++) {
            // Shifts of 16, 8 and 0 take the high byte first; when size is 2 or 1, the low bytes
            // the pads stand for are dropped.
            buffer[i] = (four_bytes >>> (2 - i) * 8) & 0xFF;
        }
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
