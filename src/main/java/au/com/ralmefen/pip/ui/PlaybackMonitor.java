/*
 * Renders the player's status panel: a title line, then a word-wrapped error, a welcome line, or
 * the current tune name with elapsed seconds and a 20-segment progress bar. A background thread
 * started by start() calls repaint() about every 99 ms. Because of that, paint reads the latest
 * values given to setError, setCurrentName and setDuration, and the position from
 * pip.getSecondsAmount(). While the duration is unknown, the inner Loading thread's render draws a
 * pie indicator instead, which shrinks by 10 degrees on each paint.
 */
package au.com.ralmefen.pip.ui;

import au.com.ralmefen.pip.PseudoIntelligentPlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class PlaybackMonitor 
       extends JPanel
       implements Runnable
{
	private static Logger logger = Logger.getLogger(PlaybackMonitor.class.getName());
	
	String welcomeStr = "Pseudo Intelligent Player (PIP) V1.2";
	Thread pbThread;

	/**
	 * A non-empty error takes priority over the tune name in paint; set it back to empty to clear
	 * it.
	 */
	String errStr = "";

	String currentName = null;
	/**
	 * Tune length in seconds; zero or less means unknown, which shows the loading indicator
	 * instead of the progress bar.
	 */
	double duration = -1;
	Loading loading = null;
	PseudoIntelligentPlayer pip = null;

	Color black = new Color(20,20,20);
	Color jfcBlue = new Color(204, 204, 255);
	Color jfcDarkBlue = jfcBlue.darker();

	Font font14 = new Font("serif", Font.BOLD, 14);
	Font font24 = new Font("serif", Font.BOLD, 24);
	Font font42 = new Font("serif", Font.BOLD, 42);
	FontMetrics fm14, fm24, fm42;
	Font displayFont = null;
	FontMetrics displayMetrics = null;

	public PlaybackMonitor(PseudoIntelligentPlayer pip)
	{
		super();
		this.pip = pip;	
		fm14 = getFontMetrics(font14);
		fm24 = getFontMetrics(font24);
		fm42 = getFontMetrics(font42);

		displayFont = font42;
		displayMetrics = fm42;
        setPreferredSize(new Dimension(290, 200));
        setMinimumSize(new Dimension(290, 200));

	}

	/**
	 * Must be called before paint reaches a tune with unknown duration, because that path calls
	 * loading.render directly.
	 */
	public void startLoading()
	{
		loading = new Loading();
		loading.start();
	}
	public void loadingInterrupt()
	{
		if(loading != null)
			loading.interrupt();
	}

	public void setError(String error)
	{
		errStr = error;	
	}

	public void setCurrentName(String title)
	{
		currentName = title;
	}
	public void setDuration(double duration)
	{
		this.duration = duration;
	}

	public void paint (Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();
		g2.setBackground(black);
		g2.clearRect(0, 0, d.width, d.height);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor (jfcBlue);

		String label = "www.tuneplayer.example";
		
		FontRenderContext frc = g2.getFontRenderContext();
		TextLayout tl = new TextLayout( label, font14, frc);
		// Centres the title horizontally and puts its baseline at twice the title's own height
		// from the top.
		float left = (float)((d.width/ 2) - tl.getBounds().getWidth()/2);
		float top = (float)tl.getBounds().getHeight() * 2;
		tl.draw(g2, left, top);

		if(errStr != null && errStr.length() > 0)
		{
			g2.setFont(new Font("serif", Font.BOLD, 18));
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g2.drawString("ERROR", 5, 20);

			left = 5;
			top = 25 ;

			String rawText = errStr;
			
			AttributedString atStr = new AttributedString(rawText);
			Font font = new Font("serif", Font.PLAIN, 12);
			atStr.addAttribute(TextAttribute.FONT, font, 0, rawText.length());

			AttributedCharacterIterator atIterator = atStr.getIterator();
			FontRenderContext fontContext = g2.getFontRenderContext();
			LineBreakMeasurer breaker =
				new LineBreakMeasurer(atIterator, fontContext);

			breaker.setPosition(0);

			// LineBreakMeasurer hands out one line at a time, no wider than the panel minus a
			// 5-pixel margin on each side. top moves down by the ascent before drawing and by the
			// descent plus leading after, so the lines stack without overlapping.
			while (breaker.getPosition() < rawText.length())
			{
				TextLayout txtLayout =
					breaker.nextLayout(d.width - left - 5);
				// If left-to-right, left coord is where text alignment
				// starts. Otherwise, push flush to right margin.
				if (!txtLayout.isLeftToRight())
					left = d.width - txtLayout.getAdvance();

				top += txtLayout.getAscent();
				txtLayout.draw(g2, left, top);
				top += txtLayout.getDescent() +
					txtLayout.getLeading();
			}

		}
		else if(currentName == null)
		{

			FontRenderContext context = g2.getFontRenderContext();
			TextLayout txtLayout = new TextLayout( welcomeStr, font14, context);
			float x = (float)((d.width/ 2) - txtLayout.getBounds().getWidth()/2);
			float y = d.height / 2;
			txtLayout.draw(g2, x, y);

		}
		else
		{

			g2.setFont(new Font("serif", Font.BOLD, 22));
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			left = 5;
			top = 10 ;

			String rawText = currentName;
			
			AttributedString atStr = new AttributedString(rawText);
			Font font = new Font("serif", Font.BOLD, 22);
			atStr.addAttribute(TextAttribute.FONT, font, 0, rawText.length());

			AttributedCharacterIterator atIterator = atStr.getIterator();
			FontRenderContext fontContext = g2.getFontRenderContext();
			LineBreakMeasurer breaker =
				new LineBreakMeasurer(atIterator, fontContext);

			breaker.setPosition(0);

			while (breaker.getPosition() < currentName.length())
			{
				TextLayout txtLayout =
					breaker.nextLayout(d.width - left - 5);
				// If left-to-right, left coord is where text alignment
				// starts. Otherwise, push flush to right margin.
				if (!txtLayout.isLeftToRight())
					left = d.width - txtLayout.getAdvance();

				top += txtLayout.getAscent();
				txtLayout.draw(g2, left, top);
				top += txtLayout.getDescent() +
					txtLayout.getLeading();
			}


			// Elapsed seconds are fetched from the player on every paint, so the time and the bar
			// follow playback.
			double secs = pip.getSecondsAmount();

			if(duration <= 0)
			{
				loading.render(d,g2);
				return;
			}

			if(secs > 0)
			{
				g2.setFont(font24);
				String currTime = String.valueOf(secs);
				// Keeps one digit after the decimal point, e.g. "12.345" gives idx 3 and "12.3".
				int idx = currTime.indexOf('.') + 2;
				currTime = currTime.substring(0, idx );
				int strWidth = (int)fm24.getStringBounds(currTime, g2).getWidth();
				double timeY = d.height - ((int)(d.height * .1) + fm24.getAscent());
				g2.drawString(currTime, d.width - strWidth - 9, (int)timeY);

				int act = 20;
				// Number of bright segments: at 30 s of a 120 s tune, 30/120*20 = 5, 5 % 20 = 5,
				// and adding one lights 6 segments.
				int on = (int) (secs / duration * act ) % act + 1;
				// Each segment's share of the width between the two 5-pixel margins; filling one
				// pixel short of it leaves a gap between segments.
				double deltaWid = (double)(d.width - 10)/ act;
				double h = (int)(d.height *.1);
				double off = 0.0;
				double x;
				for(x = 0.0; x < on; x++ )
				{
					g2.fill(new Rectangle2D.Double(off + 5.0 ,d.height - h - 5.0, deltaWid - 1.0, h));
					off += deltaWid;

				}
				// The unlit segments continue where the lit ones stopped and are drawn in the
				// darker blue.
				off = x * deltaWid;
				g2.setColor(jfcDarkBlue);
				for(x = x ; x < act; x++ ) 
				{
					g2.fill(new Rectangle2D.Double(off + 5.0 ,d.height - h - 5.0, deltaWid - 1.0, h));
					off += deltaWid;
				}
			}
		}
	}
	/**
	 * Interrupts the previous refresh thread, whose sleep then throws and ends its loop, before
	 * starting a new one.
	 */
	public synchronized void start()
	{
		stop();
		pbThread = new Thread(this);
		pbThread.setName("PlaybackMonitor");
		pbThread.start();
	}
	public synchronized void stop()
	{
		if(pbThread != null) pbThread.interrupt();
		pbThread = null;
	}
	public void run()
	{
		while(pbThread != null)
		{
			try{Thread.sleep(99);} catch(Exception e){break;}
			repaint();
		}
		// Clears the field only if it still refers to this thread, so a thread started meanwhile
		// by start() is not forgotten.
		synchronized (this) { if (pbThread == Thread.currentThread()) pbThread = null; }
	}
	/**
	 * Its run loop only triggers repaints of the enclosing panel; the arc's angle is changed in
	 * render, during paint.
	 */
	class Loading extends Thread
	{
		double extent;
		int incr ;
		public void run() 
		{
			extent = 360.0;
			incr = 10;


			while(true)
			{
				try{ sleep(99); }catch (Exception e){break;}
				// Resolves to the enclosing panel's repaint, because Thread has no such method.
				repaint();
			}
		}
		public void render(Dimension d, Graphics2D g2d) 
		{
			// Nothing is drawn before the thread starts or after it ends.
			if (isAlive())
			{
				FontRenderContext frc = g2d.getFontRenderContext();
				float lblWidth =
					(float) new TextLayout("Loading", g2d.getFont(), frc).
					getBounds().getWidth();
				new TextLayout("Loading", g2d.getFont(), frc).
					draw(g2d, d.width-lblWidth-45, d.height -10);	

				int x = d.width - 33; 
				int y = d.height - 30; 

				g2d.draw(new Ellipse2D.Double(x, y, 25.0, 25.0));

				g2d.fill(new Arc2D.Double(x, y, 25.0, 25.0, 
							90.0, extent, Arc2D.PIE));
				// Shrinks the pie by incr degrees per paint. Once the angle drops below zero it
				// starts again at 350, e.g. 10, 0, then -10 becomes 350.
				extent -= incr;
				if(extent < 0) extent = 350;
			}
		}
	}
}
