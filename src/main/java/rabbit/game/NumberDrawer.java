/*
 * Draws a non-negative integer below one billion as a row of digit bitmaps. The number starts at x
 * and is laid out right to left from the ones digit.
 */
package rabbit.game;

import android.graphics.Bitmap;

public final class NumberDrawer{
	
	/**
	 * The digit array is ordered 1 to 9 and then 0, so digit 0 maps to the last slot (index 9) and
	 * digit d maps to index d-1.
	 */
	private Bitmap getDigit(int digit){
		if(digit == 0)
			digit = 10;
		return digits[digit-1];
	}
	NumberDrawer(Bitmap b[]){
		value = 0;
		cacheKey = 0;
		digits = b;
		digitWidth = b[0].getWidth();
		digitHeight = b[0].getHeight();
		// Narrow digit images get 2 extra pixels of spacing: width 10 becomes 12, while width 11
		// stays 11.
		if(digitWidth <= 10) digitWidth += 2;
	}

	public final void draw(Painter painter, int number, int x, int y)
	{
		int digitCount;
		if(number < 0)
			digitCount = -1;
		else 
		if(number >=0 && number < 10)
			digitCount = 1;
		else
		if(number >= 10 && number < 100)
			digitCount = 2;
		else
		if(number >= 100 && number < 1000)
			digitCount = 3;
		else
		if(number >= 1000 && number < 10000)
			digitCount = 4;
		else
		if(number >= 10000 && number < 100000)
			digitCount = 5;
		else
		if(number >= 100000 && number < 1000000)
			digitCount = 6;
		else
		if(number >= 1000000 && number < 10000000)
			digitCount = 7;
		else
		if(number >= 10000000 && number < 100000000)
			digitCount = 8;
		else
		if(number >= 100000000 && number < 1000000000)
			digitCount = 9;
		else
			digitCount = -1;				
		if(digitCount == -1)
		{
			return;
		} else
		{
			value = number;
			posX = x;
			posY = y;
			int width = digitWidth;
			// x of the last (ones) digit; digits are drawn right to left
			int lastX = x + (digitCount - 1) * width;
			if(number >= 0){
				int digit = number % 10;
				int index = 0;
				int rest = number;
				// digit is taken from rest before each division. For 305, the loop draws 5 at
				// lastX, 0 at lastX-width and 3 at lastX-2*width, which equals x. Zero never
				// enters the loop, so it is drawn separately below.
				for(; rest > 0; digit = rest % 10){
					painter.drawScaled(getDigit(digit), lastX - (index++) * width, posY);
					rest /= 10;
				}

				if(number == 0)
					painter.drawScaled(getDigit(0), lastX, posY);
				return;
			} else
			{
				return;
			}
		}
	}


	
	int posX;
	int posY;
	int digitWidth;
	int digitHeight;
	int value;
	int cacheKey;
	Bitmap digits[];
}
