package jmini3d.shader;

/**
 * Stand-in for the jmini3d engine's shader factory. Each factory class takes one bit of the shared
 * counter nextKey as its key.
 */
public abstract class ShaderPluginFactory {
	public static int nextKey = 1;
	protected static int key;

	/** Builds the fragment shader for a program description. */
	public abstract ShaderPlugin getShaderPlugin(Program program);
}
