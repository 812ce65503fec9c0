/*
 * Feedback-success screen: it sets the shared title bar's text and supplies its own layout
 * resource.
 */
package com.solverio.search;

import com.common.tang.activity.MyBaseAppActivity;

public class AdviceSuccessActivity extends MyBaseAppActivity {

	@Override
	public void initializeView() {
		super.initializeView();
		super.initPubTitleBar("反馈成功", true);
	}

	@Override
	public int thisLayoutResourceId() {
		return R.layout.activity_advice_success;
	}
}
