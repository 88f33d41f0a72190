/*
 * Runs a blackjack table. It holds a 312-card shoe, the player and dealer hands, capital, bet and
 * a four-state mode (BET, PLAY, SHOW_DOWN, FINISHED). A loop thread calls Run, which counts down
 * the showdown timer and calls Step; Step advances the mode, deals cards for doubles and sets the
 * buttons before both panels are repainted. Button clicks reach Action through AListener.
 * Continue, Insurance, RaiseBet and ClearBet are public entry points that change the mode or the
 * money. PaintGame draws everything from this state, which both the loop thread and the AWT event
 * thread read and write.
 */
package blackjack;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

public class Game implements Runnable {

	/**
	 * Shortest loop pass in ms; run sleeps off the rest of a faster pass.
	 */
	public	static final int	MIN_TIME	= 30;
	/**
	 * Pause in ms between dealer steps in the showdown, counted down in time_r.
	 */
	public	static final long	STEP_TIME	= 500;	// in ms

	public static Image	background_tile,
						table_image,
						continue_image;



    /**
     * Table limits. Within this class MIN_BET is checked by Continue, and MAX_BET is only drawn in
     * the corner.
     */
    public static final int			MIN_BET			= 10;
 	public static final int			MAX_BET			= 1000;

	public static Image	chip_image_100,
						chip_image_50,
						chip_image_10,
						chip_image_500,
						chip_image_1000,

						chip_image_100_inactive,
						chip_image_50_inactive,
						chip_image_10_inactive,
						chip_image_500_inactive,
						chip_image_1000_inactive,

						clear_image,
						clear_image_inactive,

						insurance_image,

						arrow_image;

	public static Font	card_value_font,
						win_font,
						bet_font;

	/**
	 * The loop thread. run keeps looping while this field still refers to the thread running it.
	 */
	private Thread	thread = null;
	
	private BlackjackProgram	program;
	private Random				rand;
	private AListener			a_listener;

	Panel		panel;
	GamePanel	game_panel;
	public Panel	control_panel;

	private Button		hit_button,
						stay_button,
						split_button,
						double_button;

	/**
	 * The shoe of six 52-card decks, drawn from at random by RandomFreeCard.
	 */
	private	Card[]		card = null;
	private	Player		player = null;
	private	Dealer		dealer = null;

	/**
	 * Screen positions rewritten by PaintGame, so they follow the panel size. continue_x and
	 * continue_y change only while in BET or FINISHED.
	 */
	public 	int			continue_x,continue_y,
						chip_x,
						chip_y_100,
						chip_y_10,
						chip_y_50,
						chip_y_500,
						chip_y_1000,
						clear_y;

	/**
	 * Milliseconds left before the dealer's next step; 0 means a step is due.
	 */
	public 	long		time_r = 0;

	/**
	 * Length of the last loop pass in ms, never less than MIN_TIME.
	 */
	public	long		last_tick = 0;
	public	GameMode	game_mode;
	/**
	 * Results are 1 win, 0 push, -1 loss: won for a single hand, left_won and right_won for split
	 * stacks. capital never includes the stake held in bet, which RaiseBet moves out of it.
	 */
	public	int			won,
						left_won,
						right_won,
						capital,
						bet;
	/**
	 * Set by a double; the next Step deals one card and stays.
	 */
	public	boolean		_double;
	/**
	 * insurance_possible is recomputed on every Step; insurance records that insurance was taken
	 * this round.
	 */
	private	boolean		insurance_possible,
						insurance;

	//------------------------------------------------------------------------
	public enum GameMode {
		BET,
		PLAY,
		SHOW_DOWN,
		FINISHED
	}

