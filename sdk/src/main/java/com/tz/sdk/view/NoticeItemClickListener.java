/*
 * Opens WebViewActivity for a tapped notice, passing its title and link as the name and url
 * extras.
 */
package com.tz.sdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import unnamed.StringTriple;

final class NoticeItemClickListener implements AdapterView.OnItemClickListener{

	final NoticeActivity activity;
	
	NoticeItemClickListener(NoticeActivity activity){
		
		this.activity=activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes noticeList as is; NoticeResultListener stores the url first and the
			// name second.
			StringTriple st=(StringTriple) activity.noticeList.get(position);
			
		    Intent intent=new Intent(activity,WebViewActivity.class);
		    intent.putExtra("name", st.getSecond());
		    intent.putExtra("url", st.getFirst());
		    activity.startActivity(intent);
	}
}
