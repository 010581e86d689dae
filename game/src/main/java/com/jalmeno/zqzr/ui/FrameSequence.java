/*
 * A named run of frames in a sheet; getFrame adds frameOffset and walks the sheet's list from
 * head.prev, reporting failure and returning null past the end.
 */
package com.jalmeno.zqzr.ui;

final class FrameSequence
{ 
	String name = "";	 	/*!< 该帧范围的动画名称*/
	int frameOffset = 0;		/*!< 起始帧偏移*/
	
	int frameCount = 0;
	int frameStep = 0;
	
	SpriteSheet sheet = null;
	
	public final FrameData getFrame(int index)
	{
		FrameList frames = sheet.frameList;
		index = frameOffset + index;
		int i = 0;
		FrameDataLink node = frames.m_head.prev;
		while (node != frames.m_head)
		{
			if (index == i)
			{
				return node.item;
			}
			node = node.prev;
			i++;
		}
		Util.fail("index out size(List::Get)");
		return null;
	} 
}
