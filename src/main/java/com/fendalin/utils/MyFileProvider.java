/*
 * Subclasses FileProvider unchanged, giving the app a provider class of its own.
 */
package com.fendalin.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
    // 注意此处的{@link MyFileProvider}需要在AndroidManifest中配置
}
