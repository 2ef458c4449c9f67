package co.vallemex.impp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import co.vallemex.impp.fragment.ChatListFragment;

/**
 * The IM main screen: the chats with their unread counts; a tap opens the chat.
 */
public class Main_IM_Activity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatListFragment()).commit();
		}
	}
}