	//------------------------------------------------------------------------
	public static void LoadImages() throws IOException
	{	background_tile		= ImageIO.read( new File("data/bg.png") );
		table_image			= ImageIO.read( new File("data/table.png") );
		continue_image		= ImageIO.read( new File("data/continue.png") );

		chip_image_100 		= ImageIO.read( new File("data/100.png") );
		chip_image_10 		= ImageIO.read( new File("data/10.png") );
		chip_image_50 		= ImageIO.read( new File("data/50.png") );
		chip_image_500 		= ImageIO.read( new File("data/500.png") );
		chip_image_1000		= ImageIO.read( new File("data/1000.png") );

		chip_image_100_inactive = ImageIO.read( new File("data/100_inactive.png") );
		chip_image_10_inactive  = ImageIO.read( new File("data/10_inactive.png") );
		chip_image_50_inactive  = ImageIO.read( new File("data/50_inactive.png") );
		chip_image_500_inactive = ImageIO.read( new File("data/500_inactive.png") );
		chip_image_1000_inactive= ImageIO.read( new File("data/1000_inactive.png") );

		clear_image				= ImageIO.read( new File("data/clear.png") );
		clear_image_inactive	= ImageIO.read( new File("data/clear_inactive.png") );

		insurance_image			= ImageIO.read( new File("data/insurance.png") );

		arrow_image				= ImageIO.read( new File("data/arrow.png") );

		card_value_font	= new Font( "Arial", Font.PLAIN, 16 );
		win_font		= new Font( "Arial", Font.BOLD, 40 );

		bet_font		= new Font( "Arial", Font.PLAIN, 16 );

		Card.LoadImages();
	}

	//------------------------------------------------------------------------
	public Game( BlackjackProgram prg )
	{	int a, b, c;

		program = prg;
		rand = new Random();
	
		capital = 1000;
		bet = 0;

		a_listener = new AListener( this );

		panel = new Panel();

		// game panel
		game_panel = new GamePanel( this );
		game_panel.setLayout( null );
		game_panel.setBackground( new Color( 255, 255, 255 ) );

		// control panel
		control_panel = new Panel();
		// With one row given, GridLayout ignores the column count and sets all four buttons side
		// by side.
		control_panel.setLayout( new GridLayout( 1, 2 ) );
		control_panel.setMaximumSize( new Dimension( 800, 30 ) );

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.BOTH;	

		panel.setLayout( gridbag );

		// add game panel
		c2.weighty = 1.0;
		// The game panel takes all spare space. The control panel below has zero weights, so it
		// keeps its own height.
		c2.weightx = 1.0;
		c2.gridx = 0;
		c2.gridy = 0;
		gridbag.setConstraints( game_panel, c2 );
		panel.add( game_panel );

		// add control panel
		c2.weighty = 0.0;
		c2.weightx = 0.0;
		c2.gridx = 0;
		c2.gridy = 1;
		gridbag.setConstraints( control_panel, c2 );
		panel.add( control_panel );

		// control panel elements
		hit_button		= new Button( "Hit" );
		stay_button		= new Button( "Stay" );
		split_button	= new Button( "Split" );
		double_button	= new Button( "Double" );

		hit_button.setActionCommand( "hit" );
		stay_button.setActionCommand( "stay" );
		split_button.setActionCommand( "split" );
		double_button.setActionCommand( "double" );

		hit_button.addActionListener( a_listener );
		stay_button.addActionListener( a_listener );
		split_button.addActionListener( a_listener );
		double_button.addActionListener( a_listener );

		Font font = new Font( "Arial", Font.BOLD, 15 );
		hit_button.setForeground( new Color( 0, 75, 0 ) );
		hit_button.setFont( font );
		hit_button.setBackground( new Color( 255, 255, 0 ) );
		stay_button.setForeground( new Color( 0, 75, 0 ) );
		stay_button.setFont( font );
		stay_button.setBackground( new Color( 255, 255, 0 ) );
		split_button.setForeground( new Color( 0, 75, 0 ) );
		split_button.setFont( font );
		split_button.setBackground( new Color( 255, 255, 0 ) );
		double_button.setForeground( new Color( 0, 75, 0 ) );
		double_button.setFont( font );
		double_button.setBackground( new Color( 255, 255, 0 ) );

		control_panel.add( split_button );
		control_panel.add( double_button );
		control_panel.add( stay_button );
		control_panel.add( hit_button );

		// global panel
		panel.setBackground( Color.white );
		panel.setVisible(true);

		// create cards
		card = new Card[312];

		// Six decks of four suits by 13 ranks fill exactly 6 * 4 * 13 = 312 slots.
		c = 0;
		for( a = 0; a < 6; a++ )
			for( b = 0; b < 4; b++ )
				for( int d = 0; d < 13; d++ )
				{	card[c] = new Card( Card.SuitByID(b), Card.RankByID(d) );
					c++;
				}

		player = new Player( this );
		dealer = new Dealer( this );
	}

