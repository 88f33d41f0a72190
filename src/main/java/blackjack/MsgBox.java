package blackjack;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal message box over the game's frame: one OK button, or Yes and No when ask is set. The
 * constructor returns once the box is closed, and isOk tells whether OK or Yes was pressed.
 * Closing the window counts as No.
 */
public class MsgBox extends Dialog implements ActionListener {

	public	boolean		isOk = false;

	//------------------------------------------------------------------------
	MsgBox( Frame frame, String text, boolean ask )
	{	super( frame, "Blackjack", true );

		Panel buttons = new Panel();

		for( String label : ask ? new String[] { "Yes", "No" } : new String[] { "OK" } )
		{	Button button = new Button( label );
			button.addActionListener( this );
			buttons.add( button );
		}

		add( new Label( text, Label.CENTER ), BorderLayout.CENTER );
		add( buttons, BorderLayout.SOUTH );

		addWindowListener( new WindowAdapter()
		{	public void windowClosing( WindowEvent e )
			{	dispose();
			}
		} );

		pack();
		setLocationRelativeTo( frame );
		setVisible( true );
	}

	//------------------------------------------------------------------------
	public void actionPerformed( ActionEvent e )
	{	isOk = !e.getActionCommand().equals( "No" );
		dispose();
	}
}
