/*
 * Button click handler (button9) that submits fixed role details to GameSdk.submitRoleInfo, with
 * the activity's userId, which stays null until a login succeeds.
 */
package com.example.miyu;

import android.view.View;

import com.app.yjy.game.GameSdk;

/**
 * 向SDK提交角色信息
 */
final class OrderClickListener implements View.OnClickListener {
	final MainActivity activity;
	OrderClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		GameSdk.submitRoleInfo(
			activity,
			activity.userId,
			"10",
			"4服-虞美人",
			"122222222",//角色id
			"火腿肠里没有腿",//角色名称
			"0",//角色等级
			"无",//公会名称
			"vip0",//vip等级
			"扩展参数"
		);
	}
}
