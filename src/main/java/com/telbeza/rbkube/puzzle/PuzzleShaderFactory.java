/*
 * A factory that supplies PuzzleFragmentShader plugins and claims one bit of the shared key
 * counter when the class loads.
 */
package com.telbeza.rbkube.puzzle;

import jmini3d.shader.Program;

public final class PuzzleShaderFactory extends jmini3d.shader.ShaderPluginFactory {
  static {
    // Reserve the next bit of the shared counter.
    int flag = jmini3d.shader.ShaderPluginFactory.nextKey;
    // Shifting the counter left means the next factory that reads it gets the following bit.
    jmini3d.shader.ShaderPluginFactory.nextKey <<= 1;
    key = flag;
  }

  @Override
  public final jmini3d.shader.ShaderPlugin getShaderPlugin(final Program shaderFactory) {
    return new PuzzleFragmentShader(shaderFactory);
  }
}
