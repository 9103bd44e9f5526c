package rabbit.game;

/**
 * Only age is changed by Hole. The meaning of kind is not used here.
 */
public final class Particle{
	final Hole parent;
	int age;
	int kind;
	public Particle(Hole hole){
		parent = hole;
	}
}
