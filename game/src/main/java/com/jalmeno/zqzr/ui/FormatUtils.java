/*
 * Static helpers that turn counts, seconds and floats into display strings and map a resolution
 * level to a directory prefix. A frame lookup also caches its last hit on the sprite sheet.
 */
package com.jalmeno.zqzr.ui;

final class FormatUtils  
{
	static int counter = 0;
	
	/**
	 * Returns the frame's sourceRect.right truncated to int, or -1 if no sequence or frame
	 * matches. Repeating the sheet's last name and index reuses its stored frame. The stored
	 * fields change only after a successful search.
	 */
	public static int lookup(SpriteSheet2 sheet, String trimmedName, int index) {
		int spriteNumber = -1;

		if (sheet.lastName.compareTo(trimmedName) == 0 && sheet.lastIndex == index && sheet.lastFrame != null) {
			spriteNumber = (int)sheet.lastFrame.sourceRect.right;
		} else {
            FrameSequence sequence = sheet.findSequence(trimmedName); 

			if (sequence != null) {
                FrameData frame = sequence.getFrame(index); 

				if (frame != null) {
					sheet.lastFrame = frame;
					sheet.lastName = trimmedName;
					sheet.lastIndex = index;

					spriteNumber = (int)frame.sourceRect.right;
				}
			}
		}

		return spriteNumber;
	}

	
	/**
	 * Rounds half up to two places: 2.996 gives decimal 100, which carries to "3.00", and the
	 * digit loop pads decimal 7 to "07".
	 */
	public static String formatDecimal(float f) {
		int[] fac = {1,10,100,1000,10000,100000};
		int digitCnt = 2;

		int integer = (int)f;
		int decimal = (int)((f - integer) * fac[digitCnt] + 0.5f);

		// Rounding up may carry into the integer part
		if (decimal >= fac[digitCnt]) {
			integer++;
			decimal -= fac[digitCnt];
		}

		String s = String.valueOf(integer) + ".";

		int current;

		for (int i = digitCnt; i > 0; i--) {
			current = decimal / fac[i-1];
			s = s + String.valueOf(current);
			decimal -= current * fac[i-1];
		}

		return s;
	}

	
	public static String formatCount(int count) {
		final int maxK = 100000;
		String s = "";

		// From 100000 up, the count is divided by 10000 with truncation and suffixed "W", so
		// 123456 gives "12W".
		if (count < maxK) {
			s = String.valueOf(count);
		} else {
			int wCount = count / 10000;
			s = String.valueOf(wCount) + "W";
		}

		return s;
	}
	
	/**
	 * True only for a non-empty string of ASCII digits; signs and spaces make it false.
	 */
	public static boolean isDigits(String s) {
		if (s.length() == 0)
		{
			return false;
		}

		boolean allDigit = true;

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				allDigit = false;
				break;
			}
		}

		return allDigit;
	}

	/**
	 * Beyond 86400 seconds only days count: 30 to 59 days give a one-month text, and 60 or more
	 * give the same long-ago text as negative input. Otherwise the largest nonzero unit is shown,
	 * so 3725 gives 1 hour and exactly 86400 gives 24 hours.
	 */
	public static String formatTimeAgo(int seconds) {
		final int maxSeconds = 24 * 60 * 60;

		if (seconds > maxSeconds) {
			int dayCount = seconds / maxSeconds;

			if (dayCount >= 60) {
				return "很久很久以前";
			} else if (dayCount >= 30) {
				return "1个月以前";
			} else {
				return "超过" + String.valueOf(dayCount) + "天";
			}
		} else if (seconds < 0) {
			return "很久很久以前";
		} else {
			int secondsEx = seconds % 60;
			int minutes = seconds / 60;
			int minutesEx = minutes % 60;
			int hours = seconds / (60 * 60);

			if (hours > 0) {
				return String.valueOf(hours) + "小时以前";
			} else if (minutes > 0) {
				return String.valueOf(minutesEx) + "分钟以前";
			} else {
				return String.valueOf(secondsEx) + "秒以前";
			}
		}
	}

	
	/**
	 * Any level other than 0 or 1, negatives included, gets HIGH_RES/.
	 */
	public static String resolutionPrefix(int resolutionLevel)
	{
		String dirName = "LOW_RES/";

		if (resolutionLevel == 0)
		{
			dirName = "LOW_RES/";
		} 
		else if (resolutionLevel == 1)
		{
			dirName = "STD_RES/";
		} 
		else
		{
			dirName = "HIGH_RES/";
		}

		return dirName;
	}

	/**
	 * Up to 86400 seconds this gives zero-padded HH:MM:SS, so 3725 is "01:02:05". Beyond that it
	 * gives a day count, with a fixed one-month text from 30 days.
	 */
	public static String formatDuration(int time) {
		final int maxSeconds = 24 * 60 * 60;

		if (time > maxSeconds) {
			int dayCount = time / maxSeconds;

			if (dayCount >= 30) {
				return "超过1个月";
			} else {
				return "超过" + String.valueOf(dayCount) + "天";
			}
		} else if (time < 0) {
			return "--:--:--";
		} else {
			int secondsEx = time % 60;
			int minutes = time / 60;
			int minutesEx = minutes % 60;
			int hours = time / (60 * 60);

			String secNow;
			String minNow;
			String hourNow;

			if (secondsEx < 10) {
				secNow = "0" + String.valueOf(secondsEx);
			} else {
				secNow = String.valueOf(secondsEx);
			}

			if (minutesEx < 10) {
				minNow = "0" + String.valueOf(minutesEx);
			} else {
				minNow = String.valueOf(minutesEx);
			}

			if (hours < 10) {
				hourNow = "0" + String.valueOf(hours);
			} else {
				hourNow = String.valueOf(hours);
			}

			return hourNow + ":" + minNow + ":" + secNow;
		}
	}

	
}
