/*
 * Bridges an image-editing sub-model chosen by a selector string. Each update stores the preview
 * bitmap and wraps the "originalAndOrProxy" and "settings" maps in inner objects that read their
 * keys once, at construction. makeCopy and requestOriginal resolve promise models and pass only
 * delivered data to the caller's observer. cancelAction and storeResults post events, and
 * storeResults first packs the edit values into a DevelopEditData. The inner classes are
 * non-static so that they can call the outer model's getValue.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;

import java.util.Map;

public class RevOzDevelop extends AbstractDataModel<Map<String,Object>, Void>
{
    public RevOzDevelop( WFModelContainer model, String selector )
    {
        super( model );

        // The selector is the name of the sub-model that createWFModel creates under the parent.
        mSelector = selector;
    }

    @Override
    protected WFModel createWFModel( WFModel parentModel )
    {
        WFModel subModel = null;
        // Without a parent this returns null and no sub-model is created.
        if ( parentModel != null )
        {
            subModel = parentModel.createSubModel( mSelector );
        }
        return subModel;
    }

    @Override
    protected void onDataReceived(final Map<String, Object> data)
    {
        mPreview = getValue( data, "preview" );
        // New wrapper objects are built on every update, so objects obtained earlier from the
        // getters keep the old values.
        mOriginalAndOrProxyData = new OriginalAndOrProxyData( getValue( data, "originalAndOrProxy" ) );
        mSettings = new DevelopSettings( getValue( data, "settings" ) );
    }

    public Bitmap getPreview()
    {
        // Null until data with a preview has arrived.
        return mPreview;
    }

    public OriginalAndOrProxyData getOriginalAndOrProxyData()
    {
        return mOriginalAndOrProxyData;
    }

    public DevelopSettings getSettings()
    {
        return mSettings;
    }

    public <T> void makeCopy( final IObserver<T> copyObserver )
    {
        // receiveData forwards the result to the observer if one was given. Errors and completion
        // produce no callback, so the observer hears only about success.
        mWFModel.resolvePromiseModel( "copyPhoto", new WFModelDelegate<T>()
        {
            @Override
            public void receiveData(T data)
            {
                if ( copyObserver != null ) {
                    copyObserver.update( data );
                }
            }

            @Override
            public void receiveError(String error)
            {

            }

            @Override
            public void receiveDone()
            {

            }
        } );
    }

    public void cancelAction()
    {
        mWFModel.postEvent( "cancel" );
    }

    public void requestOriginal(final IObserver<String> requestObserver )
    {
        // The delivered path goes to the observer; errors and completion are dropped as in
        // makeCopy.
        mWFModel.resolvePromiseModel( "requestOriginal", new WFModelDelegate<String>() {
            @Override
            public void receiveData(String path) {
                if ( requestObserver != null ) {
                    requestObserver.update( path );
                }
            }

            @Override
            public void receiveError(String error) {

            }

            @Override
            public void receiveDone() {
            }
        } );
    }

    public void storeResults( String xmpBase, String xmpLook,
                              int userOrientation,
                              String filePath,
                              Integer croppedWidth,
                              Integer croppedHeight )
    {
        // Bundles the edited XMP strings, orientation, output file and cropped size into one
        // object so they travel as a single event argument.
        DevelopEditData data = new DevelopEditData( xmpBase,
                xmpLook,
                userOrientation,
                filePath,
                croppedWidth,
                croppedHeight );

        mWFModel.postEvent( "apply", data );
    }

    private Bitmap mPreview;
    private DevelopSettings mSettings;
    private String mSelector;
    private OriginalAndOrProxyData mOriginalAndOrProxyData;

    /**
     * Snapshot of one originalAndOrProxy map; a later update replaces it with a new instance
     * rather than changing this one.
     */
    public class OriginalAndOrProxyData
    {
        /**
         * @return The "error" value of the data, or null if none.
         */
        public String getOriginalAndOrProxyError()
        {
            return mOriginalAndOrProxyError;
        }

        /**
         * @return Path to the original ("encodedImagePath"), or null if not available.
         */
        public String getOriginalPath()
        {
            return mOriginalPath;
        }

        /**
         * @return Path to the proxy DNG, or null if not available.
         */
        public String getProxyPath()
        {
            return mProxyPath;
        }

        public OriginalAndOrProxyData(Map<Object, Object> objectObjectMap)
        {
            // Each path or error is read once here, and any of them can be null when the map does
            // not supply it.
            mOriginalAndOrProxyError = getValue( objectObjectMap, "error" );
            mOriginalPath = getValue( objectObjectMap, "encodedImagePath" );
            mProxyPath = getValue( objectObjectMap, "proxyDNGPath" );
        }

        private String mOriginalAndOrProxyError;
        private String mOriginalPath;
        private String mProxyPath;
    }

    /**
     * Snapshot of the settings map, holding the incoming XMP strings and the orientation.
     */
    public class DevelopSettings
    {
        public String getIncomingXmpSingleBlock()
        {
            return mIncomingXmpSingleBlock;
        }
        public String getIncomingXMPBase()
        {
            return mIncomingXMPBase;
        }
        public String getIncomingXMPLook()
        {
            return mIncomingXMPLook;
        }
        public int getUserOrientation()
        {
            return mUserOrientation;
        }

        public DevelopSettings( Map<Object,Object> map )
        {
            mIncomingXmpSingleBlock = getValue( map, "xmpSingleBlock" );
            mIncomingXMPBase = getValue( map, "xmpBase" );
            mIncomingXMPLook = getValue( map, "xmpLook" );

            // The orientation may arrive as a String or a Double, e.g. "6" and 6.0 both give 6.
            // When it is null, mUserOrientation keeps its int default of 0.
            Object userOrientation = getValue( map, "userOrientation" );
            if ( userOrientation != null )
            {
                if (userOrientation instanceof String) {
                    mUserOrientation = Integer.parseInt( (String) userOrientation );
                }
                else if ( userOrientation instanceof Double ) {
                    mUserOrientation = ((Double) userOrientation).intValue();
                }
                else
                {
                    // Any other type triggers CoreUtils.Assert, and the orientation stays 0 if
                    // execution continues.
                    CoreUtils.Assert( false, "Unknown type of userOrientation: " + userOrientation.getClass().toString() );
                }
            }
        }

        private String mIncomingXmpSingleBlock;

        private String mIncomingXMPBase;
        private String mIncomingXMPLook;
        private int mUserOrientation;
    }

}
