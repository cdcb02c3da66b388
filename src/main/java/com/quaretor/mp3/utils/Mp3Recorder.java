package com.quaretor.mp3.utils;

/**
 * Records the mic to an MP3 file: PcmRecorder's capture, noise suppression and MP3 encoding.
 */
public class Mp3Recorder extends PcmRecorder {
}
