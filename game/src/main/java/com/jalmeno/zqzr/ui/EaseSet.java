package com.jalmeno.zqzr.ui;

class EaseSet
{
	{
		// One easing per field: easeIn, easeOut and easeInOut, each null until assigned.
		this.easeIn = null;
		this.easeOut = null;
		this.easeInOut = null;
	}

	Easing	easeIn;
	Easing	easeOut;
	Easing	easeInOut;
}
