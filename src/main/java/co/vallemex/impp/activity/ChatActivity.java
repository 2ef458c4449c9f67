/*
 * Shows one conversation and sends new texts. The chat object is looked up through the IM manager,
 * and each of its observer notifications rebuilds the whole message list. While the activity is
 * resumed, it marks its chat as the one on screen, which zeroes that chat's unread count; on pause
 * it clears that mark, so later arrivals count as unread. A sent text is appended by the manager,
 * which then notifies, so the list refreshes through update and not directly.
 */
package co.vallemex.impp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;
import co.vallemex.impp.im.model.Chat;

import com.example.youxiclient.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The chat with one client (extra "chat"): its messages, and a text box that sends through IM.
 */
public class ChatActivity extends Activity implements Observer, View.OnClickListener {
	private Chat chat;
	private EditText input;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// the extra may be a copy: the live chat is the IM manager's
		chat = IMManager.getInstance(this).addChat(((Chat) getIntent().getSerializableExtra("chat")).clientId);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_messages)).setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(this);
		// Registered here and removed in onDestroy, so the list keeps refreshing while the
		// activity is paused.
		IMManager.getInstance(this).addObserver(this);
		showMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IMManager.getInstance(this).setChatOnScreen(chat);
	}

	@Override
	protected void onPause() {
		IMManager.getInstance(this).setChatOnScreen(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		IMManager.getInstance(this).deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		showMessages();
	}

	private void showMessages() {
		// Falls back to the client id for a user not met yet; the title is set again on every
		// update, so a later lookup replaces it.
		String name = UserManager.getInstance(this).getUserName(chat.clientId);
		((TextView) findViewById(R.id.chat_title)).setText(name);
		// Rebuilt from scratch each time, since chat.messages is the manager's live list.
		adapter.clear();
		for (Chat.Message message : chat.messages) {
			adapter.add((message.mine ? "我" : name) + ": " + message.text);
		}
	}

	@Override
	public void onClick(View v) {
		String text = input.getText().toString().trim();
		// Input made only of whitespace trims to empty and is not sent.
		if (!"".equals(text)) {
			IMManager.getInstance(this).sendMessage(chat, text);
			input.setText("");
		}
	}
}
