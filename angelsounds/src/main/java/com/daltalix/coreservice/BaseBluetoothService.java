/*
 * Runs a bound Android service that ties a Recorder to a Bluetooth connection and reports integer
 * status codes to one StatusListener. onCreate builds the recorder, the watchdog, a main-looper
 * handler and the polling controller. setConnectMode then picks the connection, and
 * startConnection starts the recorder, connects and begins polling. Each poll timeout calls
 * checkConnection, which posts -3 when the link is lost or the watchdog has expired. The handler
 * passes that code, and the messages the connection sends, into onStateChanged, which chooses
 * between retrying, reconnecting, giving up and forwarding the code.
 */
package com.daltalix.coreservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.daltalix.audio.Recorder;
import com.daltalix.audio.RecorderListener;
import com.daltalix.bluetooth.BluetoothConnection;
import com.daltalix.bluetooth.ManagedConnection;
import com.daltalix.bluetooth.SimpleConnection;
import com.daltalix.data.DataPacket;
import com.daltalix.mode.ConnectMode;
import com.daltalix.mode.SecureConnectMode;
import com.daltalix.mode.SimpleConnectMode;
import com.daltalix.monitor.PollingController;
import com.daltalix.monitor.TimeoutListener;
import com.daltalix.monitor.Watchdog;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class BaseBluetoothService extends Service {

	public ServiceBinder binder;
	
    private boolean foreground;

    /**
     * 消息处理
     */
    private ServiceHandler handler;

    /**
     * 当前录音对象
     */
    public Recorder recorder;

    /**
     * 录音机回调
     */
    ServiceCallback recorderCallback = null;

    PollingController pollingController;
    
    /**
     * Runs on the main looper, so every status code is handled one at a time on the main thread.
     * Only code 10 is remapped, to 1; every other code, -1 and -2 included, passes through
     * unchanged.
     */
    static class ServiceHandler extends Handler {

        private WeakReference<BaseBluetoothService> serviceRef;

        public ServiceHandler(BaseBluetoothService service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<BaseBluetoothService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseBluetoothService service = serviceRef.get();
            if (service != null) {
                switch (msg.what) {
                    case -2:
                    case -1:
                    	service.onStateChanged(msg.what);
                        break;
                    case 10:
                    	service.onStateChanged(1);
                    	break;
                    default:
                    	service.onStateChanged(msg.what);
                }
            }
        }
    }
    
    private Watchdog watchdog;
    
    private File wavFile = null;

	private void notifyStatus(int sta)
	{
		if(this.statusListener != null)
		{
			statusListener.onStatusChanged(sta);
		}
	}
	
	private int state;
	
	private void setState(int state)
	{
		if(this.state != state)
		{
			this.state = state;
		}
	}
	
	/**
	 * Failure codes -1, -2, -3 and 21 (the delayed retry tick) are retried only while running;
	 * other codes, and failures when not running or out of retries, drop to the state-11 filter
	 * and then reach the listener.
	 */
	public void onStateChanged(int sta)
	{
		Log.w("Terry", "::BaseBluetoothService::sta = "+sta);
		if(isRunning())
		{
			if(sta == -1 || sta == -2 || sta == 21 || sta == -3)
			{
				handler.removeMessages(21);
				// From the third counted failure on, the service gives up: retryCount goes past
				// maxRetries and running is cleared, so later failures skip this block, and -2 is
				// reported before disconnecting. Without a connection it only returns.
				if(this.failCount >= 3)
				{
					if(this.connection != null)
					{
						this.retryCount = maxRetries + 1;
						running = false;
						notifyStatus(-2);
						connection.disconnect();
					}
					return;
				}else
				{
					// A ReconnectTask is already posted, so further failures are ignored rather
					// than queuing another.
					if(this.reconnecting)
						return;
					// With maxRetries 4, retryCount climbs from 0 to 5 over five failures; a sixth
					// finds 5 > 4 and is reported as it is. Retry ticks use up attempts too.
					if(this.retryCount<=this.maxRetries)
					{
						Log.w("Terry", "::BaseBluetoothService::次数增加..mRetryCount= "+this.retryCount);
						this.retryCount++;
						// A tick only uses up an attempt and re-arms itself 5000 ms later, without
						// starting a reconnect.
						if(sta == 21)
						{
							sendRetryMessage();
							return;
						}
						Log.w("Terry", "::BaseBluetoothService::----发起重连----");
						setState(11);// 重连中
						notifyStatus(this.state);
						if(connection != null){
							this.reconnecting = true;
							// Code -2 reconnects after 100 ms; other failures wait for the
							// connection's own reconnect delay.
							handler.postDelayed(new ReconnectTask(this), sta == -2 ? 100 : connection.getReconnectDelay());
						}
						return;
					}
				}
			}
		}
		// While reconnecting, codes 0 and 1 are swallowed, 2 ends the reconnect, and 21 forces a
		// disconnect that is reported as -2.
		if(this.state == 11)
		{
			Log.w("Terry", "::BaseBluetoothService::重连:mRetryCount="+this.retryCount + "\n状态："+sta);
			switch (sta) {
			case 0:
			case 1:
				return;
			case 2:
				// Code 2 moves the state to 5, resets the watchdog and restores the full retry
				// budget, but also counts toward the limit of 3 failures.
				this.failCount ++;
				watchdog.reset();
				this.lastReconnectTime = System.currentTimeMillis();
				handler.removeMessages(21);
				setState(5);
				notifyStatus(this.state);
				this.retryCount = 0;
				return;
			case 21:
				if(this.connection != null){
					this.connection.disconnect();
				}
				sta = -2;
				break;
			default:
				break;
			}
		}
		notifyStatus(sta);
	}

    public int maxRetries = 4;

    public int retryCount = 0;

    private long lastReconnectTime = 0;
    
    /**
     * Set when a ReconnectTask is posted; while it is true, onStateChanged ignores new failures.
     */
    boolean reconnecting = false;

    private int failCount = 0;

    /**
     * Resets state and both counters to zero; the running and reconnecting flags are changed
     * elsewhere.
     */
    private void resetState()
    {
    	this.state = 0;
    	this.retryCount = 0;
    	this.failCount = 0;
    }
    
    /**
     * 设备
     */
    BluetoothDevice device;

    /**
     * 连接层
     */
    BluetoothConnection connection;

    /**
     * 状态监听
     */
    StatusListener statusListener = null;
    private String filePrefix = null;

    boolean running = false;

    /**
     * 判断任务是否进行中
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 开始录音
     *
     * @param prefix 文件前缀
     */
    public void startRecording(String prefix, Notification notification) {
        // Setting running arms the retry logic in onStateChanged. A non-null notification puts the
        // service in the foreground under id 111, and the flag lets stopRecording and onUnbind
        // leave it; the listener then gets 3.
        this.filePrefix = prefix;
        recorder.startRecord(prefix);
        running = true;
        if (notification != null) {
            foreground = true;
            startForeground(111, notification);
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(3);
        }
    }

    public void setRecorderEnabled(boolean enabled) {
    	if(this.recorder != null)
    		this.recorder.setEnabled(enabled);
    }
    
    /**
     * 停止录音
     */
    public void stopRecording() {
        // Once running is cleared, later failure codes skip retrying and go straight to the
        // listener, which is then told 4.
        running = false;
        if (recorder != null)
            recorder.stopRecord();
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(4);
        }
    }
    public void pauseRecording()
    {
    	if (recorder != null)
            recorder.pauseRecord(true);
    }
    /**
     * 设置设备
     */
    public void setDevice(BluetoothDevice device) {
        // Only an existing connection receives the device; setConnectMode builds connections
        // without it, so setConnectMode must come before setDevice.
        if (connection != null) {
            connection.setDevice(device);
        }
        this.device = device;
    }

    /**
     * 发送数据
     */
    public void sendData(byte[] data) {
        if (connection != null)
            connection.write(data);
    }

    /**
     * 设置连接方式
     */
    public void setConnectMode(ConnectMode connectMode) {
        // Secure managed modes get an initialised ManagedConnection, and secure unmanaged or
        // simple modes get a SimpleConnection; any other mode keeps the previous connection. Needs
        // onCreate to have run, since the recorder and handler are passed in.
        if (recorder != null) {
            recorder.setConnectMode(connectMode);
        }
        if (connectMode instanceof SecureConnectMode) {
            if (((SecureConnectMode) connectMode).isManaged()) {
                ManagedConnection managedConnection = new ManagedConnection(recorder, handler, this);
                managedConnection.init();
                connection = managedConnection;
            } else {
                connection = new SimpleConnection(recorder, handler);
            }
        } else if (connectMode instanceof SimpleConnectMode) {
            connection = new SimpleConnection(recorder, handler);
        }
    }

    /**
     * 设置监听对象
     */
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * 断开连接并重置状态
     */
    public void reset() {
        // Unlike disconnect, this leaves running unchanged and calls recorder.stop without a null
        // check.
        if (connection != null)
            connection.disconnect();
        recorder.stop();
        resetState();
        pollingController.stop();
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        running = false;
        if (connection != null)
            connection.disconnect();
        if (recorder != null)
            recorder.stop();
        resetState();
        pollingController.stop();
    }

    /**
     * 开启连接
     */
    public void startConnection() {
    	// Starts the recorder only when isAlive is false, so a repeated call doesn't start it
    	// again; the watchdog is reset before polling begins.
    	if(!recorder.isAlive())
    		recorder.start();
        if (connection != null) {
            connection.connect();
        }
        watchdog.reset();
        pollingController.start();
    }

    public void checkConnection() {
        // Skipped while reconnecting (state 11) or when the connection disables reconnects.
        // Sending -3 through the handler makes onStateChanged run on the main thread, whatever
        // thread the timeout arrives on.
        if (this.state != 11 && connection != null && connection.isReconnectEnabled() && (connection.isConnectionLost() || this.isWatchdogExpired())) {
            Message msg = handler.obtainMessage(-3);
            handler.sendMessage(msg);
        }
    }

    public void onPacketReceived(DataPacket packet) {
        // Each packet feeds the watchdog, which keeps isWatchdogExpired false while data flows.
        watchdog.feed();
        if (statusListener != null)
            statusListener.onPacketReceived(packet);
    }
    
    private boolean isWatchdogExpired()
    {
    	return watchdog.isExpired(4000L);
    }

    /**
     * The tick reaches onStateChanged after 5000 ms unless a later failure removes it first with
     * removeMessages(21).
     */
    final void sendRetryMessage() {
        Message msg = handler.obtainMessage(21);
        handler.sendMessageDelayed(msg, 5000L);
    }


    /**
     * 状态回调接口
     */
    static class ServiceCallback implements RecorderListener {

        /**
         * A weak reference, so the recorder holding this listener doesn't keep the service alive;
         * each event is dropped once the service is gone.
         */
        WeakReference<BaseBluetoothService> serviceRef;

        public ServiceCallback(BaseBluetoothService service) {
            serviceRef = new WeakReference<BaseBluetoothService>(service);
        }

        @Override
        public void onPacketReceived(DataPacket packet) {
            if (serviceRef.get() != null) {
                serviceRef.get().onPacketReceived(packet);
            }
        }

        @Override
        public void onDataReceived(byte[] bytes) {
            // Bytes the recorder reports are written to the connection through sendData.
            if (serviceRef.get() != null) {
                serviceRef.get().sendData(bytes);
            }
        }
    }
    
    /**
     * 超时回调（定期检查连接）
     */
    static class TimeoutCallback implements TimeoutListener{

    	private WeakReference<BaseBluetoothService> serviceRef;
    	
    	public TimeoutCallback(BaseBluetoothService service)
    	{
    		serviceRef = new WeakReference<BaseBluetoothService>(service);
    	}
    	
		@Override
		public void onTimeout() {
			// Each poll timeout checks the connection for as long as the service still exists.
			if(serviceRef.get() != null)
			{
				serviceRef.get().checkConnection();
			}
		}
    	
    }

    /**
     * 获取录音文件
     */
    public File getWavFile() {
        // Builds the path from the prefix given to startRecording; before that the prefix is null
        // and the name becomes "null.wav".
        wavFile = new File(this.filePrefix + ".wav");
        return wavFile;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (foreground) {
            stopForeground(true);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending reconnect tasks and retry ticks are dropped, and messages the connections still
        // send find no service, so none reaches onStateChanged once handler is null.
        handler.removeCallbacksAndMessages(null);
        handler.serviceRef.clear();
        handler = null;
        statusListener = null;
        recorderCallback = null;
        recorder.release();
        recorder = null;
        if (pollingController != null) {
            pollingController.cancel();
            pollingController.setListener(null);
            pollingController.stop();
        }
        // A SimpleConnection is only told to stop running and a ManagedConnection is disconnected;
        // other connection types are left as they are.
        if (connection instanceof SimpleConnection) {
            ((SimpleConnection) connection).setRunning(false);
        } else if (connection instanceof ManagedConnection) {
            connection.disconnect();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
    	// Each bind makes a new ServiceBinder, which replaces the public binder field.
    	binder = new ServiceBinder(this);
        return binder;
    }

    @Override
    public void onCreate() {
        recorderCallback = new ServiceCallback(this);
        recorder = new Recorder();
        recorder.setListener(recorderCallback);
        recorder.init();
        watchdog = new Watchdog();
        handler = new ServiceHandler(this);

        pollingController = new PollingController();
        pollingController.setListener(new TimeoutCallback(this));
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	return super.onStartCommand(intent, flags, startId);
    }    
}
