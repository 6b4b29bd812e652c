/*
 * Subclasses the support library FileProvider without adding or overriding any behaviour.
 */
package com.brilator.callandroid;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider
{
}