	//------------------------------------------------------------------------
	public void Start()
	{	NewRound();

		// The loop starts only after NewRound has put the game into BET, so the first Step sees a
		// reset round.
		thread = new Thread( this );
		thread.start();
	}

	
	//------------------------------------------------------------------------
	public void NewRound()
	{	player.NewRound();
		dealer.NewRound();

		game_mode		= GameMode.BET;
		_double			= false;
		insurance		= false;
	}

	//------------------------------------------------------------------------
	public void PaintGame( Graphics g )
	{	int x, y;

	int	w	= game_panel.getWidth();
		int	h	= game_panel.getHeight();

		// Hands are placed on every paint from the panel size. The 100 offset matches the x + 100
		// centre used by Dealer.Paint.
		player.SetPos( w / 2 - 100, h - Player.PLAYER_HEIGHT );
		dealer.SetPos( w / 2 - 100, 30 );

		// fill with background color	
		g.setColor( new Color( 25, 100, 25 ) );
		
		g.fillRect( 0, 0, w, h );

		// draw background (tile width is used as the step in both directions)
		int x_loops = w/background_tile.getWidth( program );
		int y_loops = h/background_tile.getWidth( program );

		// Ceiling division. With w = 800 and a 64-px tile, 800/64 = 12 remainder 32, giving 13
		// columns.
		if (w%background_tile.getWidth( program )!=0) x_loops++;
		if (h%background_tile.getWidth( program )!=0) y_loops++;

		for( int a = 0; a < x_loops; a++ )
			for( int b = 0; b < y_loops; b++ )
			g.drawImage( background_tile, a*background_tile.getWidth( program ), b*background_tile.getWidth( program ), program );

		x = w / 2 - table_image.getWidth( program ) / 2;
		y = h / 2 - table_image.getHeight( program ) / 2;

		g.drawImage( table_image, x, y, program );

		if ((game_mode==GameMode.FINISHED) || (game_mode==GameMode.BET))
		{	continue_x = w - 10 - continue_image.getWidth( program );
			continue_y = h - 10 - continue_image.getHeight( program );

			g.drawImage( continue_image, continue_x, continue_y, program );
		}

		// draw cards
		player.Paint( g );
		dealer.Paint( g );

		chip_x = 5;

		// Chip images stack upward from the clear button with 5-px gaps: 10, 50, 100, 500, 1000
		// from bottom to top.
		clear_y = h - 5 - clear_image.getHeight( program );

		chip_y_10 = clear_y - 5 - chip_image_10.getHeight( program );
		chip_y_50 = chip_y_10 - 5 - chip_image_50.getHeight( program );
		chip_y_100 = chip_y_50 - 5 - chip_image_100.getHeight( program );
		chip_y_500 = chip_y_100 - 5 - chip_image_500.getHeight( program );
		chip_y_1000 = chip_y_500 - 5 - chip_image_1000.getHeight( program );

		if (game_mode==GameMode.BET)
		{
			// draw bets
			g.drawImage( chip_image_10, chip_x, chip_y_10, program );
			g.drawImage( chip_image_50, chip_x, chip_y_50, program );
			g.drawImage( chip_image_100, chip_x, chip_y_100, program );
			g.drawImage( chip_image_500, chip_x, chip_y_500, program );
			g.drawImage( chip_image_1000, chip_x, chip_y_1000, program );
			g.drawImage( clear_image, chip_x, clear_y, program );
		}
		else
		{
			// draw inactive bets
			g.drawImage( chip_image_10_inactive, chip_x, chip_y_10, program );
			g.drawImage( chip_image_50_inactive, chip_x, chip_y_50, program );
			g.drawImage( chip_image_100_inactive, chip_x, chip_y_100, program );
			g.drawImage( chip_image_500_inactive, chip_x, chip_y_500, program );
			g.drawImage( chip_image_1000_inactive, chip_x, chip_y_1000, program );
			g.drawImage( clear_image_inactive, chip_x, clear_y, program );
		}

		// Same test Step uses for insurance_possible: dealer ace first, two player cards, no
		// insurance taken yet.
		if ((game_mode==GameMode.PLAY) && !insurance && (dealer.card.length>=1) && (player.card.length==2))
			if (dealer.card[0].rank==Card.Rank.ACE) g.drawImage( insurance_image, 10, 10, program );

		// draw statistics
		String str = String.valueOf( capital ) + "$" + " Bet: " + String.valueOf( bet ) + "$";

		g.setFont( bet_font );

		Rectangle2D r = g.getFont().getStringBounds( str, g.getFontMetrics().getFontRenderContext() );

		x = chip_image_100.getWidth( program ) + 10;
		y = h - 5 - (int)r.getHeight();

		g.setColor( new Color( 255, 255, 100 ) );
		g.drawString( str, x, y );

		// draw win text
		if (game_mode==GameMode.FINISHED)
		{
			String 	str1 = "";

			// won == 1 reads "Dealer busted" when the dealer is over 21. A loss reads "Player
			// busted" only when the player's busted flag is set.
			if (player.split==false)
			{
				if ((won==1) && dealer.busted) str = "Dealer busted";
					else
						if (won==1) str = "You win";
						else
							if (won==0) str = "Push";
							else
								if (won==-1 && !player.busted) str = "Dealer wins";
								else
									if (won==-1) str = "Player busted";
									else str = "";
			}
			else
			{
				// Each split stack is worded alone, and the left result is joined to the right one
				// with a dash separator.
				if ((left_won==1) && dealer.busted) str1 = "Dealer busted";
					else
						if (left_won==1) str1 = "You win";
						else
							if (left_won==0) str1 = "Push";
							else
								if (left_won==-1 && player.CardsValue( Player.SplitStack.LEFT ) <= 21) str1 = "Dealer wins";
								else
									if (left_won==-1) str1 = "Player busted";

				str1 += "  -------  ";

				if ((right_won==1) && dealer.busted) str = "Dealer busted";
					else
						if (right_won==1) str = str1 + "You win";
						else
							if (right_won==0) str = str1 + "Push";
							else
								if (right_won==-1 && player.CardsValue( Player.SplitStack.RIGHT ) <= 21) str = str1 + "Dealer wins";
								else
									if (right_won==-1) str = str1 + "Player busted";
									else str = str1 + "";

				// If the dealer busts and neither stack is over 21, the joined line is replaced by
				// a single message.
				if (dealer.busted && player.CardsValue( Player.SplitStack.LEFT ) <= 21 && player.CardsValue( Player.SplitStack.RIGHT ) <= 21) str = "Dealer Busted";
			}

			g.setFont( win_font );
			g.setColor( new Color( 255, 255, 50 ) );
		
			Rectangle2D r2 = g.getFont().getStringBounds( str, g.getFontMetrics().getFontRenderContext() );

			x = w / 2 - (int)r2.getWidth() / 2;
			y = h / 2 - (int)r2.getHeight() / 2;

			g.drawString( str, x, y );
		}

		str = "Min: " + String.valueOf( MIN_BET ) + "$" + " Max: " + String.valueOf( MAX_BET ) + "$";

		g.setFont( bet_font );
		g.setColor( new Color( 255, 255, 50 ) );

		// draw minimum and maximum bet
		x = w - (int)g.getFont().getStringBounds( str, g.getFontMetrics().getFontRenderContext() ).getWidth() - 7;
		y = 20;

		g.drawString( str, x, y );
	}

