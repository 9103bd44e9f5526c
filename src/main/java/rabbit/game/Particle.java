package rabbit.game;

/**
 * Only age is changed by Animation2. The meaning of kind is not used here.
 */
public final class Particle{
	final Animation2 parent;
	int age;
	int kind;
	public Particle(Animation2 animation2){
		parent = animation2;
	}
}
