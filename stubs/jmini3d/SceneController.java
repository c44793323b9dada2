package jmini3d;

/**
 * Stand-in for the jmini3d engine's scene controller: updateScene() runs once a frame,
 * renderScenes(renderer) hands the renderer the scenes to show.
 */
public interface SceneController {
	boolean updateScene();

	void renderScenes(Renderer3d renderer);
}