	//------------------------------------------------------------------------
	private void Stay()
	{	if (player.split && player.split_stack!=Player.SplitStack.LEFT)
		{	player.split_stack = Player.SplitStack.LEFT;
			_double = false;
		}
		else game_mode = GameMode.SHOW_DOWN;
	}


	//------------------------------------------------------------------------
	public void Action( String action_cmd )
	{	if (game_mode == GameMode.PLAY)
		{	if (action_cmd.compareTo("hit")==0) player.TakeCard();
			if (action_cmd.compareTo("stay")==0) Stay();
			// Doubling moves the bet again from capital. With bet 20 and capital 100, the result
			// is bet 40 and capital 80, and after a split capital drops by another 20 for the
			// second stack.
			if ((action_cmd.compareTo("double")==0) && (capital>=bet))
			{	RaiseBet( bet );
				if (player.split) capital = capital - bet / 2;
				_double = true;
			}
			if (action_cmd.compareTo("split")==0) player.Split();
		}
	}

	//------------------------------------------------------------------------
	public static void Sleep( long t ) throws InterruptedException
  {     Thread.sleep(t);     }

	//------------------------------------------------------------------------
	public void run()
	{	long x;

		// run is entered only on the thread created in Start.
		Thread cthread = Thread.currentThread();
	  	
    while (cthread == thread)
    {
      x = System.currentTimeMillis();
      Run();
      x = System.currentTimeMillis() - x;
    				
			// Pads short passes to MIN_TIME. A 12-ms pass sleeps 18 ms and records last_tick = 30,
			// while a 45-ms pass records 45 without sleeping.
			if( x < MIN_TIME )
			{	x = MIN_TIME - x;
						
				last_tick = MIN_TIME;
					
        try {	Sleep( x ); }
                        catch (InterruptedException e) {}
            }
				else
					last_tick = x;
	 	 }
	}

