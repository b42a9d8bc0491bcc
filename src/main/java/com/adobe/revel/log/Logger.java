package com.adobe.revel.log;

/**
 * This is the logger class which uses platform specific logger
 * underneath. To get the logger instance, use getInstance(). Most
 * of the methods here take in varargs just like String.format()
 */

public class Logger {
    /**
     * Using a base of 2 for this enumeration, so is compatible
     * with android.util.Log
     */
    private static final int ENUMBASE = 2;
    /**
     * Values 2 to 7 match the android.util.Log priorities VERBOSE through ASSERT.
     */
    public enum Level {
        VERBOSE( ENUMBASE + 0 ),
        DEBUG( ENUMBASE + 1 ),
        INFO( ENUMBASE + 2 ),
        WARN( ENUMBASE + 3 ),
        ERROR( ENUMBASE + 4 ),
        ASSERT( ENUMBASE + 5 );

        private final int intValue;
        Level( int value ) {
            this.intValue = value;
        }
        public int intValue() {
            return this.intValue;
        }
    };
    /**
     * These bodies are empty, so a plain Logger writes nothing.
     */
    public void logV(String tag, String msg, Object...args) {

    }
    public void logD(String tag, String msg, Object...args) {

    }
    public void logI(String tag, String msg, Object...args) {

    }
    public void logW(String tag, String msg, Object...args) {

    }
    public void logE(String tag, String msg, Object...args) {

    }
    public void logMessage( int level, String tag, String msg ) {
        // level must be 2 to 7; for example 4 maps to index 2, INFO. Other values throw
        // ArrayIndexOutOfBoundsException. msg goes in as an argument to "%s", so any % in it is
        // not read as a format.
        logMessage( Level.values()[level - ENUMBASE], tag, "%s", msg);
    }
    public void logMessage( Level level, String tag, String msg, Object...args) {
        switch( level ) {
            case VERBOSE:
                logV( tag, msg, args );
                break;
            case DEBUG:
                logD( tag, msg, args );
                break;
            case INFO:
                logI( tag, msg, args );
                break;
            case WARN:
                logW( tag, msg, args );
                break;
            case ERROR:
                logE( tag, msg, args );
                break;
            // ASSERT has no log method and lands here, so it is dropped.
            default:
                break;
        }
    }

    /**
     * get the global logger object.
     */
    synchronized public static Logger getInstance() {
        // synchronized, so concurrent first calls still create a single instance.
        if( mInstance == null ) {
            mInstance = new LogV();
        }
        return mInstance;
    }


    /**
     * getInstance creates an instance only while this is null.
     */
    public static Logger mInstance;
};
