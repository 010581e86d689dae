/*
 * Closes the NoticeActivity it was built with when the clicked view is tapped; nothing else runs.
 */
package com.tz.sdk.view;

import android.view.View;

final class NoticeBackListener implements View.OnClickListener{

	final NoticeActivity activity;
	
	NoticeBackListener(NoticeActivity activity){
		
		this.activity=activity;
	}
	
	
	@Override
	public final void onClick(View v)
    {
        activity.finish();
      
    }
}
