/*
 * Drives a step-by-step hot update before the game starts. onCreate shows the stored local version
 * and starts ReqGameVersionAsync, which reads the server version text and posts GAME_VERSION. The
 * handler then calls startDown. If the server version is newer, startDown downloads the zip for
 * the next single version step with DownloadFileAsync; when the download finishes, unzip extracts
 * it, records that version and posts GAME_VERSION again. The loop repeats until the local version
 * catches up, and then the game activity is started. All state is held in static fields, and
 * background threads reach the UI only through handler messages.
 */
package gallenex.game.magicalbaby.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldaza.magicalbaby.baidu.R;

import gallenex.game.magicalbaby.MiscHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateActivity extends Activity 
{
	/**
	 * Codes used as Message.what values; each one is routed to its own action by the handler's
	 * switch.
	 */
	public class DownStatus
	{
		public static final int START = 0;
		public static final int DOWNLOADING = 1;
		public static final int ERROR = 3;
		public static final int NET_ERROR = 4;
		public static final int GAME_VERSION = 5;
		public static final int UNZIP = 6;
		public static final int REDOWN = 7;
	}
	
	/**
	 * Set in onCreate and read by static methods and the handler, so onCreate must run before any
	 * message is handled.
	 */
	public static ProgressBar 	downBar =  null;
	public static TextView		downValue = null;
	public static TextView		downVersion = null;
	
	/**
	 * fileSize is the server's content length, used as the progress maximum and as the divisor for
	 * the percentage; downLoadFileSize counts the bytes written so far.
	 */
	public static int fileSize = 0;
	public static int downLoadFileSize = 0;
	/**
	 * The system property "update.url" can override the base URL; zip file names are appended to
	 * it directly, so it must end with a slash.
	 */
	public static final String updateURL = System.getProperty( "update.url", "http://cdn.update-host.example/update/1/" );
	public static final String versionURL = updateURL + "upgrade.html";
	
	/**
	 * The most recently created instance; static methods use it for preferences, dialogs and
	 * starting the game activity.
	 */
	public static UpdateActivity mContext = null;
	
	public static String currUpdateURL = "";  // 当前要更新的URL
	public static String serVersion = "";	  // 服务器上的版本
	public static String nextVersion = "";    // 需要的下个版本
	public static String savePath = "";		  // 当前要更新包得到Path

	@Override
    public void onCreate( Bundle savedInstanceState ) 
	{
        super.onCreate( savedInstanceState );
        setContentView( R.layout.update_layout );
        
		// Must be assigned before isNewVersion below, because getLocalVersion reads preferences
		// through mContext.
		mContext = this;
		MiscHelper.mContext = this;
        
        downBar = (ProgressBar)findViewById( R.id.pb_down_bar );
        // Before the server reply arrives, serVersion is still "" on a fresh start. It splits into
        // one item, fewer than three, so isNewVersion returns false and the bar starts at 100.
        downBar.setProgress( isNewVersion() ? 0 : 100 );

        downValue = (TextView)findViewById( R.id.tv_down_value );
        downValue.setText( isNewVersion() ? "0%" : "100%" );
        downValue.setTextColor( Color.WHITE );
        
        Typeface fontFace = Typeface.createFromAsset( getAssets(), "font/wrjzy.TTF" );
        downValue.setTypeface(fontFace);
        downValue.setTextSize( 10.0f );
        
        String localVer = getLocalVersion();
        downVersion = (TextView)findViewById(R.id.tv_version);
        downVersion.setText( "version:" + localVer );
        downVersion.setTextColor( Color.BLACK );
        downVersion.setTypeface( fontFace );
        downVersion.setTextSize( 10.0f );
        
        // The version check runs off the UI thread; its only result is a GAME_VERSION or NET_ERROR
        // message.
        new ReqGameVersionAsync().execute( versionURL );		 
    }
	
  	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // 返回禁用
        if( keyCode == KeyEvent.KEYCODE_BACK  ) 
        {
            return true;
        } 
        else 
        {
            return super.onKeyDown( keyCode, event );
        }
    }
  	
  	/**
  	 * CLEAR_TOP together with finish keeps the update screen out of the back stack once the game
  	 * starts.
  	 */
  	public static void gotoActivity()
    {
		Intent intent = new Intent();
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.setClassName( mContext, "gallenex.game.magicalbaby.AppActivity" );
		mContext.startActivity( intent );
		mContext.finish();
    }
	  
	/**
	 * Reached through GAME_VERSION, both after the first version check and after each successful
	 * unzip, so every installed step re-checks against serVersion.
	 */
	public static void startDown()
	{
		if( !isNewVersion() )   // 不需要下载了
		{
			downBar.setProgress( 100 );
			downValue.setText( "100%" );
			gotoActivity();
		}
		else
		{
			// Must run before the download starts so that currUpdateURL and savePath name the next
			// version's zip.
			setNextVersion();
			fileSize = 0;
			downLoadFileSize = 0; 
			downBar.setProgress( 0 );
			downValue.setText( "0%" );
			new DownloadFileAsync().execute( currUpdateURL );
		}
	}
	
	/**
	 * Deletes any partial zip first; startDown recomputes the target from the stored local
	 * version, so the same version is fetched again.
	 */
	public static void restartDown()
	{
		File file = new File( savePath );
		if( file.exists() )
		{
			file.delete();
		}
		startDown();
	}
	
	/**
	 * Runs on the handler's thread, because it is called from the UNZIP case.
	 */
	public static void unzip()
	{
		String outzippath = MiscHelper.getUpgradeLibcocos2dcppsoPath();
		try 
		{
			File pathFile = new File( outzippath );
			if( !pathFile.exists() )
			{
				pathFile.mkdirs();
			}
			// The trailing separator makes the prefix test below reject sibling folders that
			// merely share the base folder's name as a prefix.
			String basePath = pathFile.getCanonicalPath() + File.separator;
			
			ZipFile zip = new ZipFile( savePath );
			for( Enumeration<?> entries = zip.entries(); entries.hasMoreElements(); ) 
			{
				ZipEntry entry 	= (ZipEntry) entries.nextElement();
				String zipEntryName = entry.getName();
				InputStream in 	= zip.getInputStream( entry );

				// Asterisks in entry names are turned into slashes before the path is built.
				String outPath = (outzippath + File.separator + zipEntryName).replaceAll( "\\*", "/" );
				// Any entry whose canonical path falls outside the base folder, such as "../x",
				// aborts extraction with an IOException carrying the entry name.
				if( !new File( outPath ).getCanonicalPath().startsWith( basePath ) )
				{
					in.close();
					zip.close();
					throw new IOException( zipEntryName );
				}
				// The parent folder is taken up to the last '/', and is created before the file is
				// written.
				File file = new File( outPath.substring(0, outPath.lastIndexOf('/')) );
				if( !file.exists() ) 
				{
					file.mkdirs();
				}
				// Directory entries were created by the step above, so there is nothing to copy
				// for them.
				if( new File( outPath ).isDirectory() ) 
				{
					in.close();
					continue;
				}
				OutputStream out = new FileOutputStream( outPath );
				byte[] buf1 = new byte[1024];
				int len;
				while((len=in.read(buf1))>0)
				{
					out.write(buf1,0,len);
				}
				in.close();
				out.close();
			}
			zip.close();
		} 
		catch (Exception e) 
		{
			// On failure the stored version is not advanced, so a retry from the dialog downloads
			// the same step again.
			Toast.makeText(mContext, "解压缩失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
			downErrorDialog();
			return;
		}
		
		// The zip is deleted only after every entry has been extracted.
		File zipFile = new File( savePath );
		if( zipFile.exists() )
		{
			zipFile.delete();
		}
		
		SharedPreferences sp = mContext.getSharedPreferences("hot_update_sharedpreferences.xml", Activity.MODE_PRIVATE);
		// commit writes synchronously, so the next setNextVersion already reads nextVersion as the
		// local version.
		sp.edit().putString( "local_version", nextVersion ).commit();
		downVersion.setText( "version:" + nextVersion );
		// 开始下一步下载
		sendMsg(DownStatus.GAME_VERSION);
	}
	
	/**
	 * Returns true when the server version is numerically higher part by part. For example, local
	 * 1.2.9 against server 1.3.0 returns true at the minor part, and local 2.0.0 against 1.9.9
	 * returns false at the major part. Versions without exactly three parts return false. Strings
	 * that differ only in zero padding, such as 1.02.3 and 1.2.3, fall through every check and
	 * return true. A non-numeric part makes Integer.parseInt throw, and nothing here catches it.
	 */
	public static boolean isNewVersion()
	{
		String localVer = getLocalVersion();
		if( localVer.trim().equals( serVersion.trim() ) )  // 如果相同则直接不用更新
		{
			return false;
		}
		
    	// Splits on a literal dot; trim removes whitespace such as a trailing newline from the
    	// server body.
    	String[] localVerItems = localVer.trim().split("\\.");
    	String[] serVerItems   = serVersion.trim().split("\\.");
    	
   		if( serVerItems.length < 3  || localVerItems.length < 3 
   			|| serVerItems.length > 3 	|| localVerItems.length > 3 )
   		{
   			return false;
   		}
   		
        if( Integer.parseInt(localVerItems[0]) > Integer.parseInt(serVerItems[0]) ) 
    	{
        	return false;
    	}
        if( Integer.parseInt( localVerItems[0] ) == Integer.parseInt(serVerItems[0]) )  
        {
            if( Integer.parseInt(localVerItems[1]) > Integer.parseInt(serVerItems[1]) ) 
            {
                return false;
            }
            else if( Integer.parseInt(localVerItems[1]) == Integer.parseInt(serVerItems[1]) )  
            {
                if( Integer.parseInt(localVerItems[2]) > Integer.parseInt(serVerItems[2]) ) 
                {
                   return false;
                }
            }
        }
        
		return true;
	}
	
	/**
	 * Advances the local version by one step, carrying at 9: 1.2.3 becomes 1.2.4, 1.2.9 becomes
	 * 1.3.0, and 1.9.9 becomes 2.0.0. The server must therefore publish a zip for every
	 * intermediate step, named upgrade_<version>.zip.
	 */
	public static void setNextVersion()
	{
		String localVer = getLocalVersion();
		String[] localVerItems = localVer.trim().split("\\.");
		
		int nextVerItem1 = Integer.parseInt( localVerItems[0] );
		int nextVerItem2 = Integer.parseInt( localVerItems[1] );
		int nextVerItem3 = Integer.parseInt( localVerItems[2] );
		
		if( ++nextVerItem3 > 9 )
		{
			nextVerItem3 = 0;
			if( ++nextVerItem2 > 9 )
			{
				nextVerItem2 = 0;
				++nextVerItem1;
			}
		}
		
		nextVersion = nextVerItem1 + "." + nextVerItem2 + "." + nextVerItem3;
    	String fileName = "upgrade_" + nextVersion + ".zip";
    	currUpdateURL = updateURL + fileName;
    	savePath = MiscHelper.getUpgradeLibcocos2dcppsoPath() + "/" + fileName;
	}
	
	/**
	 * Falls back to MiscHelper.getStartVerName when no update has been recorded yet.
	 */
	public static String getLocalVersion()
	{
    	SharedPreferences sp = mContext.getSharedPreferences("hot_update_sharedpreferences.xml", Activity.MODE_PRIVATE);
    	String localVersion = sp.getString("local_version", "");
    	if( localVersion.isEmpty() )
    	{
    		localVersion = MiscHelper.getStartVerName();
    	}
    	return localVersion;
	}
	
	/**
	 * Downloads savePath from currUpdateURL and reports progress only through the handler; the
	 * AsyncTask progress and result callbacks do nothing.
	 */
	public static class DownloadFileAsync extends AsyncTask<String, String, String> 
	{
	    @Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();
	        downLoadFileSize = 0;
	        // This START arrives while fileSize is still 0; the second START, sent after the
	        // content length is known, sets the real maximum.
	        sendMsg( DownStatus.START );
	    }
	
	    @Override
	    protected String doInBackground( String... aurl ) 
	    {
	 
	        try 
	        {
				URL myURL = new URL( currUpdateURL );
				URLConnection conn = myURL.openConnection();
				if( conn.getReadTimeout() >= 5 )
				{
					// 超时视为网络错误
					sendMsg( DownStatus.NET_ERROR );
					return null;
				}
					
				InputStream is = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length, which leads to
				// ERROR below, so a Content-Length header is required.
				fileSize = conn.getContentLength();
			
				if( fileSize <= 0 || is == null ) 
				{
					// 添加错误消息，下载大小为0
					sendMsg( DownStatus.ERROR);
					return null;
				}
				
				FileOutputStream fos = null;
				try 
				{
					fos = new FileOutputStream( savePath );
				} 
				catch (Exception e) 
				{
					// 写入异常，是否可写
					is.close();
					// REDOWN leads to restartDown, which deletes the file and starts the download
					// again.
					sendMsg( DownStatus.REDOWN );
					return null;
				}
				
				byte[] buf = new byte[ 1024 ];
				int numread;
				downLoadFileSize = 0;
				sendMsg( DownStatus.START );
				
				while ( (numread=is.read( buf )) != -1 ) 
				{
					fos.write( buf, 0, numread );
					downLoadFileSize += numread;
					// One message is sent per chunk of up to 1024 bytes; the handler reads the
					// shared counter when the message is handled, not when it was sent.
					sendMsg( DownStatus.DOWNLOADING );
			    }
			
				// The file is closed before UNZIP is posted, so unzip reads the complete archive.
				fos.close();
				// 开始进行解压
				sendMsg( DownStatus.UNZIP);
				is.close();
	        } 
	        catch (Exception e) 
	        {
	        		// 添加错误处理消息
	        		sendMsg(DownStatus.ERROR);
	        }
	        return null;
	    }
	
	    @Override
	    protected void onProgressUpdate( String... progress ) {
	
	    }
	
	    @Override
	    protected void onPostExecute( String unused ) 
	    {
	 
	    }
	 
	}

	/**
	 * Issues a GET with 5-second connect and read timeouts, and treats the whole response body as
	 * the server version.
	 */
	public static class ReqGameVersionAsync extends AsyncTask<String, String, String> 
	{
	    @Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	    }
	
	    @Override
	    protected String doInBackground(String... aurl) 
	    {
	        try 
	        {
	    		URL urlObj = new URL( versionURL );
	    		HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
	    		
	    		urlConnection.setRequestMethod( "GET" );
	    		// 设置请求超时
	    		urlConnection.setReadTimeout( 5000 );
	    		urlConnection.setConnectTimeout( 5000 );
	    		urlConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0" );
	    		
	    		int code = urlConnection.getResponseCode();
	    		if( code == HttpURLConnection.HTTP_OK )
	    		{
	    			InputStream is = urlConnection.getInputStream();
	    			ByteArrayOutputStream os = new ByteArrayOutputStream();
	    			byte[] buffer = new byte[1024];
	    			int len = -1;
	    			while( ( len = is.read( buffer ) ) != -1 )
	    			{
	    				os.write( buffer, 0, len );
	    			}
	    			// Decoded with the platform default charset; whitespace is removed later by
	    			// trim in isNewVersion.
	    			serVersion = new String( os.toByteArray() );
	    			// 开始版本下载
	    			sendMsg( DownStatus.GAME_VERSION );
	    			is.close();
	    			os.close();
	    		}
	    		else
	    		{
	    			sendMsg( DownStatus.NET_ERROR );
	    		}
	        } 
	        catch (Exception e) 
	        {
	        	sendMsg( DownStatus.NET_ERROR );
	        }
	        return null;
	    }
	
	    @Override
	    protected void onProgressUpdate( String... progress ) 
	    {
	    }
	
	    @Override
	    protected void onPostExecute( String unused ) 
	    {

	    }
	 
	}

	/**
	 * Created during class initialization, which happens when the activity is instantiated on the
	 * main thread, so every case runs on the UI thread and may touch views.
	 */
	private static Handler handler =new Handler()
	{
		public void handleMessage( Message msg )
        {
			if( !Thread.currentThread().isInterrupted() )
        	{
				switch( msg.what )
        		{
        			// 第一次，设置进度条最大长度
            		case DownStatus.START:
            			downBar.setMax( fileSize );
            			break;
            			
            		case DownStatus.DOWNLOADING:
					{
						downBar.setProgress( downLoadFileSize );
						// Widening to long keeps downLoadFileSize * 100 from overflowing int for
						// files above about 21 MB; for example, 512 of 2048 bytes gives 25%.
						// fileSize is positive here, because DOWNLOADING is sent only after the
						// size check.
						int result = (int) ((long) downLoadFileSize * 100 / fileSize);
						downValue.setText( result + "%" );
						break;
					}
            			
            		case DownStatus.ERROR:
	            	{
	            		downErrorDialog();
	            		break;
	            	}
	            		
	            	case DownStatus.NET_ERROR:
	            	{
	            		netErrorDialog();
	            		break;
	            	}
	            	
	            	case DownStatus.GAME_VERSION:
	            	{
	            		startDown();
	            		break;
	            	}
	            		
	            	case DownStatus.UNZIP:
	            	{
	            		unzip();
	            		break;
	            	}
	            	
	            	case DownStatus.REDOWN:
	            	{
	            		restartDown();
	            		break;
	            	}
	            	default:
	            		break;
            	} 
        	}
        }
	};
	
	/**
	 * Safe to call from any thread; messages are handled in the order they are sent.
	 */
	public static void sendMsg(int flag)
	{
		Message msg =new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	/**
	 * Confirm deletes the partial zip and retries the current step; cancel closes the activity
	 * without starting the game.
	 */
	public static void downErrorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
		builder.setMessage("要重新下载吗？");
		builder.setTitle("下载失败");    
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
		{     
			@Override    
			public void onClick(DialogInterface dialog, int which)    
			{        
				dialog.dismiss();    
				restartDown();
			}    
		});    
		
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{    
			@Override    
			public void onClick(DialogInterface dialog, int which)    
			{    
				dialog.dismiss();
				mContext.finish();				
			}    
		});    
		    
		builder.create().show();    
	}
	
	/**
	 * Offers no retry: confirming only closes the activity.
	 */
	public static void netErrorDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
		builder.setMessage("请检查你的网络环境");
		builder.setTitle("网络错误");    
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
		{     
			@Override    
			public void onClick(DialogInterface dialog, int which)    
			{        
				dialog.dismiss();    
				mContext.finish();
			}    
		});    
		    	    
		builder.create().show();    
	}
}
