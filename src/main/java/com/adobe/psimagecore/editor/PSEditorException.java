/*
 * Checked exception that carries an integer code next to the usual message and cause; PSEditor
 * fills the code with the native status that made a load or save fail.
 */
package com.adobe.psimagecore.editor;

public class PSEditorException extends Exception {
    private static final long serialVersionUID = 7531015485803855650L;
    /**
     * Defaults to 0 and is then set by every constructor, because each one routes through the
     * three-argument form; it stays changeable through setExceptionCode.
     */
    private int mExceptionCode = 0;

    public PSEditorException(String detailMessage, Throwable throwable, int exceptionCode) {
        super(detailMessage, throwable);
        setExceptionCode(exceptionCode);
    }

	public final int getExceptionCode() {
		return mExceptionCode;
	}

	public final void setExceptionCode(int exceptionCode) {
		this.mExceptionCode = exceptionCode;
	}
	
	public PSEditorException(String detailMessage, int exceptionCode) {
        this(detailMessage, null, exceptionCode);
    }

    public PSEditorException(Throwable throwable, int exceptionCode) {
        this(null, throwable, exceptionCode);
    }
    
}
