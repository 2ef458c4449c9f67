package co.vallemex.impp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;
import co.vallemex.impp.im.model.Chat;

import com.example.youxiclient.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The IM main screen: the chats with their unread counts; a tap opens the chat.
 */
public class Main_IM_Activity extends Activity implements Observer, AdapterView.OnItemClickListener {
	private List<Chat> chats;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_im);
		ListView list = (ListView) findViewById(R.id.im_chats);
		list.setEmptyView(findViewById(R.id.im_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		IMManager.getInstance(this).addObserver(this);
		showChats();
	}

	@Override
	protected void onDestroy() {
		IMManager.getInstance(this).deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		showChats();
	}

	private void showChats() {
		chats = IMManager.getInstance(this).getChats();
		adapter.clear();
		for (Chat chat : chats) {
			adapter.add(UserManager.getInstance(this).getUserName(chat.clientId) + (chat.unread > 0 ? " (" + chat.unread + ")" : ""));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, ChatActivity.class).putExtra("chat", chats.get(position)));
	}
}