	//------------------------------------------------------------------------
	public void Continue()
	{	if (game_mode==GameMode.FINISHED)
		{	if ((capital+bet)>=MIN_BET) NewRound();
				else
				{	new MsgBox( program, "You cannot reach the table minimum! Haha! You've lost the game.", false );
					System.exit(0);
				}
		}
		else
			if (game_mode==GameMode.BET)
				if (bet>=MIN_BET) game_mode = GameMode.PLAY;
					else
						if ((capital+bet)>=MIN_BET)
						{
							// The offer raises the bet to exactly MIN_BET, e.g. by 10 from a bet of 0.
							// box.isOk is read right after the box is constructed.
							MsgBox box = new MsgBox( program, "You have to bet at least 10$. Do you want to raist the bet by " + String.valueOf(MIN_BET-bet) + "$?", true );
			
							if (box.isOk)
							{	RaiseBet( MIN_BET - bet );
								game_mode = GameMode.PLAY;
							}
						}
						else new MsgBox( program, "You cannot reach the table minimum! Haha!", false );
	}

	//------------------------------------------------------------------------
	public void Insurance()
	{	if (!insurance_possible || capital<bet) return;

		insurance = true;

		if (dealer.CardsValue()==21)
		{	new MsgBox( program, "Dealer has Blackjack!", false );
			// Insurance pays twice the bet, less the stake lost to the dealer's blackjack, which is
			// placed again for the next round.
			capital += bet;
			NewRound();
		}
		else
		{	new MsgBox( program, "Dealer has no Blackjack", false );
			// Without a dealer blackjack, the insurance stake of one bet is lost and play goes on.
			capital -= bet;
		}
	}

