/*
 * FileProvider subclass that adds nothing to androidx's FileProvider.
 */
package com.ixbevan.app.oledu;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
