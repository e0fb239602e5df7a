/*
 * Wraps the private SharedPreferences file named "idope" with string and boolean getters and
 * setters. Every call reopens that same file, so values written through one method can be read
 * back through the matching getter with the same key.
 */
package com.torratro.search.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {

	
	public static String getString(Context context, String param) { 
	    SharedPreferences settings = context.getSharedPreferences("idope", Context.MODE_PRIVATE); 
	    
	    
	    // A missing key returns null.
	    String value = settings.getString(param, null);
	    
		
	    return value;
	    
	}
	
	

	public static void putString(Context context, String param, String value) { 
	    SharedPreferences settings = context.getSharedPreferences("idope", Context.MODE_PRIVATE); 
	    SharedPreferences.Editor editor = settings.edit(); 
	    editor.putString(param, value); 
	    // commit writes synchronously before returning, but its success result is thrown away.
	    editor.commit(); 
	}

	

	public static void putBoolean(Context context, String param,
			boolean value) {

		SharedPreferences settings = context.getSharedPreferences("idope", Context.MODE_PRIVATE); 
	    SharedPreferences.Editor editor = settings.edit(); 
	    editor.putBoolean(param, value); 
	    // This write is synchronous too, and its result is ignored in the same way.
	    editor.commit(); 
		
	}
	
	public static boolean getBoolean(Context context, String param) { 
	    SharedPreferences settings = context.getSharedPreferences("idope", Context.MODE_PRIVATE); 
	    
	    
	    // A missing key reads as false, the same as a stored false. Use contains to tell them
	    // apart.
	    boolean value = settings.getBoolean(param, false);
	    
		
	    return value;
	    
	}

	public static boolean contains(Context context, String param) {
		SharedPreferences settings = context.getSharedPreferences("idope", Context.MODE_PRIVATE); 
		
		// This is the only way to tell a missing key from a stored false or a stored null string.
		return settings.contains(param);
	}



	
}