	//------------------------------------------------------------------------
	public void RaiseBet( int add )
	{	if (capital<add) return;

		capital -= add;
		bet += add;
	}

	//------------------------------------------------------------------------
	public void ClearBet()
	{	capital += bet;
		bet = 0;
	}

	//------------------------------------------------------------------------
	public void Finished()
	{	if (player.split==false)
		{	int val_p, val_d, val_pd, val_dd;
			boolean busted_p, busted_d;

			val_p = player.CardsValue();
			val_d = dealer.CardsValue();
			// Smaller distance to 21 wins. Player 19 (distance 2) beats dealer 18 (distance 3).
			val_pd = 21 - val_p;
			val_dd = 21 - val_d;
			busted_p = (val_p>21);
			busted_d = (val_d>21);

			if (busted_p) won = -1;
				else
					if (!busted_p && busted_d) won = 1;
					else
						if (player.blackjack_2 && !dealer.blackjack_2) won = 1;
						else
							if (player.blackjack_2 && dealer.blackjack_2) won = 0;
							else
								if (!player.blackjack_2 && dealer.blackjack_2) won = -1;
								else
								if (val_pd==val_dd) won = 0;
									else
										if (val_pd<val_dd) won = 1;
										else
											if (val_pd>val_dd) won = -1;
											else
												won = 0;

			int bet_old = bet;

			// Payout includes the stake: 2 * bet for a win, bet / 2 * 6 with blackjack_2 (bet 25
			// gives 12 * 6 = 72), the bet for a push, nothing for a loss.
			if (won == 1)
			{	if (player.blackjack_2) capital += bet / 2 * 6;
					else capital += bet*2;
			}
			else
				if (won == 0)
					capital += bet;
		
			// The same stake is placed again for the next round. For example, capital 980 with bet
			// 20 wins to 1020, then goes to 1000 with bet 20. If capital is short, the bet stays
			// 0.
			bet = 0;
			RaiseBet( bet_old );
		}
		else
		{	int val_p, val_d, val_pd, val_dd;
			boolean busted_p, busted_d;

			// Each split stack is settled alone against the dealer with the same bet. A dealer
			// blackjack_2 beats every stack that is not busted, and player blackjack_2 is not
			// looked at.
			val_d = dealer.CardsValue();

			val_p = player.CardsValue( Player.SplitStack.LEFT );
			val_pd = 21 - val_p;
			val_dd = 21 - val_d;
			busted_p = (val_p>21);
			busted_d = (val_d>21);

			if (busted_p) left_won = -1;
				else
					if (!busted_p && busted_d) left_won = 1;
					else
						if (dealer.blackjack_2) left_won = -1;
						else
								if (val_pd==val_dd) left_won = 0;
									else
										if (val_pd<val_dd) left_won = 1;
										else
											if (val_pd>val_dd) left_won = -1;
											else
												left_won = 0;

			if (left_won == 1)
				capital += bet*2;
			else
				if (left_won == 0)
					capital += bet;

			// busted_d and val_dd carry over from the left stack, since the dealer's hand is the
			// same.
			val_p = player.CardsValue( Player.SplitStack.RIGHT );
			val_pd = 21 - val_p;
			busted_p = (val_p>21);

			if (busted_p) right_won = -1;
				else
					if (!busted_p && busted_d) right_won = 1;
					else
						if (dealer.blackjack_2) right_won = -1;
						else
								if (val_pd==val_dd) right_won = 0;
									else
										if (val_pd<val_dd) right_won = 1;
										else
											if (val_pd>val_dd) right_won = -1;
											else
												right_won = 0;

			int bet_old = bet;

			if (right_won == 1)
				capital += bet*2;
			else
				if (right_won == 0)
					capital += bet;

			bet = 0;
			RaiseBet( bet_old );
		}

		// Every path ends in FINISHED, which stops play and lets Continue start a new round.
		game_mode = GameMode.FINISHED;
	}

