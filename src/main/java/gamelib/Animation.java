/*
 * Cycles through a fixed-size array of GameImage frames: draw() paints the current frame and, once
 * start() has run, moves on after every delay calls, wrapping to frame 0.
 */
package gamelib;

public class Animation {
	public GameImage[] Frames;
	public int currentFrame;
	public int LastFrameAdded;
	public int delay = 2;
	public int counter;
	public boolean isStarted;
	public boolean Finished;

	public Animation() {}

	public Animation(int NumberOfFrames) {
		Frames = new GameImage[NumberOfFrames];
	}
	
	public Animation(String[] strFrames) {
		Frames = new GameImage[strFrames.length];
		for (int i = 0; i < Frames.length; i++)
			Frames[i] = ImageManager.getImage(strFrames[i]);
	}

	public final void addFrame(GameImage Frame) {
		Frames[LastFrameAdded ++] = Frame;
	}

	public final void start() {
		isStarted = true;
		counter = 0;
		currentFrame = 0;
	}

	public final void draw(int x, int y) {
		Frames[currentFrame].draw(x, y);
		Finished = false;
		// Because the frame advances after painting, frame 0 shows for three calls after start()
		// and later frames for two each; Finished is true only during the call that wraps.
		if (isStarted && counter == delay) {
			counter = 0;
			if (++ currentFrame == Frames.length) {
				currentFrame = 0;
				Finished = true;
			}
		}
		++ counter;
	}

	public String toString() {
		return null;
	}
}
