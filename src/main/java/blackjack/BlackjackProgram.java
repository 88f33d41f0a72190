/*
 * Starts the blackjack application. main loads every game image first and exits if one cannot be
 * read, then builds an AWT frame that hosts a single Game. Start sets up the window and registers
 * a close listener that ends the process. It then hands over to ChangeToGame, which puts the
 * game's panel into the frame and starts its loop.
 */
package blackjack;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

// Blackjack main class

public class BlackjackProgram extends Frame {
	WListener		w_listener = new WListener();
	private	Game	game = null;

	public  static String newline = System.getProperty("line.separator");	// line separator
	//------------------------------------------------------------------------
	BlackjackProgram()
	{	setVisible( false );
	}

	//------------------------------------------------------------------------
	void Start()
	{	System.out.println("------------------------------------------------");
		System.out.println("Blackjack 1.0 by Sample Studio");
		System.out.println("http://www.sample-studio.example");
		System.out.println("------------------------------------------------");
		System.out.println();

		setTitle( "Blackjack 1.0 by Sample Studio" );
		
		// If the icon cannot be read, the error is ignored and the frame simply gets no custom
		// icon.
		try
		{	setIconImage(ImageIO.read( new File("data/icon.png") ));
		}
		catch (IOException e) {}

		setSize( 800, 600 );
		addWindowListener( w_listener );

		setVisible( true );

		ChangeToGame();
	}

	//------------------------------------------------------------------------
	void ChangeToGame()
	{
		// Clears whatever the frame held before, so only the game panel is shown.
		removeAll();

		// The Game is created once and reused, so capital and bet survive a later call.
		if (game==null)
			game = new Game( this );

		add( game.panel );		

		setVisible( true );		
		// Start resets the round and then launches the loop thread. Run then makes one extra pass on
		// this thread.
		game.Start();
		game.panel.setVisible(true);	
		game.Run();	
	}


	//----------------------------------------------------------------------------
	public static void main(String args[])
  {
		try
		{	Game.LoadImages();
		}
		catch (IOException e)
		{	System.out.println( "Error: " + e.getMessage() );
			// Painting depends on these images, so the program quits before any window is built.
			System.exit( 0 );
		}

    new BlackjackProgram().Start();
  }

	//------------------------------------------------------------------------
	class WListener extends WindowAdapter
  	{	public void windowClosing( WindowEvent e )
		{	e.getWindow().dispose();
			// Closing the window ends the whole process, which also stops the game loop thread.
			System.exit(0);
		}
  	}
	//------------------------------------------------------------------------
}
