package jmini3d;

/**
 * Stand-in for the jmini3d engine's 3-vector, written from the game's calls.
 */
public class Vector3 {
	public float x, y, z;

	/** A shared scratch vector for the UI thread's arithmetic. */
	public static final Vector3 temp = new Vector3();

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	/** Sets the components. */
	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Copies another vector. */
	public final void set(Vector3 v) {
		set(v.x, v.y, v.z);
	}

	/** Scales by a factor. */
	public final void scale(float factor) {
		set(x * factor, y * factor, z * factor);
	}

	/** Normalizes to unit length; a zero vector stays zero. */
	public final void normalize() {
		float length = length();
		if (length != 0) {
			scale(1 / length);
		}
	}

	/** Length. */
	public final float length() {
		return (float) Math.sqrt(dot(this, this));
	}

	/** Adds another vector. */
	public final void add(Vector3 v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	/** Subtracts another vector. */
	public final void subtract(Vector3 v) {
		set(x - v.x, y - v.y, z - v.z);
	}

	/** Dot product. */
	public static float dot(Vector3 u, Vector3 v) {
		return u.x * v.x + u.y * v.y + u.z * v.z;
	}

	/**
	 * Cross product with the operands in the engine's order: out = v x u. out may be u or v.
	 */
	public static void cross(Vector3 out, Vector3 u, Vector3 v) {
		out.set(v.y * u.z - v.z * u.y, v.z * u.x - v.x * u.z, v.x * u.y - v.y * u.x);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
