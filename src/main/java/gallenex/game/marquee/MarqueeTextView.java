/*
 * Shows queued HTML messages one after another on a single line, scrolling each across by
 * reposting itself as a Runnable. Each run step moves the scroll offset 20 px every 100 ms until
 * it reaches the measured text width. It then resets the offset to minus Marquee.width and loads
 * the next message, or stops and sends MARQUEE_HIDE when the queue is empty. Messages can be
 * offered from any thread through the blocking queue, while scrolling runs through the view's post
 * queue.
 */
package gallenex.game.marquee;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import gallenex.game.magicalbaby.Constent;
import gallenex.game.magicalbaby.MiscHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MarqueeTextView extends TextView implements Runnable  {

	/**
	 * Unbounded LinkedBlockingQueue, so offer always accepts a message and addMsg never blocks.
	 */
	BlockingQueue<String> msgQueue = null;
	
	private int contentWidth = 0;
	/**
	 * Both this and contentWidth start at 0, so the first run call goes straight to nextMsg.
	 */
	private int currentscrollToX = 0;
	private boolean isStart = false;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		msgQueue = new LinkedBlockingQueue<String>();
		
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
				  "font/wrjzy.TTF");
	
		setTypeface(fontFace);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {  
		// Returns false for every touch, so this view never consumes any.
		return false;
	}
	
	public void init() {
		setSingleLine(true);// 跑马灯效果必须只允许单行显示
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
	}
	
	public void addMsg(String msg)
	{
		msgQueue.offer(msg);
	}

	/**
	 * setText(CharSequence) also lands in this overload, so contentWidth is remeasured after every
	 * text change.
	 */
	public void setText(CharSequence text, BufferType type){
		super.setText(text, type);
		measureTextWidth();
	}
	
	private void nextMsg()
	{
		if(msgQueue.size() > 0)
		{	
			String msg = msgQueue.poll();
			
			CharSequence charSequence = Html.fromHtml(msg);
			
			setText(charSequence);
	
			setMovementMethod(LinkMovementMethod.getInstance());  

			setTag(msg);
			startScroll();
		}
		else
		{
			// Empty queue: scrolling stops, MARQUEE_HIDE is sent, and setVisible can restart it
			// later. The last message counts as done, so a restart goes straight to the next one.
			isStart = false;
			currentscrollToX = contentWidth;
			MiscHelper.sendMsg(Constent.MARQUEE_HIDE);
		}
	}

	private void measureTextWidth(){
		Paint paint = getPaint(); //获取画笔
		String content = getText().toString();  //获取内容
		// Measures the plain text left after Html.fromHtml strips the tags, using the current
		// paint and custom typeface.
		contentWidth = (int)paint.measureText(content); //计算宽度
	}

	
	@Override
	public void run() {
		//scrollTo移动位置（移动多少位置），scrollBy移动多少
		if(currentscrollToX >= contentWidth){
			currentscrollToX = -Marquee.width;
			nextMsg();
		}else 
		{
			currentscrollToX += 20;
			scrollTo(currentscrollToX, 0); // 移动到某个位置
			postDelayed(this, 100);
		}	
	}
	
	public void startScroll(){

		isStart = true;
		// Removing any pending callback first keeps only one run scheduled, so repeated starts do
		// not double the scroll speed.
		removeCallbacks(this);
		post(this);  // 开始跑马灯
	}

	public boolean isStart()
	{
		return isStart;

	}
}
