/*
 * Lists every chat the IM manager holds, one row per chat showing the other user's name and its
 * unread count. The rows are rebuilt whenever the manager notifies. The snapshot of chats kept in
 * a field lines the rows up with positions, so a tap opens ChatActivity for the chat at that
 * position.
 */
package co.vallemex.impp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.vallemex.impp.activity.ChatActivity;
import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;
import co.vallemex.impp.im.model.Chat;

import com.example.youxiclient.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The chats with their unread counts, in the message centre's 聊天 tab; a tap opens the chat.
 */
public class ChatListFragment extends BaseFragment implements Observer, AdapterView.OnItemClickListener {
	private List<Chat> chats;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_main_im, container, false);
		ListView list = (ListView) root.findViewById(R.id.im_chats);
		list.setEmptyView(root.findViewById(R.id.im_empty));
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		IMManager.getInstance(getActivity()).addObserver(this);
		showChats();
		return root;
	}

	@Override
	public void onDestroyView() {
		// Unregistered along with the view, because update writes to the adapter that was created
		// with it.
		IMManager.getInstance(getActivity()).deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	public void update(Observable observable, Object data) {
		showChats();
	}

	private void showChats() {
		// A fresh copy in the order the chats were begun; row i of the adapter is chats.get(i),
		// which onItemClick relies on.
		chats = IMManager.getInstance(getActivity()).getChats();
		adapter.clear();
		for (Chat chat : chats) {
			// A chat whose user is alice with 3 unread shows "alice (3)"; with 0 unread it shows
			// just "alice".
			adapter.add(UserManager.getInstance(getActivity()).getUserName(chat.clientId) + (chat.unread > 0 ? " (" + chat.unread + ")" : ""));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chat travels serialized, and ChatActivity looks up the live chat again by its client
		// id.
		startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chat", chats.get(position)));
	}
}
