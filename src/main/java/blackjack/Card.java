package blackjack;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * One card of the shoe. The faces are cut from data/cards.png, which holds a row of the thirteen
 * ranks for each of the four suits.
 */
public class Card {

	public enum Suit {
		CLUBS,
		DIAMONDS,
		HEARTS,
		SPADES
	}

	public enum Rank {
		ACE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING
	}

	public static Image	card_back,
						busted_image,
						blackjack_image,
						twenty_one_image;

	private static Image[][]	faces = new Image[4][13];

	public	Suit		suit;
	public	Rank		rank;
	/**
	 * Set while the card lies in a hand, so RandomFreeCard skips it.
	 */
	public	boolean		given_away = false;

	//------------------------------------------------------------------------
	public static void LoadImages() throws IOException
	{	card_back			= ImageIO.read( new File("data/card_back.png") );
		busted_image		= ImageIO.read( new File("data/busted.png") );
		blackjack_image		= ImageIO.read( new File("data/blackjack.png") );
		twenty_one_image	= ImageIO.read( new File("data/twenty_one.png") );

		BufferedImage sheet	= ImageIO.read( new File("data/cards.png") );
		int w = sheet.getWidth() / 13, h = sheet.getHeight() / 4;

		for( int s = 0; s < 4; s++ )
			for( int r = 0; r < 13; r++ )
				faces[s][r] = sheet.getSubimage( r*w, s*h, w, h );
	}

	//------------------------------------------------------------------------
	public static Suit SuitByID( int id )
	{	return Suit.values()[id];
	}

	//------------------------------------------------------------------------
	public static Rank RankByID( int id )
	{	return Rank.values()[id];
	}

	//------------------------------------------------------------------------
	public Card( Suit s, Rank r )
	{	suit = s;
		rank = r;
	}

	//------------------------------------------------------------------------
	/**
	 * An ace counts 11 (Player.CardsValue lowers aces to 1 where needed), jack, queen and king 10.
	 */
	public int Value()
	{	if (rank==Rank.ACE) return 11;
		return Math.min( rank.ordinal() + 1, 10 );
	}

	//------------------------------------------------------------------------
	public Image CardImage()
	{	return faces[suit.ordinal()][rank.ordinal()];
	}
}
