/*
 * An empty subclass of FileProvider; all behaviour comes from the base class.
 */
package com.zaldatra.bz;

import androidx.core.content.FileProvider;

public class DownLoadProvider extends FileProvider {
}
