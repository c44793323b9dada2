/*
 * Material for the puzzle pieces: it sets a fixed colour, blending and lighting, and plugs in
 * PuzzleShaderFactory for the custom shader.
 */
package com.telbeza.rbkube.puzzle;

import jmini3d.material.Material;

public final class PieceSettings extends Material {
  public PieceSettings(final jmini3d.Texture texture) {
    super(texture);
    color.setAll(-256L);
    setBlending();
    lighting = true;
    blendingMode = -1;
    shaderPluginFactory = new PuzzleShaderFactory();
  }
}
