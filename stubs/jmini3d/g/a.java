package jmini3d.g;

/**
 * Stand-in for the jmini3d engine's shader program description: the asset names of its vertex
 * (f) and fragment (g) shaders.
 */
public class a {
	public String f = "vertex_shader.glsl";
	public String g = "fragment_shader.glsl";
}
