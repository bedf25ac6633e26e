/*
 * Records which exceptions have already been notified in one static map shared by all callers,
 * looked up by key or by value.
 */
package util;

import java.util.HashMap;

public class ExceptionTracker {

	public static HashMap<String,String> _exceptionTracker=new HashMap<String,String>();

	
	/**
	 * Replaces rather than clears the map, so a map obtained earlier from get_exceptionTracker
	 * keeps its old entries.
	 */
	public static void reset_exception_tracker()
	{
		_exceptionTracker=new HashMap<String,String>();
	}
	public static HashMap<String, String> get_exceptionTracker() {
		return _exceptionTracker;
	}


	public static void set_exceptionTracker(HashMap<String, String> _exceptionTracker) {
		ExceptionTracker._exceptionTracker = _exceptionTracker;
	}
	
	public static boolean isExceptionNotifiedByKey(String key)
	{
		try
		{
			// Any exception here yields false, so a failed lookup reads as not yet notified.
			return _exceptionTracker.containsKey(key);
			
		}catch(Exception ae)
		{
			return false;
		}
	}
	
	public static boolean isExceptionNotifiedByValue(String value)
	{
		try
		{
			return _exceptionTracker.containsValue(value);
		}catch(Exception ae)
		{
			return false;
		}
	}
	
	public static void setExceptionInTracker(String key,String value)
	{
		try
		{
			_exceptionTracker.put(key, value);
		}catch(Exception ae)
		{
			
		}
	}
	
	
}
