package jmini3d.geometry;

/**
 * Stand-in for the jmini3d engine's screen quad (sprite): four corners in pixels, (left, top),
 * (right, top), (left, bottom), (right, bottom), with a texture coordinate each. cornerUvs holds
 * one entry per corner.
 */
public final class SpriteGeometry extends VariableGeometry {
	public final float[][] cornerUvs = new float[4][2];

	public SpriteGeometry() {
		super(4, 2);
		for (int corner = 0; corner < 4; corner++) {
			normals[corner * 3 + 2] = 1;
		}
		System.arraycopy(new short[] { 0, 2, 1, 1, 2, 3 }, 0, indices, 0, 6);
	}

	/** Resets the texture coordinates to the whole texture. */
	public void setWholeTexture() {
		setSpriteUv(0, 0, 0);
		setSpriteUv(1, 1, 0);
		setSpriteUv(2, 0, 1);
		setSpriteUv(3, 1, 1);
	}

	/** Sets one corner's texture coordinate. */
	public void setSpriteUv(int corner, float u, float v) {
		cornerUvs[corner][0] = u;
		cornerUvs[corner][1] = v;
		uvs[corner * 2] = u;
		uvs[corner * 2 + 1] = v;
		status++;
	}

	/** Sets the rectangle, in pixels. */
	public void setSpritePosition(float left, float top, float right, float bottom) {
		float[] xs = { left, right, left, right };
		float[] ys = { top, top, bottom, bottom };
		for (int corner = 0; corner < 4; corner++) {
			positions[corner * 3] = xs[corner];
			positions[corner * 3 + 1] = ys[corner];
		}
		status++;
	}
}
