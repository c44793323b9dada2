package jmini3d;

/**
 * Stand-in for the jmini3d engine's 3-vector (x, y, z as a, b, c), written from the game's calls.
 */
public class k {
	public float a, b, c;

	public k() {
	}

	public k(float x, float y, float z) {
		a(x, y, z);
	}

	/** Sets the components. */
	public final void a(float x, float y, float z) {
		a = x;
		b = y;
		c = z;
	}

	/** Copies another vector. */
	public final void a(k v) {
		a(v.a, v.b, v.c);
	}

	/** Scales by a factor. */
	public final void a(float factor) {
		a(a * factor, b * factor, c * factor);
	}

	/** Normalizes to unit length; a zero vector stays zero. */
	public final void a() {
		float length = b();
		if (length != 0) {
			a(1 / length);
		}
	}

	/** Length. */
	public final float b() {
		return (float) Math.sqrt(c(this, this));
	}

	/** Adds another vector. */
	public final void b(k v) {
		a(a + v.a, b + v.b, c + v.c);
	}

	/** Subtracts another vector. */
	public final void c(k v) {
		a(a - v.a, b - v.b, c - v.c);
	}

	/** Dot product. */
	public static float c(k u, k v) {
		return u.a * v.a + u.b * v.b + u.c * v.c;
	}

	/**
	 * Cross product with the operands in the engine's order: out = v x u. out may be u or v.
	 */
	public static void a(k out, k u, k v) {
		out.a(v.b * u.c - v.c * u.b, v.c * u.a - v.a * u.c, v.a * u.b - v.b * u.a);
	}

	@Override
	public String toString() {
		return "(" + a + ", " + b + ", " + c + ")";
	}
}
