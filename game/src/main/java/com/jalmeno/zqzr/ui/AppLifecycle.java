/*
 * Static helpers: one finishes the activity and then exits the process; the other deletes a named
 * file under the activity's files directory when it exists.
 */
package com.jalmeno.zqzr.ui;

import java.io.File;

final class   AppLifecycle
{
    /**
     * <p>terminate application.</p>
     */
    static void  exitApp()
    {
        dmeGame.activity.finish();
        System.exit(0);
    }
    static void deleteFile(String filename)
	{
		String path=dmeGame.activity.getFilesDir()+"/"+filename;
		File f=new File(path);
		if(f.exists())
			f.delete();
	}
}
