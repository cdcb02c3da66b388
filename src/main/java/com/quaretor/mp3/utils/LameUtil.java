package com.quaretor.mp3.utils;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * The LAME call shape (init, encode, flush, close) handed on to jump3r, the served Java port of LAME: init wires
 * its encoder's modules as jump3r's own LameEncoder does and sets the sample rates, channels, bit rate (kbit/s)
 * and quality given; encode and flush return the bytes written into mp3buf, or LAME's negative error code.
 */
public class LameUtil {
    private static Lame lame;
    private static LameGlobalFlags flags;

    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame = new Lame();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        flags = lame.lame_init();
        flags.in_samplerate = inSamplerate;
        flags.num_channels = inChannel;
        flags.out_samplerate = outSamplerate;
        flags.brate = outBitrate;
        flags.quality = quality;
        id3.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        if (lame.lame_init_params(flags) < 0) {
            throw new IllegalArgumentException("parameters not supported by LAME");
        }
    }

    /**
     * Encodes samples of each channel (mono: bufferRight is not read).
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int[] right = flags.num_channels > 1 ? wide(bufferRight, samples) : null;
        return lame.lame_encode_buffer_int(flags, wide(bufferLeft, samples), right, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * Encodes the samples still held and returns the last frames.
     */
    public static int flush(byte[] mp3buf) {
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    public static void close() {
        if (lame != null) {
            lame.lame_close(flags);
        }
        lame = null;
        flags = null;
    }

    /** The port's int input is 16-bit samples in the top half, as LAME's lame_encode_buffer_int takes them. */
    private static int[] wide(short[] pcm, int samples) {
        int[] out = new int[samples];
        for (int i = 0; i < samples; i++) {
            out[i] = pcm[i] << 16;
        }
        return out;
    }
}
