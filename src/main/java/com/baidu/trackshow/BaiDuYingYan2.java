/*
 * Tracks one trip through the trace SDK: it starts and stops trace collection and turns the
 * distance results into mileage broadcasts. initBaiDuYingYan builds the shared static client,
 * trace and listeners, then registers a receiver. Start, end, stop-timer, unregister and restart
 * broadcasts then drive that receiver. After a start, a 10-second timer queries the distance from
 * startTime to now, and each result is broadcast as the current mileage in kilometres. Once an end
 * broadcast sets lastMileageAble, the same results also go out as the final mileage. A second
 * 10-second timer keeps checking GPS and shows a blocking dialog while GPS is off, and a polling
 * thread reads the entity's speed to retune the gather and pack intervals.
 */
package com.baidu.trackshow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bean.MessageBean;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.baidu.trackutils.BroadCastActionUtil;
import com.baidu.trackutils.GsonService;
import com.baidu.trackutils.HistoryTrackData;
import com.baidu.trackutils.LockScreenService;
import com.baidu.trackutils.ServiceUtil;
import com.baidu.trackutils.WriteReadFile;
import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderData;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client, trace, entity name and listeners are static, so every instance shares them; a second
 * instance's initBaiDuYingYan replaces what the first built. Mileage, times and timers are per
 * instance.
 */
public class BaiDuYingYan2 {
	protected static final String TAG = BaiDuYingYan2.class.getSimpleName();
	protected static Context mContext = null;
	// 创建轨迹client
	public static LBSTraceClient client = null;
	/**
	 * Set from the order id in initBaiDuYingYan. restartListener rebuilds it from Configs.prefix
	 * plus OrderData.d_id when the client has been cleared.
	 */
	public static String entityName = null;
	// 创建 轨迹追踪参数trace
	public static Trace trace = null;
	/**
	 * Passed unchanged with every trace, distance and entity query below.
	 */
	public static long serviceId =126924;
    //创建监听回调接口
	protected static OnEntityListener entityListener = null;
	
	protected static OnStartTraceListener startTraceListener = null;
	
	protected static OnStopTraceListener stopTraceListener = null;
	/**
	 * Gates the mileage timer: ticks only post work while this is true and
	 * MonitorService.isRunning is set. startTrace sets it; an end broadcast and StopTimer clear
	 * it.
	 */
	public static boolean isRefresh=false;
	
	// 轨迹终端类型
	private int traceType = 2;
	private float speedFloat=0.0f;//速度
	/**
	 * Seconds. The RefreshThread sleeps this long between entity queries, so a change made by
	 * setSpeed also changes how often the speed is polled.
	 */
	private int gatherInterval =5;  //默认参数，数值随着速度快慢而变化
    private int packInterval = 5; //默认参数，数值随着速度快慢而变化
	/**
	 * Kept by startMonitorService so that stopTrace can stop the same service. It stays null until
	 * a trace has started.
	 */
	private Intent serviceIntent = null;
	protected boolean isTraceStart = false ;
	
	protected RefreshThread refreshThread = null;
	
	
	public AlertDialog gpsDialog;
	private AlertDialog dialogMsg;
	private EditText mTrackingPlanET;
	private TextView mNameTv; 
	private TextView mConfirm; // 确定
	
	protected static PowerManager pm = null;    
    public static PowerManager.WakeLock wakeLock = null;    
	/**
	 * Static, so the screen on/off receiver is registered at most once across instances until
	 * stopTrace unregisters it.
	 */
	private static boolean isRegister = false;  
	
	private MyReceiver myReceiver;   //自定义广播接收器
	private WifiManager wifiManager; //wifi管理者
	private NetworkInfo.State state;
	
