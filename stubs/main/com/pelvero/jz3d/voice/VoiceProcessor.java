/*
 * Stand-in for the game's native voice codec (VoiceProcessor.encode, a JNI library these machines
 * lack). It really encodes: G.711 mu-law, one byte for each 16-bit little-endian PCM sample. The
 * native codec's mode (its bit rate) has no meaning for this single codec.
 */
package com.pelvero.jz3d.voice;

public final class VoiceProcessor {

    private VoiceProcessor() {
    }

    public static byte[] encode(int mode, byte[] pcm) {
        byte[] out = new byte[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = muLaw((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
        }
        return out;
    }

    /** Sign, a 3-bit segment (the top bit set after a bias of 132) and a 4-bit step, inverted. */
    private static byte muLaw(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(sample), 32635) + 132;
        int segment = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && segment > 0; mask >>= 1) {
            segment--;
        }
        int step = (magnitude >> (segment + 3)) & 0x0f;
        return (byte) ~(sign | (segment << 4) | step);
    }
}
