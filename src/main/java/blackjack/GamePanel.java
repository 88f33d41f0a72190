/*
 * Turns mouse presses on a double-buffered panel into Game actions and hands all drawing to Game.
 * The constructor registers an inner listener whose mousePressed forwards to MouseDown. MouseDown
 * hit-tests the press point against image rectangles whose positions are stored on Game. The
 * continue and insurance areas are tested in every mode, while the chip and clear areas are tested
 * only in BET mode.
 */
package blackjack;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class GamePanel extends DoubleBuffer
{
	Game game;
	
	/**
	 * Created during field initialization, before the constructor body runs, so it already exists
	 * when addMouseListener is called.
	 */
	MListener mouse_listener = new MListener(this);

	GamePanel(Game g)
	{
		addMouseListener(mouse_listener);
		
		game = g;
	}
	
	/**
	 * Draws nothing itself: Game.PaintGame receives the graphics and paints the whole table.
	 */
	public void paintBuffer(Graphics g)
	{
		game.PaintGame(g);
	}

	/**
	 * The tests are separate ifs, not else-ifs, so a press inside overlapping areas fires every
	 * matching action in order. The continue test includes its edges, while the chip tests exclude
	 * them.
	 */
	public void MouseDown(MouseEvent e)
	{
		if(e.getX() >= game.continue_x && e.getX() <= game.continue_x + Game.continue_image.getWidth(this) &&
				e.getY() >= game.continue_y && e.getY() <= game.continue_y + Game.continue_image.getHeight(this))
		{
			game.Continue();
		}
		
		if(game.game_mode == Game.GameMode.BET)
		{
			// All chips share the left edge chip_x and differ only in their top y, so a press at
			// (chip_x+5, chip_y_50+5) matches the 50 chip and calls RaiseBet(50).
			if(e.getX() > game.chip_x && e.getX() < game.chip_x + Game.chip_image_10.getWidth(this) && 
					e.getY() > game.chip_y_10 && e.getY() < game.chip_y_10 + Game.chip_image_10.getWidth(this))
			{
				game.RaiseBet(10);
			}
			
			if(e.getX() > game.chip_x && e.getX() < game.chip_x + Game.chip_image_50.getWidth(this) && 
					e.getY() > game.chip_y_50 && e.getY() < game.chip_y_50 + Game.chip_image_50.getWidth(this))
			{
				game.RaiseBet(50);
			}
			
			if(e.getX() > game.chip_x && e.getX() < game.chip_x + Game.chip_image_100.getWidth(this) && 
					e.getY() > game.chip_y_100 && e.getY() < game.chip_y_100 + Game.chip_image_100.getWidth(this))
			{
				game.RaiseBet(100);
			}
			
			if(e.getX() > game.chip_x && e.getX() < game.chip_x + Game.chip_image_500.getWidth(this) && 
					e.getY() > game.chip_y_500 && e.getY() < game.chip_y_500 + Game.chip_image_500.getWidth(this))
			{
				game.RaiseBet(500);
			}
			
			if(e.getX() > game.chip_x && e.getX() < game.chip_x + Game.chip_image_1000.getWidth(this) && 
					e.getY() > game.chip_y_1000 && e.getY() < game.chip_y_1000 + Game.chip_image_1000.getWidth(this))
			{
				game.RaiseBet(1000);
			}
			
			if(e.getX() > game.chip_x && e.getX() < game.chip_x + Game.chip_image_1000.getWidth(this) &&
					e.getY() > game.clear_y && e.getY() < game.clear_y + Game.clear_image.getWidth(this))
			{
				game.ClearBet();
			}
		}

		// The insurance area is fixed at offset (10,10) from the panel corner and is checked
		// whatever the game mode.
		if(e.getX() > 10 && e.getY() > 10 && e.getX() < 10 + Game.insurance_image.getWidth(this) && e.getY() < 10 + Game.insurance_image.getHeight(this))
		{
			game.Insurance();
		}
	}
	
	/**
	 * Only presses are forwarded, so a click acts as soon as the button goes down; the other
	 * events are ignored.
	 */
	class MListener implements MouseListener
	{
		GamePanel panel;
		
		MListener(GamePanel p)
		{
			panel = p;
		}
		
		public void mouseClicked(MouseEvent e){}
		public void mousePressed(MouseEvent e){panel.MouseDown(e);}
		public void mouseReleased(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
	}
	
}
