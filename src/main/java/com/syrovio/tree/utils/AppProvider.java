/*
 * FileProvider subclass with no added behaviour, serving app files through content URIs.
 */
package com.syrovio.tree.utils;

import androidx.core.content.FileProvider;

public class AppProvider extends FileProvider {
}
