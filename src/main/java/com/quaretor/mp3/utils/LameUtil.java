package com.quaretor.mp3.utils;

/**
 * A small MP3 encoder with the LAME call shape (init, encode, flush, close): MPEG-2 Layer III, 16 kHz mono,
 * constant bit rate. Each 576-sample granule goes through the 32-band polyphase filter bank and the long-block
 * MDCT; every scalefactor band is coded as its level (scalefactor) and the signs of its stronger lines
 * (count1 values), as many bands as the frame's bits hold.
 */
public class LameUtil {
    private static final int SAMPLE_RATE = 16000;
    private static final int GRANULE = 576;
    /** Long-block scalefactor band edges at 16 kHz. */
    private static final int[] SFB = {0, 6, 12, 18, 24, 30, 36, 44, 54, 66, 80, 96, 116, 140, 168, 200, 238, 284,
            336, 396, 464, 522, 576};
    /** Last band (exclusive) of each scalefactor partition, and the most bits its scalefactors may take. */
    private static final int[] PART_END = {6, 11, 16, 21};
    private static final int[] PART_MAX_BITS = {4, 4, 3, 3};
    /** MPEG-2 Layer III bit rates in kbit/s by index. */
    private static final int[] BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final double[] ALIAS = {-0.6, -0.535, -0.33, -0.185, -0.095, -0.041, -0.0142, -0.0037};

    private static final double[] WINDOW = new double[512];
    private static final double[][] MATRIX = new double[32][64];
    private static final double[][] MDCT = new double[18][36];
    private static final double[] CS = new double[8];
    private static final double[] CA = new double[8];

    static {
        // Prototype low-pass of the filter bank: cut at pi/64 with a cosine transition, so neighbouring
        // bands add up to unit power; centred on tap 256, tapered by a Hann window, DC gain 2.
        double wc = Math.PI / 64;
        double d = Math.PI / 128;
        int steps = 4096;
        for (int n = 1; n < 512; n++) {
            int m = n - 256;
            double sum = 0;
            for (int s = 0; s < steps; s++) {
                double w = (wc + d) * (s + 0.5) / steps;
                double h = w <= wc - d ? 1 : Math.cos(Math.PI / 2 * (w - (wc - d)) / (2 * d));
                sum += h * Math.cos(w * m);
            }
            double taper = 0.5 - 0.5 * Math.cos(2 * Math.PI * n / 512);
            WINDOW[n] = 2 * sum * (wc + d) / steps / Math.PI * taper * ((n / 64) % 2 == 0 ? 1 : -1);
        }
        for (int k = 0; k < 32; k++) {
            for (int i = 0; i < 64; i++) {
                MATRIX[k][i] = Math.cos((2 * k + 1) * (i - 16) * Math.PI / 64);
            }
        }
        for (int k = 0; k < 18; k++) {
            for (int i = 0; i < 36; i++) {
                MDCT[k][i] = Math.sin(Math.PI / 36 * (i + 0.5)) * Math.cos(Math.PI / 72 * (2 * i + 19) * (2 * k + 1)) / 9;
            }
        }
        for (int i = 0; i < 8; i++) {
            double sq = Math.sqrt(1 + ALIAS[i] * ALIAS[i]);
            CS[i] = 1 / sq;
            CA[i] = ALIAS[i] / sq;
        }
    }

    private static int frameBytes;
    private static byte[] header;
    private static double[] fifo;
    private static double[][] previous;
    private static short[] pending;
    private static int pendingCount;

