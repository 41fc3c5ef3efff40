/*
 * Keeps one socket link to a game server and turns received frames into packet objects. start()
 * runs run() on a low-priority thread, which calls connect() to pick a server from the static list
 * filtered by serverFilter. It retries on the next server until three consecutive failures, then
 * starts a ReaderThread and a WriterThread, both given this connection. send() appends outgoing
 * byte arrays to sendQueue, and dispatchMessage() pops one received frame per call and decodes it
 * by its flags. The static accessors expose the streams, queues, closed flag and error reporting
 * to other classes in the package, and the server list is persisted in a record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class ServerConnection implements Runnable {

    private String address;                               	//拼接的服务器地址

    private StreamConnection connection = null;
    private DataInputStream input = null;                  	//过端口打开网络传输通道(读)
    private DataOutputStream output = null;               	//过端口打开网络传输通道(写)
    private Thread readerThread = null;
    private Thread writerThread = null;
    /**
     * volatile so other threads see close() at once; close() and reportError() return early once
     * it is set.
     */
    private volatile boolean closed = false;        	//	是否已经关闭
    /**
     * Holds byte[] frames and is also the monitor that send() and close() notify.
     */
    private final Vector sendQueue = new Vector();       	//发送消息队列
    /**
     * Read by dispatchMessage oldest first; other classes reach it through getReceiveQueue.
     */
    private final Vector receiveQueue = new Vector();    	//接收消息的队列
    /**
     * 0 idle, 1 connecting, 2 streams open, 3 closed; start() acts only from 0, so one instance
     * connects at most once.
     */
    private int state = 0;       				//状态(尝试中的，已连接等几种)
    
    private static String serverListStore = "QQRMS_ServerList";
    /**
     * Entries are host:port;flags, the flags being a decimal bit set tested by filterServers; used
     * only when no stored entry passes either filter.
     */
    private static String[] defaultServers = new String[]{"203.0.113.1:6666;128","203.0.113.2:6666;128"};  	// 服务器对象
    private static String[] serverList = defaultServers;
    /**
     * Shared by every instance; a negative value makes connect() pick a start index from the
     * clock, and a value past the list end wraps to 0.
     */
    public static int serverIndex = -1;				// 服务器索引，在 run() 中被自增
    /**
     * Static and cleared only by a successful connect, so consecutive failures are counted across
     * instances.
     */
    private static int failCount = 0;			// 连接错误计数
	public static byte serverFilter = 0;			// 服务器标识，用于过滤服务器列表
	/**
	 * Index 0 is an empty mask that every flagged entry matches; index n tests bit n-1, e.g.
	 * filter 8 tests 0x80.
	 */
	private int[] bitMasks = new int[]{0x00, 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};

    public ServerConnection(){

    }
    
    //发送消息,data0是发送的内容
    public final void send(byte[] data0) {
        // Synchronizing on the queue lets notifyAll wake any thread waiting on it for new data.
        synchronized (this.sendQueue) {
            this.sendQueue.addElement(data0);
            this.sendQueue.notifyAll();
        }
    }

    //关闭网络连接进程
    public final void close() {
        if (this.closed) {		// 先设置为true，再关闭相应的连接
            return;
        }
        this.closed = true;
        
        this.state=3;
        // Wakes threads blocked on the send queue so they can observe closed.
        synchronized (this.sendQueue) {
            this.sendQueue.notifyAll();
        }

        // Each close is tried separately and its failure ignored, so a broken stream does not keep
        // the others open.
        if (this.input != null) {
            try {
                this.input.close();
            } catch (Throwable e) {}
        }
        if (this.output != null) {
            try {
                this.output.close();
            } catch (Throwable e) {}
        }
        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (Throwable e) {}
        }
    }
    
    public final void start() {
        if (this.state == 0) {
            Thread t;
            // Set before the thread starts so a second start() call is ignored.
            this.state = 1;
            (t = new Thread(this)).setPriority(1);
            t.start();
        }
    }

    public final void run() {    	 
        // Short pause before the first attempt; an interrupt just skips it.
        try {
            Thread.sleep(80L);
        } catch (Exception e) {}
        
        // 如果连接没有关闭 且 连接错误计数小于三次
        
        int code = 0;
        // Each pass tries the server at serverIndex; a failure moves the index on, so with two
        // servers the attempts alternate between them.
        while (!this.closed) {
            if ((code = connect()) == 0) {	// 建立连接成功
            	failCount = 0;
                break;
            } else {						
				failCount++; // 累加连续错误次数
				serverIndex++;	// 更换服务器IP索引
				// Checked before the code-42 test, so a permission failure on the third attempt
				// gets the generic message.
				if (failCount >= 3) { // 达到 3 次取消连接
					reportError(code,"建立网络连接失败！");
					return;
				}
            	
            	if (code == 42) { 			// 安全性异常
            		reportError(code,"程序无法获得访问网络的权限，请退出程序后在系统中设置允许程序访问网络，重新启动程序，看到允许访问网络的提示时选择“确认”。");
            		return;
            	}
            }
        }
        
        try {
            Thread.sleep(80L);
        } catch (Exception e) {}
   
        //接收消息
        this.writerThread = new Thread(new ReaderThread(this));
        this.writerThread.setPriority(5);
        this.writerThread.start();

        //发送消息
        this.readerThread = new Thread(new WriterThread(this));
        this.readerThread.setPriority(5);
        this.readerThread.start();

    }


 private int connect() {
    
     try {
         this.state = 1;
         //取得服务器地址(将IP地址和端口连接起来)
         String[] servers;
         // Falls back to filter 0, which accepts every entry with a ;flags suffix, then to the
         // built-in list when even that finds none.
         if((servers = filterServers(serverFilter)) ==null ) {
        	 if((servers = filterServers((byte)0)) ==null )
        		 servers = defaultServers; 
         }
         
         // e.g. at 1234567 ms: 1234567 / 100 = 12345, and 12345 % 2 = 1 with two servers.
         if (serverIndex < 0) {// 首次使用时按当前时间选取一台
        	 serverIndex = (int)((System.currentTimeMillis() / 100) % servers.length);
         }
         // run() advances the shared index without bounds and the filtered list can change size
         // between calls, so an index past the end restarts at the first server.
         if(serverIndex >= servers.length) {
        	 serverIndex = 0;
         }
         // 去掉服务器列表项中 ; 之后的标识
         String serverAddr = servers[serverIndex];
         int i;
         if (serverAddr != null && ((i = serverAddr.indexOf(";")) != -1)) {
        	 serverAddr = serverAddr.substring(0,i);
         }
         
         address = "socket://"+serverAddr;
         System.out.println(address+"ccccccccccccccccccccccccccccccc");
         //连接相关网络
         this.connection = (StreamConnection) Connector.open(this.address, Connector.READ_WRITE ,false);//网络打开方式，读写,3
    } catch (IllegalArgumentException ex) {// 连接异常40
        return 40;
     } catch (ConnectionNotFoundException connectionNo) {// 连接异常41
          // Caught ahead of IOException, its superclass, so it keeps its own code 41.
          return 41;
	} catch (SecurityException se) { // 虚拟机默认不给连网 42
         return 42;
	} catch (IOException ioex) { 	// 43
         return 43;
	} catch (Exception e) { 		// 44
         return 44;
     }

         // Output is opened before input; either failing ends the attempt with 45 for I/O errors
         // or 46 otherwise.
         try {
             //过端口打开网络数据传输通道(写)
             this.output = this.connection.openDataOutputStream();
             //过端口打开网络传输通道(读)
             this.input = this.connection.openDataInputStream();
          } catch (IOException ioexception1) {
             return 45;
          } catch (Exception ex) {
             return 46;
          }

          //网络传输通道建立成功
          this.state = 2;
          
          // 0 is the only success code; run() treats any other value as a failed attempt.
          return 0;

    }

 
 private void reportError(int code,String msg) {
	 // Reports nothing if already closed, in debug mode, or when loggedIn is false.
	 if(closed || GameConfig2.isDebugMode() || !GameConfig2.loggedIn) { //仅在非调试模式下提示
		 return;
	 }
	 // Closing first sets closed, so any later report returns at the guard.
	 this.close(); 			//关闭连接
	 GameConfig2.resetSession(); 
	 LoginScreen.returnToMenu(); 			// 回到登录菜单
	 // e.g. code 43 with msg null shows 连接错误(43); a message is appended after a colon.
	 MessageDialog.show("连接错误("+code+")"+(msg!=null?":"+msg:""));  // 显示连接异常
  }
 
 /**
  * Replaces the in-memory list at once, then persists it as a single record.
  */
 public static void saveServerList(String[] serverList_) { // 保存服务器列表
	 serverList = serverList_;
	 ByteArrayOutputStream bops = new ByteArrayOutputStream();
	 DataOutputStream dos = new DataOutputStream(bops);
	 try {
		// A serialization failure is ignored and whatever bytes were written are still stored.
		ResourceStore.writeArray(dos, serverList_, -1, 0);
	 } catch (Exception e) {
	 }
		
	byte[][] data = new byte[1][];
	data[0] = bops.toByteArray();
	ResourceStore.writeRecordStore(serverListStore, data);
 }
 
 public static void loadServerList() { // 读取服务器列表
	 byte[][] data;
	 String server;
	 // -Dserver=127.0.0.1:6666 puts this one server into the stored list
	 if ((server = System.getProperty("server")) != null) {
		 saveServerList(new String[]{server + ";128"});
	 }
	 // Only the first record is read; a null or empty result or a decode failure leaves serverList
	 // as it was.
	 if ((data = ResourceStore.readRecordStore(serverListStore)) != null && data.length > 0) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data[0]);
		DataInputStream dis = new DataInputStream(bais);

		try {
			serverList = (String[])ResourceStore.readArray(dis, -1, 0);
		} catch (Exception e) {
		}	
	 }
 }
  
 // 根据服务器标识过滤出相应的列表
 private String[] filterServers(byte flag) {
	 // Flags outside 0..8 have no mask and yield null, which connect() treats like an empty match.
	 if (flag < 0 || flag >= bitMasks.length) return null;
	 Vector sliceList = new Vector(); // 保存
	 try {
		 for(int i = 0; serverList != null && i < serverList.length; i++) {
			int flagPos; 
			// Entries without a ; are never selected, even by filter 0.
			if ((flagPos = serverList[i].indexOf(";")) != -1) { // 从 ; 后截取
				String serverFlag = serverList[i].substring(flagPos + 1);

				int netFlags;
				try {
					// e.g. filter 2 tests 0x02: an entry ending ;3 matches, one ending ;128 does
					// not.
					netFlags = Integer.parseInt(serverFlag);
				} catch (Exception e) {	// 标识不是数字时使用 0x80
					// Non-numeric flags count as 0x80, so such entries match only filters 0 and 8.
					netFlags = 0x80;
				}
				
				// 将目标服务器IP添加到列表中
				if ((netFlags & bitMasks[flag]) == bitMasks[flag] )
					sliceList.addElement(serverList[i]);
			}
		 }
		
		 int size = 0;
		 // An empty match returns null, not an empty array, so connect() can fall back.
		 if ((size = sliceList.size()) <= 0) return null;
		 
		 String[] servers = new String[size];
		 sliceList.copyInto(servers);
		 sliceList.removeAllElements();
		 
		 return servers;
	 }catch(Exception e) {
		 return null;
	 }
}
 

 //分派消息
 public final void dispatchMessage() {
     Object message = null;
     //检查是否有接收到的消息
     if (this.receiveQueue.size() > 0) {
         //取得接收到的消息
         message = this.receiveQueue.elementAt(0);
         // Takes the oldest frame only; each call dispatches at most one, so the caller must keep
         // calling to drain the queue.
         this.receiveQueue.removeElementAt(0);
     }

     if(message  != null) {//接收到的消息不为空
         // Any decoding or handling exception drops this frame silently; the next call moves on to
         // the next frame.
         try{
        	 byte[] message2 = (byte[]) message;
             //取得解码后的消息
             BasePacket basePacket = new BasePacket();       
             ByteReader reader = new ByteReader(message2);
             // The decoders below are given this same reader after the header has been read from
             // it.
             basePacket.read(reader);
             
             Object decode;
             System.out.println("decode.msg.CMD="+basePacket.flags);
             	// Codes 4108 and 4123 and any unknown code pass the bare header on; game-specific
             	// codes are looked up only when GameConfig.speed is 173.
             	switch(basePacket.flags) {
		             case 101:	//空包
		             	decode = new NoopPacket(basePacket).read(reader);
		             	break;
		             	
		             case 415: 		// 验证码
		            	 decode = new VerifyCodeMsg(basePacket).read(reader);
		            	 break;
		            	
		            case 416: 			// 验证码
		            	 decode = new VerifyCodeMsg(basePacket).read(reader);
		            	 break;
		             	
		            case 136:			// 录像回复
		            	decode = new ReplayResponse(basePacket).read(reader);
		            	break;
		            	
		            case 4099:		// 用户获取的实体表中信息
		            	decode = new ListData(basePacket).read(reader);
		            	break;
		            	
		            case 410:			// 发一个表中，包括在线人数信息
		            	decode = new RoomEventMsg(basePacket).read(reader);
		            	break;
		            	
		            case 411:		// 叫地主
		            	decode = new CallPlayerActionMessage(basePacket).read(reader);
		            	break;
		            	
		            case 407:		// 快速开始
		            	decode = new QuickPlayMsg(basePacket).read(reader);
		            	break;
		            	
		            case 400:			//牌局信息，包括发牌
		            	decode = new ResourceIndex(basePacket).read(reader);
		            	break;
		            	
		            case 4104:				//菜单列表
		            	decode = new MenuItemList(basePacket).read(reader);
		            	break;
		            	
		            case 4097:			//获取上传的图片信息
		            	decode = new ImageUploadReply(basePacket).read(reader);
		            	break;
		            	
		            case 114:			// 踢人回复
		            	decode = new StringMsg(basePacket).read(reader);
		            	break;
		            	
		            case 113:			// 游戏开始时，各方的信息
		            	decode = new NameStampReader(basePacket).read(reader);
		            	break;
		            	
		            case 129:
		            	decode = new NameStampReader(basePacket).read(reader);
		            	break;
		            	
		            case 127:				// 服务器传到客户端的信息
		            	decode = new DispatchMessage(basePacket).read(reader);
		            	break;
		            	
		            case 100:					// 注册
		            	decode = new LoginResultMessage(basePacket).read(reader);
		            	break;
		            	
		            case 105:			// 注册、登入的服务器返回
		            	decode = new DataPacketA(basePacket).read(reader);
		            	break;
		            	
		            case 4108:			// 直接使用包头
		            	decode = basePacket;
		            	break;
		            	
		            case 4110:		// 简单的回应包
		            	decode = new SimpleResponse(basePacket).read(reader);
		            	break;
		            	
		            case 4124:	// 游戏开始时，各方的信息（新账号）
		            	decode = new StringTableRecord(basePacket).read(reader);
		            	break;
		            	
		            case 4126:			// 初始牌局信息、最后的牌信息
		            	decode = new StartInfoResponse(basePacket).read(reader);
		            	break;
		            	
		            case 4123:			// 邮件信息
		            	decode = basePacket;
		            	break;
		            	
		            default: // 针对不同游戏的消息
		            	switch(GameConfig.speed) {
			            	case 173: {	 // 十三水
			            		switch(basePacket.flags) {
			            			case 940:
					            		decode = new ListPacket(basePacket).read(reader);
					            		break;
					            	
					            	case 941:
					            		decode = new NameListReader(basePacket).read(reader);
					            		break;
					            	
					            	case 942:  // 开始主动比牌的消息
					            		decode = new IntMessage(basePacket).read(reader);
					            		break;
					            	
					            	case 944:
					            		decode = new ResultPacket(basePacket).read(reader);
					            		break;
					            	
					            	case 946: // 十三水牌局结束信息
					            		decode = new ValueRecord(basePacket).read(reader);	
					            		break;
					            	
					            	case 949:
					            		decode = new StringResultReader(basePacket).read(reader);
					            		break;
					            	
					            	default:
						            	decode = basePacket; // 默认返回外包头
						            	break;
			            		}
			            	}	
			            	break;
			            	
		            	default:
		            		decode = basePacket;		
		            }
             	}

                 //解码成功
                if(decode instanceof Packet){
                    Packet result = (Packet) decode;
                    if (result != null) {
                        GameScreen.getGameScreen().onEvent(result.flags, result);
                    }
                }
          } catch (Exception ex) {
          }
     }

 }
	 
 
 /**
  * Package-level accessors take the instance explicitly and expose its private state to other
  * classes in the package.
  */
 static boolean isClosed(ServerConnection conn) {
	 return conn.closed;
 }

 static DataInputStream getInput(ServerConnection conn) {
	 return conn.input;
 }

 static DataOutputStream getOutput(ServerConnection conn) {
	 return conn.output;
 }

 static Vector getSendQueue(ServerConnection conn) {
	 return conn.sendQueue;
 }

 static Vector getReceiveQueue(ServerConnection conn) {
	 return conn.receiveQueue;
 }

 /**
  * Passes no message, so the dialog shows only the code.
  */
 static void reportErrorCode(ServerConnection conn, int code) {
	 conn.reportError(code, null);
 }
}
