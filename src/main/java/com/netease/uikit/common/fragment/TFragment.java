package com.netease.uikit.common.fragment;

import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;

/**
 * Base of the chat UI's screen parts: a {@link BaseFragment1} (layout from getLayoutId, views
 * set up in initView, the inflated layout in rootView).
 */
public abstract class TFragment extends BaseFragment1 {
}
