/*
 * One hole of the play field. It holds the hole's position, images, frame sets and score table,
 * and each call to update advances an animation timer and a list of floating score particles. The
 * states run 1→2→3→4→5→0, and update never leaves state 0 on its own. Setting hit jumps to state
 * 6, which returns to 0 after 200 ms.
 */
package rabbit.game;

import android.graphics.Bitmap;

import java.util.Vector;

public final class Hole{
	DataThread game;
	int posX;
	int posY;
	Bitmap holeBitmap;
	Bitmap sparkBitmap;
	Bitmap hammerBitmap;
	Bitmap frames[][];
	int scores[];
	int animState;
	int kind;
	long stateTime;
	boolean hit;
	Vector items;
	long lastTick;
	
	Hole(DataThread owner, int x, int y, Bitmap hole, Bitmap hammer, Bitmap spark, Bitmap frameSet[][], int scoreSet[])
	{
		stateTime = 0L;
		hit = false;
		items = new Vector();
		lastTick = 0L;
		game = owner;
		posX = x;
		posY = y;
		holeBitmap = hole;
		sparkBitmap = spark;
		hammerBitmap = hammer;
		frames = frameSet;
		scores = scoreSet;
	}

	public final void update()
	{
		// A hit overrides whatever state was running.
		if(hit){
			animState = 6;
			stateTime = System.currentTimeMillis();
			hit = false;
		}
		switch(animState)
		{
		case 1: {
			long now = System.currentTimeMillis();
			if(now - stateTime > 100L){
				animState = 2;
				stateTime = now;
			}
			break;
		}

		case 2: {
			long now = System.currentTimeMillis();
			if(now - stateTime > 100L){
				animState = 3;
				stateTime = now;
			}
			break;
		}

		case 3: {
			long now = System.currentTimeMillis();
			// The stay time drops by 50 ms per level. Level 1 waits 1000 ms, level 5 waits 800 ms,
			// and at level 21 the limit reaches 0 ms.
			if(now - stateTime > 1000 - (game.hud.level - 1) * 50){
				animState = 4;
				stateTime = now;
			}
			break;
		}

		case 4: {
			long now = System.currentTimeMillis();
			if(now - stateTime > 100L){
				animState = 5;
				stateTime = now;
			}
			break;
		}

		case 5: {
			long now = System.currentTimeMillis();
			if(now - stateTime > 100L){
				animState = 0;
				stateTime = now;
			}
			break;
		}

		case 6: {
			long now = System.currentTimeMillis();
			if(now - stateTime > 200L){
				animState = 0;
				stateTime = now;
			}
			break;
		}

		default:
			break;
		}
		
		long currentTime = System.currentTimeMillis();
		// Particles age one step per tick, and a tick needs at least 41 ms. A particle is dropped
		// once its age passes 20, so each one lasts 21 ticks, at least about 0.86 s.
		if(currentTime - lastTick > 40L){
			lastTick = currentTime;
			Vector vector = new Vector();
			for(int j = 0; j < items.size(); j++){
				((Particle)items.get(j)).age++;
				if(((Particle)items.get(j)).age > 20)
					vector.add(Integer.valueOf(j));
			}

			// remove from the back so earlier removals don't shift later indices
			for(int k = vector.size() - 1; k >= 0; k--){
				
				int index = ((Integer)vector.get(k)).intValue();
				items.remove(index);
			}

		}
	
	}

}
