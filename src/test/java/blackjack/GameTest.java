/*
 * Checks the game's behaviour by driving Game, Player and Dealer the way a user would: button
 * actions and mouse presses go straight to the game's components, and Step, Run, Continue and
 * Finished are called by hand on games built with no loop running. Private fields are read with
 * reflection through Get, and hands are set directly from Hand. LoadImages must run before any
 * test. Box runs any call that may open a MsgBox on a thread of its own, because the modal box's
 * constructor does not return until the box is closed.
 */
package blackjack;

import static blackjack.Card.Rank.*;
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import blackjack.Game.GameMode;

/**
 * What the game does, through Game, Player and Dealer as BlackjackProgram puts them together. The
 * tests need a display (Xvfb) and read data/ from the project's root.
 */
public class GameTest {

	//------------------------------------------------------------------------
	@BeforeClass
	public static void LoadImages() throws Exception
	{	Game.LoadImages();
	}

	//------------------------------------------------------------------------
	@Test
	public void StartOpensTheTableInBet() throws Exception
	{	Game game = Started();
		// program is a private field, so it is reached through reflection.
		BlackjackProgram program = (BlackjackProgram) Get( game, "program" );

		assertTrue( program.isShowing() );
		assertEquals( "Blackjack 1.0 by Sample Studio", program.getTitle() );
		assertEquals( new Dimension( 800, 600 ), program.getSize() );
		assertEquals( GameMode.BET, game.game_mode );
		assertEquals( 1000, game.capital );
		assertEquals( 0, game.bet );
	}

	//------------------------------------------------------------------------
	@Test
	public void LoopStartsOnASetRound() throws Exception
	{	// NewRound is slowed down, so a loop started before it would meet a round not yet set.
		// This anonymous subclass is why Get looks fields up on Game.class rather than on the
		// object's own class.
		Game game = new Game( new BlackjackProgram() )
		{	public void NewRound()
			{	try { Sleep( 200 ); } catch (InterruptedException e) {}
				super.NewRound();
			}
		};

		game.Start();
		// After 200 ms the loop thread must still be alive. The test fails if the loop ended on
		// meeting a round that was not yet set.
		Thread.sleep( 200 );
		assertTrue( ((Thread) Get( game, "thread" )).isAlive() );
	}

	//------------------------------------------------------------------------
	@Test
	public void ChipsRaiseTheBetWhileCapitalCoversIt() throws Exception
	{	Game game = Started();

		// The +1 places each press just inside a chip's corner. The 1000 chip takes the whole
		// capital, so the 10 chip that follows is refused and the bet stays 1000.
		Click( game, game.chip_x + 1, game.chip_y_1000 + 1 );
		Click( game, game.chip_x + 1, game.chip_y_10 + 1 );
		assertEquals( 1000, game.bet );
		assertEquals( 0, game.capital );

		Click( game, game.chip_x + 1, game.clear_y + 1 );
		assertEquals( 0, game.bet );
		assertEquals( 1000, game.capital );

		// 10 + 50 + 100 + 500 = 660 moves from capital, so 1000 − 660 = 340 is left.
		for( int y : new int[] { game.chip_y_10, game.chip_y_50, game.chip_y_100, game.chip_y_500 } )
			Click( game, game.chip_x + 1, y + 1 );
		assertEquals( 660, game.bet );
		assertEquals( 340, game.capital );
	}

	//------------------------------------------------------------------------
	@Test
	public void ContinueFromBetting() throws Exception
	{	Game game = NewGame( GameMode.BET, 990, 10 );
		// A bet of 10$ meets the minimum, so no box opens and play begins.
		assertNull( Box( game::Continue, null ) );
		assertEquals( GameMode.PLAY, game.game_mode );

		Game small = NewGame( GameMode.BET, 1000, 0 );
		assertTrue( Box( small::Continue, "No" ).contains( "at least 10$" ) );
		assertEquals( GameMode.BET, small.game_mode );
		assertEquals( 0, small.bet );

		Box( small::Continue, "Yes" );
		assertEquals( GameMode.PLAY, small.game_mode );
		assertEquals( 10, small.bet );
		assertEquals( 990, small.capital );

		Game poor = NewGame( GameMode.BET, 5, 0 );
		// A capital of 5$ is below the 10$ minimum. The box is only closed, and betting does not
		// end.
		assertTrue( Box( poor::Continue, null ).contains( "cannot reach the table minimum" ) );
		assertEquals( GameMode.BET, poor.game_mode );
	}

