/*
 * Demo screen that exercises the channel plugin. onCreate wires eight buttons to one click
 * handler, fetches the PluginInterface singleton and starts its init with callbacks that only log.
 * Each button then drives one plugin action with fixed sample data (login, a create role, enter
 * game, level update and pay sequence, Facebook share, logout and invite), or opens a browser page
 * or deletes a data directory. Lifecycle callbacks and activity results are passed on to the
 * plugin. FirstWriteXml serializes an agip XML request and postErating posts it on a background
 * thread, then reads result_code and user_name from the reply.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.share.R;
import com.lk.facebook.listener.FBShareListener;
import com.taltevel.helper.BrowserActivity;
import com.taltevel.helper.FBInviteListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.helper.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and used without null checks by every lifecycle callback, onActivityResult
	 * and each button action, so nothing may reach them before onCreate has run.
	 */
	private PluginInterface mPluginInterface;
	private static final String TAG = MainActivity.class.getSimpleName();
	private Button mLoginButton;
	private Button mPayButton;
	private Button mExitButton;
	private Button mEnterGame;
	private Button mLogout;
	private Button mWebview;
	private Button mRemoveCache;
	private Button mInvite;//邀请好友
	public boolean mRepeatCreate = false;
	/**
	 * Filled by a successful login with the channel user id; the enter game call on button3 sends
	 * it, so it stays empty until a login succeeds.
	 */
	String userName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout and all the button ids resolve through the imported com.facebook.share.R
		// class.
		setContentView(R.layout.select_dialog_singlechoice_material);
		mLoginButton = findViewById(R.id.button1);
		mPayButton = findViewById(R.id.button3);
		mExitButton = findViewById(R.id.button5);
		mEnterGame = findViewById(R.id.button2);
		mLogout = findViewById(R.id.button6);
		mWebview = findViewById(R.id.button9);
		mRemoveCache = findViewById(R.id.button10);
		mInvite = findViewById(R.id.button11);
		mEnterGame.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mPayButton.setOnClickListener(this);
		mExitButton.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mWebview.setOnClickListener(this);
		mRemoveCache.setOnClickListener(this);
		mInvite.setOnClickListener(this);
		Log.d(TAG, "MainActivitys onCreate");
		mPluginInterface = PluginInterface.getInstance();
		mPluginInterface.onCreate(this);
		
        try {
			JSONObject obj=new JSONObject();
			obj.put("gameId", "210");
			String	status="1";
			Logger.d(""+(status=="1"));
			// Init results, account switches and logouts reported by the plugin are only written
			// to the log under the LK_Platform tag.
			mPluginInterface.TALTEVELInit(MainActivity.this,new InitParams(),new Listener.InitListener() {
				
				@Override
				public void onSwitchAccountSuccess(AuthInfo login) {
					Log.i("LK_Platform", "onSwitchAccountSuccess: " + login.toString());
				}
				
				@Override
				public void onSwitchAccountFailed(String reason) {
					Log.i("LK_Platform", "onSwitchAccountFailed: " + reason);
				}
				
				@Override
				public void onLogoutSuccess() {
					Log.i("LK_Platform", "onLogoutSuccess");
				}
				
				@Override
				public void onInitSuccess(InitInfo init) {
					Log.i("LK_Platform", "onInitSuccess: " + init.toString());
				}
				
				@Override
				public void onInitFailed(String reason) {
					Log.i("LK_Platform", "onInitFailed: " + reason);
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPluginInterface.onDestroy(this);
		Log.d(TAG, "MainActivitys onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPluginInterface.onPause(this);
		Log.d(TAG, "MainActivitys onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPluginInterface.onResume(this);
		Log.d(TAG, "MainActivitys onResume");
	}
	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, and a click from any id not listed below does
		// nothing.
		if(v.getId() == R.id.button1){
			JSONObject j = new JSONObject();
			try {
				j.put("loginType", "QQ");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A COMMON login; on success the channel user id is kept in userName for a later enter
			// game call, while failure and cancel are ignored.
			LoginParams loginParams = new LoginParams(LoginParams.LoginType.COMMON);
			mPluginInterface.TALTEVELLogin(MainActivity.this,loginParams,new Listener.LoginListener() {
				
				@Override
				public void onloginFailed(String reason) {
				}
				
				@Override
				public void onLoginSuccess(AuthInfo login) {
					userName = login.getChannelUserId();
				}
				
				@Override
				public void onLoginCancel() {
					
				}
			});


		}else if(v.getId() == R.id.button3){
			
			// Runs the sample role flow in a fixed order: create role, enter game with the current
			// userName, update level, then pay. An exception from any step is printed, and the
			// steps after it are skipped.
			try {
				CreateRoleParams createRoleParams = new CreateRoleParams("1111111", "tester@mail.example", "1222", "大和服", "12", "落花", 12312312L, "战士");
				mPluginInterface.TALTEVELCreateRole(createRoleParams);
				EnterGameParams enterGameParams = new EnterGameParams("1111111", userName, "11111", "大和服", "123123122", "落花", 111, 12L, 1);
				mPluginInterface.TALTEVELEnterGame(enterGameParams);
				RoleUpdateParams roleUpdateParams = new RoleUpdateParams("12", "落花", 11, 1, "0");
				mPluginInterface.TALTEVELUpdateLevel(roleUpdateParams);
				JSONObject obj=new JSONObject();
				obj.put("productDesc", "10蓝钻");
				obj.put("goodsNum", "10");
				PayParams payParams = new PayParams("19.99", "customInfo", "diamonds", "com.lk.got.chs_6", "蓝色钻石，用于购买游戏装备","1200");
				// The pay outcome, whether success, failure or cancel, is only logged.
				mPluginInterface.TALTEVELPay(MainActivity.this, payParams, new Listener.PayListener() {
					
					@Override
					public void onPaySuccess(PayInfo payInfo) {
						Log.i("LK_Platform", "onPaySuccess: " + payInfo.toString());
					}
					
					@Override
					public void onPayFailed(String reason) {
						Log.i("LK_Platform", "onPayFailed: " + reason);
					}
					
					@Override
					public void onPayCancel() {
						Log.i("LK_Platform", "onPayCancel:");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(v.getId() == R.id.button5){//退出游戏按钮
		}else if(v.getId() == R.id.button2){
			// Share options are sent to the plugin as one JSON string; if a put throws, the partly
			// filled object is still sent.
			JSONObject obj2 = new JSONObject();
			try {
				obj2.put("shareType", "1");
				obj2.put("linkUrl", "http://www.game.example/");
				obj2.put("shareTitle", "xxxx");
				obj2.put("imageUrl", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509453161506&di=122ebaeb14f3fc82407c13a97a8be58d&imgtype=0&src=http%3A%2F%2Fupload.newhua.com%2F2017%2F1027%2F1509101859305.png");
				obj2.put("shareContent", "xxxxxxxxxxxx");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mPluginInterface.TALTEVELFacebookShare(this, obj2.toString(), new FBShareListener() {

				@Override
				public void onShareSuccess() {
					Logger.d("onShareSuccess...");
				}

				@Override
				public void onShareFailed() {
					Logger.d("onShareFailed...");
				}
			});
		}else if(v.getId() == R.id.button6){
			// Logout passes an empty string as its second argument and only logs success.
			mPluginInterface.TALTEVELLogout(MainActivity.this, "", new Listener.LogoutListener() {
				
				@Override
				public void onLogoutSuccess() {
					Log.i("LK_Platform", "onLogoutSuccess:");
				}
			});
		}else if(v.getId() == 2131362090){
		}else if(v.getId() == R.id.button9){
			// BrowserActivity reads the page address from the url extra.
			Intent intent = new Intent(this,BrowserActivity.class);
			intent.putExtra("url", "http://www.game.example/");
			startActivity(intent);
		}else if (v.getId() == R.id.button10) {
			// removeCache ignores every delete result, so the completion toast appears even if
			// some files remain.
			File processDir = new File("data/data/com.lantelor.got.eng");//演示清除内部缓存
			removeCache(processDir);
			Toast.makeText(MainActivity.this, "清除完成", Toast.LENGTH_SHORT).show();
		}else if (v.getId() == R.id.button11) {
			// Invite with a title, a body and an empty third string; a toast reports success or
			// failure, and the list of invited entries is not read.
			mPluginInterface.TALTEVELFacebookAppInviteWithApplinkURL(this, "标题", "内容", "", new FBInviteListener() {

				@Override
				public void onInviteSuccess(List<String> list) {
					Toast.makeText(MainActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onInviteFailed() {
					Toast.makeText(MainActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i("onActivityResult");
		// Every activity result is passed to the plugin unfiltered, including request codes it did
		// not start.
		mPluginInterface.onActivityResult(requestCode, resultCode, data);
	}
	
			/**
			 * 向防沉迷服务器发送XML请求，并解析返回结果
			 */
			private void postErating(final String params) {
				// Network I/O runs on a new thread because Android rejects it on the main thread;
				// every outcome, including failures, only reaches the log or standard output.
				new Thread(new Runnable() {
					
					@SuppressWarnings("resource")
					@Override
					public void run() {
						try {
							byte[] xmlbyte = params.getBytes("UTF-8");
							URL url = new URL("http://203.0.113.1:8108");
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(5 * 1000);
							conn.setDoOutput(true);// 设定允许输出
							conn.setDoInput(true);
							conn.setUseCaches(false);// 禁止缓存
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Connection", "Keep-Alive");
							conn.setRequestProperty("Charset", "UTF-8");
							// Content-Length is the UTF-8 byte count, not the character count: a
							// string of two Chinese characters is 6 bytes.
							conn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
							conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
							conn.setRequestProperty("X-ClientType", "2");
							// 借助输出流，通过流输出字节byte[]数组
							conn.getOutputStream().write(xmlbyte);
							conn.getOutputStream().flush();
							conn.getOutputStream().close();
							// A status other than 200 is only logged and reading continues; for an
							// error status getInputStream throws an IOException, which the outer
							// catch prints.
							if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
								// 判断请求地址是否请求成功
								Logger.d("请求url失败");
							}
							InputStream is = conn.getInputStream();
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int len;
							// The body is read in 1024-byte chunks until read returns -1 and
							// decoded as UTF-8 only once at the end, so a multibyte character
							// split across two chunks still decodes correctly.
							while ((len = is.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
							String string = out.toString("UTF-8");
							Logger.d("result:" + string);
							out.close();
							is.close();
							conn.disconnect();
							
							String result_code = null;
							String user_name = null;
							XmlPullParser parser = Xml.newPullParser();
							try {
								// substring(1) drops the reply's first character before parsing;
								// an empty reply makes substring throw, and the outer catch
								// handles it.
								parser.setInput(new ByteArrayInputStream(string
										.substring(1).getBytes("UTF-8")), "UTF-8");

								int eventType = parser.getEventType();

								// Only start tags are acted on: the text of result_code and
								// user_name is captured, the last one wins if either repeats, and
								// both stay null when absent.
								while (eventType != XmlPullParser.END_DOCUMENT) {
									String nodeName = parser.getName();
									Logger.d("nodeName:" + nodeName);
									switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
										if ("result_code".equals(nodeName)) {
											// nextText leaves the parser on the matching end tag,
											// so the parser.next call below moves on past it.
											result_code = parser.nextText();
										}
										if ("user_name".equals(nodeName)) {
											user_name = parser.nextText();
										}
										break;
									}

									eventType = parser.next();
								}
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								System.out.println(e);
							} catch (IOException e) {
								e.printStackTrace();
								System.out.println(e);
							}
							Logger.d("user_name = " + user_name);
							Logger.d("result_code = " + result_code);
						} catch (Exception e) {
							System.out.println(e);
						}
					}
				}).start();
			}
			
			/**
			 * 生成agip格式的XML请求（header + body/data）并发送
			 */
			public String FirstWriteXml(String gameId,String uid,String token){
				// The header values and the data payload are fixed text; the finished document
				// goes to postErating, and the method returns null once the post thread has
				// started.
				String xmldata=null;
				XmlSerializer serializer = Xml.newSerializer();  
			     StringWriter writer = new StringWriter();  
			     try {  
			         serializer.setOutput(writer);  
			         serializer.startDocument("UTF-8", true);
			        // The newline and tab text nodes only indent the output, and the reply parser
			        // in postErating acts only on start tags.
			        serializer.text("\n");  
			        serializer.startTag("", "agip");
			        serializer.text("\n");  
			        serializer.startTag("", "header");
			        serializer.text("\n");  
			        serializer.text("	");
			           serializer.startTag("", "command_id");     
			           serializer.text("10003802"); 
			           serializer.endTag("", "command_id");
			        serializer.text("\n");  
			        serializer.text("	");
			        serializer.startTag("", "game_id");
			        serializer.text("179");
			        serializer.endTag("", "game_id");
			        serializer.text("\n");  
			        serializer.text("	");
			        serializer.startTag("", "gateway_id");
			        serializer.text("179999");
			        serializer.endTag("", "gateway_id");
			        serializer.text("\n"); 
			        serializer.endTag("", "header");
			        serializer.text("\n");  
			        serializer.startTag("", "body");
			        serializer.text("\n");  
			        serializer.text("	");
			        serializer.startTag("", "data");
			        // XmlSerializer.text escapes the angle brackets, so this field list is sent as
			        // escaped character data inside data, not as child elements.
			        serializer.text("<GWID>179999<GameID>179<UN>$userId$<Token>TOKEN_PLACEHOLDER<UserIP4>3405803777<Port>63795<MAC>0000000000<ClientType>2<ADID>-1<UID>16382099<AdultState>1<PW>");
			        serializer.endTag("", "data");
			        serializer.text("\n");  
			        serializer.endTag("", "body");
			        
			        serializer.text("\n");  
			        serializer.endTag("", "agip");
			        serializer.text("\n"); 
			        serializer.endDocument();  
			         xmldata=writer.toString();
			         postErating(xmldata);
			      
			     } catch (Exception e) {  
			         // Any serializer failure is rethrown unchecked, so the caller gets a
			         // RuntimeException and nothing is posted.
			         throw new RuntimeException(e);  
			     }  
			     
				return null;
				
			}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory: for a/b.txt, b.txt
	 * goes first and then a. A null from listFiles is treated like an empty directory and a direct
	 * delete is tried, and a missing path does nothing.
	 */
	private void removeCache(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				if (file.isDirectory()) {
					File[] childFile = file.listFiles();
					if (childFile == null || childFile.length == 0) {
						file.delete();
						return;
					}
					for (File f : childFile) {
						removeCache(f);
					}
					file.delete();
				}
			}
		}
	}
}
