/*
 * Shows one lazily created banner that wraps a MarqueeTextView inflated from a layout. Callers
 * queue HTML-formatted messages through addMsg, which hands them to the text view and sends
 * MARQUEE_SHOW through MiscHelper. The banner remembers its own visibility, and making it visible
 * starts scrolling if the text view is not already running. The test helpers queue three sample
 * messages from a background thread after a delay.
 */
package gallenex.game.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.taldaza.magicalbaby.baidu.R;

import gallenex.game.magicalbaby.Constent;
import gallenex.game.magicalbaby.MiscHelper;

public class Marquee extends LinearLayout {
	private Marquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Starts hidden, matching isVisible, so the first setVisible(true) passes the change check
		// in setVisible.
		isVisible = false;
		setVisibility(isVisible ? VISIBLE : INVISIBLE);
		
		// With attachToRoot true, inflate returns this layout, so findViewById searches the
		// freshly inflated children.
		marquee = (MarqueeTextView)LayoutInflater.from(context).inflate(R.layout.marquee_layout, this,true).findViewById(R.id.mqrquee);
	}
	
	private static Marquee instance = null;
	public static Marquee getInstance()
	{
		if(instance == null)
		{
			// Built from MiscHelper.mContext on the first call, and every later call returns that
			// same view.
			instance = new Marquee(MiscHelper.mContext);
		}
		return instance;
	}
	
	/**
	 * MarqueeTextView resets its scroll offset to minus this value, so each message enters from
	 * 1100 px to the right.
	 */
	public static final int width = 1100;
	private MarqueeTextView marquee = null;
	private boolean isVisible = false;
	private Marquee(Context context) {
		this(context, null);
	}

	private void addTestData()
	{
		addMsg("<font color='#0000FF'>第一行开始运行啦！！！</font>");
		addMsg("<font color='#00FF00'>第二行跑起来了，，，，，，，，，</font>");
		addMsg("zzzzzzz呜呜呜<font color='#00FF00'>呜zzzzzz呜呜zzz</font>");
	}
	public void addTestData(final long dt)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The delay dt is in seconds, so dt = 5 waits 5000 ms.
					Thread.sleep(1000L * dt);
					Marquee.getInstance().addTestData();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void addTestData1()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(100000);
					Marquee.getInstance().addTestData();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void addMsg(String msg)
	{
		marquee.addMsg(msg);
		
		MiscHelper.sendMsg(Constent.MARQUEE_SHOW);
	}
	
	public void setVisible(boolean isVisible)
	{
		if(this.isVisible != isVisible)
		{
			this.isVisible = isVisible;
			
			setVisibility(isVisible ? VISIBLE : INVISIBLE);

			// Skips the restart while a scroll is already under way, so the current message is not
			// interrupted.
			if(isVisible && !marquee.isStart())
			{
				marquee.startScroll();	
			}
		}
	}

}
