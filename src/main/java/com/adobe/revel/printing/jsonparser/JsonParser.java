/*
 * Loads a creation from JSON raw resources and writes one back out to app storage. parse reads the
 * creation by resource name, then reads every segment named in every section, and parseSegment in
 * turn reads that segment's template, so one call walks three levels of resources. Read failures
 * are printed and turned into a null result rather than thrown.
 */
package com.adobe.revel.printing.jsonparser;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JsonParser {

	private Context mContext;
	private static final String TAG = JsonParser.class.getSimpleName();

	public JsonParser(Context context) {
		mContext = context;
	}

	public Creation parse(String fileName) {
		Gson gson = new Gson();
		Creation creationObj = null;
		try {
			// getIdentifier returns 0 for an unknown name, and openRawResource then throws
			// Resources.NotFoundException, which these catch blocks do not handle.
			int resID = mContext.getResources().getIdentifier(fileName, "raw",
					mContext.getPackageName());
			InputStream is = mContext.getResources().openRawResource(resID);
			Reader jsonReader = new InputStreamReader(is);
			creationObj = gson.fromJson(jsonReader, Creation.class);
			for (Section sections : creationObj.sections) {
				for (String segmentName : sections.segments) {
					// Segments are appended in name order, so mSegments index i matches segments
					// index i; a segment that fails to load is stored as null.
					sections.mSegments.add(parseSegment(segmentName));
				}
			}

			is.close();
			return creationObj;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String writeCreationToFile(Creation creation, String name) {
		String result = null;
		Gson gson = new Gson();
		// Output goes into collage/json under the app's external files directory, and mkdirs
		// creates that folder when it is absent.
		File file = new File(mContext.getExternalFilesDir(null),
				"/collage/json");
		file.mkdirs();
		File creationFile = new File(file, name);
		// A default Gson is used, so fields are not filtered by @Expose, unlike in
		// Creation.toString.
		String jsonString = gson.toJson(creation);
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(creationFile);
			fout.write(jsonString.getBytes());
			fout.close();
			Log.i(TAG, "Wrote out JSON " +  jsonString);
			// The path is set only after a successful write, so callers get null on any failure.
			result = creationFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private Segment parseSegment(String segmentName) {
		Gson gson = new Gson();
		Segment segmentObj = null;

		int resID;
		try {
			resID = mContext.getResources().getIdentifier(segmentName, "raw",
					mContext.getPackageName());
			InputStream is = mContext.getResources().openRawResource(resID);
			Reader jsonReader = new InputStreamReader(is);
			segmentObj = gson.fromJson(jsonReader, Segment.class);
			// Each segment gets its template right away; a failed template read leaves mTemplate
			// null.
			segmentObj.mTemplate = parseTemplate(segmentObj.template);
			is.close();
			return segmentObj;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private Template parseTemplate(String templateName) {
		Gson gson = new Gson();
		Template templateObj = null;
		int resID;
		try {
			resID = mContext.getResources().getIdentifier(templateName, "raw",
					mContext.getPackageName());
			InputStream is = mContext.getResources().openRawResource(resID);
			Reader jsonReader = new InputStreamReader(is);
			templateObj = gson.fromJson(jsonReader, Template.class);
			is.close();
			return templateObj;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
