package cn.renrarel.fzcmlib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.renrarel.AppConfig;
import cn.renrarel.db.BroadcastMsg;
import p.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

//静默下载的后台服务
public class SlientDSvc extends Service {

	Context context = null;         // 引用
	private boolean running = false;                // 是否在工作
	String version;  //本次下载的版本

	String pkgName;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SlientDHandler(this);
		
	/**
	 * Returns true only when the whole stream has been copied to filePath. Any exception is logged
	 * and gives false. The file, the stream and the connection are closed in finally on both
	 * paths.
	 */
	static boolean downloadFile(String urlPath,String filePath)
	{

        HttpURLConnection connection = null;
        InputStream iStream = null;
        FileOutputStream fos = null;
        try
        {
        	
            URL url = new URL(urlPath);
            // 请求网络，下载文件
            connection = (HttpURLConnection) url.openConnection();
            // The connect timeout and the read timeout are each 20 seconds.
            connection.setReadTimeout(20 * 1000);
            connection.setConnectTimeout(20 * 1000);
            
            iStream = connection.getInputStream();
            iStream.available();
            fos = new FileOutputStream(filePath);
            
            int total = 0;
            
            byte[] readByte = new byte[1024*4];
            int readCount ;
            // read returns -1 at end of stream, which ends the loop. A zero-length read writes
            // nothing. total counts the bytes received so far.
            while((readCount = iStream.read(readByte)) >= 0){
            	
            	total += readCount;
            	 
            	new StringBuilder().append(total / 1000);
                if (readCount == 0 ){
                	continue;
                }                
                fos.write(readByte, 0, readCount);
            }
            
            return true;
        }
        catch(Exception e)
        {
        	Logger.error("SlientDSvc", e);

        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch(IOException e)
                {
                	Logger.error("SlientDSvc", e);
                }
            }
            if(iStream != null)
            {
                try
                {
                    iStream.close();
                }
                catch(IOException e)
                {
                	Logger.error("SlientDSvc", e);
                }
            }
            if (connection != null )   //退出后需要销毁
            {
            	connection.disconnect();
            }

        }
		return false;		
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}

	@Override
	public void onCreate()  {
		super.onCreate();
		context = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if ( running ) {
			running = false;
		}
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Only the first start command is handled. Every later one is ignored while running stays
		// true.
		if(!running)
		{
			String url;

			// A sticky restart delivers a null intent, and the service then stops itself.
			if (intent == null){

				stopSelf();

			}else{

				url = intent.getStringExtra("url");

				pkgName = intent.getStringExtra("pkgname");				
				
				version = intent.getStringExtra("version");

				if ( TextUtils.isEmpty(url)||TextUtils.isEmpty(pkgName)){     //没有传URL或者包名
 
					//若在启动时，通过消息查询已更新版本

					ArrayList list = BroadcastMsg.getItems(this, AppConfig.userId);

					int i;

					for ( i = list.size()-1; i >=0; i--){
						if ( TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName)){

							url = ((BroadcastMsg.Item) list.get(i)).url;
							pkgName = ((BroadcastMsg.Item) list.get(i)).pkgName;
						}
					}
				}

				// If the url or the package name is still empty, message 1 is sent. Otherwise the
				// download runs on its own thread. version may be null because it is never
				// checked.
				if(TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName)){
					
					handler.sendEmptyMessage(1);   //无包名或者无URL
				}else {
					
					new SlientDownloadThread(this, url, pkgName, version).start(); // 启动下载线程
				}
				// running is set on both branches, so a start that ends in message 1 also blocks
				// later downloads.
				running = true;
			}
		}

			return START_STICKY;		

	}
}
