package com.jalmeno.zqzr.ui;

class EaseSet
{
	{
		// One easing per field: easeX, easeY and easeAlpha, each null until assigned.
		this.easeX = null;
		this.easeY = null;
		this.easeAlpha = null;
	}

	Easing	easeX;
	Easing	easeY;
	Easing	easeAlpha;
}
