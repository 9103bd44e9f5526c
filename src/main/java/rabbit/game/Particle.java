package rabbit.game;

/**
 * Only age is changed by Hole. DataThread draws the score above the hole.
 */
public final class Particle{
	final Hole parent;
	int age;
	int score;
	public Particle(Hole hole){
		parent = hole;
	}
}
