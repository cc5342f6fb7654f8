package com.sa.realstore;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * StarNDKLib class is class that used to call native function in NDK
 * all of the native function will be implemented in CPP file
 * to call Native function, you have to start with native keyword
 * */

public class StarNDKLib {
	public static native void init(int width, int height);
	public static native void step();
	public static native void SetByteArray(byte [] byArray, int byteLen);
	public static native void test();

	static String fbID;
	static int    price;

	static boolean callFacebook = false;
	/**
	 * Holds at most 102400 bytes (1024*100), and the buffer is shared by every instance. A longer
	 * response is cut at that size.
	 */
	static byte[] imageBuffer   = new byte[1024*100];
	static boolean callChanging = false;
	
	static boolean callKeyboard  = false;
	static int      textBoxIdx = 0;

	public void SetChanging(String fbLoginName, int idx){
		Log.v("JavaCall", "Test");
		
		// These fields are static, so the most recent call from any instance overwrites the
		// earlier values.
		fbID = fbLoginName;
		price = idx;
		callChanging = true;
		Log.v("JavaCall", fbID + String.valueOf(idx));
	}


	public void SetCallKeyboard(int idx){
		callKeyboard = true;
		textBoxIdx = idx;
	}

	public void SetCallFacebook(){
		callFacebook = true;
	}

	private void GetImageFromURL(String imageUrl){
		Log.v("FacebookImg", imageUrl);
		int sizeRead = 0;
		
		try {
			URL url = new URL(imageUrl);

			HttpURLConnection connection = (HttpURLConnection) url

			.openConnection();

			connection.connect();

			InputStream is = connection.getInputStream();

			// read until the end of the response or until the buffer is full
			int n;
			while (sizeRead < imageBuffer.length
					&& (n = is.read(imageBuffer, sizeRead, imageBuffer.length - sizeRead)) > 0)
				sizeRead += n;

			is.close();

		} catch (IOException e) {
			// keep whatever size was read before the failure
		}
		
		Log.v("Facebook Img", String.valueOf(sizeRead));
		// If the failure happens before any read, the length passed here is 0.
		SetByteArray(imageBuffer, sizeRead);
	}
}
