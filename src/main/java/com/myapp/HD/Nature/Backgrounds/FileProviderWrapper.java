/*
 * Empty subclass of the support FileProvider that inherits all of its behavior.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
