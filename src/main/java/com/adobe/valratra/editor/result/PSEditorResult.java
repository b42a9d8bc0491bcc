package com.adobe.valratra.editor.result;

/**
 * The outcome of one editing session, handed to a PSEditorResultCallback. No caller reads any
 * detail of it yet, so it carries none.
 */
public class PSEditorResult {
}
