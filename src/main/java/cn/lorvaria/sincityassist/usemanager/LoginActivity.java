/*
 * Collects a user name and password, sends them as a GET query to the forum login address on the
 * shared Volley queue, and acts on the JSON answer. Both response callbacks wrap their work in a
 * HandlerMission and send it as a message to a MessageHandler bound to the main looper. A missing
 * or -1 uid means failure and shows the server's message. Otherwise uid and userName are committed
 * before the broadcast goes out, so receivers can already read them.
 */
package cn.lorvaria.sincityassist.usemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.util.DataTypeMap;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Signs in with user name and password; success is kept in prefs "sincityassist" and announced
 * with the local broadcast "cn.lorvaria.LOGIN".
 */
public class LoginActivity extends Activity {

	private EditText etUser, etPass;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// post relies on this handler, so it must exist before any login click can fire; it is
		// tied to the main looper.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etUser = (EditText) findViewById(R.id.et_username);
		etPass = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the user name is trimmed: a name of just spaces counts as empty, while
				// spaces in a password are kept and sent.
				String user = etUser.getText().toString().trim();
				String pass = etPass.getText().toString();
				if (user.length() == 0 || pass.length() == 0) {
					ToastUtils.show(LoginActivity.this, "用户名或密码不能为空");
				} else {
					login(user, pass);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void login(String user, String pass) {
		// URLEncoder.encode without a charset uses the platform default and is deprecated, hence
		// the SuppressWarnings. Encoding stops an & or = inside a name or password from splitting
		// the query.
		String url = DataTypeMap.NetHeadURL.NEW_BBS + "mod=logging&action=login&username="
				+ URLEncoder.encode(user) + "&password=" + URLEncoder.encode(pass);
		MainApplication.queue.add(new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// optInt falls back to -1 when "uid" is absent or not numeric, so
								// any reply without a usable uid is treated as a failed login.
								int uid = response.optInt("uid", -1);
								if (uid == -1) {
									ToastUtils.show(LoginActivity.this, response.optString("message"));
									return;
								}
								// commit, unlike apply, writes before returning, so the stored uid
								// and userName are in place before listeners get the broadcast
								// below.
								getSharedPreferences("sincityassist", MODE_PRIVATE).edit()
										.putInt("uid", uid)
										.putString("userName", response.optString("username"))
										.commit();
								LocalBroadcastManager.getInstance(LoginActivity.this)
										.sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
								ToastUtils.show(LoginActivity.this, "登录成功");
								finish();
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								ToastUtils.show(LoginActivity.this, "网络连接失败");
							}
						});
					}
				}));
	}

	/**
	 * Message.obtain reuses a pooled message, and the mission travels in obj for MessageHandler to
	 * pick up on its looper.
	 */
	private void post(MessageHandler.HandlerMission mission) {
		Message message = Message.obtain();
		message.obj = mission;
		messageHandler.sendMessage(message);
	}
}
