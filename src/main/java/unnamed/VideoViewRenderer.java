package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a VideoView: keeps the surface's size and clears it each frame; with no video
 * engine here, no frame is drawn on it.
 */
public final class VideoViewRenderer implements GLSurfaceView.Renderer {
	private int width;
	private int height;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Opaque black, set once per surface; each frame clears to it.
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	/**
	 * VideoView calls this with a null GL10 when its size changes; only the size is kept then.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		if (gl != null) {
			// Only a call that comes with a GL10 touches GL state; VideoView's null call just
			// records the size.
			GLES20.glViewport(0, 0, width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