	/**
	 * Order matters. The SDK is initialised before the client is built, and the listeners exist
	 * before any trace call can use them. wifiManager and initService must run before RefreshGPS
	 * and openWIFI, whose timer and checks read those managers.
	 */
	public void initBaiDuYingYan(Context context,String orderid){		
		SDKInitializer.initialize(context);
		mContext=context;
		// 实例化轨迹服务客户端
		client = new LBSTraceClient(mContext);
		// 设置定位模式
		client.setLocationMode(LocationMode.High_Accuracy);
		entityName=String.valueOf(orderid);		
		// 实例化轨迹服务
		trace = new Trace(context, serviceId, entityName, traceType);	
		
		// 初始化轨迹服务监听器
		initOnEntityListener();  
		initListener();
		setRequestType();
		initOnTrackListener();
		//注册广播		
		registeredBroadcast(context);
		//获取开始时间
		getStartTime();
		wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);		
		//初始化连接服务、 定位服务		
		initService();		
		// 创建打开GPS的提示对话框
		createDialog();
		// 定时判断GPS状态		
		RefreshGPS();
		openWIFI();
	}
	
	//注册广播
	private void registeredBroadcast (Context context){
		// Only these four actions reach MyReceiver. Each action is matched separately in
		// onReceive, so one intent runs just the branch for its action.
		IntentFilter filter = new IntentFilter();  
		       filter.addAction(BroadCastActionUtil.StartEndTraceAction);  
		       filter.addAction(BroadCastActionUtil.StopTimerAction);  
		       filter.addAction(BroadCastActionUtil.UnregisterReceiver);  
		       filter.addAction(BroadCastActionUtil.RestartTrace);  
		       myReceiver = new MyReceiver();  
		       // Android 13 起动态注册的接收器须声明是否导出；这些广播只在应用内发送
		       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		           context.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		       } else {
		           context.registerReceiver(myReceiver, filter);
		       }
	}
	/**
	 * Drives the trip lifecycle from app broadcasts. The StartEndTraceAction extra "start" or
	 * "end" (matched ignoring case) starts or ends tracking, and other values are ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) { // 定义广播接收器
			if (intent.getAction().equals(BroadCastActionUtil.StartEndTraceAction)) {
                String startEndTraceAction = intent.getStringExtra("StartEndTraceAction");
                if(!TextUtils.isEmpty(startEndTraceAction)){
                	
	                if(startEndTraceAction.equalsIgnoreCase("start")){	
	                	
	                	LogUtil.i(TAG, "*********接收广播******开始服务  BaiDuYingYan******   startTime: "+startTime);
	                	LogUtil.e(TAG, "*********接收广播******开始服务  BaiDuYingYan******   startTime: "+startTime);
	                	
	                	// Marks this instance as started, so a later RestartTrace broadcast is
	                	// ignored. startTime is reset to now in epoch seconds and persisted, so a
	                	// restarted app can resume the same mileage window.
	                	isRestartTraceAble=true;
	                	startTime = (int) (System.currentTimeMillis() / 1000);
	                	saveStartTime(startTime);
					    startTrace();					  
					    Refresh();
					    String currentTimeStr = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis());
						String currentDate    = (String) DateFormat.format("yyyyMMddHH",      System.currentTimeMillis());						
						// Log files are named prefix + yyyyMMddHH + ".txt", so each hour of the
						// day gets its own file.
						WriteReadFile.WriteFile(startEndTimeFileName + currentDate + ".txt", TAG + " :[开始时间：]startTime   "+startTime+" ," +currentTimeStr+"\n");	
					    // 启动锁屏服务
					    if(!ServiceUtil.checkServiceStatus(mContext, LockScreenService.class.getName())){	
					             // The lock-screen service is started only if ServiceUtil reports
					             // it is not already running, so repeated start broadcasts do not
					             // start it again.
					             mContext.startService(new Intent(mContext, LockScreenService.class));																            
					    } 				     
					    
				    }
	                if(startEndTraceAction.equalsIgnoreCase("end")){	
		                	// lastMileageAble is set before stopTrace and queryDistance, so the
		                	// distance callback that follows broadcasts the final mileage.
		                	// isRefresh is cleared so the timer stops issuing queries.
		                	isRefresh=false;
		                	lastMileageAble=true;
		                	endTime = (int) (System.currentTimeMillis() / 1000);
		                	LogUtil.i(TAG, "*********接收广播******结束服务  BaiDuYingYan******   endTime: "+endTime);
		                	LogUtil.e(TAG, "*********接收广播******结束服务  BaiDuYingYan******   endTime: "+endTime);
		                	simpleReturn=2;
						    stopTrace(); //停止轨迹服务
						    queryDistance();//获取最后一次的里程
						    // Counts end broadcasts. On the first one (endCount 1) the final
						    // mileage waits for the distance callback. On the second and later
						    // ones (endCount 2, 3 …) the last known mMileager is broadcast at
						    // once, so a retried end still gets an answer if the query never
						    // returns.
						    endCount=endCount+1;
						    if(endCount>1){
						    	updateLastMileage();//发送结束时的里程广播
						    	LogUtil.i(TAG, "***********上传失败后的再次调用接口=====   j:  "+endCount);
						    }
						    LogUtil.i(TAG, "***********   ");
						    LogUtil.i(TAG, "***********   ");
						    LogUtil.e(TAG, "***********  j: "+endCount);
						 	String currentTimeStr = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis());
			      			String currentDate    = (String) DateFormat.format("yyyyMMddHH",      System.currentTimeMillis());						
			      			WriteReadFile.WriteFile(startEndTimeFileName + currentDate + ".txt", TAG + " :[结束时间：]endTime   "+endTime+" ," +currentTimeStr+"\n");	
					    }
	             }
			}
			 // Cancels both timers, which stops further mileage queries and GPS checks.
			 if (intent.getAction().equals(BroadCastActionUtil.StopTimerAction)) {
                 // 停止定时器
				 LogUtil.i(TAG, "*********接收广播******结束服务  StopTimer******   StopTimer");
            	 LogUtil.e(TAG, "*********接收广播******结束服务  StopTimer******   StopTimer");
            	 StopTimer();
			 }
			 
			 if (intent.getAction().equals(BroadCastActionUtil.UnregisterReceiver)) {
				 LogUtil.i(TAG, "*********接收广播******注销广播监听器  ******  ");
				 LogUtil.e(TAG, "*********接收广播******注销广播监听器  ******  ");
				 // Tears down the action receiver and the trace client. No further lifecycle
				 // broadcasts are handled after this.
				 unregisterReceiver();
			}		
			 if (intent.getAction().equals(BroadCastActionUtil.RestartTrace)) {
				 LogUtil.i(TAG, "*********接收广播******* 重新启动app * ");
				 // Acts only if this instance has not yet seen a start broadcast. It reloads the
				 // persisted startTime so the distance window continues from the original start,
				 // then resumes tracing and the mileage timer.
				 if(! isRestartTraceAble){
					 LogUtil.i(TAG, "*********接收广播****** 重新启动app成功  ******  ");
					 LogUtil.e(TAG, "*********接收广播****** 重新启动app成功  ******  ");
					 getStartTime();					 
					 startTrace();
					 Refresh();					    
				 }
			 }
		}
	
    }
	//	定时器
    private Timer mTimer = null;
    private Timer mTimerGPS = null;
	/**
	 * Static, so any instance's end broadcast makes updateLastMileage emit EndServiceAction.
	 * startTrace and StopTimer reset it to false.
	 */
	public static boolean lastMileageAble=false;
    //定时任务
    private TimerTask refreshTimeTask = new TimerTask() {
	    @Override
	    public void run() {
	    	LogUtil.e(TAG, "定时器线程  ************* 获取里程 **************************");
	    	// The timer thread only posts message 1 to mHandler. The distance query and listener
	    	// rebuild then run on the handler's thread.
	    	if(MonitorService.isRunning && isRefresh){
	    		Message message = new Message();
	    		message.what = 1;
	    		mHandler.sendMessage(message);
		    }
	   }
    };
    //定时任务
    private TimerTask refreshTimeTaskGPS = new TimerTask() {
	    @Override
	    public void run() {
    		// Posts message 3 on every tick, with no condition, so GPS checking continues until
    		// StopTimer cancels it.
    		Message message = new Message();
    		message.what = 3;
    		mHandler.sendMessage(message);  		
	    	LogUtil.i(TAG, "***********************");
	    	LogUtil.e(TAG, "定时器线程  **************** refreshTimeTaskGPS ****** *********");
	   }
    };
    // 在主线程中处理定时器发来的消息
    private Handler mHandler = new Handler(){  
        // The Handler is bound to the looper of the thread that constructs this object. Timer work
        // therefore lands there rather than on the timer threads.
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {
			// Message 1 is a mileage tick. Cleared listeners and the client are rebuilt first, so
			// queryDistance has a client. endTime moves to now, so the window grows on each tick,
			// e.g. startTime T and a tick 600 s later gives T to T+600. No query is made without a
			// network.
			case 1:
				//获取终点里程				
				restartListener();				
				LogUtil.i(TAG, "***********************");
				LogUtil.e(TAG, "定时器  mHandler 1 里程***********************************************");
	        	endTime = (int) (System.currentTimeMillis() / 1000);
	        	simpleReturn=0;
				if(NetUtils.CheckNetwork(mContext)){
					queryDistance();
				}
				break;
			case 3:					
				// Message 3 is a GPS check. initService re-fetches managers that
				// unregisterReceiver may have dropped, then the GPS dialog is shown if GPS is off.
				initService();				
				openGPSDialog();
				LogUtil.i(TAG, "***********************");					
				LogUtil.i(TAG, "***********************");
				LogUtil.e(TAG, "***********************wifi状态: "+getWifiState());
				LogUtil.e(TAG, "***********************GPS状态: "+gpsEnable());
				LogUtil.i(TAG, "***********************");
				break;

			}
        }
    };
	
    /**
     * Prefixes for the hourly log files written through WriteReadFile.
     */
    private String speedFileName = "zq";
    private String locationFileName = "zqHuiDiao";
    private String intervalFileName = "zqSetInteval";   //周期长短
    private String startEndTimeFileName = "startEndTime";
    private String queryParamsFileName = "chaLiChengCanShu";
    private void Refresh()   
    {


        // StopTimer cancels and nulls the task, and a cancelled TimerTask cannot be scheduled
        // again. A fresh task with the same body is built so Refresh works after a stop.
        if (refreshTimeTask == null) {
        	LogUtil.e(TAG, "定时器线程  refreshTimeTask == null ************* 重新 new********************");
        	refreshTimeTask = new TimerTask() {
    		    @Override
    		    public void run() {
    		    	LogUtil.e(TAG, "定时器线程  ************* 获取里程 **************************");
    		    	if(MonitorService.isRunning && isRefresh){
    		    		Message message = new Message();
    		    		message.what = 1;
    		    		mHandler.sendMessage(message);
    			    }
    			   }
        	};
        }

        if (mTimer == null) {
        	LogUtil.e(TAG, "定时器线程  mTimer == null ************* 重新 new********************");
            mTimer = new Timer();
            // The first run comes 1 s after scheduling, then every 10 s. A non-null mTimer means
            // one is already running, so repeated start broadcasts do not add timers.
            mTimer.schedule(refreshTimeTask, 1000, 10000);//延时1秒,每10秒执行一次
            LogUtil.e(TAG, "启动定时器  ******************* 获取里程   ****************************");
        }
  }
    
    private void RefreshGPS()   
    {


        // Same pattern as Refresh: the task is rebuilt if StopTimer cancelled it, and the null
        // check on mTimerGPS stops a second GPS timer from being scheduled.
        if (refreshTimeTaskGPS == null) {
        	refreshTimeTaskGPS = new TimerTask() {
    		    @Override
    		    public void run() {
    		    	
    		    		Message message = new Message();
			    		message.what = 3;
			    		mHandler.sendMessage(message);  		
		    		   LogUtil.i(TAG, "***********************");
		    		   LogUtil.e(TAG, "定时器线程  **************** refreshTimeTaskGPS ****** *********");
    			   }
        	};
        }

        if (mTimerGPS == null) {
            mTimerGPS = new Timer();
            mTimerGPS.schedule(refreshTimeTaskGPS, 1000, 10000);//延时1秒,每10秒执行一次
            LogUtil.e(TAG, "启动定时器  *************** RefreshGPS() ***********************");
        }
  }
	
	/**
	 * Asks the SDK for the processed driving distance of entityName between startTime and endTime,
	 * in epoch seconds. The result arrives asynchronously in
	 * trackListener.onQueryDistanceCallback.
	 */
	private void queryDistance(){
		// 以驾车方式进行轨迹补偿
		String mode="driving";
		// 1 代表启用纠偏
		int isProcessed=1;
		// 里程计算引入去噪、抽稀、绑路
		String processOption="need_denoise=1,need_vacuate=1,need_mapmatch=1";
		
		//如果startTime为0，那么请设置一个起始时间，保证一定数量的历史里程数据和实时里程数据进行显示
		//我这里是12小时内的起始时间
		if(startTime==0)
		{
			// With no start time saved, the window falls back to the last 43200 s (12 hours). For
			// example, now = N seconds gives startTime N − 43200.
			startTime=(int) (System.currentTimeMillis()/1000-43200);
			
		}
		//如果endTime为0，那么就让它等于当前时间（秒）
		if(endTime==0)
		{
			endTime=(int)(System.currentTimeMillis()/1000);
		}
		
		client.queryDistance(serviceId, entityName, isProcessed, processOption, mode, startTime, endTime, trackListener);
	}
			
			
 
	/**
	 * Builds the shared entity listener. Only the entity-list callback feeds back into behaviour,
	 * through setSpeed; the other callbacks toast, print or write a location log.
	 */
	private void initOnEntityListener() {
		entityListener = new OnEntityListener() {


			// 请求失败回调接口
			@Override
			public void onRequestFailedCallback(String arg0) {
				showMessage("entity请求失败回调接口消息 : " + arg0);
				System.out.println("entity请求失败回调接口消息 : " + arg0);
			}

			// entity添加回调接口
			@Override
			public void onAddEntityCallback(String arg0) {
				showMessage("添加entity回调接口消息 : " + arg0);
				System.out.println("添加entity回调接口消息 : " + arg0);
			}

	
			
			// entity列表查询回调接口
			@Override
			public void onQueryEntityListCallback(String message) {
				System.out.println("entityList回调消息 : " + message);
				LogUtil.e(TAG, "[回调数据22：]onQueryEntityListCallback message：  "+ message);
				
				Gson gson = new Gson();
    			MessageBean messageBean = null;

    			// An empty message leaves messageBean null, so nothing below runs for that poll.
    			if (!TextUtils.isEmpty(message)) {
    				messageBean = gson.fromJson(message,MessageBean.class);
    			}
    			if (messageBean != null) {
    				speedFloat = messageBean.getSpeed();
    				// Zero speeds are filtered out here, so a momentary 0 reading does not push
    				// the intervals to their slowest setting. The log below still records the raw
    				// speed.
    				if(speedFloat>0.0f){
    					setSpeed(speedFloat);
    					
						long currentTime=System.currentTimeMillis();
						String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
						
						String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
						
						
						WriteReadFile.WriteFile(speedFileName+currentDate+".txt", TAG+ " :[回调数据55,过滤掉了速度突然为0的数据：]onQueryEntityListCallback   "+currentTimeStr+" message：  "+ message+"\n");	
    				}
									
					
					LogUtil.e(TAG, "[回调数据，有网络速度] --当前速度2：  "+messageBean.getSpeed());
					LogUtil.e(TAG, "[回调数据，有网络速度] -----");
    			}
			}
			
			@Override
			public void onReceiveLocation(TraceLocation location) {		
				// Only appends the latitude and longitude to the hourly location log.
				long currentTime=System.currentTimeMillis();
				String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
				String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
				WriteReadFile.WriteFile(locationFileName+currentDate+".txt", TAG+ " :[]***时间：  "+currentTimeStr+"  ;latitude: "+location.getLatitude()+"  ; longitude: "+location.getLongitude()+"\n");	
			}
			
		};
	}
	
	
     /**
      * isRefresh enables the mileage timer. lastMileageAble is cleared so interim distance results
      * do not emit EndServiceAction before an end broadcast.
      */
     private void startTrace() {
    	 isRefresh=true;
    	 lastMileageAble=false;
    	 LogUtil.i(TAG, "******startTrace()***********************************************");
         LogUtil.e(TAG, "******startTrace()**接收广播*******开始服务 BaiDuYingYan******  startTime: "+startTime);
    	 // 通过轨迹服务客户端client开启轨迹服务
		 LogUtil.e(TAG, "******startTrace()  开启鹰眼服务");
 		 // Asynchronous: whether the start succeeded is reported later to
 		 // startTraceListener.onTraceCallback.
 		 client.startTrace(trace, startTraceListener);
		 // The running flags are set before the service starts, so the timer and stopTrace see the
		 // trace as running straight away. When a trace is already running, the service is not
		 // started again here.
		 if(! MonitorService.isRunning){
			 showMessage("开启鹰眼服务");
			 MonitorService.isCheck = true;
			 MonitorService.isRunning=true;
			 startMonitorService();
			 LogUtil.e(TAG, "****MonitorService.isRunning==false**startTrace()  开启鹰眼服务222222");
 		 }
		 // 创建唤醒锁并注册屏幕开关广播
			if (!isRegister) {  
			    // The power manager and partial wake lock are created lazily and kept in static
			    // fields, so later starts reuse the same lock.
			    if (pm == null) {  
			        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);  
			    }  
			      
			    if (wakeLock == null) {  
			        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");  
			    }  
			  
			  
			    IntentFilter filter = new IntentFilter();    
			    filter.addAction(Intent.ACTION_SCREEN_OFF);   
			    filter.addAction(Intent.ACTION_SCREEN_ON);   
			    
			    // Pairs with the unregister in stopTrace; isRegister stops a double registration.
			    mContext.registerReceiver(powerReceiver, filter);
			  
			    isRegister = true;  
			
		 }
		 // Gives an initial mileage right away instead of waiting for the first 10-second timer
		 // tick.
		 queryDistance();	 
    }
     
     
     
     /**
      * endTime is stamped first, so the distance query made right after an end broadcast covers
      * the trip up to the stop.
      */
     private void stopTrace() {
    	 endTime = (int) (System.currentTimeMillis() / 1000);
    	 LogUtil.e(TAG, "******  停止鹰眼服务");
    	 if(! MonitorService.isRunning){
    		 showMessage("没有轨迹服务");
    	 }else{
    		 showMessage("正在停止轨迹服务，请稍候");
    		 //停止时注销屏幕开关广播
    		 if(isRegister){
    			// Unregistering a receiver that is not registered throws; that exception is
    			// swallowed, so stopping still proceeds.
    			try {
    				mContext.unregisterReceiver(powerReceiver);  
    				isRegister =false;
    			    } catch (Exception e) {  
    	
    			    } 
    		 }
    		// Asynchronous. stopTraceListener stops the polling thread on either success or
    		// failure.
    		client.stopTrace(trace, stopTraceListener);
    		MonitorService.isCheck = false;
    		MonitorService.isRunning=false;
    		if(serviceIntent != null){ 
    			LogUtil.e(TAG, "******  停止鹰眼服务222222");
    			mContext.stopService(serviceIntent);
    		}
	     }
    }
	
	// 初始化监听器
	private void initListener() {
		initOnStartTraceListener();
		initOnStopTraceListener();
	}
	/**
	 * Pushes the current gatherInterval and packInterval, both in seconds, to the client. It runs
	 * after each start callback and each speed retune.
	 */
	private void setInterval(){//设置打包周期 采集周期 
		//gatherInterval 和 packInterval 周期都是秒数单位 （s）
 		client.setInterval(gatherInterval, packInterval);
	}
	/**
	 * Static because it only touches the static client, so it needs initBaiDuYingYan to have built
	 * the client first.
	 */
	protected static void setRequestType() {
		// 设置请求协议类型
		int type = 0;
		client.setProtocolType(type);
	}

	// 初始化开启轨迹服务监听器
	private void initOnStartTraceListener() {
		// 初始化开启轨迹服务监听器
		startTraceListener = new OnStartTraceListener() {
		

			// 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
			@Override
			public void onTraceCallback(int arg0, String arg1) {
				// The start message is stored because setSpeed only retunes intervals when it
				// equals one of the two accepted start messages.
				msgString=arg1;
				
				System.out.println("开启轨迹服务回调接口消息 [消息编码 : " + arg0
						+ "，消息内容 : " + arg1 + "]"+arg0);
				LogUtil.e(TAG, "开启轨迹服务回调接口消息 [消息编码 : " + arg0
						+ "，消息内容 : " + arg1 + "]");
				showMessage("开启轨迹服务回调接口消息 [消息编码 : " + arg0
						+ "，消息内容 : " + arg1 + "]", arg0);
				// Codes 0, 10006, 10008 and 10009 mark the trace as started. Any other code still
				// falls through to the interval, service and thread calls below.
				if(arg0 == 0 || 10006 == arg0 || 10008 == arg0 || 10009 == arg0){
					isTraceStart = true;
					startRefreshThread(true);
				}
				// These run for every start callback, whatever the code. A second
				// startRefreshThread(true) finds the thread alive and does not start another.
				setInterval();// 周期长短
				startMonitorService();
				startRefreshThread(true);	//开启线程 获取实时位置							
			}

			// 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，arg1 : 消息内容）
			@Override
			public void onTracePushCallback(byte arg0, String arg1) {
				// For push type 0x03, content that parses as JSON is accepted silently and only
				// unparsable content is shown. Every other type is always printed and toasted.
				if (0x03 == arg0) {
					try {
						new JSONObject(arg1);

					} catch (JSONException e) {
						System.out.println("轨迹服务推送接口消息 [消息类型 : " + arg0
								+ "，消息内容 : " + arg1 + "]");
						showMessage("轨迹服务推送接口消息 [消息类型 : " + arg0
								+ "，消息内容 : " + arg1 + "]", null);
					}
				} else {

					System.out.println("轨迹服务推送接口消息 [消息类型 : " + arg0
							+ "，消息内容 : " + arg1 + "]");
					showMessage("轨迹服务推送接口消息 [消息类型 : " + arg0 + "，消息内容 : "
							+ arg1 + "]", null);
				}
			}
		};


	}

	private void initOnStopTraceListener() {
		// 初始化结束轨迹服务监听器
		stopTraceListener = new OnStopTraceListener() {

			// 轨迹服务停止成功
			@Override
			public void onStopTraceSuccess() {
				System.out.println("停止轨迹服务成功" + 1);
				showMessage("停止轨迹服务成功", 1);
				// Polling stops on success. The failure callback below stops it too, so a failed
				// stop still ends entity queries.
				isTraceStart = false;
				startRefreshThread(false);
			}

			// 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
			@Override
			public void onStopTraceFailed(int arg0, String arg1) {
				System.out.println("停止轨迹服务接口消息 [错误编码 : " + arg0 + "，消息内容 : "
						+ arg1 + "]");
				showMessage("停止轨迹服务接口消息 [错误编码 : " + arg0 + "，消息内容 : "
						+ arg1 + "]", null);
				startRefreshThread(false);
			}
		};
	}
	//收到结束广播的次数，超过一次时直接发送结束时的里程
	private int endCount=0;
	/**
	 * Epoch seconds, cast to int. 0 means no start is known, which queryDistance turns into a
	 * 12-hour window and queryProcessedHistoryTrack treats as "skip".
	 */
	private int startTime =0; 
	private int endTime =0; 
     //动态设置参数   speedFloat=0.0;//速度
	private String msgString; 
	/**
	 * Maps the polled speed to gather and pack intervals. It changes nothing until the start
	 * callback has stored one of the two accepted messages; with no message stored it only writes
	 * a log line.
	 */
	protected void setSpeed(float speed) {
		speedFloat=speed;
		if(TextUtils.isEmpty(msgString)){
			long currentTime=System.currentTimeMillis();
			String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);					
			String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
			WriteReadFile.WriteFile(speedIntervalFileName+currentDate+".txt", TAG+ " :动态设置周期，当前时间：  "+currentTimeStr+"  ,msgString 为  null：  "+"\n");	
		}else{	
			if(msgString.equals("success")||msgString.equals("服务已开启")){
				LogUtil.e(TAG, "显示实时轨迹，开始动态设置采集周期和打包周期");
				//根据当前速度调整采集周期和打包周期
				if(speedFloat==0){
					gatherInterval =16;
					packInterval=16;
					speedThreshold=0;
				}
				if(speedFloat<15&&speedFloat>0){
					gatherInterval =14;
					packInterval=14;
					speedThreshold=15;
				}
				if(speedFloat<30&&speedFloat>=15){
					gatherInterval =10;
					packInterval=10;
					speedThreshold=30;
				}
				// The bands are checked in turn and only the one that matches changes the values.
				// For example, speed 45 fails every band but [30, 60), giving intervals of 4 s and
				// threshold 80. Speed 10 lands in (0, 15) and gives 14 s. speedThreshold is only
				// written to the log.
				if(speedFloat<60&&speedFloat>=30){
					gatherInterval =4;
					packInterval=4;
					speedThreshold=80;
				}
				if(speedFloat<150&&speedFloat>=60){
					gatherInterval =2;
					packInterval=2;
					speedThreshold=150;
				}				
				// From 150 upward the intervals lengthen again: 14 s below 200 and 16 s at 200 or
				// more.
				if(speedFloat<200&&speedFloat>=150){
					gatherInterval =14;
					packInterval=14;
					speedThreshold=200;
				}
				if(speedFloat>=200){
					gatherInterval =16;
					packInterval=16;
					speedThreshold=200;
				}
				
				
				long currentTime=System.currentTimeMillis();
				String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);					
				String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
				WriteReadFile.WriteFile(intervalFileName+currentDate+".txt", TAG+ " :动态设置周期，当前时间：  "+currentTimeStr+"  ,速度：  "+speedFloat+" ;采集周期: "+gatherInterval+" s ;打包周期: "+packInterval+" s  ,当前速度阀值：< "+speedThreshold+"\n");	
									
				// Applies the new intervals, restarts the monitor service intent and keeps the
				// poller running. The poller's next sleep uses the new gatherInterval.
				setInterval();// 周期长短
				startMonitorService();
				startRefreshThread(true);	
			}
					
		}
   }
	
	/**
	 * Replaces serviceIntent on every call. stopTrace stops the service through the most recent
	 * intent.
	 */
	private void startMonitorService() {// 开启  监听轨迹 服务
		serviceIntent = new Intent(mContext, MonitorService.class);// 开启服务
		mContext.startService(serviceIntent);
	}
	
	/**
	 * Posts to the main looper, so SDK callbacks on other threads can show toasts. Nothing is
	 * shown unless Configs.showable is true.
	 */
	private void showMessage(final String message, final Integer errorNo) {
		Handler handler=new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(Configs.showable){
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					if(errorNo != null && errorNo != 0 && 10006!=errorNo  && 10008!=errorNo  && 10009!=errorNo  && 1!=errorNo && 10004 == errorNo){
						
					}
				}
			}
		});
	}
	
	private void showMessage(final String message) {
		Handler handler=new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(Configs.showable){
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Reuses one thread while polling. isStart false clears refresh, so the loop ends after its
	 * current sleep, and drops the reference. A Thread cannot be started twice, so the next true
	 * builds a new one.
	 */
	protected void startRefreshThread(boolean isStart) {
		if (refreshThread == null) {
			refreshThread = new RefreshThread();
		}
		refreshThread.refresh = isStart;
		if (isStart) {
			if (!refreshThread.isAlive()) {
				refreshThread.start();
			}
		} else {
			refreshThread = null;
		}
	}
	
	
	/**
	 * Polls the entity list every gatherInterval seconds until refresh is cleared. Each poll's
	 * result arrives in entityListener.
	 */
	protected class RefreshThread extends Thread {

		/**
		 * Volatile because startRefreshThread writes it from another thread, and the loop must see
		 * the change to exit.
		 */
		protected volatile boolean refresh = true;

		public void run() {
			Looper.prepare();
			while (refresh) {
				queryEntityList();
				try {
					// Sleep time is read on each pass. gatherInterval 14 gives 14000 ms, and after
					// a retune to 4 the next pass sleeps 4000 ms. An interrupt only prints and the
					// loop goes on.
					Thread.sleep(gatherInterval*1000);
				} catch (InterruptedException e) {
					System.out.println("线程休眠失败");
				}
			}
			// 轨迹停止后结束本线程的 looper，线程随之退出
			Looper.myLooper().quitSafely();
			Looper.loop();
		}

	}
	

	// 查询实时位置信息
	private void queryEntityList() {
		// Queries only this trip's entity, first page of up to 10. The result reaches
		// onQueryEntityListCallback, which reads the speed.
		String entityNames = entityName;
		String columnKey = "key1=value1,key2=value2";
		int returnType = 0;
		int activeTime = 0;
		int pageSize = 10;
		int pageIndex = 1;
		client.queryEntityList(serviceId, entityNames, columnKey,
				returnType, activeTime, pageSize, pageIndex, entityListener);
		
	}
	
	 /**
	  * Returns the literal string "NULL" when the telephony lookup throws, for example without the
	  * phone permission.
	  */
	 public static String getImei(Context context) {  
		 		 
	        String imei="NULL";  
	        try {  
	                //实例化TelephonyManager对象   
	                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
	                //获取IMEI号   
	                imei=telephonyManager.getDeviceId();     
	        } catch (Exception e) {  
	            System.out.println("获取IMEI码失败");  
	            imei="NULL";  
	        }  
	    
	        return imei;  
	  	       
	}  
	/**
	 * Registered for screen on/off in startTrace and unregistered in stopTrace.
	 */
	private PowerReceiver powerReceiver = new PowerReceiver();  
	private String speedIntervalFileName = "zqSetSpeedInterval";
	private int speedThreshold = 0;
	
	private String trackQueryFileName = "zqTrackQuery";
	private String requestFailedFileName = "RequestFailedCallback";
	
	protected static OnTrackListener trackListener = null;
	/**
	 * Set true when a history-track result arrives and false when a track request fails.
	 */
	private boolean requestSuccessAble=false;  //判断是否追踪成功 
	/**
	 * Builds the shared track listener. Distance and history results both update mMileager and
	 * broadcast the mileage; a failed request re-sends the last known value.
	 */
	private void initOnTrackListener() {
		// 初始化查询历史轨迹监听器
		trackListener = new OnTrackListener() {

			// 请求失败回调接口
			@Override
			public void onRequestFailedCallback(String arg0) {
				// On failure mMileager keeps its last value. updateLastMileage still runs, so an
				// end flow whose final query fails reports the previous mileage instead of
				// nothing.
				TrackApplication.showMessage("track请求失败回调接口消息 : " + arg0);
				LogUtil.e(TAG, "track请求失败回调接口消息 : " + arg0);
				requestSuccessAble=false;
				long currentTime=System.currentTimeMillis();
				String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
				String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
				WriteReadFile.WriteFile(requestFailedFileName+currentDate+".txt", TAG+ " :[回调数据失败--onRequestFailedCallback()：]    "+arg0 +"  "+currentTimeStr+"\n");	
				
				LogUtil.i(TAG, "结束服务 后的  里程：**onRequestFailedCallback***lastMileageAble = true *******无里程状态，trace = null,**** *** mMileager:  "+ mMileager );
				LogUtil.e(TAG, "结束服务 后的  里程：**sonRequestFailedCallback***lastMileageAble = true *******无里程状态，trace = null,******** mMileager:  "+ mMileager );
				
				WriteReadFile.WriteFile(interimMileageFileName+currentDate+".txt", TAG+ " :onRequestFailedCallback里程异常[结束服务 后的  里程：]    "+mMileager+"   ,"+ currentTimeStr+"\n");	
				
				updateLastMileage();
			}

			// 查询历史轨迹回调接口
			@Override
			public void onQueryHistoryTrackCallback(String arg0) {
				// History results go through showHistoryTrack, which handles mileage the same way
				// as the distance callback.
				super.onQueryHistoryTrackCallback(arg0);
				LogUtil.e(TAG,"===============查询历史轨迹回调接口======");
				requestSuccessAble=true;
				showHistoryTrack(arg0);
			}
		    // 查询里程回调接口
			@Override
			public void onQueryDistanceCallback(String arg0) {
				// 里程（米）存入 mMileager，结束时作为最后的里程发送；解析不了时沿用上次的里程
				HistoryTrackData distanceData = GsonService.parseJson(arg0, HistoryTrackData.class);
				// Only a parsed result with status 0 updates mMileager. Any other result reuses
				// the previous metres, so the broadcasts below repeat the last good value.
				if (null != distanceData && distanceData.getStatus() == 0) {
					mMileager=distanceData.distance;
				}
				// Metres to kilometres at two decimals: 12345.6 m becomes 12.3456, which convert
				// rounds to 12.35.
				double mileager=convert(mMileager/1000); //转换成KM
		
				Intent in = new Intent(BroadCastActionUtil.CurrentMileage);
				in.putExtra("mMileage", mileager);
				mContext.sendBroadcast(in);

				LogUtil.i(TAG, "发送广播： 当前里程：  "+mileager+"   --------**-------**---------------------------**--------------");
				LogUtil.e(TAG, "发送广播： 当前里程：  "+mileager+"   --------**-------**---------------------------**--------------");
				
				//当前里程保存文档
				long currentTime=System.currentTimeMillis();
				String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
				String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
				// Emits EndServiceAction only when lastMileageAble is set. During a trip, only the
				// CurrentMileage broadcast above goes out.
				updateLastMileage();
				WriteReadFile.WriteFile(mileageFileName+currentDate+".txt", TAG+ " :[当前总里程：--onQueryDistanceCallback()：]    "+currentTimeStr+"总里程： "+mileager+"\n");	
				WriteReadFile.WriteFile(interimMileageFileName+currentDate+".txt", TAG+ " :[结束服务  前的  里程：]    "+mMileager+"   ,"+ currentTimeStr+"\n");	

			}
			
			

			// 查询轨迹属性列表回调接口
			@Override
			public Map<String, String> onTrackAttrCallback() {
				// Only logs the call and returns null.
				long currentTime=System.currentTimeMillis();
				String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
				String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
				WriteReadFile.WriteFile(trackQueryFileName+currentDate+".txt", TAG+ " :[回调数据--onTrackAttrCallback()：]    "+currentTimeStr+"\n");	
				LogUtil.e(TAG, TAG+ " :[回调数据 ***onTrackAttrCallback() ：]    "+currentTimeStr);
				return null;
			}

		};
	}
	private String mileageFileName = "zqMileage";
	/**
	 * Last known total distance in metres. The distance callback, the history callback and
	 * updateLastMileage all share it.
	 */
	private double mMileager=0;
	private String finalMileageFileName = "zqMileageOverTrue";
	private String interimMileageFileName = "zqMileageOverFalse";
	
	/**
	 * Runs only when a start time is known. It asks for page 1 of size 2 of the processed track
	 * between startTime and endTime, and the result goes to onQueryHistoryTrackCallback.
	 */
	private void queryProcessedHistoryTrack() {   // 查询纠偏后的里程轨迹
		LogUtil.e(TAG, "查询纠偏后的里程*****************");
		// 1 代表启用纠偏
		int isProcessed=1;
		
		if(startTime!=0)
		{
			//如果endTime为0，那么就让它等于当前时间（秒）
			if(endTime==0)
			{
				endTime=(int)(System.currentTimeMillis()/1000);
			}
			
			LogUtil.e(TAG, "queryProcessedHistoryTrack 开始时间：startTime:   "+startTime+"  结束时间 endTime："+endTime);
			
			/**
			 * 分页索引
			 */
			int pageIndex = 1; 
			/**
			 * 分页大小
			 */
			int pageSize = 2;
			client.queryProcessedHistoryTrack(serviceId, entityName,simpleReturn, isProcessed,startTime,endTime, pageSize, pageIndex,trackListener);
			
			long currentTime=System.currentTimeMillis();
			String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
			String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
			WriteReadFile.WriteFile(queryParamsFileName+currentDate+".txt", TAG+ " :[查询里程参数：]" +   
															"serviceId:   "+serviceId+" , " +
															" ,entityName: "+entityName+
															"  ,simpleReturn:"   +simpleReturn +
															" ,isProcessed: "   +isProcessed +
															" ,startTime: "   +startTime  +"  ,"  +
															"endTime: "   +endTime+ 
															"  ,pageSize: "      +pageSize +
															"  ,pageIndex: "     +pageIndex+" "+currentTimeStr+"\n");	
			LogUtil.i(TAG, "-------------------==================================================");
			LogUtil.i(TAG, "-------------------==================================================");
			LogUtil.i(TAG, "-------------------==================================================");
			LogUtil.i(TAG, "-------------------==================================================");
		    LogUtil.e(TAG,       " :[查询里程参数：]" +   
					"serviceId:   "+serviceId+" , " +
					" ,entityName: "+entityName+
					"  ,simpleReturn:"   +simpleReturn +
					" ,isProcessed: "   +isProcessed +
					" ,startTime: "   +startTime  +"  ,"  +
					"endTime: "   +endTime+ 
					"  ,pageSize: "      +pageSize +
					"  ,pageIndex: "     +pageIndex+"\n");
		}
	}
	/**
	 * 查询接口的返回内容类型
	 */
	private int simpleReturn=0;  
	//用来显示历史轨迹
	private void showHistoryTrack(String historyTrack) {
		// Mirrors onQueryDistanceCallback. A status-0 result replaces mMileager and broadcasts it
		// in kilometres. Anything else, including an unparsable string, re-sends the last mileage
		// through updateLastMileage.
		LogUtil.e(TAG, "********外面  showHistoryTrack(String historyTrack)历史轨迹数据   historyTrack:  "+historyTrack);
		HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);    
		LogUtil.e(TAG, "****** historyTrackData:  "+historyTrackData);
		
		if (null != historyTrackData) {
			LogUtil.e(TAG, "********外面  showHistoryTrack(String historyTrack)历史轨迹数据： 总里程： "+historyTrackData.distance+ " ,   ,historyTrackData.getStatus():"+historyTrackData.getStatus());
		}
		
		List<LatLng> latLngList = new ArrayList<LatLng>();
		if (null != historyTrackData && historyTrackData.getStatus() == 0) {
			 LogUtil.e(TAG, "******：进入判断内部    当前里程：  " + historyTrackData.distance);
			if (null != historyTrackData.getListPoints()) {
				latLngList.addAll(historyTrackData.getListPoints());
			}

			LogUtil.e(TAG, "********内部  showHistoryTrack(String historyTrack)历史轨迹数据： 总里程： "+historyTrackData.distance+ " ,   ,historyTrackData.getStatus():"+historyTrackData.getStatus());
			
			// The history result's distance overwrites the value from the distance query, so
			// whichever callback arrives last decides mMileager.
			mMileager=historyTrackData.distance;
			
			
			
			double mileager=0d;
				/**
				 * 总里程，单位：m
				 */
			mileager = mMileager;
			mileager=convert(mileager/1000); //转换成KM			
			Intent in = new Intent(BroadCastActionUtil.CurrentMileage);
			in.putExtra("mMileage", mileager);
			mContext.sendBroadcast(in);
			LogUtil.i(TAG, "发送广播： 当前里程：  "+mileager+"   --------**-------**---------------------------**--------------");
			LogUtil.e(TAG, "发送广播： 当前里程：  "+mileager+"   --------**-------**---------------------------**--------------");
			//当前里程保存文档
			long currentTime=System.currentTimeMillis();
			String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
			String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
			updateLastMileage();
			WriteReadFile.WriteFile(mileageFileName+currentDate+".txt", TAG+ " :[当前总里程：--showHistoryTrack()：]    "+currentTimeStr+"总里程： "+mileager+"\n");
			WriteReadFile.WriteFile(interimMileageFileName+currentDate+".txt", TAG+ " :[结束服务  前的  里程：]    "+mMileager+"   ,"+ currentTimeStr+"\n");	 

			
		}else{
			
			// A missing or failed result logs the unchanged mMileager, and updateLastMileage then
			// reports that value if the trip has ended.
			long currentTime=System.currentTimeMillis();
			String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
			String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
			
			LogUtil.i(TAG, "无里程 ,--结束服务 后的  里程：**showHistoryTrack***lastMileageAble = true *******无里程状态，trace = null,**** *** mMileager:  "+ mMileager );
			LogUtil.e(TAG, "无里程 ,--结束服务 后的  里程：**showHistoryTrack***lastMileageAble = true *******无里程状态，trace = null,******** mMileager:  "+ mMileager );
			
			WriteReadFile.WriteFile(interimMileageFileName+currentDate+".txt", TAG+ " :showHistoryTrack里程异常[结束服务 后的  里程：]    "+mMileager+"   ,"+ currentTimeStr+"\n");	
			
			updateLastMileage();
		}
	}
	
	/**
	 * The final-mileage broadcast. It does nothing until an end broadcast sets lastMileageAble,
	 * and may fire again on each later result or retried end.
	 */
	private void updateLastMileage(){
		if(lastMileageAble){
			LogUtil.i(TAG, "****** *****发送结束时的里程******updateLastMileage()*** mMileager:  "+mMileager);
			LogUtil.e(TAG, "****** *****发送结束时的里程******updateLastMileage()*** mMileager:  "+mMileager);
			Intent intent = new Intent(BroadCastActionUtil.EndServiceAction);
			// The extra carries raw metres from mMileager, unlike CurrentMileage, which carries
			// kilometres rounded by convert.
			intent.putExtra("mMileage", mMileager);
			mContext.sendBroadcast(intent);
			//结束里程后的保存文档
			long currentTime=System.currentTimeMillis();
			String currentTimeStr =	 (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime);
			String currentDate    = (String) DateFormat.format("yyyyMMddHH", currentTime);						
			WriteReadFile.WriteFile(finalMileageFileName+currentDate+".txt", TAG+ " :[结束服务 后的  里程：]    "+mMileager+"   ,"+ currentTimeStr+"\n");
		}
	}
	/**
	 * Rounds to two decimal places, half up: 1.234 gives 123.4, which rounds to 123 and returns
	 * 1.23; 1.235 gives 124 and returns 1.24.
	 */
	public static double convert(double value) {
		long l1 = Math.round(value * 100); // 四舍五入
		return l1 / 100.0; // 注意:使用 100.0 而不是 100
	}
	
	
	
	// 重新初始化为空的轨迹客户端、轨迹服务和监听器
	private void restartListener(){
		// Rebuilds only the static pieces that are null, so the timer can keep querying after they
		// were cleared. Existing objects are left as they are.
		if (client == null) {
			LogUtil.i(TAG, "******重新初始化client*****");
			// 实例化轨迹服务客户端
			client = new LBSTraceClient(mContext);
			// 设置定位模式
			client.setLocationMode(LocationMode.High_Accuracy);
			// This path names the entity from the config prefix and driver id, not from the order
			// id passed to initBaiDuYingYan.
			entityName=String.valueOf(Configs.prefix+OrderData.d_id);	
			
		  }
		if (trace == null) {
			LogUtil.i(TAG, "******重新初始化trace*****");
			// 实例化轨迹服务
			trace = new Trace(mContext, serviceId, entityName, traceType);	
		  }	
		if (entityListener == null) {
			// 初始化轨迹服务监听器
			LogUtil.i(TAG, "******重新初始化entityListener*****");
			initOnEntityListener();  
		  }
 		if (startTraceListener == null) {
			LogUtil.i(TAG, "******重新初始化startTraceListener*****");
 			initOnStartTraceListener();  
 		  }
 		if (trackListener == null) {
			LogUtil.i(TAG, "******重新初始化trackListener*****");
 			initOnTrackListener();  
 		  }
	 }
	
	/**
	 * Also clears lastMileageAble, so distance results that arrive after the timers stop do not
	 * emit EndServiceAction.
	 */
	private void StopTimer(){
	         LogUtil.i(TAG, "******停止 stopTimer()*****");
        	 LogUtil.e(TAG, "******停止 stopTimer()*****");
        	 
        	 isRefresh=false;
        	 lastMileageAble=false;
        	 
        	 if(mTimer != null)
        	 {
        		 // A cancelled Timer cannot schedule again, so both timers and tasks are nulled.
        		 // Refresh and RefreshGPS then build new ones.
        		 mTimer.cancel();
        		 mTimer = null;
        	 }
        	 if(refreshTimeTask != null)
        	 {
        		 refreshTimeTask.cancel();
        		 refreshTimeTask = null;
        	 }
        	 
 
        	 if(mTimerGPS != null)
        	 {
        		 mTimerGPS.cancel();
        		 mTimerGPS = null;
        	 }
        	 if(refreshTimeTaskGPS != null)
        	 {
        		 refreshTimeTaskGPS.cancel();
        		 refreshTimeTaskGPS = null;
        	 }
	}
	
	/**
	 * False until this instance handles a start broadcast. RestartTrace resumes tracking only
	 * while it is still false.
	 */
	private boolean isRestartTraceAble=false;

	/**
	 * Unregisters the lifecycle receiver and destroys the shared client, then drops the manager
	 * references. The GPS timer's initService call, if still running, fetches the managers again.
	 */
	private void unregisterReceiver()
	{
                //服务结束后，注销广播
		         if(myReceiver!=null)
		         {
		        	 mContext.unregisterReceiver(myReceiver); 
		         }
    			 // client is static, so any other instance using it is affected too.
    			 // restartListener only rebuilds it when it is null.
    			 client.onDestroy();
    			//关闭网络连接
     		     if (mConnectivityManager!=null) {
     		    	 // Only the reference is cleared; initService recreates it on demand.
     		    	 mConnectivityManager=null;
     		    	 LogUtil.i(TAG, "******   关闭网络连接服务");
    		     }
     		    //关闭GPS定位服务
    		    if (locationManager!=null) {
    		    	locationManager=null;
    		    	LogUtil.i(TAG, "******   关闭定位服务");
    		    }
	}
	

		
  	/**
  	 * SharedPreferences key under which the trip start time, in epoch seconds, is persisted.
  	 */
  	private final static String  StartTime = "startTime";		
  	private final static String SHARED_NAME = "BaiDuYingYan_ZQZC";     //SharedPreferences保存的文件名称
	// SharedPreferences保存开始时间	
	private void saveStartTime(int starttime) {
		
		// commit() writes synchronously, so the start time is on disk before the trace starts.
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_NAME,Context.MODE_PRIVATE);
		sp.edit().putInt(StartTime, starttime).commit();
		LogUtil.i(TAG, "***保存 开始时间：*********：  startTime:  "+startTime+"-----------------------------------");
		LogUtil.e(TAG, "***保存 开始时间：*********：  startTime:  "+startTime+"-----------------------------------");
		
	}
	/**
	 * With nothing saved, startTime becomes 0, and queryDistance then falls back to a 12-hour
	 * window.
	 */
	private void getStartTime() {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_NAME,Context.MODE_PRIVATE);
		startTime = sp.getInt(StartTime,0);
		LogUtil.i(TAG, "***初始化 开始时间：*******：  startTime:  "+startTime);
		LogUtil.e(TAG, "***初始化 开始时间：*******：  startTime:  "+startTime);
		
	}
	
	

	/**
	 * Needs createDialog to have built gpsDialog and initService to have set locationManager. The
	 * dialog is made non-cancelable, so only its confirm button closes it.
	 */
	public void openGPSDialog() {
		if (!gpsEnable()) {
			if (gpsDialog == null || (gpsDialog != null && !gpsDialog.isShowing())) {
				gpsDialog.show();
				gpsDialog.setCanceledOnTouchOutside(false);
				gpsDialog.setCancelable(false);
			}
		} 
	}

	private ConnectivityManager mConnectivityManager = null;
	private LocationManager locationManager = null;
	/**
	 * Inflates the GPS prompt layout with the text field hidden. Only the confirm view gets a
	 * click handler.
	 */
	private void createDialog()
	{  
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(R.layout.extended_gps_dialog, null);// 得到加载view
		
		mTrackingPlanET = (EditText)v.findViewById(R.id.tracking_plan_continuous);
		
		mTrackingPlanET.setVisibility(View.GONE);
		
		mNameTv = (TextView) v.findViewById(R.id.name_tv);
		mConfirm=(TextView) v.findViewById(R.id.confirm);    	    
		mConfirm.setOnClickListener(mOnClickListener);

		/*初始化*/
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setView(v);// 加载dialog布局
	    gpsDialog = builder.create();  
        
	}  
	
	 /**
	  * Confirm opens the system location settings, closes the dialog and turns Wi-Fi on if it is
	  * off. The next GPS tick shows the dialog again if GPS is still disabled.
	  */
	 View.OnClickListener mOnClickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        switch (v.getId()) {
		            case R.id.confirm:
		            	// 打开位置设置界面并关闭对话框
            					  Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            					  // Needed because mContext may not be an Activity, and starting
            					  // an activity from a non-Activity context requires a new task.
            					  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            					  mContext.startActivity(intent);
 								  gpsDialog.setCancelable(true);
 								  gpsDialog.cancel();
		            	//若wifi未开启则开启wifi
							if(!getWifiState()){
								wifiManager.setWifiEnabled(true);
							}
		                break;
		             
		     }
		}
     }; 
     
	/**
	 * Fetches each system manager only when its reference is null. That makes repeated calls from
	 * the GPS timer cheap and restores references dropped by unregisterReceiver.
	 */
	private void initService() {
		if (mConnectivityManager == null) {
			mConnectivityManager =(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			LogUtil.i(TAG, "****** 网络连接服务 开启 ");
		}
		if (locationManager == null) {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			LogUtil.i(TAG, "****** 定位服务 开启 ");
		}
	}
	//打开wifi功能  
    public void openWIFI() {
         // The connectivity manager is assigned first because getWifiState reads it. wifiManager
         // must already be set, as initBaiDuYingYan does before calling this.
         mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         if (!getWifiState()) {
 
         wifiManager.setWifiEnabled(true);
    }
}

    // 判断 Gps是否可用        
    public boolean gpsEnable() {
             // Reports whether the GPS provider is enabled in settings, not whether a fix exists.
             return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }
    /**
     * Returns whether the Wi-Fi radio is enabled, not whether it is connected. The Wi-Fi network
     * state is stored in the state field as a side effect.
     */
    public boolean getWifiState(){
        wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        state = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return wifiManager.isWifiEnabled();
    }
    /**
     * Each show builds a fresh dialog, but only when none is currently showing. Passing false
     * cancels any existing one.
     */
    public void showMessageDialog(boolean show){
    	if (show) {
 			if (dialogMsg == null || (dialogMsg != null && !dialogMsg.isShowing())) {
 				createMsgDialog();
 				dialogMsg.setCanceledOnTouchOutside(true);
 				dialogMsg.show();
				//解决dialog的宽度过宽问题
				WindowManager.LayoutParams params =dialogMsg.getWindow().getAttributes();
				// Fixed pixel size, applied after show() through the dialog window's attributes.
				params.width=1000;
				params.height=300;
				dialogMsg.getWindow().setAttributes(params);
 			}
 		} else {
 			if (dialogMsg != null) {
 				dialogMsg.cancel();
 			}
 		}

     	
     }
     /**
      * A plain message dialog without buttons; showMessageDialog makes it cancelable by touching
      * outside it.
      */
     private void createMsgDialog(){
      	 dialogMsg = new AlertDialog.Builder(mContext).setMessage("正在计算总里程，请稍等...").create();
      
       } 
}
