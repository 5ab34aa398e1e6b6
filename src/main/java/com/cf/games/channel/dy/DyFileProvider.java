/*
 * Empty subclass of FileProvider that adds no behavior.
 */
package com.cf.games.channel.dy;

import androidx.core.content.FileProvider;

public class DyFileProvider extends FileProvider {
}
