/*
 * Single-method callback that passes one message string to its implementer.
 */
package com.dortalix.youxiclient.jiekou;

public interface SendMessageIntfreace {

		void onClickSendMessage(String msg);
}
