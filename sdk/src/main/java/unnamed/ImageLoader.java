/*
 * Loads remote images into ImageViews through one shared xUtils BitmapUtils instance, created
 * lazily with a disk cache under "images", a 20-thread pool and the memory cache off. display2
 * builds a fresh display config per call and hands the null-filtering NonNullBitmapCallback to the
 * loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public final class ImageLoader
{
	private static BitmapUtils bitmapUtils;

	/**
	 * 初始化工作
	 * @param context
	 * @return
	 */
	public static BitmapUtils getBitmapUtils(Context context) 
	{
		// Only the first call creates the instance; later calls reuse it and ignore their context
		// argument.
		if(bitmapUtils==null){  
	        bitmapUtils = new BitmapUtils(context, getDiskCacheDir(context));//传入磁盘缓存位置  
	        //设置线程池大小  
	        bitmapUtils.configThreadPoolSize(20); 
	        bitmapUtils.configDiskCacheEnabled(true);     //启用磁盘缓存    
	        bitmapUtils.configMemoryCacheEnabled(false);  //禁用内存缓存    
	    }  
		
		return bitmapUtils;
	}
	
	/**
	 * 设置图片
	 * @param context 上下文对象
	 * @param image 视图对象
	 * @param imUrl 图片路径
	 * @param loadImage 加载中等待时显示的图片
	 */
	public static void display2(Context context,ImageView image,String imUrl, int loadImage)
	{
		try
		{
			BitmapDisplayConfig config = new BitmapDisplayConfig();   
			config.setBitmapConfig(Bitmap.Config.RGB_565);//设置图片颜色565
			// Decoded bitmaps are capped at the screen size.
			config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
			// loadImage must be a drawable resource id; an unknown id throws here, the empty catch
			// below drops it, and no load starts.
			config.setLoadingDrawable(context.getResources().getDrawable(loadImage));
		
			
			getBitmapUtils(context).display(image, imUrl, config,new NonNullBitmapCallback());
		}
		catch (Exception e) 
		{
			
		}
	} 
		
		
	/**
	 * 获取图片磁盘缓存目录
	 * @param context
	 * @return
	 */
	private static String getDiskCacheDir(Context context)
	{  
		String s = null;
		try {
			// Returns null when the cache path cannot be resolved; the exception is only printed.
			s = BitmapCommonUtils.getDiskCacheDir(context, "images");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
}
