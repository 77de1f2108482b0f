/*
 * Extends the androidx FileProvider without changes, only adding a separate class name.
 */
package com.fendalin.utils;

import androidx.core.content.FileProvider;

public class TencentFileProvider extends FileProvider {
}