	//------------------------------------------------------------------------
	public void Step()
	{
		// Cleared on each pass, so insurance stays on offer only while the PLAY check below keeps
		// setting it.
		insurance_possible = false;

		switch( game_mode )
		{case BET: 		// hold time
					 	break;

		 case PLAY:		if ((game_mode==GameMode.PLAY) && !insurance && (dealer.card.length>=1) && (player.card.length==2)) insurance_possible = (dealer.card[0].rank==Card.Rank.ACE);

			 			// A doubled hand gets one card and stays. After a split this happens
			 			// twice: right stack, switch to left, then left stack and showdown.
			 			if (_double)
						{	if (player.split)
								{	player.TakeCard();
									Stay();
								}
							
							player.TakeCard();
							Stay();
						}
						
					    // Without a split, 21 or more ends play and over 21 also marks the bust.
					    if (!player.split)
						{	if (player.CardsValue()>=21) game_mode = GameMode.SHOW_DOWN;
							if (player.CardsValue()>21) player.busted = true;
						}
						else
						{	if (player.CardsValue(player.split_stack)>=21) Stay();
							
							if ((player.CardsValue( Player.SplitStack.LEFT )>21) && (player.CardsValue( Player.SplitStack.RIGHT )>21)) player.busted = true;
						}
						break;
			
		 case SHOW_DOWN:ShowDownStep();
		 				break;
		 case FINISHED: // hold time
		 				break;
		}

		// Buttons follow the mode, so they are all off outside PLAY.
		if (game_mode==GameMode.PLAY)
		{
			hit_button.setEnabled( true );
			stay_button.setEnabled( true );

			// Splitting is offered on two cards with equal Value() when capital covers the second bet.
			split_button.setEnabled( (player.card.length==2) && (player.card[0].Value()==player.card[1].Value()) && (capital >= bet) );
			
			// Before a split, doubling needs two cards and a second bet. After one, it needs the
			// untouched right stack still in play and capital for two more bets, matching what
			// Action takes.
			if (!player.split)
				double_button.setEnabled( (player.card.length==2) && (capital >= bet ) );
			else
				double_button.setEnabled( (player.right.length==1) && (player.split_stack==Player.SplitStack.RIGHT) && (capital >= 2*bet ) );
		}
		else
		{
			hit_button.setEnabled( false );
			stay_button.setEnabled( false );

			split_button.setEnabled( false );
			double_button.setEnabled( false );
		}
	}

	//------------------------------------------------------------------------
	public void ShowDownStep()
	{	if ((player.blackjack_2) || (player.busted)) Finished();
			else
			{	if (time_r==0)
				{	dealer.ShowDownStep();
					time_r = STEP_TIME;
				}
			}
	}

	//------------------------------------------------------------------------
	public void Run()
	{		switch( game_mode )
			{case PLAY: 		break;

			 // Counts down by the last pass length, held at 0 so the next dealer step fires.
			 case SHOW_DOWN:	time_r = Math.max( time_r - last_tick, 0 );
			 					break;
			 case FINISHED: 	break;
			}

											// Step runs in every mode, and its button updates
											// happen even while betting.
											Step();

			 // Both the outer panel and the drawing panel are repainted after each step.
			 panel.repaint();
			 game_panel.repaint();
	}

	//------------------------------------------------------------------------
	public Card RandomFreeCard()
	{	Card 	card_r;

		// Draws at random until a card not yet given away turns up, then marks it as taken.
		do
		{	card_r = card[ rand.nextInt( 312 ) ];
		}
		while (card_r.given_away);

		card_r.given_away = true;
		return card_r;
	}
	
	//------------------------------------------------------------------------
	class AListener implements ActionListener {

		Game	game;

		AListener( Game g )
		{	game = g;
		}

		public void actionPerformed( ActionEvent e )
		{	if (e.getID() == ActionEvent.ACTION_PERFORMED)
				game.Action( e.getActionCommand() );
		}
	}
}
