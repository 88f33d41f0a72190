package blackjack;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * A panel that paints through an off-screen image the size of the panel, so the repaints of the
 * game loop do not flicker. Subclasses draw in paintBuffer.
 */
public abstract class DoubleBuffer extends Panel {

	private	Image	buffer = null;

	//------------------------------------------------------------------------
	public abstract void paintBuffer( Graphics g );

	//------------------------------------------------------------------------
	public void update( Graphics g )
	{	paint( g );
	}

	//------------------------------------------------------------------------
	public void paint( Graphics g )
	{	int w = getWidth(), h = getHeight();

		if (buffer==null || buffer.getWidth( this )!=w || buffer.getHeight( this )!=h)
			buffer = createImage( w, h );

		Graphics bg = buffer.getGraphics();
		paintBuffer( bg );
		bg.dispose();

		g.drawImage( buffer, 0, 0, this );
	}
}
