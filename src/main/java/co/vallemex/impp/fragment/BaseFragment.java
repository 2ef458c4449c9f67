package co.vallemex.impp.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the IM module's fragments: keeps the topic the fragment shows, if it is given one.
 */
public class BaseFragment extends Fragment {
	protected String topic;

	/**
	 * Fragments need a no-argument constructor to be recreated. topic stays null then.
	 */
	public BaseFragment() {
		super();
	}

	public BaseFragment(String topic) {
		super();
		this.topic = topic;
	}
}
