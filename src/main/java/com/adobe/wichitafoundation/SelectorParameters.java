/*
 * A string-keyed map of loosely typed parameter values, with getters that coerce a stored value to
 * a requested type. Each public getter looks up its key and passes the raw value to a private
 * converter. The array getters expect an Object[] and convert it element by element with the same
 * converters. A value of an unsupported type, or one that fails to parse, yields the caller's
 * default for primitives and null for object types; the numeric and boolean converters share a
 * single path through objectAsDouble.
 */
package com.adobe.wichitafoundation;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

public class SelectorParameters extends HashMap<String, Object>
{
	private static final long serialVersionUID = -2006480858235598678L;

	// bool
	public boolean getParameterAsBoolean (String paramName, boolean defaultValue)
	{
		Object obj = get (paramName);

		return objectAsBoolean (obj, defaultValue);
	}

	// int
	public int getParameterAsInteger (String paramName, int defaultValue)
	{
		Object obj = get (paramName);

		return objectAsInteger (obj, defaultValue);
	}

	// double
	public double getParameterAsDouble (String paramName, double defaultValue)
	{
		Object obj = get (paramName);

		return objectAsDouble (obj, defaultValue);
	}

	// NSString
	public String getParameterAsString (String paramName)
	{
		Object obj = get (paramName);

		return objectAsString (obj);
	}

	// NSDate
	public Date getParameterAsUTCDate (String paramName)
	{
		Object obj = get (paramName);

		return objectAsUTCDate (obj);
	}

	// NSURL
	public URL getParameterAsURL (String paramName)
	{
		Object obj = get (paramName);

		return objectAsURL (obj);
	}

	// NSData
	public ByteBuffer getParameterAsByteBuffer (String paramName)
	{
		Object obj = get (paramName);

		return objectAsByteBuffer (obj);
	}

	// bool array
	public boolean [] getParameterAsBooleans (String paramName, boolean defaultValue)
	{
		// A missing key gives a zero-length array, not null, and any value that is not an Object[]
		// throws ClassCastException at this cast; the other array getters share both behaviours.
		Object [] objs = (Object [])get (paramName);
		boolean [] result = new boolean [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			// The same default applies to each element on its own, so a mixed array such as {"1",
			// "x", Boolean.FALSE} with default true yields {true, false, false}: a String other
			// than "1" or "true" is false rather than the default.
			result [ndx] = objectAsBoolean (objs [ndx], defaultValue);
		}

		return result;
	}

	// int array
	public int [] getParameterAsIntegers (String paramName, int defaultValue)
	{
		Object [] objs = (Object [])get (paramName);
		int [] result = new int [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			result [ndx] = objectAsInteger (objs [ndx], defaultValue);
		}

		return result;
	}

	// double array
	public double [] getParameterAsDoubles (String paramName, double defaultValue)
	{
		Object [] objs = (Object [])get (paramName);
		double [] result = new double [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			result [ndx] = objectAsDouble (objs [ndx], defaultValue);
		}

		return result;
	}

	// NSString array
	public String [] getParameterAsStrings (String paramName)
	{
		Object [] objs = (Object [])get (paramName);
		String [] result = new String [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			result [ndx] = objectAsString (objs [ndx]);
		}

		return result;
	}

	// NSDate array
	public Date [] getParameterAsUTCDates (String paramName)
	{
		Object [] objs = (Object [])get (paramName);
		Date [] result = new Date [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			result [ndx] = objectAsUTCDate (objs [ndx]);
		}

		return result;
	}

	// NSURL array
	public URL [] getParameterAsURLs (String paramName)
	{
		Object [] objs = (Object [])get (paramName);
		URL [] result = new URL [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			result [ndx] = objectAsURL (objs [ndx]);
		}

		return result;
	}

	// NSData array
	public ByteBuffer [] getParameterAsByteBuffers (String paramName)
	{
		Object [] objs = (Object [])get (paramName);
		ByteBuffer [] result = new ByteBuffer [objs != null ? objs.length : 0 ];

		for (int ndx = 0; ndx < result.length; ndx++)
		{
			result [ndx] = objectAsByteBuffer (objs [ndx]);
		}

		return result;
	}

	////////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	////////////////////////////////////////////////////////////////////////////////

	private boolean objectAsBoolean (Object obj, boolean defaultValue)
	{
		boolean result;

		if (obj instanceof Boolean)
		{
			result = ((Boolean)obj).booleanValue ();
		}
		else if (obj instanceof String)
		{
			// Matching is exact and case-sensitive, so "TRUE" or "yes" give false, and the default
			// is never used for strings.
			if (((String)obj).equals("1") || ((String)obj).equals("true"))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			// Numbers go through integer flooring and count as true only when they equal 1. For
			// example, 1.7 floors to 1 and gives true, while 2 gives false. A null or unsupported
			// value maps the default to 1 or 0 and then back, so it returns the default unchanged.
			result = objectAsInteger (obj, (defaultValue ? 1 : 0)) == 1;
		}

		return result;
	}

	private int objectAsInteger (Object obj, int defaultValue)
	{
		// Flooring rounds toward negative infinity, so "3.9" gives 3 and -0.5 gives -1; a double
		// beyond int range is clamped to the int limits by the cast.
		return (int)Math.floor (objectAsDouble (obj, (double)defaultValue));
	}

	private double objectAsDouble (Object obj, double defaultValue)
	{
		double result = defaultValue;

		// Only Double, Integer and String are recognised. A Long, Float or Boolean falls through
		// to the default, as does a string that Double.parseDouble rejects.
		if (obj instanceof Double)
		{
			result = (Double)obj;
		}
		else if (obj instanceof Integer)
		{
			result = (Integer)obj;
		}
		else if (obj instanceof String)
		{
			try
			{
				result = Double.parseDouble ((String)obj);
			}
			catch (NumberFormatException e)
			{
			}
		}

		return result;
	}

	private String objectAsString (Object obj)
	{
		String result = null;

		if (obj instanceof String)
		{
			result = (String)obj;
		}

		// Numbers are turned into text through String.valueOf, so Integer 2 gives "2" and Double
		// 2.0 gives "2.0".
		if (obj instanceof Double)
		{
			result = String.valueOf ((Double)obj);
		}
		else if (obj instanceof Integer)
		{
			result = String.valueOf ((Integer)obj);
		}

		// An empty string is reported as null, so callers see "" and a missing key the same way.
		if (result != null && result.length () == 0)
		{
			result = null;
		}

		return result;
	}

	private Date objectAsUTCDate (Object obj)
	{
		// Only string values are parsed, with the second argument passed as true; any other type
		// gives null.
		return obj instanceof String ? DateUtils.getDateForISO8601DateFormat ((String)obj, true) : null;
	}

	private URL objectAsURL (Object obj)
	{
		if (obj instanceof String)
		{
			try
			{
				// A string that the URL constructor rejects is swallowed and gives null below.
				return new URL ((String)obj);
			}
			catch (MalformedURLException e)
			{
			}
		}
		
		return null;
	}

	private ByteBuffer objectAsByteBuffer (Object obj)
	{
		// The stored buffer object itself is returned, so its position and limit are shared with
		// the map's value.
		return obj instanceof ByteBuffer ? (ByteBuffer)obj : null;
	}
}
