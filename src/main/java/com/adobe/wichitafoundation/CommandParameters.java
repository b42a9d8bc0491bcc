/*
 * Ordered list of arbitrary objects passed to CommandManager.executeCommand.
 */
package com.adobe.wichitafoundation;

import java.util.ArrayList;

public class CommandParameters extends ArrayList<Object>
{
    private static final long serialVersionUID = 6910581098115178376L;

}
