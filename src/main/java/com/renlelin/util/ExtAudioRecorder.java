package com.renlelin.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records a voice message from the microphone into a WAV file (16-bit PCM, mono, 8 kHz).
 * A read of audioRecorder that returns nothing means the app may not record.
 */
public class ExtAudioRecorder {
	private static final int RATE = 8000;

	public AudioRecord audioRecorder;
	private RandomAccessFile file;
	private Thread thread;
	private volatile boolean recording;
	private int dataSize;

	/**
	 * The voice messages are always uncompressed WAV; the flag is the callers' way to ask for it.
	 */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		return new ExtAudioRecorder();
	}

	public void recordChat(String path) {
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try {
			file = new RandomAccessFile(path, "rw");
			file.setLength(0);
			file.write(new byte[44]); // header, filled in by stopRecord
			audioRecorder.startRecording();
		} catch (Exception e) {
			Log.e("ExtAudioRecorder", "recordChat " + e.getMessage());
			return;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				while (recording) {
					int n = audioRecorder.read(buffer, 0, buffer.length);
					if (n > 0) {
						try {
							file.write(buffer, 0, n);
							dataSize += n;
						} catch (IOException e) {
							recording = false;
						}
					}
				}
			}
		});
		thread.start();
	}

	public void stopRecord() {
		recording = false;
		try {
			if (thread != null) {
				thread.join();
			}
			if (audioRecorder != null) {
				if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecorder.stop();
				}
				audioRecorder.release();
			}
			if (file != null) {
				file.seek(0);
				file.write(header(dataSize));
				file.close();
			}
		} catch (Exception e) {
			Log.e("ExtAudioRecorder", "stopRecord " + e.getMessage());
		}
		thread = null;
		file = null;
	}

	private static byte[] header(int dataSize) {
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		putInt(h, 4, 36 + dataSize);
		put(h, 8, "WAVEfmt ");
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // mono
		putInt(h, 24, RATE);
		putInt(h, 28, RATE * 2);
		h[32] = 2;
		h[34] = 16;
		put(h, 36, "data");
		putInt(h, 40, dataSize);
		return h;
	}

	private static void put(byte[] h, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			h[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] h, int at, int v) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) (v >> (8 * i));
		}
	}
}
