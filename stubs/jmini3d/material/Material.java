package jmini3d.material;

import jmini3d.Color4;
import jmini3d.CubeMapTexture;
import jmini3d.Texture;

/**
 * Stand-in for the jmini3d engine's material: texture, colour, environment map, lighting flag,
 * blending mode and shader plugin factory. Nothing is drawn.
 */
public class Material {
	public int blendingMode;
	public Color4 color = new Color4();
	public Texture texture;
	public CubeMapTexture envMap;
	public boolean lighting;
	public boolean useEnvironmentMap;
	public boolean blending;
	public jmini3d.shader.ShaderPluginFactory shaderPluginFactory;

	public Material() {
	}

	public Material(Texture texture) {
		this.texture = texture;
	}

	/** Sets the colour. */
	public void setColor(Color4 color) {
		this.color = color;
	}

	/** Sets the environment (cube) map. */
	public void setEnvMap(CubeMapTexture cubeMap) {
		envMap = cubeMap;
	}

	/** Uses the environment map as the whole colour, as a skybox does. */
	public void setUseEnvMapAsMap() {
		useEnvironmentMap = true;
	}

	/** Turns alpha blending on. */
	public void setBlending() {
		blending = true;
	}
}