    /**
     * Only 16 kHz mono in and out is supported; brate is the bit rate in kbit/s, quality is not used.
     */
    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
        int index = java.util.Arrays.binarySearch(BITRATES, outBitrate);
        if (inSamplerate != SAMPLE_RATE || outSamplerate != SAMPLE_RATE || inChannel != 1 || index <= 0) {
            throw new IllegalArgumentException("only 16 kHz mono at an MPEG-2 bit rate is supported");
        }
        frameBytes = 72 * outBitrate * 1000 / SAMPLE_RATE;
        // Sync, MPEG-2, Layer III, no CRC; bit rate, 16 kHz, no padding; mono.
        header = new byte[]{(byte) 0xFF, (byte) 0xF3, (byte) (index << 4 | 0x08), (byte) 0xC4};
        fifo = new double[512];
        previous = new double[32][18];
        pending = new short[GRANULE];
        pendingCount = 0;
    }

    /**
     * Encodes samples of bufferLeft (mono: bufferRight is not read) and returns the bytes written to mp3buf.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int written = 0;
        for (int i = 0; i < samples; i++) {
            pending[pendingCount++] = bufferLeft[i];
            if (pendingCount == GRANULE) {
                written += encodeFrame(mp3buf, written);
                pendingCount = 0;
            }
        }
        return written;
    }

    /**
     * Pads the last partial granule with silence and encodes one more granule so the filter delay is emptied.
     */
    public static int flush(byte[] mp3buf) {
        int written = 0;
        if (pendingCount > 0) {
            java.util.Arrays.fill(pending, pendingCount, GRANULE, (short) 0);
            written += encodeFrame(mp3buf, written);
        }
        java.util.Arrays.fill(pending, (short) 0);
        written += encodeFrame(mp3buf, written);
        pendingCount = 0;
        return written;
    }

    public static void close() {
        fifo = null;
        previous = null;
        pending = null;
        pendingCount = 0;
    }

    private static int encodeFrame(byte[] out, int offset) {
        double[] xr = spectrum();
        // Per band: the rms, the lines kept (those at least as strong) and the one amplitude they share that
        // keeps the band's energy. Levels are coded relative to the strongest.
        double[] rms = new double[21];
        double[] level = new double[21];
        double max = 0;
        for (int b = 0; b < 21; b++) {
            double e = 0;
            for (int i = SFB[b]; i < SFB[b + 1]; i++) {
                e += xr[i] * xr[i];
            }
            int n = SFB[b + 1] - SFB[b];
            rms[b] = Math.sqrt(e / n);
            int kept = 0;
            for (int i = SFB[b]; i < SFB[b + 1]; i++) {
                kept += rms[b] > 0 && Math.abs(xr[i]) >= rms[b] ? 1 : 0;
            }
            level[b] = kept == 0 ? 0 : rms[b] * Math.sqrt(n / (double) kept);
            max = Math.max(max, level[b]);
        }
        int globalGain = max <= 0 ? 0 : (int) Math.ceil(210 + 4 * Math.log(max) / Math.log(2));
        globalGain = Math.max(0, Math.min(255, globalGain));
        double top = Math.pow(2, (globalGain - 210) / 4.0);
        int[] sf = new int[21];
        int[] ix = new int[GRANULE];
        int[] slen = new int[4];
        for (int p = 0, b = 0; p < 4; p++) {
            int limit = (1 << PART_MAX_BITS[p]) - 1;
            for (; b < PART_END[p]; b++) {
                int s = level[b] <= 0 ? limit + 1 : (int) Math.round(Math.log(top / level[b]) / Math.log(2));
                if (s > limit) {
                    continue;
                }
                sf[b] = Math.max(0, s);
                for (int i = SFB[b]; i < SFB[b + 1]; i++) {
                    if (Math.abs(xr[i]) >= rms[b]) {
                        ix[i] = xr[i] < 0 ? -1 : 1;
                    }
                }
                slen[p] = Math.max(slen[p], 32 - Integer.numberOfLeadingZeros(sf[b]));
            }
        }
        int part2 = 6 * slen[0] + 5 * (slen[1] + slen[2] + slen[3]);
        int budget = (frameBytes - 4 - 9) * 8;
        // Quadruples are taken from the lowest frequency up while they fit the frame; the coded region
        // ends after the last one that holds a line.
        int bits = part2;
        int quads = 0;
        for (int q = 0, used = part2; q < GRANULE / 4; q++) {
            int cost = 4;
            for (int j = 0; j < 4; j++) {
                cost += ix[4 * q + j] != 0 ? 1 : 0;
            }
            if (used + cost > budget) {
                break;
            }
            used += cost;
            if (cost > 4) {
                quads = q + 1;
                bits = used;
            }
        }
        int sfCompress = ((slen[0] * 5 + slen[1]) << 4) + (slen[2] << 2) + slen[3];

        BitWriter w = new BitWriter(out, offset, frameBytes);
        for (byte h : header) {
            w.put(h & 0xff, 8);
        }
        w.put(0, 8);            // main_data_begin: no bit reservoir
        w.put(0, 1);            // private bit
        w.put(bits, 12);        // part2_3_length
        w.put(0, 9);            // big_values: all lines are count1 values
        w.put(globalGain, 8);
        w.put(sfCompress, 9);
        w.put(0, 1);            // long blocks
        w.put(0, 15);           // table_select
        w.put(0, 7);            // region counts
        w.put(1, 1);            // scalefac_scale: a scalefactor step is 6 dB
        w.put(1, 1);            // count1 table B: 4 bits per quadruple
        for (int p = 0, b = 0; p < 4; p++) {
            for (; b < PART_END[p]; b++) {
                w.put(sf[b], slen[p]);
            }
        }
        for (int q = 0; q < quads; q++) {
            int code = 0;
            for (int j = 0; j < 4; j++) {
                code = code << 1 | (ix[4 * q + j] != 0 ? 0 : 1);
            }
            w.put(code, 4);
            for (int j = 0; j < 4; j++) {
                if (ix[4 * q + j] != 0) {
                    w.put(ix[4 * q + j] < 0 ? 1 : 0, 1);
                }
            }
        }
        return frameBytes;
    }

    /** The 576 MDCT lines of the pending granule, after the filter bank and alias reduction. */
    private static double[] spectrum() {
        double[][] current = new double[32][18];
        double[] y = new double[64];
        for (int t = 0; t < 18; t++) {
            System.arraycopy(fifo, 0, fifo, 32, 480);
            for (int i = 0; i < 32; i++) {
                fifo[31 - i] = pending[t * 32 + i] / 32768.0;
            }
            for (int i = 0; i < 64; i++) {
                double sum = 0;
                for (int j = 0; j < 8; j++) {
                    sum += WINDOW[i + 64 * j] * fifo[i + 64 * j];
                }
                y[i] = sum;
            }
            for (int k = 0; k < 32; k++) {
                double sum = 0;
                for (int i = 0; i < 64; i++) {
                    sum += MATRIX[k][i] * y[i];
                }
                // The decoder inverts every other sample of the odd bands; this undoes it.
                current[k][t] = (k % 2 == 1 && t % 2 == 1) ? -sum : sum;
            }
        }
        double[] xr = new double[GRANULE];
        for (int k = 0; k < 32; k++) {
            for (int m = 0; m < 18; m++) {
                double sum = 0;
                for (int i = 0; i < 18; i++) {
                    sum += MDCT[m][i] * previous[k][i] + MDCT[m][i + 18] * current[k][i];
                }
                xr[18 * k + m] = sum;
            }
            previous[k] = current[k];
        }
        for (int sb = 1; sb < 32; sb++) {
            for (int i = 0; i < 8; i++) {
                double bu = xr[18 * sb - 1 - i];
                double bd = xr[18 * sb + i];
                xr[18 * sb - 1 - i] = bu * CS[i] + bd * CA[i];
                xr[18 * sb + i] = bd * CS[i] - bu * CA[i];
            }
        }
        return xr;
    }

    private static class BitWriter {
        private final byte[] buf;
        private final int start;
        private int bit;

        BitWriter(byte[] buf, int start, int length) {
            this.buf = buf;
            this.start = start;
            java.util.Arrays.fill(buf, start, start + length, (byte) 0);
        }

        void put(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if ((value >> i & 1) != 0) {
                    buf[start + bit / 8] |= (byte) (0x80 >> (bit % 8));
                }
                bit++;
            }
        }
    }
}
