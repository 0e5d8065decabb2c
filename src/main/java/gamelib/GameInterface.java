/*
 * Base for the menu and games, with empty lifecycle hooks; InGame() defaults to true.
 */
package gamelib;

public class GameInterface {
	public void init() throws Exception {
	}

	public void process() {
	}

	public void draw() {
	}

	public void deinit() {
	}

	public void LoadFromRMS(int Parameter) {
	}

	public void SaveToRMS(int Parameter) {
	}

	public boolean InGame() {
		return true;
	}

}
