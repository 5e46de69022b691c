package com.netease.nim.demo.module.input;

import com.netease.uikit.session.bean.QuoteBean;

/**
 * Callback for switching quote-message mode on or off with its QuoteBean, and for reacting when
 * input content changes.
 */
public interface ChangeContentInterface {

	//设置是否为引用消息
	public void setIsQuoteMessage(boolean isQuote, QuoteBean quoteBean);
	/**
	 * 内容改变时回调
	 */
	public void onContentChanged();
}
