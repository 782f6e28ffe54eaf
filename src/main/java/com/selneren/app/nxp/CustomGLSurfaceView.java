/*
 * Draws a cube with one colour per face and turns it by three angles derived from accelerometer
 * values. renderImage hands the first three entries of the AccelerometerUtils list to the
 * renderer. The renderer keeps them in volatile fields that onDrawFrame reads on the GL thread. It
 * enables depth testing once, rebuilds the projection on each size change and redraws all six
 * faces every frame.
 */
package com.selneren.app.nxp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import com.selneren.app.nxp.utils.AccelerometerUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the node's orientation as a cube, turned by the yaw, roll and pitch of the last
 * accelerometer reading.
 */
public class CustomGLSurfaceView extends GLSurfaceView {

	private final CubeRenderer mRenderer = new CubeRenderer();

	public CustomGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(mRenderer);
	}

	/**
	 * Turns the accelerometer values into angles; the next frame rotates the cube by them.
	 */
	public void renderImage(int x, int y, int z) {
		// The list needs at least three entries: 0, 1 and 2 become yaw, roll and pitch, in that
		// order.
		List<Double> angles = new AccelerometerUtils(x, y, z).init();
		mRenderer.setAngles(angles.get(0).floatValue(), angles.get(1).floatValue(), angles.get(2).floatValue());
		requestRender();
	}

	static class CubeRenderer implements GLSurfaceView.Renderer {

		private static final float[] VERTICES = { -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1 };

		/** Two triangles for each face, and the colour of each face. */
		private static final byte[][] FACES = { { 0, 1, 2, 0, 2, 3 }, { 4, 6, 5, 4, 7, 6 }, { 0, 4, 5, 0, 5, 1 }, { 3, 2, 6, 3, 6, 7 },
				{ 0, 3, 7, 0, 7, 4 }, { 1, 5, 6, 1, 6, 2 } };

		private static final float[][] FACE_COLORS = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { 1, 1, 0 }, { 0, 1, 1 }, { 1, 0, 1 } };

		/**
		 * 24 floats × 4 bytes each; GL reads vertex data from a direct buffer in native byte
		 * order.
		 */
		private final FloatBuffer mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		private volatile float mYaw, mRoll, mPitch;

		CubeRenderer() {
			// put leaves the position at the end, so it is reset to 0 for GL to read from the
			// first vertex.
			mVertices.put(VERTICES).position(0);
		}

		void setAngles(float yaw, float roll, float pitch) {
			mYaw = yaw;
			mRoll = roll;
			mPitch = pitch;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glClearColor(0, 0, 0, 1);
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Math.max keeps the aspect ratio finite when the height is 0. The depth range 1 to 20
			// holds the cube, which the frame places at z −7 to −5.
			GLU.gluPerspective(gl, 45, (float) width / Math.max(height, 1), 1, 20);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glLoadIdentity();
			gl.glTranslatef(0, 0, -6);
			// Later calls act first on the vertices, so the cube is turned by pitch about y, then
			// roll about x, then yaw about z.
			gl.glRotatef(mYaw, 0, 0, 1);
			gl.glRotatef(mRoll, 1, 0, 0);
			gl.glRotatef(mPitch, 0, 1, 0);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
			for (int i = 0; i < FACES.length; i++) {
				gl.glColor4f(FACE_COLORS[i][0], FACE_COLORS[i][1], FACE_COLORS[i][2], 1);
				gl.glDrawElements(GL10.GL_TRIANGLES, FACES[i].length, GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(FACES[i]));
			}
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
	}
}
