/*
 * Holds a blackjack hand, either as one card array or, after Split, as left and right stacks, with
 * split_stack choosing which stack AddCard grows. Cards are drawn through Game.RandomFreeCard, and
 * RemoveAllCards clears their given_away flags so they can be dealt again. CardsValue scores a
 * hand with aces lowered to 1 when the total passes 21. Paint places one hand centered at x offset
 * 100, or split stacks at 0 and 200, relative to pos.
 */
package blackjack;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class Player
{
	/**
	 * Used while not split; left and right are used after Split.
	 */
	public Card card[]; //an array for cards
	public Card left[];
	public Card right[];

	public Point pos = new Point();

	/**
	 * Horizontal step between fanned cards; also lifts the value text above the bottom of the
	 * player's area.
	 */
	public static final int CARD_DIST = 30;
	public static final int PLAYER_WIDTH = 200;
	public static final int PLAYER_HEIGHT = 150;

	public boolean blackjack_2 = false; // true when the first two cards of the round make 21
	public boolean busted = false;


	public Game game = null;

	public boolean split;

	public enum SplitStack {
		LEFT, RIGHT
	}
	/**
	 * Stack that receives the next card while split; Split starts it at RIGHT.
	 */
	public SplitStack split_stack;

	Player(Game g){
		game = g;
		this.card = new Card[0];
		this.left = new Card[0];
		this.right = new Card[0];
		this.split = false;
	}
	
	/**
	 * Each add copies the chosen array into a new one that is one longer, so the arrays always
	 * hold exactly the dealt cards.
	 */
	void AddCard(Card c){
		if(!this.split){
			Card old[] = this.card;
			this.card  = new Card[old.length + 1];
			System.arraycopy(old, 0, this.card, 0, old.length);
			this.card[old.length] = c;
		}
		// split == true
		else if (this.split_stack == SplitStack.LEFT){
			Card old[] = this.left;
			this.left = new Card[old.length + 1];
			System.arraycopy(old, 0, this.left, 0, old.length);
			this.left[old.length] = c;
		}
		else if (this.split_stack == SplitStack.RIGHT){
			Card old[] = this.right;
			this.right = new Card[old.length + 1];
			System.arraycopy(old, 0, this.right, 0, old.length);
			this.right[old.length] = c;
		}
	}

	void TakeCard(){
		AddCard(game.RandomFreeCard());
	}

	/**
	 * left and right are released only while split is still true, which is why NewRound calls this
	 * before clearing split.
	 */
	void RemoveAllCards()
	{
		for(int i=0;i<this.card.length;i++)
		{
			this.card[i].given_away = false;
		}

		if(this.split){
			for(int i=0; i < this.left.length; i++){
				this.left[i].given_away = false;
			}
			for(int i=0; i < this.right.length; i++){
				this.right[i].given_away = false;
			}
		}

		this.left = new Card[0];
		this.right = new Card[0];
		this.card = new Card[0];
	}
	
	/**
	 * blackjack_2 records whether the two starting cards alone total 21; PaintCards uses it to
	 * choose the blackjack image over the plain 21 image.
	 */
	public void NewRound(){
		this.RemoveAllCards();
		this.split = false;
		this.TakeCard();
		this.TakeCard();
		this.busted = false;
		if(this.CardsValue() == 21){
			this.blackjack_2 = true;
		} else {
			this.blackjack_2 = false;
		}
	}

	void SetPos(int x, int y){
		this.pos.setLocation(x,y);
	}

	int CardsValue()
	{
		return CardsValue(this.card);
	}

	int CardsValue(SplitStack stack) {
		return stack == SplitStack.LEFT ? CardsValue(this.left) : CardsValue(this.right);
	}
	
	/**
	 * When the plain sum exceeds 21, the hand is rescored with each ace as 1, and each ace is then
	 * raised by 10 while the total stays at 21 or less. For example, with two aces and other cards
	 * adding to 9, the soft value starts at 11, the first ace lifts it to 21, and the second stays
	 * at 1. If even the soft value exceeds 21, the original sum is returned.
	 */
	public static int CardsValue(Card c[])
	{
		int value = 0;
		
		for(int i=0;i<c.length;i++){
			value += c[i].Value();
		}
		
		if(value > 21){
			// count aces as 1, then raise them back to 11 while the hand stays at or below 21
			int soft_value = 0;
			for(int i=0;i<c.length;i++){
				if(c[i].rank == Card.Rank.ACE){
					soft_value+=1;
				}
				else{
					soft_value+=c[i].Value();
				}
			}
			
			for(int i=0;i<c.length;i++){
				if(c[i].rank == Card.Rank.ACE && soft_value+10 <= 21)
					soft_value+=10;
			}
			
			if(soft_value<=21)
				value = soft_value;
		}
		
		return value;
	}

	/**
	 * Needs at least two cards in card. The first card goes left and the second goes right,
	 * another bet is taken from capital, and play starts on the right stack.
	 */
	void Split(){
		this.split = true;
		this.left = new Card[1];
		this.right = new Card[1];
		this.left[0] = this.card[0];
		this.right[0] = this.card[1];
		this.card = new Card[0];
		game.capital -= game.bet;
		this.split_stack = SplitStack.RIGHT;
	}
	
	void Paint(Graphics g)
	{
		if(!this.split){
			if(this.card.length > 0)
				PaintCards(g, this.card, 100, 0);
		}
		else{
			PaintCards(g, this.left, 0, 0);
			PaintCards(g, this.right, 200, 0);
			// Centers the arrow above the active stack: stack center pos.x+100 minus 100 for left,
			// plus 100 for right.
			if(game.game_mode == Game.GameMode.PLAY)
				g.drawImage(Game.arrow_image, this.pos.x + 100 + (this.split_stack == SplitStack.LEFT ? -100 : 100) - Game.arrow_image.getWidth(null)/2, this.pos.y - (Game.arrow_image.getHeight(null) + 10), null);
		}
	}

	void PaintCards(Graphics g, Card c[], int x, int y)
	{
		// x is the stack's center relative to pos, so dx moves the first card left by half the
		// fanned width to center the cards.
		int dx = x - (CARD_DIST * (c.length - 1) + 69)/2;
		int cv;
		String value_string;

		cv = CardsValue(c);
		value_string = String.valueOf(cv);

		// draw cards
		for(int i=0;i<c.length;i++)
		{
			// During betting only card backs are shown, and the value and result images are
			// skipped.
			if (game.game_mode == Game.GameMode.BET) {
				g.drawImage(Card.card_back, dx + i * CARD_DIST + this.pos.x, this.pos.y, null);
			} else {
				g.drawImage(c[i].CardImage(), dx + i * CARD_DIST + this.pos.x, this.pos.y, null);
			}
		}

		if(game.game_mode != Game.GameMode.BET) {
			// card value
			g.setColor(new Color(255, 255, 100));
			g.setFont(Game.card_value_font);
			g.drawString(value_string, this.pos.x + x, this.pos.y + PLAYER_HEIGHT - CARD_DIST);

			if(cv > 21)
				g.drawImage(Card.busted_image, x - Card.busted_image.getWidth(null)/2 + this.pos.x, this.pos.y, null);
			if(cv == 21 && this.blackjack_2)
				g.drawImage(Card.blackjack_image, x - Card.blackjack_image.getWidth(null)/2 + this.pos.x, this.pos.y, null);
			else if(cv == 21)
				g.drawImage(Card.twenty_one_image, x - Card.twenty_one_image.getWidth(null)/2 + this.pos.x, this.pos.y, null);
		}
	}
}
