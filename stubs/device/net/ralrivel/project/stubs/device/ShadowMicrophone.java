/*
 * Start harness (test scope): stands in for the phone's microphone. When a MediaRecorder stops, the file at
 * its output path gets a short recording (one second of AMR-NB silence) unless something was written there.
 */
package net.ralrivel.project.stubs.device;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		String path = getOutputPath();
		if (path == null || new File(path).length() > 0) {
			return;
		}
		// The clip is fixed silence, unlike a phone, which records what the microphone hears.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			byte[] frame = new byte[13];
			frame[0] = 0x04;
			for (int i = 0; i < 50; i++) {
				out.write(frame);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
