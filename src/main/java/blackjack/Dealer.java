/*
 * Draws and plays the dealer's hand on top of the shared Player state (card array, busted,
 * blackjack_2, pos). Game drives it by calling ShowDownStep once per dealer step, and NewRound
 * hides the hand again.
 */
package blackjack;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Dealer extends Player {

	private boolean 	show_down = false;
	//------------------------------------------------------------------------

	Dealer( Game ga )
	{	super( ga );
	}

	//------------------------------------------------------------------------
	void Paint( Graphics g )
	{
		if (card.length > 0)
		{	int tpos = ( 100 - ( ( card.length - 1 ) * CARD_DIST + 69 ) / 2 );
		
			int val = CardsValue();

			for( int i = 0; i < card.length; i++ )
            {	Image img = ( ( ( i != 0 && !show_down ) || (game.game_mode==Game.GameMode.BET) ) ? Card.card_back : card[i].CardImage() );
              	g.drawImage( img,
                           tpos + i*CARD_DIST + pos.x, pos.y,
                           null );
            }

			// The value and the busted or 21 badges appear only once ShowDownStep has set
			// show_down.
			if (show_down)
			{	String str = String.valueOf( val );

				g.setColor( new Color( 255, 255, 100 ) );
				g.setFont( Game.card_value_font );
				g.drawString( str,
							pos.x + 100,
							pos.y + PLAYER_HEIGHT - CARD_DIST );

				if (val>21) g.drawImage( Card.busted_image, 100 - Card.busted_image.getWidth( null ) / 2 + pos.x, pos.y, null );
				if (val==21) if (blackjack_2) g.drawImage( Card.blackjack_image, 100 - Card.blackjack_image.getWidth( null ) / 2 + pos.x, pos.y, null );
					else g.drawImage( Card.twenty_one_image, 100 - Card.twenty_one_image.getWidth( null ) / 2 + pos.x, pos.y, null );
			}
		}
	}

	//----------------------------------------------------------------------
	public void NewRound()
	{	super.NewRound();
		show_down = false;
	}

	
	//----------------------------------------------------------------------
	public void ShowDownStep()
	{	show_down = true;

		// The dealer stands at 17 or more and settles the round through Game.Finished. Below 17 it
		// draws one card per call, so a draw that busts is settled on the next call.
		if (CardsValue()>=17)
		{ 	if (CardsValue()>21)
			{	busted = true;
			}
			game.Finished();
		}
		else
		{	TakeCard();

			if (CardsValue()>21)
			{	busted = true;
			}
		}
	}
}
