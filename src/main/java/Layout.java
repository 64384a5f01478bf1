/**
 * Pixel positions on the 176 x 220 screen: the board on the left with the preview above it, the
 * level bar beside it, and score and level to the right. GameScreen draws the level label at
 * scoreX, 25 px below the score label, so the level number follows the score.
 */
public final class Layout {
	public static final int boardX = 4;
	public static final int boardY = 68;
	public static final int previewX = 42;
	public static final int previewY = 30;
	public static final int levelBarX = 114;
	public static final int levelBarY = 58;
	public static final int levelBarWidth = 12;
	public static final int levelBarHeight = 104;
	public static final int scoreX = 152;
	public static final int scoreY = 68;
	public static final int scoreHeight = 15;
	public static final int levelX = scoreX;
	public static final int levelY = scoreY + 26;
}