	//------------------------------------------------------------------------
	@Test
	public void HitAndStay() throws Exception
	{	Game game = NewGame( GameMode.PLAY, 990, 10 );
		Player player = PlayerOf( game );

		player.card = Hand( TEN, SIX );
		Press( game, "hit" );
		assertEquals( 3, player.card.length );

		// Step ends the hand on 21 (10+6+5) without a bust and on 22 (10+6+6) with one, so both
		// lead to SHOW_DOWN.
		player.card = Hand( TEN, SIX, FIVE );
		game.Step();
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );
		assertFalse( player.busted );

		// Step has already moved the mode on, so it is set back to PLAY by hand before the next
		// case.
		game.game_mode = GameMode.PLAY;
		player.card = Hand( TEN, SIX, SIX );
		game.Step();
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );
		assertTrue( player.busted );

		game.game_mode = GameMode.PLAY;
		player.card = Hand( TEN, SIX );
		Press( game, "stay" );
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );
	}

	//------------------------------------------------------------------------
	@Test
	public void DoubleRaisesTheBetDrawsOneCardAndStays() throws Exception
	{	Game game = NewGame( GameMode.PLAY, 100, 20 );
		PlayerOf( game ).card = Hand( TWO, THREE );

		// Double takes another bet from capital: bet 20 → 40 and capital 100 → 80. The next Step
		// draws exactly one card and ends the hand.
		Press( game, "double" );
		assertEquals( 40, game.bet );
		assertEquals( 80, game.capital );

		game.Step();
		assertEquals( 3, PlayerOf( game ).card.length );
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );

		// capital below the bet: no double
		game = NewGame( GameMode.PLAY, 10, 20 );
		// A capital of 10 cannot cover the bet of 20, so double is refused and _double stays
		// false.
		Press( game, "double" );
		assertEquals( 20, game.bet );
		assertFalse( game._double );
	}

	//------------------------------------------------------------------------
	@Test
	public void SplitPlaysTheRightStackThenTheLeft() throws Exception
	{	Game game = NewGame( GameMode.PLAY, 19, 20 );
		Player player = PlayerOf( game );

		player.card = Hand( KING, NINE );
		// Step refreshes the split button. King and nine are not a pair, so the button stays
		// disabled.
		game.Step();
		assertFalse( ((Button) Get( game, "split_button" )).isEnabled() );

		// a pair, but capital below the bet: no split
		Card[] pair = Hand( KING, QUEEN );
		player.card = pair;
		game.Step();
		assertFalse( ((Button) Get( game, "split_button" )).isEnabled() );

		// King and queen are enabled for split once capital (100) covers the bet (20). At 19 they
		// were not.
		game.capital = 100;
		game.Step();
		assertTrue( ((Button) Get( game, "split_button" )).isEnabled() );

		// The first card goes to the left stack and the second to the right. A second bet leaves
		// capital (100 − 20 = 80), and the right stack is played first.
		Press( game, "split" );
		assertArrayEquals( new Card[] { pair[0] }, player.left );
		assertArrayEquals( new Card[] { pair[1] }, player.right );
		assertEquals( 80, game.capital );
		assertEquals( Player.SplitStack.RIGHT, player.split_stack );

		// The first stay only switches to the left stack and play goes on. The second stay reaches
		// SHOW_DOWN.
		Press( game, "stay" );
		assertEquals( Player.SplitStack.LEFT, player.split_stack );
		assertEquals( GameMode.PLAY, game.game_mode );
		Press( game, "stay" );
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );

		// double after a split with capital twice the bet: the bet doubles on both stacks, each
		// draws one card, show-down follows
		game = NewGame( GameMode.PLAY, 60, 20 );
		player = PlayerOf( game );
		player.card = Hand( EIGHT, EIGHT );
		Press( game, "split" );
		game.Step();
		assertTrue( ((Button) Get( game, "double_button" )).isEnabled() );

		Press( game, "double" );
		game.Step();
		assertEquals( 40, game.bet );
		assertEquals( 0, game.capital );
		assertEquals( 2, player.left.length );
		assertEquals( 2, player.right.length );
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );
	}

	//------------------------------------------------------------------------
	@Test
	public void InsuranceWhileTheDealerShowsAnAce() throws Exception
	{	// dealer 21: insurance pays twice the bet, the lost 20$ stake is placed again, and a new
		// round starts that may be insured again
		Game blackjack = Deal( 100, Hand( TEN, NINE ), Hand( ACE, KING ) );
		// With an ace shown first, a press at (12,12) on the panel takes the insurance. The
		// expected 120 is 100 + 2 × 20 paid − 20 stake placed again.
		blackjack.Step();

		assertEquals( "Dealer has Blackjack!", Box( () -> Click( blackjack, 12, 12 ), "OK" ) );
		assertEquals( 120, blackjack.capital );
		assertEquals( 20, blackjack.bet );
		assertEquals( GameMode.BET, blackjack.game_mode );
		assertFalse( (Boolean) Get( blackjack, "insurance" ) );

		// dealer below 21: the bet is taken, and insurance is not offered again this round
		Game game = Deal( 100, Hand( TEN, NINE ), Hand( ACE, SEVEN ) );
		game.Step();

		// The bet of 20 is taken (100 → 80). The later press opens no box and changes nothing,
		// because insurance was already used this round.
		assertEquals( "Dealer has no Blackjack", Box( () -> Click( game, 12, 12 ), "OK" ) );
		assertEquals( 80, game.capital );
		game.Step();
		assertNull( Box( () -> Click( game, 12, 12 ), null ) );
		assertEquals( 80, game.capital );

		// no ace first: no insurance
		Game no_ace = Deal( 100, Hand( TEN, NINE ), Hand( KING, ACE ) );
		no_ace.Step();
		assertNull( Box( () -> Click( no_ace, 12, 12 ), null ) );
		assertEquals( 100, no_ace.capital );

		// capital below the bet: no insurance
		Game poor = Deal( 10, Hand( TEN, NINE ), Hand( ACE, SEVEN ) );
		poor.Step();
		assertNull( Box( () -> Click( poor, 12, 12 ), null ) );
		assertEquals( 10, poor.capital );
	}

	//------------------------------------------------------------------------
	@Test
	public void DealerDrawsBelowSeventeenAndStandsOnSeventeen() throws Exception
	{	Game game = Deal( 80, Hand( TEN, NINE ), Hand( TEN, SIX ) );
		Dealer dealer = DealerOf( game );

		game.game_mode = GameMode.SHOW_DOWN;
		// The dealer at 16 draws a third card, and the game stays in SHOW_DOWN for the next dealer
		// step.
		game.Step();
		assertEquals( 3, dealer.card.length );
		assertEquals( GameMode.SHOW_DOWN, game.game_mode );

		// the next dealer action comes once the loop has counted STEP_TIME down
		dealer.card = Hand( TEN, SEVEN );
		// Setting last_tick to STEP_TIME makes Run's countdown due at once. The dealer stands on
		// 17, the round finishes, and the player's 19 wins (won = 1).
		game.last_tick = Game.STEP_TIME;
		game.Run();
		assertEquals( 2, dealer.card.length );
		assertEquals( GameMode.FINISHED, game.game_mode );
		assertEquals( 1, game.won );
	}

	//------------------------------------------------------------------------
	@Test
	public void FinishedSettlesAndPlacesTheStakeAgain() throws Exception
	{	// a bust player loses even when the dealer busts too; 0$ cannot place the stake again
		// Both hands are 26. The bust player loses (won = −1), and a capital of 0 cannot place the
		// stake again, so the bet ends at 0.
		Game game = Settle( 0, Hand( TEN, SIX, KING ), false, Hand( TEN, SIX, KING ) );
		assertEquals( -1, game.won );
		assertEquals( 0, game.capital );
		assertEquals( 0, game.bet );

		// dealer bust pays twice the bet, and the 15$ stake is placed again
		game = Settle( 100, Hand( TEN, NINE ), false, Hand( TEN, SIX, KING ) );
		assertEquals( 115, game.capital );
		assertEquals( 15, game.bet );

		// With a bet of 15: a blackjack ends at 127, a push at 100 (the stake is returned and
		// placed again), and a loss at 85.
		assertEquals( 127, Settle( 100, Hand( ACE, KING ), true, Hand( TEN, SEVEN ) ).capital );
		assertEquals( 100, Settle( 100, Hand( TEN, SEVEN ), false, Hand( TEN, SEVEN ) ).capital );
		assertEquals( 85, Settle( 100, Hand( TEN, SIX ), false, Hand( TEN, SEVEN ) ).capital );

		// after a split a winning stack pays twice the bet, a push returns it, and the stake is
		// placed again
		game = Deal( 100, Hand( EIGHT, EIGHT ), Hand( TEN, SEVEN ) );
		// The split leaves 80 of capital. A left stack of 19 against 17 pays 40 and a right push
		// returns 20, so after the 20 stake is placed again: 80 + 40 + 20 − 20 = 120.
		Press( game, "split" );
		Player player = PlayerOf( game );
		player.left = Hand( TEN, NINE );
		player.right = Hand( TEN, SEVEN );
		game.Finished();
		assertEquals( 120, game.capital );
		assertEquals( 20, game.bet );

		// The stacks are swapped and Finished runs again from 120. The win and the push give 120 +
		// 40 + 20 − 20 = 160.
		player.left = Hand( TEN, SEVEN );
		player.right = Hand( TEN, NINE );
		game.Finished();
		assertEquals( 160, game.capital );
	}

	//------------------------------------------------------------------------
	@Test
	public void DealtCardsAreGivenAwayUntilTheNextRound() throws Exception
	{	Game game = NewGame( GameMode.PLAY, 1000, 0 );
		// Every shoe card must be flagged exactly when it lies in one of the four hands. This
		// holds after the deal, after a split and an extra card, and after Continue from FINISHED
		// deals a new round of two cards.
		AssertGivenAway( game );

		Press( game, "split" );
		PlayerOf( game ).TakeCard();
		AssertGivenAway( game );

		game.game_mode = GameMode.FINISHED;
		game.Continue();
		assertEquals( GameMode.BET, game.game_mode );
		assertEquals( 2, PlayerOf( game ).card.length );
		AssertGivenAway( game );
	}

	//------------------------------------------------------------------------
	@Test
	public void CardsValueCountsAcesAsElevenOrOne()
	{	assertEquals( 21, Player.CardsValue( Hand( ACE, ACE, NINE ) ) );
		assertEquals( 12, Player.CardsValue( Hand( ACE, ACE ) ) );
		assertEquals( 21, Player.CardsValue( Hand( ACE, KING ) ) );
		assertEquals( 25, Player.CardsValue( Hand( KING, QUEEN, FIVE ) ) );
	}

	//------------------------------------------------------------------------
	static Object Get( Object o, String name ) throws Exception
	{	Field field = (o instanceof Game ? Game.class : o.getClass()).getDeclaredField( name );
		field.setAccessible( true );
		return field.get( o );
	}

	//------------------------------------------------------------------------
	static Player PlayerOf( Game game ) throws Exception
	{	return (Player) Get( game, "player" );
	}

	//------------------------------------------------------------------------
	static Dealer DealerOf( Game game ) throws Exception
	{	return (Dealer) Get( game, "dealer" );
	}

	//------------------------------------------------------------------------
	static Card[] Hand( Card.Rank... ranks )
	{	Card[] hand = new Card[ranks.length];

		// The suit never affects the value, so every card is a spade. Each call builds new Card
		// objects that are not in the game's shoe.
		for( int i = 0; i < ranks.length; i++ )
			hand[i] = new Card( Card.Suit.SPADES, ranks[i] );
		return hand;
	}

	//------------------------------------------------------------------------
	/**
	 * The program as main starts it, once its table is painted (the chips have their places).
	 */
	static Game Started() throws Exception
	{	BlackjackProgram program = new BlackjackProgram();
		program.Start();

		Game game = (Game) Get( program, "game" );
		// The test polls for up to 250 × 20 ms = 5 s until painting has given clear_y a value.
		for( int i = 0; i < 250 && game.clear_y == 0; i++ )
			Thread.sleep( 20 );
		assertTrue( "the table was not painted", game.clear_y > 0 );
		return game;
	}

	//------------------------------------------------------------------------
	/**
	 * A game on a hidden program window, with a fresh round and no loop, so only the test moves it.
	 */
	static Game NewGame( GameMode mode, int capital, int bet )
	{	Game game = new Game( new BlackjackProgram() );

		// NewRound runs first, and the mode, capital and bet are then forced to the test's values.
		game.NewRound();
		game.game_mode = mode;
		game.capital = capital;
		game.bet = bet;
		return game;
	}

	//------------------------------------------------------------------------
	/**
	 * A game in play with a bet of 20$ and these hands, neither of them a blackjack.
	 */
	static Game Deal( int capital, Card[] player_hand, Card[] dealer_hand ) throws Exception
	{	Game game = NewGame( GameMode.PLAY, capital, 20 );

		PlayerOf( game ).card = player_hand;
		// blackjack_2 is cleared on both sides, so the chosen hands are never settled as
		// blackjacks.
		PlayerOf( game ).blackjack_2 = false;
		DealerOf( game ).card = dealer_hand;
		DealerOf( game ).blackjack_2 = false;
		return game;
	}

	//------------------------------------------------------------------------
	static Game Settle( int capital, Card[] player_hand, boolean blackjack, Card[] dealer_hand ) throws Exception
	{	Game game = Deal( capital, player_hand, dealer_hand );

		PlayerOf( game ).blackjack_2 = blackjack;
		// Deal sets a bet of 20, which is replaced by 15 before settling.
		game.bet = 15;
		game.Finished();
		return game;
	}

	//------------------------------------------------------------------------
	static void Press( Game game, String command ) throws Exception
	{	Button button = (Button) Get( game, command + "_button" );
		// The event is dispatched straight to the button rather than posted, so its listener's
		// effects are in place when Press returns.
		button.dispatchEvent( new ActionEvent( button, ActionEvent.ACTION_PERFORMED, button.getActionCommand() ) );
	}

	//------------------------------------------------------------------------
	static void Click( Game game, int x, int y )
	{	game.game_panel.dispatchEvent( new MouseEvent( game.game_panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false ) );
	}

	//------------------------------------------------------------------------
	/**
	 * Runs job on a thread of its own. A message box that it opens is answered with the button
	 * labelled answer, or closed when answer is null. Returns the box's text, null when none opened.
	 */
	static String Box( Runnable job, String answer ) throws Exception
	{	Thread thread = new Thread( job );
		thread.start();

		// The test polls for up to 5 s while the job runs.
		for( int i = 0; i < 250 && thread.isAlive(); i++, Thread.sleep( 20 ) )
			for( Window box : Window.getWindows() )
				if (box instanceof MsgBox && box.isShowing())
				{	AWTEvent event = new WindowEvent( box, WindowEvent.WINDOW_CLOSING );

					// Component 0 of a MsgBox is the label and component 1 is the button panel,
					// following the order of its adds. If no label matches the answer, the default
					// window-closing event is sent.
					for( Component c : ((Container) box.getComponent( 1 )).getComponents() )
						if (((Button) c).getLabel().equals( answer ))
							event = new ActionEvent( c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand() );

					// The event is posted to the system queue so the dispatch thread handles it
					// and the modal box can close.
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( event );
					thread.join( 5000 );
					assertFalse( thread.isAlive() );
					return ((Label) box.getComponent( 0 )).getText();
				}

		// The job ended without opening a box.
		assertFalse( thread.isAlive() );
		return null;
	}

	//------------------------------------------------------------------------
	static void AssertGivenAway( Game game ) throws Exception
	{	Player player = PlayerOf( game );
		List<Card> hands = new ArrayList<>();

		for( Card[] hand : new Card[][] { player.card, player.left, player.right, DealerOf( game ).card } )
			hands.addAll( Arrays.asList( hand ) );

		// card is Game's shoe. Any card is expected to be given away exactly when some hand
		// contains it.
		for( Card c : (Card[]) Get( game, "card" ) )
			assertEquals( hands.contains( c ), c.given_away );
	}
}
